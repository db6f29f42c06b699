/*
 * Shows the expiry prompt layout that BookAlertDlg also uses, filled with the remaining days, the
 * expiry date and the current child's photo, for a FragmentStoryBookContinueForMusic. Only the
 * constructor's inputs are stored; onCreate builds the view. Now calls buyVideo on that fragment
 * and then dismisses, and Later only dismisses.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.fragment.FragmentStoryBookContinueForMusic;
import com.obdebex.goodnightbaby.model.ChildDetails;

public class BookAlertDlgMusic extends Dialog {

    private LinearLayout llMain;
    private BaseActivity baseActivity;
    private ImageView imageViewProfile;
    private TextView tvSelectChild, tvRemaning;
    private Button btLater, btNow;
    private String sb_remaining_days, getDateFormat;
    FragmentStoryBookContinueForMusic fragmentStoryBookContinue;

    public BookAlertDlgMusic(BaseActivity baseActivity, String sb_remaining_days, String getDateFormat, FragmentStoryBookContinueForMusic fragmentStoryBookContinue) {
        super(baseActivity);
        this.fragmentStoryBookContinue = fragmentStoryBookContinue;
        this.baseActivity = baseActivity;
        this.sb_remaining_days = sb_remaining_days;
        this.getDateFormat = getDateFormat;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        setContentView(R.layout.dialog_book_alert);

        llMain = (LinearLayout) findViewById(R.id.llMain);

        // Takes 60% of the activity's height and 80% of its width; a 1280 by 720 activity gives
        // 768 by 576 pixels after truncation.
        llMain.getLayoutParams().height = (int) (baseActivity.height * 0.6);
        llMain.getLayoutParams().width = (int) (baseActivity.width * 0.8);

        tvSelectChild = (TextView) findViewById(R.id.tvSelectChild);
        tvRemaning = (TextView) findViewById(R.id.tvRemaning);
        imageViewProfile = (ImageView) findViewById(R.id.imageViewProfile);

        btLater = (Button) findViewById(R.id.btLater);
        btNow = (Button) findViewById(R.id.btNow);


        tvSelectChild.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        btNow.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        btLater.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        tvRemaning.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        // getDateFormat goes into the text exactly as passed, with no splitting or reordering, so
        // whatever format the caller uses is shown unchanged.
        tvRemaning.setText(sb_remaining_days + " Days remaining " + "This video will expire on date " + getDateFormat + ".Do you want to download!");

        ChildDetails childDetails = baseActivity.application.getChildDetails();
        // The photo path joins the current child's user id and image file name under the child
        // images folder.
        String Uri = "http://203.0.113.10/uploads/"
                + "childimages" + "/" + childDetails.getC_user_id() + "/" + childDetails.getC_image();
        baseActivity.loadImageBig(Uri, imageViewProfile);

        btLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookAlertDlgMusic.this.dismiss();
            }
        });

        btNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The purchase is started on the fragment before the dialog closes.
                fragmentStoryBookContinue.buyVideo();
                BookAlertDlgMusic.this.dismiss();
            }
        });

    }
}
