/*
 * Shows a single acknowledgement dialog at 80% of the host activity's width; its OK text closes it
 * and does nothing else.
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

public class InvitationContactOkDlg extends Dialog {


    private BaseActivity baseActivity;
    private TextView tvOk;
    private LinearLayout llMain;


    public InvitationContactOkDlg(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_invitation_contacts_ok);

        // llMain's LayoutParams are edited in place, so the new width applies when the dialog is
        // first laid out.
        llMain = (LinearLayout) findViewById(R.id.llMain);

        tvOk = (TextView) findViewById(R.id.tvOk);


        android.view.ViewGroup.LayoutParams paramsLl = llMain.getLayoutParams();
        // The width is truncated to an int; for example, 720 times 0.80 gives 576.
        paramsLl.width = (int) (baseActivity.width * 0.80);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog. Back gives the same result, since the dialog stays
                // cancelable by default.
                dismiss();
            }
        });

    }

}
