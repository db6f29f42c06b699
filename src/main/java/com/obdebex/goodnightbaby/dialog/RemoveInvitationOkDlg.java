/*
 * Confirmation dialog bound to a FragmentInvitation. OK calls the fragment's parchesInvitation and
 * Cancel dismisses. This class calls dismiss only from Cancel, so after OK the dialog stays up
 * unless something else closes it. The root is sized to 80% of the activity's width on a
 * transparent window.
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
import com.obdebex.goodnightbaby.fragment.FragmentInvitation;

public class RemoveInvitationOkDlg extends Dialog {
    private BaseActivity baseActivity;
    private LinearLayout llMain;
    private TextView tvOk;
    private TextView tvCancel;
    /**
     * Fragment that receives the OK action; it is held for the dialog's lifetime.
     */
    private FragmentInvitation fragmentInvitation;

    public RemoveInvitationOkDlg(BaseActivity context, FragmentInvitation fragmentInvitation) {
        super(context);
        baseActivity = context;
        this.fragmentInvitation = fragmentInvitation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_invitation_ok);

        llMain = findViewById(R.id.llMain);
        tvOk = findViewById(R.id.tvOk);
        tvCancel = findViewById(R.id.tvCancel);

        ViewGroup.LayoutParams lpForListView = llMain.getLayoutParams();
        // 80% of the reported width, e.g. 720 px gives (int) 576.0 = 576.
        lpForListView.width = (int) ((baseActivity.width) * .80);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss follows this call, unlike the Cancel handler below.
                fragmentInvitation.parchesInvitation();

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
