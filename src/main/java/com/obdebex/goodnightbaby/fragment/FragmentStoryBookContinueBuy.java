/*
 * A buy-or-download screen for a story book video. The pay button first checks that the book
 * service has finished; if it has not, a waiting dialog is shown and a later EventCheckloader
 * event completes the request. A purchase goes out as an EventSubscription, and a matching
 * EventSubscriptionOK leads to a server payment update, which switches the screen to download
 * mode. A download marks the book as bought in the local database, waits two seconds, streams the
 * mp4 with a progress bar, and registers the file with the media store. Finally it reports the
 * download to the server and leaves the screen after a five-second success dialog. The static URL,
 * serviceStated flag and shared dialog carry state between these steps.
 */
package com.obdebex.goodnightbaby.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.create_view_progress.LineProgress;
import com.obdebex.goodnightbaby.dialog.CancelProgressDlg;
import com.obdebex.goodnightbaby.dialog.DownloadVideoDlg;
import com.obdebex.goodnightbaby.dialog.DownloadVideoSucessDlg;
import com.obdebex.goodnightbaby.event.EventSubscription;
import com.obdebex.goodnightbaby.event.EventSubscriptionOK;
import com.obdebex.goodnightbaby.model.BuyDetailsDb;
import com.obdebex.goodnightbaby.network.HttpClient;
import com.obdebex.goodnightbaby.sarvice.EventCheckloader;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * create a class for FragmentStoryBookContinueBuy.
 */
public class FragmentStoryBookContinueBuy extends BaseFragment implements View.OnClickListener {

    /**
     * Dialog shown while the book creation service is still running
     */
    CancelProgressDlg cancelProgressDlg;
    /**
     * Create a instance for name
     */
    private TextView tv_name,tvBuyVideo,tvBuyVideoPrice,tvdownload_this_video;
    /**
     * Create a instance for title of the fragment
     */
    private TextView tv_title;
    /**
     * Create a instance for back button in fragment
     */
    private ImageView imBack;
    /**
     * Filled from 0 to 100 with the download percentage. It is visible only between the download
     * task's onPreExecute and onPostExecute.
     */
    private LineProgress lineProgress;
    /**
     * Both containers stay hidden except during a download. mainCont gets this fragment as its
     * click listener, but onClick has no case for its id, so its clicks reach the default branch
     * and do nothing.
     */
    private RelativeLayout rl_progress, mainCont;

    /**
     * Create a instance for the pay / download button
     */
    private Button btPayNow;

    /**
     * Gates both onPreExecute and doInBackground of the download task. While it is false no
     * progress bar appears, doInBackground returns null, and onPostExecute deletes the target
     * file.
     */
    static boolean onCancel = true;

    /**
     * Create a instance for seviceCheck
     */
    static boolean serviceStated = false;
    /**
     * Create a instance for  Story book video url
     */
    static String Story_book_video_url = "";

    /**
     * Download the files
     */
    String FOLDER_NAME = "GoodNightBabies";
    /**
     * Read once, when the fragment instance is built. Downloads go to its Download subfolder.
     */
    String root = Environment.getExternalStorageDirectory().getPath();
    /**
     * Holds the most recently started download task.
     */
    DownloadMusicFileFromURL downloadMusicFileFromURL;
    /**
     * Final part of the saved file name. For sb id "42", downloadStoryBook builds
     * "GoodNightBabiesSTORY_BOOK_VIDEO42storybook_video.mp4".
     */
    String fMusic = "storybook_video.mp4";
    /**
     * Both are set in downloadStoryBook before the task starts. The task and onPostExecute read
     * fileMusicVideoFrameAndLastImage, so a download must always go through downloadStoryBook.
     */
    File fileDirectory,
            fileMusicVideoFrameAndLastImage;
    /**
     * Create a instance for download video dialogue
     */
    static Dialog dialog;
    /**
     * Create a instance for buydb details
     */
    ArrayList<BuyDetailsDb> buyDetailsDb = new ArrayList<>();
    /**
     * Create a instance for downloadcompleted status
     */
    boolean downloadCompliteFlag = false;
    /**
     * Create a instance for puse for resume
     */
    boolean puseOrResume = true;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard keeps a recreated view from registering twice. Registration is removed in
        // onDestroyView and onDestroy, so events arrive only while the view exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story_buy, null,
                false);
        //initialize the variables
        serviceStated = false;
        // Cleared so that no URL from an earlier book is visible on the activity until the pay
        // button builds a new one.
        baseActivity.base_Story_book_video_url = "";
        cancelProgressDlg = new CancelProgressDlg(baseActivity);
        lineProgress = (LineProgress) view.findViewById(R.id.line);
        rl_progress = (RelativeLayout) view.findViewById(R.id.rl_progress);
        mainCont = (RelativeLayout) view.findViewById(R.id.mainCont);
        rl_progress.setVisibility(View.GONE);

        mainCont.setVisibility(View.GONE);
        mainCont.setOnClickListener(this);
        downloadCompliteFlag = false;
        puseOrResume = true;
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        imBack = (ImageView) view.findViewById(R.id.imBack);
        btPayNow = (Button) view.findViewById(R.id.btPayNow);
        tvBuyVideo=(TextView)view.findViewById(R.id.tvBuyVideo);
        tvBuyVideo.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        tvBuyVideoPrice=(TextView)view.findViewById(R.id.tvBuyVideoPrice);
        tvBuyVideoPrice.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        tvdownload_this_video=(TextView)view.findViewById(R.id.tvdownload_this_video);
          tvdownload_this_video.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        btPayNow.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        // A true isbBuy means the video is already paid for, so the screen offers a download
        // instead of a purchase.
        if (baseActivity.isbBuy()) {
            tv_title.setText("DOWNLOAD VIDEO");
        } else {
            tv_title.setText("BUY VIDEO");
        }
        tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
        imBack.setVisibility(View.VISIBLE);
        tv_name.setVisibility(View.GONE);
        //register the OnClickListener
        imBack.setOnClickListener(this);
        btPayNow.setOnClickListener(this);
        //set the vedio Story_book_video url
        if (baseActivity.application.Story_book_video.trim().length() != 0) {
            // When the application value is blank, the static field keeps whatever URL it held
            // before.
            Story_book_video_url = baseActivity.application.Story_book_video;
        }
        //getting all data of the buy database
        buyDetailsDb.clear();
        // Replaces the list with a fresh copy of the buy table. downloadStoryBook edits this copy
        // and then rewrites the whole table from it.
        buyDetailsDb = baseActivity.databaseAdapterContect.getAllBuy();
        if (baseActivity.isbBuy()) {
            btPayNow.setText("DOWNLOAD NOW");
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imBack:
                getActivity().onBackPressed();
                break;
            case R.id.btPayNow:
                // A true bookCreateService means the video URL can be built now. If it is false,
                // the waiting dialog is shown and serviceStated is set, so the next positive
                // EventCheckloader sends the purchase request.
                if (baseActivity.bookCreateService) {
                    serviceStated = false;
                    if (baseActivity.application.Story_book_video.trim().length() != 0) {
                        Story_book_video_url = baseActivity.application.Story_book_video;
                    } else {
                        // Fallback source. It also records the activity's sb_id as the id that the
                        // database update and both server calls use.
                        Story_book_video_url = baseActivity.story_book_video;
                        baseActivity.application.Story_book_video_sb_id = baseActivity.sb_id;
                    }
                    // Swaps the last three characters for "mp4"; for example, ".../book.mov"
                    // becomes ".../book.mp4". A URL shorter than three characters makes substring
                    // throw.
                    Story_book_video_url = Story_book_video_url.substring(0, Story_book_video_url.length() - 3);
                    Story_book_video_url = Story_book_video_url + "mp4";
                    baseActivity.base_Story_book_video_url = Story_book_video_url;
                    //Buy  or download
                    if (!baseActivity.isbBuy()) {
                        // Tagged with this class name. onEvent(EventSubscriptionOK) acts only on a
                        // reply carrying the same tag.
                        EventBus.getDefault().post(new EventSubscription(
                                "FragmentStoryBookContinueBuy"));

                    } else {
                        downloadStoryBook();
                    }
                } else {
                    cancelProgressDlg.show();
                    serviceStated = true;
                }
                break;
            default:
                break;
        }

    }

    //seviceCheck method
    public void onEvent(EventCheckloader event) {
        // The waiting dialog is closed for both positive and negative results. A false flag then
        // ends the handling.
        if (cancelProgressDlg != null) {
            cancelProgressDlg.dismiss();
        }
        if (!event.isFlag()) {
            return;
        }
        if (baseActivity.application.Story_book_video.trim().length() != 0) {
            Story_book_video_url = baseActivity.application.Story_book_video;
        } else {
            Story_book_video_url = baseActivity.story_book_video;
            baseActivity.application.Story_book_video_sb_id = baseActivity.sb_id;
        }
        // Same mp4 rewrite as in onClick, so the URL matches whichever path reaches it first.
        Story_book_video_url = Story_book_video_url.substring(0, Story_book_video_url.length() - 3);
        Story_book_video_url = Story_book_video_url + "mp4";
        baseActivity.base_Story_book_video_url = Story_book_video_url;
        System.out.println("Video url:-" + Story_book_video_url);
        // serviceStated is true only if the pay button was pressed while the service was still
        // running. Otherwise the event only refreshes the URL, and the purchase request is posted
        // only in that waiting case.
        if (serviceStated) {
            serviceStated = false;
            EventBus.getDefault().post(new EventSubscription(
                    "FragmentStoryBookContinueBuy"));
        }

    }

    /**
     * event for subscription data is added or not
     *
     * @param data- subscription result
     */

    public void onEvent(EventSubscriptionOK data) {
        // Other screens may share this event type, so the tag keeps this fragment from reacting to
        // their results.
        if (data.getMsg().toString().trim().equals("FragmentStoryBookContinueBuy")) {

            System.out.println("data####4===result" + data.getBuyDetails().getResult());
            System.out.println("data####4===info:-" + data.getBuyDetails().getInfo());

            // A substring match, so any result text containing "Success" counts. The payment
            // update then runs and, if it succeeds, starts the download.
            if (data.getBuyDetails().getResult().toString().contains("Success")) {
                System.out.println("data####4===");
                new updateSbPaymentStatusBySbidAsynctask().execute();

            }
        }

    }

    //row downloads method

    private void downloadStoryBook() {
        for (int i = 0; i < buyDetailsDb.size(); i++) {
            // Only the first record whose b_id equals the video's sb id is replaced, with a copy
            // flagged "true". If none matches, the list is unchanged.
            if (buyDetailsDb.get(i).getB_id().toString().trim().equals(baseActivity.application.Story_book_video_sb_id)) {
                String id = buyDetailsDb.get(i).getB_id().toString().trim();
                BuyDetailsDb buydb = new BuyDetailsDb(id, "true");
                buyDetailsDb.set(i, buydb);
                break;
            }
        }
        // The table is cleared and rebuilt from the list in order. An empty list therefore leaves
        // the table empty.
        baseActivity.databaseAdapterContect.TableDeleteBuy();
        for (int i = 0; i < buyDetailsDb.size(); i++) {
            baseActivity.databaseAdapterContect.addToBuyDetails(buyDetailsDb.get(i));
        }
        String pathDownload = root + File.separator + "Download" + File.separator;
        fileDirectory = new File(pathDownload);
        // The mkdirs result is not checked. An existing directory is simply reused.
        fileDirectory.mkdirs();

        String txt = FOLDER_NAME + "STORY_BOOK_VIDEO" + baseActivity.application.Story_book_video_sb_id + fMusic;
        fileMusicVideoFrameAndLastImage = new File(fileDirectory, txt);
        // The static dialog field is shared. It is reassigned to the success dialog later, and
        // both delayed runnables dismiss whatever it holds then.
        dialog = new DownloadVideoDlg(baseActivity);
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler();
        // The two-second delay leaves the download dialog on screen. The Handler is made on the
        // main thread, so the runnable and the task start run there. Any exception inside the
        // runnable is swallowed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    downloadMusicFileFromURL = new DownloadMusicFileFromURL();
                    // The static URL is read when the runnable fires, not when the delay was
                    // scheduled.
                    downloadMusicFileFromURL.execute(Story_book_video_url);
                    downloadCompliteFlag = false;
                    System.out.println("2...." + Story_book_video_url);
                } catch (Exception e) {
                }

            }
        }, 2000);


    }

    /**
     * Takes the URL as its only parameter and publishes percentages as strings. It returns the URL
     * on success and null on failure or when onCancel is false.
     */
    class DownloadMusicFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Cleared by onCancelled. The copy loop checks it after each read, so the chunk read at
         * that moment is dropped. After a cancel, AsyncTask calls onCancelled instead of
         * onPostExecute, so the partial file is not scanned or reported.
         */
        private volatile boolean running = true;

        @Override
        protected void onCancelled() {
            running = false;
            super.onCancelled();
        }

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (onCancel) {
                lineProgress.setRoundEdge(true);
                lineProgress.setShadow(true);
                lineProgress.setVisibility(View.VISIBLE);
                rl_progress.setVisibility(View.VISIBLE);
                mainCont.setVisibility(View.VISIBLE);
                lineProgress.setProgress(0);

            }
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            if (onCancel) {
                int count;
                InputStream input = null;
                OutputStream output = null;
                try {
                    URL url = new URL(f_url[0]);
                    URLConnection conection = url.openConnection();
                    // This connection supplies only the content length, which is -1 when the
                    // server sends none. The bytes come from openStream, which opens another
                    // connection.
                    conection.connect();
                    // this will be useful so that you can show a tipical 0-100% progress bar
                    int lenghtOfFile = conection.getContentLength();
                    // download the file
                    input = new BufferedInputStream(url.openStream(), 1024);
                    if (!fileMusicVideoFrameAndLastImage.exists()) {
                        try {
                            fileMusicVideoFrameAndLastImage.createNewFile();


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Output stream
                    output = new FileOutputStream(fileMusicVideoFrameAndLastImage);
                    byte data[] = new byte[1024];
                    long total = 0;
                    // Copies in blocks of up to 1024 bytes until the end of the stream or a
                    // cancel.
                    while ((count = input.read(data)) != -1&&running) {
                        total += count;
                        // publishing the progress, known only when the server sends a content length....
                        // After this onProgressUpdate will be called
                        if (lenghtOfFile > 0) {
                            // total is a long, so total * 100 does not overflow int. For example,
                            // 512000 of 1024000 bytes gives 50. Without a known length, no
                            // progress is published and the bar stays at 0.
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        }

                        output.write(data, 0, count);
                    }

                    output.flush();
                    // closing streams
                    output.close();
                    input.close();
                    // Returning the URL tells onPostExecute that the file is complete. It is also
                    // returned when the loop stopped because running turned false.
                    return f_url[0];
                } catch (Exception e) {
                    // Any failure in connecting, creating the file or copying falls through to the
                    // null return.
                    Log.e("Error: ", e.getMessage());
                } finally {
                    // Closes whatever is still open after an exception. Errors while closing are
                    // ignored.
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    } catch (IOException e) {
                    }
                }
            }
            return null;
        }

        /**
         * Updating pdateProgressBar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            lineProgress.setProgress(Integer.parseInt(progress[0]));


        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the main thread, so the views can be hidden here whether the download
            // succeeded or not.
            lineProgress.setVisibility(View.GONE);
            rl_progress.setVisibility(View.GONE);
            mainCont.setVisibility(View.GONE);
            // A failed download is not kept, scanned or reported as done.
            if (file_url == null) {
                // Deletes the partly written file, so a later attempt starts from an empty file.
                fileMusicVideoFrameAndLastImage.delete();
                return;
            }
            // From KITKAT on, the single file is scanned. Older versions get an
            // ACTION_MEDIA_MOUNTED broadcast for the file URI instead, so the video appears in
            // media apps.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(baseActivity, new String[]{
                                fileMusicVideoFrameAndLastImage.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);

                            }
                        });
            } else {
                baseActivity.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                        + fileMusicVideoFrameAndLastImage.toString())));
            }
            // Only a download that finished successfully is reported to the server.
            new SBDOWNLOADSTATUSUPDATEAsynctask().execute();
        }

    }

    /**
     * onResume marks the fragment as resumed and leaves it if the download has completed
     */
    @Override
    public void onResume() {
        puseOrResume = true;
        // Set when the success runnable ran while the view was gone. The screen is then left as
        // soon as it is shown again.
        if (downloadCompliteFlag) {
            getActivity().onBackPressed();
        }
        super.onResume();
    }

    /**
     * onStop marks the fragment as not resumed
     */
    @Override
    public void onStop() {

        puseOrResume = false;
        super.onStop();
    }

    /**
     * onPause marks the fragment as not resumed
     */
    @Override
    public void onPause() {

        puseOrResume = false;
        super.onPause();
    }

    /**
     * onDestroy to unregister the eventbus
     */
    @Override
    public void onDestroy() {
        // Unregistering also happens in onDestroyView; the guard turns the second call into a
        // no-op.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    /**
     * onDestroyView to unregister the eventbus
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }


    /**
     * AsyncTask for updating the download status of the story book
     */

    public class SBDOWNLOADSTATUSUPDATEAsynctask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Shown in the alert when the call throws or returns null. A non-"true" status replaces it
         * with the server's error text.
         */
        String msgError = "Server problem";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The matching dismiss comes at the start of onPostExecute, before either branch.
            baseActivity.showProgressDailog();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                List<NameValuePair> cells = new ArrayList<NameValuePair>();
                // The same sb id that downloadStoryBook used for the local record and the file
                // name.
                cells.add(new BasicNameValuePair("sb_id", baseActivity.application.Story_book_video_sb_id));

                JSONObject json = HttpClient.SendHttpPost("http://api.example/api/storybooks/update_sb_download_status_by_sbid", cells);
                if (json != null) {
                    // Only the exact string "true" in status counts as success. Any other value
                    // reads the "error" key, which throws if it is missing and leads to the
                    // default message.
                    if (json.getString("status").equals("true")) {
                        return true;
                    } else {
                        msgError = json.getString("error");
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;

        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            baseActivity.dismissProgressDialog();
            // The server was not told of the download: that is shown, not the success dialog.
            if (!result) {
                baseActivity.application.inShowDialog(baseActivity, msgError, "Alert!");
                return;
            }

            // The success dialog stays up for five seconds. The runnable then closes it and leaves
            // the screen.
            dialog = new DownloadVideoSucessDlg(baseActivity);
            dialog.setCancelable(false);
            dialog.show();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // A null view means the fragment is no longer shown, so leaving is
                        // deferred to onResume through downloadCompliteFlag. Any exception while
                        // leaving also takes the deferred path.
                        if (getView() != null) {
                            getActivity().onBackPressed();

                        } else {
                            downloadCompliteFlag = true;
                        }
                    } catch (NullPointerException e) {
                        downloadCompliteFlag = true;
                    } catch (Exception e) {
                        downloadCompliteFlag = true;
                    }

                }
            }, 5000);


        }

    }

    /**
     * AsyncTask for buy video the story book
     */

    public class updateSbPaymentStatusBySbidAsynctask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Stays null unless the server returns a non-"true" status. onPostExecute does not show
         * it.
         */
        String msgError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            baseActivity.showProgressDailog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                List<NameValuePair> cells = new ArrayList<NameValuePair>();
                cells.add(new BasicNameValuePair("sb_id", baseActivity.application.Story_book_video_sb_id));
                // Records the payment for the sb id on the server before any download is allowed.
                JSONObject json = HttpClient.SendHttpPost("http://api.example/api/storybooks/update_sb_payment_status_by_sbid", cells);
                if (json != null) {
                    if (json.getString("status").equals("true")) {
                        return true;
                    } else {
                        msgError = json.getString("error");
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;

        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success the screen switches to download mode and starts the download right away.
            // On failure only the progress dialog is closed, with no message.
            if (result) {

                //Buy video
                tv_title.setText("DOWNLOAD VIDEO");
                baseActivity.setbBuy(true);
                btPayNow.setText("DOWNLOAD NOW");
                downloadStoryBook();


            }
            // Runs after downloadStoryBook has shown its own dialog, so the two dialogs overlap
            // briefly.
            baseActivity.dismissProgressDialog();


        }

    }


}
