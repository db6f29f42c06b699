/*
 * Presents the user's children in a list inside a non-cancelable dialog and records the one
 * tapped. A selection stores the row index in the static BaseActivity.childProfilePogition, flags
 * the application as having a child, saves that child as Gson JSON in the application, and then
 * notifies the caller through childClick(). The list passed to the constructor is the same one the
 * adapter shows and the click handler indexes.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.adapter.ChildListAdapter;
import com.obdebex.goodnightbaby.interfaceGnd.ChildDlgInterface;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.google.gson.Gson;

import java.util.ArrayList;

//************************Child selection Dialog********************************
public class ChildDlg extends Dialog {
    private ListView lvChild;
    private ArrayList<ChildDetails> childDetailsArrayList;
    private BaseActivity baseActivity;
    private ChildDlgInterface childDlgInterface;
    private TextView tvSelectChild;
    private LinearLayout llMain;

    public ChildDlg(BaseActivity baseActivity, ArrayList<ChildDetails> childDetailsArrayList,
                    ChildDlgInterface
                            childDlgInterface) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        this.childDetailsArrayList = childDetailsArrayList;
        this.childDlgInterface = childDlgInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set background of dialog to transparent
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_child);
        // Not cancelable, so back presses are ignored and the dialog closes only through code.
        setCancelable(false);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        // Height is 55% and width 80% of the activity's measurements, truncated: 1920 by 1080
        // gives 1056 by 864.
        llMain.getLayoutParams().height = (int) (baseActivity.height * 0.550);
        llMain.getLayoutParams().width = (int) (baseActivity.width * 0.800);

        lvChild = (ListView) findViewById(R.id.lvChild);
        tvSelectChild = (TextView) findViewById(R.id.tvSelectChild);

        ChildListAdapter childListAdapter = new ChildListAdapter(baseActivity, R.layout
                .row_adapter_child_list, childDetailsArrayList)
         ;
        lvChild.setAdapter(childListAdapter);

        lvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order matters to the callback: the index, the child flag and the serialized
                // details are all in place before childClick() runs, so the callback can read
                // them.
                BaseActivity.childProfilePogition = position;
                baseActivity.application.setChild(true);
                Gson gson = new Gson();
                // position indexes childDetailsArrayList directly, which lines up with the rows
                // because the adapter was built from the same list.
                String childDetails = gson.toJson(childDetailsArrayList.get(position));
                baseActivity.application.setChildDetails(childDetails);
                childDlgInterface.childClick();
            }
        });

        tvSelectChild.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
    }
}
