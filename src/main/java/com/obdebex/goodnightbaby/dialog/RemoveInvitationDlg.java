/*
 * Asks the user to confirm removing an invitation at a position the caller supplies. Yes hands
 * that position back through the DeleteInvitation callback and then closes the dialog. Cancel only
 * closes it, so nothing is removed. The layout sits on a transparent window and is sized to 80% of
 * the activity's width.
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
import com.obdebex.goodnightbaby.interfaceGnd.DeleteInvitation;

public class RemoveInvitationDlg extends Dialog {
    private BaseActivity baseActivity;
    private LinearLayout llMain;
    private TextView tvYes;
    private TextView tvCancel;
    /**
     * The index is passed back unchanged to the callback; it is not range-checked here.
     */
    private int position;
    private DeleteInvitation deleteInvitation;

    public RemoveInvitationDlg(BaseActivity context, int position, DeleteInvitation deleteInvitation) {
        super(context);
        baseActivity = context;
        this.deleteInvitation = deleteInvitation;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_remove_invitation);

        llMain = findViewById(R.id.llMain);
        tvYes = findViewById(R.id.tvYes);
        tvCancel = findViewById(R.id.tvCancel);

        ViewGroup.LayoutParams lpForListView = llMain.getLayoutParams();
        lpForListView.width = (int) ((baseActivity.width) * .80);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the receiver acts while the dialog is still
                // showing; this class never removes anything itself.
                deleteInvitation.deleteInvitationDg(position);
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel path: the callback is skipped entirely.
                dismiss();

            }
        });
    }

}
