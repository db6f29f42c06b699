/*
 * Shows a title-less dialog with a transparent window background, with its main layout sized to
 * the activity's full height and width, and closes it when the cross area is tapped.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;

public class ArrangeVideoTutorialDlg extends Dialog {

    private LinearLayout llMain;
    private BaseActivity baseActivity;
    private FrameLayout flCross;

    public ArrangeVideoTutorialDlg(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        setContentView(R.layout.rl_arrang_video_tutorial);

        llMain = (LinearLayout) findViewById(R.id.llMain);

        // The 1.0 factors keep the activity's height and width fields unchanged, only truncated to
        // int.
        llMain.getLayoutParams().height = (int) (baseActivity.height * 1.0);
        llMain.getLayoutParams().width = (int) (baseActivity.width * 1.0);

        flCross = (FrameLayout) findViewById(R.id.flCross);

        flCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrangeVideoTutorialDlg.this.dismiss();
            }
        });
    }

}
