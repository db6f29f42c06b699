/*
 * Confirms a successful password change in an untitled, transparent-window dialog sized to 80% of
 * the activity width. Pressing OK closes it and then invokes the ok() callback supplied by its
 * creator, which is where the caller does its follow-up work.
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
import com.obdebex.goodnightbaby.interfaceGnd.InterfaceChangePasswordSuccessfulDlg;

//************************ChangePasswordSuccessfulDlg Dialog********************************
public class ChangePasswordSuccessfulDlg extends Dialog {
    private BaseActivity baseActivity;
    private InterfaceChangePasswordSuccessfulDlg interfaceChangePasswordSuccessfulDlg;
    private TextView tvOk, tvCancel;
    private LinearLayout llMain;

    public ChangePasswordSuccessfulDlg(BaseActivity baseActivity, InterfaceChangePasswordSuccessfulDlg interfaceChangePasswordSuccessfulDlg) {
        super(baseActivity);

        this.baseActivity = baseActivity;
        // Callback for the OK control; it must be non-null because the click handler calls it
        // without a check.
        this.interfaceChangePasswordSuccessfulDlg = interfaceChangePasswordSuccessfulDlg;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_change_password_successful_dlg_ok);

        llMain = (LinearLayout) findViewById(R.id.llMain);
        tvOk = (TextView) findViewById(R.id.tvOk);
        tvCancel = (TextView) findViewById(R.id.tvCancel);

        // Width is 80% of the activity width truncated to int, so a 1080-pixel screen gives 864.
        llMain.getLayoutParams().width = (int) (baseActivity.width * 0.800);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the callback runs with this dialog
                // already closing and can close its own parent dialog in turn.
                dismiss();
                interfaceChangePasswordSuccessfulDlg.ok();


            }
        });

    }
}
