/*
 * Asks the user to rate the app, using a rating bar and three buttons. The dialog cannot be closed
 * with back, so one of these must be used. Changing the rating or tapping rate now calls the
 * fragment's launchMarket; later and no thanks only close the dialog. Every path shows the same
 * thank-you toast.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.fragment.FragmentStoryBookContinueForMusic;

public class GooglePlayRetingDialog extends Dialog {


    private BaseActivity baseActivity;
    private LinearLayout llMain;
    private Button btRateNow, btNoThanks, btLater;
    private RatingBar Rbrating;
    /**
     * Owns launchMarket, so it must be non-null whenever the rating bar or rate now is used.
     */
    private FragmentStoryBookContinueForMusic fragmentStoryBookContinueForMusic;


    public GooglePlayRetingDialog(BaseActivity baseActivity, FragmentStoryBookContinueForMusic fragmentStoryBookContinueForMusic) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        this.fragmentStoryBookContinueForMusic = fragmentStoryBookContinueForMusic;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_book_rarting);
        // Because the dialog is not cancelable, the four handlers below are the only way out, and
        // each one dismisses it.
        this.setCancelable(false);
        llMain = (LinearLayout) findViewById(R.id.llMain);


        android.view.ViewGroup.LayoutParams paramsLl = llMain.getLayoutParams();
        // Width is 90% of the activity width; for example, 1080 gives 972.
        paramsLl.width = (int) (baseActivity.width * 0.90);
        btRateNow = (Button) findViewById(R.id.btRateNow);
        btNoThanks = (Button) findViewById(R.id.btNoThanks);
        btLater = (Button) findViewById(R.id.btLater);

        Rbrating = (RatingBar) findViewById(R.id.Rbrating);

        // Fires on any rating change, whatever its value and whether fromUser is true, so even a
        // one-star tap leads to launchMarket.
        Rbrating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                fragmentStoryBookContinueForMusic.launchMarket();
                dismiss();
                // The toast uses getContext() after dismiss; this still returns the context the
                // dialog holds.
                Toast.makeText(getContext(), "Thank you for your support!", Toast.LENGTH_LONG).show();

            }
        });

        btLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Toast.makeText(getContext(), "Thank you for your support!", Toast.LENGTH_LONG).show();
            }
        });

        btNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "Thank you for your support!", Toast.LENGTH_LONG).show();
                dismiss();

            }
        });
        btRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentStoryBookContinueForMusic.launchMarket();
                Toast.makeText(getContext(), "Thank you for your support!", Toast.LENGTH_LONG).show();
                dismiss();
            }
        });

    }

}
