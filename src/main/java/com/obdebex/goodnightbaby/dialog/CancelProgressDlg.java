/*
 * Shows a cancelable, untitled notice built from cancel_progress_dlg over a transparent window;
 * tapping anywhere on its main panel closes it.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;

public class CancelProgressDlg extends Dialog {

    private LinearLayout llMain;
    private FrameLayout flCross;
    private BaseActivity baseActivity;

    public CancelProgressDlg(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.cancel_progress_dlg);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        // Only the width is forced, to 80% of the activity width truncated to int (1080 gives
        // 864); the height follows the layout.
        llMain.getLayoutParams().width = (int) (baseActivity.width * 0.800);

        // The listener sits on the whole panel rather than on a button, so any tap inside the
        // dialog dismisses it.
        llMain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }
}
