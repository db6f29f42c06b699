/*
 * Shows the summary screen for a created story book video, using the details held on the
 * application object and storing its id and video address back there. It turns the remaining-days
 * value into a future date and, unless the user has paid or bought, shows a non-cancelable book
 * alert with both. It then shows a rating dialog. A background task reads the video's duration
 * with FFmpegMediaMetadataRetriever behind a progress dialog and writes it as minutes and seconds.
 * The buttons go back, open the share screen or open the buy screen.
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
import com.obdebex.goodnightbaby.dialog.BookAlertDlg;
import com.obdebex.goodnightbaby.dialog.StoryBookRatingAlertDlg;
import com.obdebex.goodnightbaby.model.CreateStoryBookDetails;
import com.obdebex.goodnightbaby.model.CreateStoryBookVideoDetails;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class FragmentStoryBookContinue extends BaseFragment implements View.OnClickListener {
    private ImageView imBack;
    Button btContinue, btShareApp;
    private TextView tv_title, tv_name;
    static String frame;
    /**
     * Static, so every instance of this fragment shares it; onCreateView clears whatever list it
     * points to and then points it at the list from the story book details.
     */
    static ArrayList<CreateStoryBookVideoDetails> createStoryBookVideoDetailsesArr = new ArrayList<>();
    String music, sb_created, sb_id, sb_name, sb_remaining_days, story_book_video, child_image;
    CreateStoryBookDetails createStoryBookDetails;
    private TextView tvDuration;
    /**
     * Holds the duration the background task parsed from the video's metadata, in milliseconds.
     */
    long mTimeInMilliseconds = 0L;
    int i;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story_continue, null, false);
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
        // A single space holds the label's place until the background task writes the duration or
        // the fallback text.
        tvDuration.setText(" ");
        btShareApp.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        btContinue.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        createStoryBookVideoDetailsesArr.clear();


        try {
            // get story book data from the application
            createStoryBookDetails = baseActivity.application.getStoryBookVideo();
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
            System.out.println("frame:-" + frame);
            System.out.println("music:-" + music);
            System.out.println("sb_created:-" + sb_created);
            System.out.println("sb_id:-" + sb_id);
            System.out.println("sb_name:-" + sb_name);
            System.out.println("sb_remaining_days:-" + sb_remaining_days);
            System.out.println("story_book_video:-" + story_book_video);
            System.out.println("child_image:-" + child_image);
            System.out.println("------------------------------------------------------------------");

            try {
                URL url = null;
                // doInBackground never reads the URL argument; it takes the address from
                // story_book_video instead.
                new DownloadFilesTask().execute(url, null, null);
            } catch (Exception e) {
            }

            // calculate date --------------------    start  -----------------------------

            String date;
            // A value of one or two characters is parsed as the day count, so "7" gives a date
            // seven days ahead. Any longer text, such as "expired", is replaced by 14, and the
            // dialog then shows 14. A short value that is not a number throws, and the outer catch
            // skips the dialogs below.
            if (sb_remaining_days.trim().length() <= 2) {

                int bdate = Integer.parseInt(sb_remaining_days.trim());
                date = getDate(bdate);
            } else {
                sb_remaining_days = "14";
                int bdate = Integer.parseInt(sb_remaining_days.trim());
                date = getDate(bdate);
            }

            // Copies the id and video address onto public fields of the application object.
            baseActivity.application.Story_book_video_sb_id = sb_id;
            baseActivity.application.Story_book_video = story_book_video;

            // The alert appears only when neither the application's paid flag nor BaseActivity's
            // static bought flag is set. setCancelable(false) stops the back key from closing it.
            if (!baseActivity.application.isPaid() && !BaseActivity.isbBuy()) {
                BookAlertDlg bookAlertDlg = new BookAlertDlg(baseActivity, sb_remaining_days, date, this);
                bookAlertDlg.setCancelable(false);
                bookAlertDlg.show();
            }

            StoryBookRatingAlertDlg storyBookRatingAlertDlg = new StoryBookRatingAlertDlg(baseActivity, this);
            storyBookRatingAlertDlg.show();

        } catch (Exception e) {

        }


        // The view is returned even when an exception above ended setup part way.
        return view;
    }

    public void launchMarket() {
        // A market: URI opens the store page for this app's own package name. If no installed app
        // handles it, startActivity throws ActivityNotFoundException and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + baseActivity.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(baseActivity, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns today plus the given days as yyyy-MM-dd, in the device's default time zone. Adding
     * to DAY_OF_YEAR carries into the next month or year: 14 days after the 25th of a 31-day month
     * gives the 8th. A negative count moves the date back.
     */
    private String getDate(int days) {

        Calendar c = GregorianCalendar.getInstance();

        c.setTime(new Date());     // Now use today date.
        c.add(Calendar.DAY_OF_YEAR, days); // Adding the given number of days

        Date myDate = c.getTime();

        String output;
        SimpleDateFormat sdfmt1 = new SimpleDateFormat("yyyy-MM-dd");
        output = sdfmt1.format(myDate);
        System.out.println("formattedDate:-" + output);

        return output;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imBack:
                getActivity().onBackPressed();
                break;

            case R.id.btShareApp:

                FragmentShareApp fragmentShareApp = new FragmentShareApp();
                displayView(fragmentShareApp);

                break;
            case R.id.btContinue:
                buyVideo();
                break;
        }
    }

    public void buyVideo() {

        FragmentStoryBookContinueBuy fragmentStoryBookContinueBuy = new FragmentStoryBookContinueBuy();
        displayView(fragmentStoryBookContinueBuy);
    }


    /**
     * The Long result is the duration in milliseconds, with 0 meaning it could not be read. The
     * task reads story_book_video and writes tvDuration on the enclosing fragment.
     */
    private class DownloadFilesTask extends AsyncTask<URL, Integer, Long> {

        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts; onPostExecute dismisses the
            // dialog on both the success and the fallback path.
            baseActivity.showProgressDailog();
            super.onPreExecute();
        }

        protected Long doInBackground(URL... urls) {

            FFmpegMediaMetadataRetriever fFmpegMediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
            try {
            // Drops the last three characters of the address and appends mp4, so clip.mov becomes
            // clip.mp4 and clip.mp4 stays unchanged. A null address, or one shorter than three
            // characters, throws here, and the task returns 0.
            String str_story_book_video = story_book_video.substring(0,story_book_video.length()-3);
            fFmpegMediaMetadataRetriever.setDataSource(str_story_book_video + "mp4");
            String durationText = fFmpegMediaMetadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is text holding milliseconds. When it is missing or not
            // numeric, parseLong throws and 0 is returned, which shows the fixed text.
            mTimeInMilliseconds = Long.parseLong(durationText);
            } catch (Exception e) {
                return 0L;
            } finally {
                // Runs on every path, including the early return in the catch, so the retriever is
                // always released.
                fFmpegMediaMetadataRetriever.release();
            }



            return mTimeInMilliseconds;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(Long timeInMilliseconds) {

            if (timeInMilliseconds != null && timeInMilliseconds != 0) {
                // For example, 125000 ms gives 125 s, which splits into 2 min and 5 s and shows as
                // "2:05".
                int seconds = (int) (timeInMilliseconds / 1000);
                // Integer division truncates, so 125999 ms also shows as 2:05.
                int minutes = 0;
                // Below one minute, minutes stays 0 and the seconds are shown as they are, so
                // 45000 ms shows as 0:45.
                if (seconds < 60) {
                    minutes = 0;
                } else {
                    minutes = seconds / 60;
                    seconds = seconds - (minutes * 60);
                }

                tvDuration.setText("Duration: " + minutes + ":" + (seconds < 10 ? "0" : "") + seconds);

            } else {
                // Shown when the result is null or 0, that is, whenever the duration could not be
                // read.
                tvDuration.setText("Duration: 0:19");
            }

            // Closes the progress dialog opened in onPreExecute once the label has been set.
            baseActivity.dismissProgressDialog();
        }
    }

}
