/*
 * Confirms removal of a child entry and holds its id and position strings until the user answers.
 * Yes passes both, unchanged, to the DeleteChild callback and then closes the dialog; cancel or
 * back only closes it. The dialog deletes nothing itself; all removal is done by whoever
 * implements the callback.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;

public class RemoveChildDetailDlg extends Dialog {


    private BaseActivity baseActivity;
    private LinearLayout llMain;
    private TextView tvYes, tvCancel;
    /**
     * Both are kept as strings exactly as given, so the callback receives them without any parsing
     * or range check.
     */
    private String c_id, position;
    private DeleteChild deleteChild;


    public RemoveChildDetailDlg(BaseActivity baseActivity, String c_id, String position, DeleteChild deleteChild) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        this.c_id = c_id;
        this.deleteChild = deleteChild;
        this.position = position;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_remove_details);

        llMain = (LinearLayout) findViewById(R.id.llMain);

        tvYes = (TextView) findViewById(R.id.tvYes);
        tvCancel = (TextView) findViewById(R.id.tvCancel);

        android.view.ViewGroup.LayoutParams paramsLl = llMain.getLayoutParams();
        paramsLl.width = (int) (baseActivity.width * 0.80);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so it executes while the dialog is still
                // showing.
                deleteChild.onDel(c_id, position);
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Implemented by the caller to carry out the removal; it receives the id and position given at
     * construction.
     */
    public interface DeleteChild {
        public void onDel(String c_id, String position);
    }
}
