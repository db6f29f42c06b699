/*
 * Shows the calendar layout in a title-less dialog with a transparent window background, sized to
 * the activity's full height and width. The constructor also keeps the activity cast to
 * MainActivity.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.MainActivity;
import com.obdebex.goodnightbaby.R;

public class CalendarDlg extends Dialog {

    private LinearLayout llMain;
    private BaseActivity baseActivity;
    private MainActivity mainActivity;

    public CalendarDlg(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        // The cast throws ClassCastException when the dialog is built from any BaseActivity that
        // is not a MainActivity.
        mainActivity = (MainActivity)baseActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        setContentView(R.layout.dialog_calender);

        llMain = (LinearLayout) findViewById(R.id.llMain);

        llMain.getLayoutParams().height = (int) (baseActivity.height * 1.0);
        llMain.getLayoutParams().width = (int) (baseActivity.width * 1.0);

    }


}
