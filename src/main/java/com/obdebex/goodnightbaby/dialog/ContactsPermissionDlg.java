/*
 * Asks for contacts access in a cancelable, untitled dialog over a transparent window, sized from
 * the activity's measurements. Deny only closes the dialog; Allow calls getPermission() on the
 * FragmentInvitation given at construction, so this dialog is tied to that fragment rather than to
 * a general callback.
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
import com.obdebex.goodnightbaby.fragment.FragmentInvitation;

public class ContactsPermissionDlg extends Dialog {

    private LinearLayout llMain;
    private TextView tv_allow, tv_deny;
    private BaseActivity baseActivity;
    private FragmentInvitation fragmentInvitation;

    public ContactsPermissionDlg(BaseActivity baseActivity, FragmentInvitation fragmentInvitation) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        // Must be non-null, because the Allow handler calls it without a check.
        this.fragmentInvitation = fragmentInvitation;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.contacts_permission_dlg);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        tv_deny = (TextView)findViewById(R.id.tv_deny);
        tv_deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_allow = (TextView)findViewById(R.id.tv_allow);
        tv_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so it stays open after the fragment is called.
                fragmentInvitation.getPermission();
            }
        });
        // 21% of the activity height and 80% of its width, truncated: 1920 by 1080 gives 403 by
        // 864.
        llMain.getLayoutParams().height = (int) (baseActivity.height * 0.210);
        llMain.getLayoutParams().width = (int) (baseActivity.width * 0.800);
    }
}
