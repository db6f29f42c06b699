/*
 * Shows the video tutorial layout as a dialog stretched to the full reported screen size, with a
 * transparent window background. It closes through the cross frame, or through back since
 * cancelability is left at its default.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;

public class SelectVideoTutorialDlg extends Dialog {
    private BaseActivity baseActivity;
    private FrameLayout flCross;


    private LinearLayout llMain;

    public SelectVideoTutorialDlg(BaseActivity context) {
        super(context);
        baseActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.rl_select_video_tutorial);

        llMain = findViewById(R.id.llMain);

        ViewGroup.LayoutParams lpForListView = llMain.getLayoutParams();
        // Multiplying by 1 keeps the value, so 1920 stays 1920. The second getLayoutParams returns
        // the same params object, so height and width both land on it.
        lpForListView.height = (int) ((baseActivity.height) * 1);
        lpForListView = llMain.getLayoutParams();
        lpForListView.width = (int) ((baseActivity.width) * 1);


        // The only explicit close control; the click simply dismisses.
        flCross = findViewById(R.id.flCross);
        flCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
