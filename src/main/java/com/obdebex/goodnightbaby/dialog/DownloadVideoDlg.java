/*
 * Shows a cancelable, untitled dialog from dialog_download_video over a transparent window; it
 * attaches no click handlers, so it closes through the back key or a dismiss call from the code
 * that showed it.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;

//************************Download Video Dialog********************************
public class DownloadVideoDlg extends Dialog {
    private LinearLayout llMain;
    private BaseActivity baseActivity;
    private TextView tvOk;


    public DownloadVideoDlg(BaseActivity baseActivity) {
        super(baseActivity);

        this.baseActivity = baseActivity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_download_video);

        llMain = (LinearLayout) findViewById(R.id.llMain);

        // Only the width is set, to 80% of the activity width truncated to int; the layout decides
        // the height.
        llMain.getLayoutParams().width = (int) (baseActivity.width * 0.800);
    }

}
