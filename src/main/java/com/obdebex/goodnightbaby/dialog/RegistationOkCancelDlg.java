/*
 * Asks a yes/no question during registration and stores the answer as the application's session
 * flag before the registration web call continues. Yes stores false and no stores true; either way
 * the dialog closes and RegistrationActivity.wbService runs next.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.RegistrationActivity;

public class RegistationOkCancelDlg extends Dialog {


    private BaseActivity baseActivity;
    private LinearLayout llMain;
    private TextView tvForgotPassword;
    private Button btSave, btCancel;
    private RegistrationActivity registrationActivity;

    private EditText etEmailId;

    public RegistationOkCancelDlg(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        // The host must be a RegistrationActivity; any other BaseActivity makes this cast throw
        // ClassCastException at construction.
        registrationActivity = (RegistrationActivity) baseActivity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_ok_cancel);

        llMain = (LinearLayout) findViewById(R.id.llMain);


        android.view.ViewGroup.LayoutParams paramsLl = llMain.getLayoutParams();
        paramsLl.width = (int) (baseActivity.width * 0.80);

        android.view.ViewGroup.LayoutParams paramLl = llMain.getLayoutParams();
        // This is the same params object as for the width above, so the box is 80% by 25%; for
        // example, 1080 by 1920 gives 864 by 480.
        paramLl.height = (int) (baseActivity.height * 0.25);


        final Button btYes = (Button) findViewById(R.id.btYes);
        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set before wbService, so the call sees the chosen value.
                baseActivity.application.setSession(false);
                dismiss();
                registrationActivity.wbService();


            }
        });

        final Button btNo = (Button) findViewById(R.id.btNo);
        // Cancelling the dialog with back skips both handlers, so the flag is left unchanged and
        // wbService is not called.
        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                baseActivity.application.setSession(true);
                dismiss();
                registrationActivity.wbService();
            }
        });
    }


}
