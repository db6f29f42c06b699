/*
 * Shows a tutorial overlay sized to the full width and height of the host activity, closed through
 * the cross frame.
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

public class ProfileListTutorialDlg extends Dialog {


    private BaseActivity baseActivity;
    /**
     * The layout's llMain must be a LinearLayout, or the cast below throws ClassCastException.
     */
    private LinearLayout llMain;
    private FrameLayout flCross;

    public ProfileListTutorialDlg(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.rl_pro_list_tutorial);
        llMain = (LinearLayout) findViewById(R.id.llMain);

        android.view.ViewGroup.LayoutParams param = llMain.getLayoutParams();
        // Unlike the other tutorial dialogs, this one also sets the height, to the whole activity
        // height; for example, 1.0 times 1920 stays 1920.
        param.height = (int) (baseActivity.height * 1.0);

        android.view.ViewGroup.LayoutParams paramsLl = llMain.getLayoutParams();
        // This is the same LayoutParams object, so both width and height end up set on it.
        paramsLl.width = (int) (baseActivity.width * 1.0);

        flCross = (FrameLayout) findViewById(R.id.flCross);

        flCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog; back also closes it, since the dialog stays cancelable.
                dismiss();

            }
        });
    }
}
