/*
 * Shows a one-button notice. OK clears the application's invite session flag, closes the dialog
 * and then navigates back from the host activity. Back or cancel closes the dialog without
 * touching the flag or leaving the activity.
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

public class InviteDlg extends Dialog {


    private BaseActivity baseActivity;
    private LinearLayout llMain;
    private TextView tvOk;

    public InviteDlg(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_invite);

        llMain = (LinearLayout) findViewById(R.id.llMain);

        tvOk = (TextView) findViewById(R.id.tvOk);


        android.view.ViewGroup.LayoutParams paramsLl = llMain.getLayoutParams();
        paramsLl.width = (int) (baseActivity.width * 0.80);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is cleared first, so it is already false when onBackPressed runs.
                baseActivity.application.setInviteSession(false);
                dismiss();
                // Runs after dismiss, so the back navigation happens with the dialog already
                // closed rather than being used up by the dialog.
                baseActivity.onBackPressed();
            }
        });

    }
}
