/*
 * Shows a title-less notice dialog whose single OK button only closes it. The window background is
 * made transparent so the inflated layout draws the visible box, and that root is resized to a
 * share of the screen width that the host activity reports.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;

public class RemoveChildDetailOkDlg extends Dialog {
    private BaseActivity baseActivity;
    private LinearLayout llMain;
    private TextView tvOk;

    public RemoveChildDetailOkDlg(BaseActivity context) {
        super(context);
        baseActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_remove_details_ok);

        llMain = findViewById(R.id.llMain);
        tvOk = findViewById(R.id.tvOk);

        ViewGroup.LayoutParams lpForListView = llMain.getLayoutParams();
        // The width is 80% of the activity's width, so 1080 px becomes (int) 864.0 = 864; the
        // params object is edited in place, which takes effect because the first layout pass runs
        // after onCreate.
        lpForListView.width = (int) ((baseActivity.width) * .80);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }
}
