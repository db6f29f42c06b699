/*
 * Terms dialog used during registration. Privacy and terms links open PrivacyPolicyActivity and
 * TermsOfUseActivity over it without closing it. OK calls the registration activity's showPopUp,
 * and Cancel dismisses. The root is set to 60% of the activity's height and 80% of its width on a
 * transparent window.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.PrivacyPolicyActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.RegistrationActivity;
import com.obdebex.goodnightbaby.TermsOfUseActivity;

public class TermAndConditionDlg extends Dialog {

    private BaseActivity baseActivity;
    private LinearLayout llMain;

    /**
     * The same object as baseActivity, typed so that showPopUp can be called.
     */
    private RegistrationActivity registrationActivity;

    public TermAndConditionDlg(BaseActivity context) {
        super(context);
        this.baseActivity = context;
        // The cast fails with ClassCastException for any BaseActivity other than a
        // RegistrationActivity, so only that activity can build this dialog.
        registrationActivity = (RegistrationActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_term_and_condition);

        llMain = findViewById(R.id.llMain);
        ViewGroup.LayoutParams lpForVideoList = llMain.getLayoutParams();
        // 60% height and 80% width, e.g. 1920×1080 gives 1152 by 864.
        lpForVideoList.height = (int) ((baseActivity.height) * (0.60));
        lpForVideoList = llMain.getLayoutParams();
        lpForVideoList.width = (int) ((baseActivity.width) * (0.80));
        TextView tvCancel = findViewById(R.id.tvCancel);
        TextView tvOk = findViewById(R.id.textViewOk);
        TextView textViewTerms = findViewById(R.id.textViewTermsDialog);
        TextView textViewPrivacyPolicy = findViewById(R.id.textViewPrivacy_policy_dialog);

        textViewPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                                // Started from the activity, so the dialog is still there when the
                                // user comes back.
                                baseActivity.startActivity(new Intent(baseActivity, PrivacyPolicyActivity.class));

            }
        });
        textViewTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.startActivity(new Intent(baseActivity, TermsOfUseActivity.class));

            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss follows here, so the dialog stays open unless showPopUp closes it.
                registrationActivity.showPopUp();


            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

}
