/*
 * Shows a small confirmation dialog sized from the host activity's screen dimensions, with deny
 * and allow choices. Allow hands control to the Allow callback given at construction and then
 * closes the dialog; deny only closes it.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.interfaceGnd.Allow;

public class FolderPermissionDlg extends Dialog {


    private BaseActivity baseActivity;
    private LinearLayout llMain;
    private TextView tv_deny,tv_allow;
    /**
     * Run only when allow is tapped, and called without a null check, so it must be non-null.
     */
    private Allow allow;

    public FolderPermissionDlg(BaseActivity baseActivity,Allow allow) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        this.allow =allow;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back or cancel closes the dialog without running the callback, which gives the same
        // result as deny.
        this.setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.folder_permission_dlg);

        llMain = (LinearLayout) findViewById(R.id.llMain);
        tv_deny=(TextView)findViewById(R.id.tv_deny);

        tv_deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_allow=(TextView)findViewById(R.id.tv_allow);

        tv_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it executes while the dialog is still
                // showing.
                allow.allow();
                dismiss();
            }
        });

        android.view.ViewGroup.LayoutParams paramLl = llMain.getLayoutParams();
        // Height is 25% of the activity height, truncated by the int cast; for example, 1920 gives
        // 480.
        paramLl.height = (int) (baseActivity.height * 0.25);


        android.view.ViewGroup.LayoutParams paramsLl = llMain.getLayoutParams();
        // This is the same LayoutParams object as above. Width is 80% of the activity width; for
        // example, 1080 gives 864.
        paramsLl.width = (int) (baseActivity.width * 0.80);

    }

}
