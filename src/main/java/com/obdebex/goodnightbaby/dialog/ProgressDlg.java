/*
 * Shows a busy dialog at 80% of the host activity's width that cannot be cancelled and has no
 * buttons or listeners.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;

public class ProgressDlg extends Dialog {


    /**
     * The host activity supplies the width value read in onCreate.
     */
    private BaseActivity baseActivity;
    private FrameLayout flCross;
    private LinearLayout llMain;


    public ProgressDlg(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.progress_dlg);
        // With back-cancel turned off and no button, the dialog closes only when code dismisses
        // it.
        setCancelable(false);
        llMain = (LinearLayout) findViewById(R.id.llMain);


        android.view.ViewGroup.LayoutParams paramsLl = llMain.getLayoutParams();
        // For example, an activity 1080 wide gives a box 864 wide.
        paramsLl.width = (int) (baseActivity.width * 0.80);
    }

}
