/*
 * Shows an untitled, transparent-window notice from dialog_child_same_name_ok with a single OK
 * control that closes it; no result is reported back to the caller.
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

public class ChildSameNameOkDlg extends Dialog {
    private BaseActivity baseActivity;
    private TextView tvOk;
    private LinearLayout llMain;

    public ChildSameNameOkDlg(BaseActivity baseActivity) {
        super(baseActivity);

        this.baseActivity = baseActivity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, since Android rejects window
        // features once content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_child_same_name_ok);

        llMain = (LinearLayout) findViewById(R.id.llMain);
        tvOk = (TextView) findViewById(R.id.tvOk);

        // Width is 80% of the activity width truncated to int (1080 gives 864); the height comes
        // from the layout.
        llMain.getLayoutParams().width = (int) (baseActivity.width * 0.800);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

    }
}
