/*
 * Rating prompt shown over a FragmentStoryBookContinue, with a rating bar and three buttons.
 * Touching the bar or pressing Rate Now calls the fragment's launchMarket; Later and No Thanks
 * only close. Every path shows the same thank-you toast and dismisses. Because cancelable is
 * false, these four controls are the only way out.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.fragment.FragmentStoryBookContinue;

public class StoryBookRatingAlertDlg extends Dialog {
    private BaseActivity baseActivity;
    private LinearLayout llMain;
    private Button btRateNow, btNoThanks, btLater;
    private RatingBar Rbrating;
    private FragmentStoryBookContinue fragmentStoryBookContinue;

    public StoryBookRatingAlertDlg(BaseActivity context, FragmentStoryBookContinue fragmentStoryBookContinue) {
        super(context);
        baseActivity = context;
        this.fragmentStoryBookContinue = fragmentStoryBookContinue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_book_rarting);
        // Back presses and outside touches no longer close the dialog, so the user must pick one
        // of the controls.
        setCancelable(false);

        llMain = findViewById(R.id.llMain);
        ViewGroup.LayoutParams lpForMain = llMain.getLayoutParams();
        // 90% of the reported width, e.g. 1080 px gives (int) 972.0 = 972.
        lpForMain.width = (int) ((baseActivity.width) * .90);

        btRateNow = findViewById(R.id.btRateNow);
        btNoThanks = findViewById(R.id.btNoThanks);
        btLater = findViewById(R.id.btLater);
        Rbrating = findViewById(R.id.Rbrating);

        // Fires on any rating change, whatever the value and whether or not fromUser is set, so
        // even a one-star touch calls launchMarket.
        Rbrating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                fragmentStoryBookContinue.launchMarket();
                dismiss();
                // getContext still returns the dialog's context after dismiss, so the toast can be
                // shown afterwards.
                Toast.makeText(getContext(), "Thank you for your support!", Toast.LENGTH_LONG).show();
            }
        });

        btLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later and No Thanks behave the same; only the order of toast and dismiss
                // differs, which changes nothing visible.
                dismiss();
                Toast.makeText(getContext(), "Thank you for your support!", Toast.LENGTH_LONG).show();

            }
        });

        btNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Thank you for your support!", Toast.LENGTH_LONG).show();

                dismiss();
            }
        });
        btRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market is launched before the dialog closes, matching the rating-bar path.
                fragmentStoryBookContinue.launchMarket();
                Toast.makeText(getContext(), "Thank you for your support!", Toast.LENGTH_LONG).show();

                dismiss();
            }
        });

    }
}
