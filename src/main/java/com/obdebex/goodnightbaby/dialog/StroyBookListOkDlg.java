/*
 * Notice dialog saying that no storybooks are available, with OK closing it. Its message is set in
 * code after inflation, and the root is sized to 80% of the activity's width on a transparent
 * window.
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

public class StroyBookListOkDlg extends Dialog {
    private BaseActivity baseActivity;
    private LinearLayout llMain;
    private TextView tvOk;
    private TextView textViewStoryBook;

    public StroyBookListOkDlg(BaseActivity context) {
        super(context);
        baseActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_story_book_list_ok);

        llMain = findViewById(R.id.llMain);
        tvOk = findViewById(R.id.tvOk);
        textViewStoryBook = findViewById(R.id.textViewStoryBook);

        // Set after setContentView, so this string replaces whatever text the layout gives
        // textViewStoryBook.
        textViewStoryBook.setText("sorry, currently you don't have any storybooks");
        ViewGroup.LayoutParams lpForListView = llMain.getLayoutParams();
        // 80% of width, e.g. 1080 px becomes 864.
        lpForListView.width = (int) ((baseActivity.width) * .80);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }
}
