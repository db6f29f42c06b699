/*
 * Shows a full-width tutorial overlay whose cross frame closes it without reporting anything back
 * to the caller.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;

public class ProfileTutorialDlg extends Dialog {


    private BaseActivity baseActivity;
    private RelativeLayout llMain;
    private FrameLayout flCross;

    public ProfileTutorialDlg(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.rl_pro_tutorial);
        // The layout's llMain must be a RelativeLayout for this cast to succeed.
        llMain = (RelativeLayout) findViewById(R.id.llMain);


        android.view.ViewGroup.LayoutParams paramsLl = llMain.getLayoutParams();
        // Only the width is set, to the whole activity width; the height stays as the layout
        // defines it.
        paramsLl.width = (int) (baseActivity.width * 1.0);

        flCross = (FrameLayout) findViewById(R.id.flCross);

        flCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Dismissing is the only effect, so callers need no callback; back also cancels the
               // dialog.
               dismiss();

            }
        });
    }
}
