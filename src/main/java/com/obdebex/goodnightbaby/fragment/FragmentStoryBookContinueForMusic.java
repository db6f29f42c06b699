/*
 * Builds the screen shown after a story book video is created: it reads the current story book
 * details from the application object, shows a duration label, and routes button taps to back
 * navigation, the buy screen or the share screen. onCreateView copies the details into fields and
 * starts DownloadFilesTask, which reads the video's duration in the background and rewrites the
 * label. It then computes an expiry date from the remaining-days value, publishes the id and video
 * URL through static application fields, and opens the alert and rating dialogs when the user has
 * not bought. The list and frame fields are static, so every instance of this class shares them.
 */
package com.obdebex.goodnightbaby.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.application.GoodNightBabyApplication;
import com.obdebex.goodnightbaby.dialog.BookAlertDlgMusic;
import com.obdebex.goodnightbaby.dialog.GooglePlayRetingDialog;
import com.obdebex.goodnightbaby.model.CreateStoryBookDetails;
import com.obdebex.goodnightbaby.model.CreateStoryBookVideoDetails;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Shows the created story book video with its duration and offers to buy or share it.
 */

public class FragmentStoryBookContinueForMusic extends BaseFragment implements View.OnClickListener {

    private ImageView imBack;
    private TextView tv_name, tv_title;
    Button btContinue, btShareApp;
    static ArrayList<CreateStoryBookVideoDetails> createStoryBookVideoDetailsesArr = new ArrayList<>();
    static String frame;
    String music,sb_created,sb_id,sb_name,sb_remaining_days,story_book_video,child_image;
    private TextView tvDuration;
    int i;
    long mTimeInMilliseconds = 0L;
    CreateStoryBookDetails createStoryBookDetails;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story_continue, null, false);
        BaseActivity.bFragmentStoryBookContinue=true;
        imBack = (ImageView) view.findViewById(R.id.imBack);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("");
        tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
        imBack.setVisibility(View.VISIBLE);
        tv_name.setVisibility(View.GONE);
        imBack.setOnClickListener(this);
        btContinue = (Button) view.findViewById(R.id.btContinue);
        btShareApp = (Button) view.findViewById(R.id.btShareApp);
        tvDuration = (TextView) view.findViewById(R.id.tvDuration);
        btShareApp.setOnClickListener(this);
        btContinue.setOnClickListener(this);
        // Default label until DownloadFilesTask.onPostExecute replaces it; it also stays as is
        // when story_book_video is blank and no task is started.
        tvDuration.setText("Duration: 0:19");
        btShareApp.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        btContinue.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

        createStoryBookVideoDetailsesArr.clear();
        // Any exception in this block leaves the view with the defaults set above, for example a
        // null details object or a non-numeric remaining-days value.
        try {
            createStoryBookDetails =  baseActivity.application.getStoryBookVideo();

            createStoryBookVideoDetailsesArr = createStoryBookDetails.getCreateStoryBookVideoDetailsesArr();
            frame = createStoryBookDetails.getFrame();
            music = createStoryBookDetails.getMusic();
            sb_created = createStoryBookDetails.getSb_created();
            sb_id = createStoryBookDetails.getSb_id();
            sb_name = createStoryBookDetails.getSb_name();
            sb_remaining_days = createStoryBookDetails.getSb_remaining_days();
            story_book_video = createStoryBookDetails.getStory_book_video();
            child_image = createStoryBookDetails.getChild_image();

            System.out.println("------------------------------------------------------------------");
            System.out.println("frame:-"+frame);
            System.out.println("music:-"+music);
            System.out.println("sb_created:-"+sb_created);
            System.out.println("sb_id:-"+sb_id);
            System.out.println("sb_name:-"+sb_name);
            System.out.println("sb_remaining_days:-"+sb_remaining_days);
            System.out.println("story_book_video:-"+story_book_video);
            System.out.println("child_image:-"+child_image);
            System.out.println("------------------------------------------------------------------");

            // The duration task runs only for a non-blank video URL.
            if(story_book_video.trim().length() != 0) {

                try {
                    // The three null URLs are ignored: doInBackground reads the story_book_video
                    // field instead, and this catch only sets another fixed label if starting the
                    // task throws.
                    new DownloadFilesTask().execute((URL) null, (URL) null, (URL) null);
                } catch (Exception e) {
                    tvDuration.setText("Duration: 0:21");
                }
            }

           String after_remaining_day;
            // Values of at most two characters are parsed as a day count, and longer ones become
            // 14 first, so "7" gives the date seven days ahead and "120" gives the date fourteen
            // days ahead. A two-character non-number throws and is caught below.
            if(sb_remaining_days.trim().length() <= 2){
                 after_remaining_day = getDate(Integer.parseInt(sb_remaining_days.trim()));
            }else {
                sb_remaining_days="14";
                after_remaining_day = getDate(Integer.parseInt(sb_remaining_days.trim()));
            }

            // These static fields outlive this fragment, so other screens can read the current id
            // and video URL.
            GoodNightBabyApplication.Story_book_video_sb_id=sb_id;
            GoodNightBabyApplication.Story_book_video=story_book_video;

            // Both dialogs appear only when isbBuy() returns false. The alert cannot be cancelled,
            // the rating dialog can, and the rating session flag is set on the application.
            if (!BaseActivity.isbBuy()) {
                BookAlertDlgMusic bookAlertDlg = new BookAlertDlgMusic(baseActivity, sb_remaining_days, after_remaining_day, this);
                bookAlertDlg.setCancelable(false);
                bookAlertDlg.show();

                GooglePlayRetingDialog googlePlayRetingDialog = new GooglePlayRetingDialog(baseActivity, this);
                googlePlayRetingDialog.show();
                googlePlayRetingDialog.setCancelable(true);
                baseActivity.application.setRatingSession(true);

            }

        }catch (Exception e){
        }
        return view;
    }

    /**
     * Adds after_dayth days to today and formats the result as yyyy-MM-dd; the calendar carries
     * across month and year ends, so adding 2 days to the last day of a year gives the second day
     * of the next year.
     */
    private String getDate(int after_dayth) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, after_dayth);
        Date newDate = calendar.getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = dateFormat.format(newDate);
        System.out.println("formattedDate:-"+formattedDate);
        return formattedDate;
    }



    @Override
    public void onClick(View v) {
        // Only the back image and the two buttons register this listener, so these three cases
        // cover every click it receives.
        switch (v.getId()) {
            case R.id.imBack:
                getActivity().onBackPressed();
                break;

            case R.id.btContinue:
                buyVideo();
                break;

            case R.id.btShareApp:
                    displayView(new FragmentShareApp());
                break;
        }
    }

    public void buyVideo() {
        displayView(new FragmentStoryBookContinueBuyForMusic());
    }

    /**
     * Opens this app's store page through a market: URI and shows a toast when no installed app
     * can handle it.
     */
    public void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + baseActivity.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(baseActivity, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shows the progress dialog, reads the duration off the main thread, then formats it and
     * dismisses the dialog on the main thread; a return value of 0 signals failure.
     */
    private class DownloadFilesTask extends AsyncTask<URL, Integer, Long> {
        protected void onPreExecute() {
            baseActivity.showProgressDailog();
            super.onPreExecute();
        }

        protected Long doInBackground(URL... urls) {


            FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
            try {
                // Swaps the last three characters of the URL for "mp4", so ".../story.mov" becomes
                // ".../story.mp4"; a URL shorter than three characters throws and yields 0.
                String newVideoUrl = story_book_video.substring(0, story_book_video.length()-3)+"mp4";
                retriever.setDataSource(newVideoUrl);

                String time = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration arrives as a millisecond string, and a null value makes parseLong
                // throw, which also yields 0.
                mTimeInMilliseconds = Long.parseLong(time);
            } catch (Exception e) {
                // unreadable video or missing duration: fall back to the default duration text
                return 0L;
            } finally {
                // Runs on both paths, including the early return, so the retriever is always
                // released.
                retriever.release();
            }

            return mTimeInMilliseconds;
        }

        protected void onPostExecute(Long result) {
            // A 0 result means the duration could not be read, so the default label is shown.
            if(result == null || result == 0){
                tvDuration.setText("Duration: 0:19");
            }else{
                long mseconds = result;
                // For example, 95,400 ms gives 95 s, then 1 min 35 s, shown as "1:35", and 65,000
                // ms shows as "1:05" because seconds are zero-padded. Minutes are not capped at
                // 59, so 3,725 s shows as "62:05".
                int seconds = (int) (mseconds / 1000);
                int minutes = 0;

                if (seconds >= 60) {
                    minutes = seconds / 60;
                    seconds = seconds - (minutes * 60);
                }
                tvDuration.setText("Duration: " + minutes + ":" + (seconds < 10 ? "0" : "") + seconds);
            }
            // Dismissed on both branches to match the dialog shown in onPreExecute.
            baseActivity.dismissProgressDialog();
        }

        protected void onProgressUpdate(Integer... progress) {
        }
    }

}
