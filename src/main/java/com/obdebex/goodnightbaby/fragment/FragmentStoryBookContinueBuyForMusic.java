/*
 * Buys or downloads a story book video for the current book id. The pay button builds the video
 * URL; if the book isn't bought yet it posts an EventSubscription and waits for an
 * EventSubscriptionOK reply, which leads to a server payment update and then the download. If it
 * is already bought, the download starts at once. If the activity's service flag is off, the press
 * is remembered and replayed when an EventCheckloader event arrives. The download rewrites the
 * local buy table, saves the file under the external Download folder, adds it to the media
 * gallery, reports the download to the server and returns to FragmentStoryBookContinueForMusic,
 * putting that off until onResume if the view is gone.
 */
package com.obdebex.goodnightbaby.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.application.GoodNightBabyApplication;
import com.obdebex.goodnightbaby.create_view_progress.LineProgress;
import com.obdebex.goodnightbaby.dialog.CancelProgressDlg;
import com.obdebex.goodnightbaby.dialog.DownloadVideoDlg;
import com.obdebex.goodnightbaby.dialog.DownloadVideoSucessDlg;
import com.obdebex.goodnightbaby.event.EventSubscription;
import com.obdebex.goodnightbaby.event.EventSubscriptionOK;
import com.obdebex.goodnightbaby.model.BuyDetails;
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

public class FragmentStoryBookContinueBuyForMusic extends BaseFragment implements View.OnClickListener {
	private ImageView imBack;
	private RelativeLayout mainCont;
	private Button btPayNow;
	private TextView tv_name, tv_title, tvBuyVideo, tvBuyVideoPrice,
			tvdownload_this_video;
	/**
	 * Static, so every instance shares it; holds the "mp4" URL built in onClick or onEvent, which
	 * the delayed download start reads later.
	 */
	static String Story_book_video_url = "";
	/**
	 * Static holder of whichever dialog is on screen, the start-download one or the success one;
	 * the delayed runnables dismiss it through this field.
	 */
	static Dialog dialog;
	/**
	 * Replaced by the database rows in onCreateView; downloadStoryBook edits it and writes every
	 * row back, so it must hold the whole table.
	 */
	ArrayList<BuyDetailsDb> buyDetailsDb = new ArrayList<BuyDetailsDb>();
	String FOLDER_NAME = "GoodNightBabies";
	String root = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Set in downloadStoryBook before the download task runs; doInBackground writes to it and
	 * onPostExecute scans or deletes it.
	 */
	File fileMusicVideoFrameAndLastImage, fileDirectory;
	String fMusic = "storybook_video.mp4";
	/**
	 * Set when the success runnable cannot navigate because the view is gone, so that onResume
	 * navigates instead.
	 */
	boolean downloadCompliteFlag = false;
	/**
	 * Static; true only while a pay press is waiting for the service, so the EventCheckloader
	 * handler posts at most one subscription per press.
	 */
	static boolean serviceStated;
	boolean puseOrResume = true;
	/**
	 * Read by the download task: while true it shows the progress overlay and fetches the file;
	 * when false doInBackground returns null and onPostExecute deletes the file.
	 */
	static boolean onCancel = true;

	DownloadMusicFileFromURL downloadMusicFileFromURL;
	private LineProgress lineProgress;
	CancelProgressDlg cancelProgressDlg;
	private RelativeLayout rl_progress;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The isRegistered check keeps a re-created activity from registering this fragment twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_story_buy, null, false);
		// Each new view starts with no stored URL and no waiting pay press.
		baseActivity.base_Story_book_video_url = "";
		serviceStated = false;
		cancelProgressDlg = new CancelProgressDlg(baseActivity);
		lineProgress = (LineProgress) view.findViewById(R.id.line);
		rl_progress = (RelativeLayout) view.findViewById(R.id.rl_progress);
		mainCont = (RelativeLayout) view.findViewById(R.id.mainCont);
		// The progress overlay and its container stay hidden until a download starts.
		rl_progress.setVisibility(View.GONE);
		mainCont.setVisibility(View.GONE);
		mainCont.setOnClickListener(this);

		downloadCompliteFlag = false;
		puseOrResume = true;

		imBack = (ImageView) view.findViewById(R.id.imBack);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		btPayNow = (Button) view.findViewById(R.id.btPayNow);
		tvBuyVideo = (TextView) view.findViewById(R.id.tvBuyVideo);
		tvBuyVideo.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

		tvBuyVideoPrice = (TextView) view.findViewById(R.id.tvBuyVideoPrice);
		tvBuyVideoPrice.setTypeface(baseActivity
				.typefaceText_OPENSANS_REGULAR());
		tvdownload_this_video = (TextView) view
				.findViewById(R.id.tvdownload_this_video);
		tvdownload_this_video.setTypeface(baseActivity
				.typefaceText_OPENSANS_REGULAR());

		btPayNow.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

		if (baseActivity.isbBuy()) {
			tv_title.setText("DOWN LOAD VIDEO");
		} else {
			tv_title.setText("BUY VIDEO");
		}
		tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());

		imBack.setVisibility(View.VISIBLE);
		tv_name.setVisibility(View.GONE);
		imBack.setOnClickListener(this);
		btPayNow.setOnClickListener(this);
		// A nonblank application URL takes priority; otherwise the previous static value is kept.
		if (baseActivity.application.Story_book_video.trim().length() != 0) {
			Story_book_video_url = baseActivity.application.Story_book_video;
		}
		buyDetailsDb.clear();

		// The clear above acts on the old list; this line swaps in a fresh list from the database.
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
			displayView(new FragmentStoryBookContinueForMusic());
			break;

		case R.id.btPayNow:
			// With the service flag off, no URL is built yet; the press is deferred to
			// onEvent(EventCheckloader).
			if (baseActivity.bookCreateService) {
				serviceStated = false;

				// If the application URL is blank, the activity's URL is used, and its sb_id is
				// copied to the application so the file name and both server posts use the same
				// id.
				if (baseActivity.application.Story_book_video.trim().length() != 0) {
					Story_book_video_url = baseActivity.application.Story_book_video;
				} else {
					Story_book_video_url = baseActivity.story_book_video;
					baseActivity.application.Story_book_video_sb_id = baseActivity.sb_id;
				}

				// Swaps the last three characters for "mp4", e.g. ".../book.mov" becomes
				// ".../book.mp4"; a URL shorter than three characters throws
				// StringIndexOutOfBoundsException.
				Story_book_video_url = Story_book_video_url.substring(0,
						Story_book_video_url.length() - 3);
				Story_book_video_url = Story_book_video_url + "mp4";
				baseActivity.base_Story_book_video_url = Story_book_video_url;
				System.out.println("Video url:-" + Story_book_video_url);

				 // Not bought: the subscription reply comes back through
				 // onEvent(EventSubscriptionOK) with the same tag string.
				 if (!baseActivity.isbBuy()) {
				EventBus.getDefault().post(
						new EventSubscription("FragmentStoryBookContinueBuy"));
				 }
				 else
				 {
					 downloadStoryBook();
				 }

			} else {
				// The dialog stays up until EventCheckloader dismisses it.
				cancelProgressDlg.show();
				serviceStated = true;
			}

			break;
		default:
			break;
		}
	}

	public void onEvent(EventCheckloader eventCheckloader) {

		// The dialog is dismissed whatever the flag, so a false flag ends the wait with nothing
		// else done.
		if (cancelProgressDlg != null) {
			cancelProgressDlg.dismiss();
		}
		if (!eventCheckloader.isFlag()) {
			return;
		}

		if (baseActivity.application.Story_book_video.trim().length() != 0) {
			Story_book_video_url = baseActivity.application.Story_book_video;
		} else {
			Story_book_video_url = baseActivity.story_book_video;
			baseActivity.application.Story_book_video_sb_id = baseActivity.sb_id;
		}

		// Same URL rebuild as in onClick, done here because onClick skipped it while the service
		// flag was off.
		Story_book_video_url = Story_book_video_url.substring(0,
				Story_book_video_url.length() - 3);
		Story_book_video_url = Story_book_video_url + "mp4";
		baseActivity.base_Story_book_video_url = Story_book_video_url;
		System.out.println("Video url:-" + Story_book_video_url);

		// Posts only if a pay press was waiting, and clears the flag first so a repeated event
		// does not post again.
		if (serviceStated) {
			serviceStated = false;
			EventBus.getDefault().post(
					new EventSubscription("FragmentStoryBookContinueBuy"));
		}
	}

	public void onEvent(EventSubscriptionOK eventSubscriptionOK) {
		// Only replies tagged for this screen are handled, because other screens use the same
		// event type.
		if (eventSubscriptionOK.getMsg().toString().trim()
				.equals("FragmentStoryBookContinueBuy")) {
			BuyDetails buyDetails = eventSubscriptionOK.getBuyDetails();
			System.out.println("data####5===result" + buyDetails.getResult());
			System.out.println("data####5===info:-" + buyDetails.getInfo());

			// Any result containing "Success" counts; anything else is ignored with no message.
			if (buyDetails.getResult().toString().contains("Success")) {
				System.out.println("data####4===result");

				new updateSbPaymentStatusBySbidAsynctask().execute();
			}

		}
	}

	private void downloadStoryBook() {
		// Mark the current story book as bought
		for (int i = 0; i < buyDetailsDb.size(); i++) {
			// Only the first row whose id matches is replaced, with a copy flagged "true"; if no
			// row matches, the table is rewritten unchanged.
			if (buyDetailsDb.get(i).getB_id().toString().trim()
					.equals(baseActivity.application.Story_book_video_sb_id)) {
				BuyDetailsDb buyDetailsDb1 = new BuyDetailsDb(buyDetailsDb.get(
						i).getB_id().toString().trim(), "true");
				buyDetailsDb.set(i, buyDetailsDb1);
				break;
			}
		}
		// The table is cleared and filled again from the list, so rows missing from the list are
		// lost.
		baseActivity.databaseAdapterContect.TableDeleteBuy();
		for (int i = 0; i < buyDetailsDb.size(); i++) {
			baseActivity.databaseAdapterContect.addToBuyDetails(buyDetailsDb
					.get(i));
		}

		// With sb_id 42 the target is <external
		// storage>/Download/GoodNightBabiesSTORY_BOOK_VIDEO42storybook_video.mp4.
		String path = root + File.separator + "Download" + File.separator;
		fileDirectory = new File(path);
		fileDirectory.mkdirs();
		fileMusicVideoFrameAndLastImage = new File(fileDirectory, FOLDER_NAME
				+ "STORY_BOOK_VIDEO" + baseActivity.application.Story_book_video_sb_id + fMusic);
		// The non-cancelable dialog shows for two seconds; the runnable then dismisses it and
		// starts the task on the thread that made the Handler.
		dialog = new DownloadVideoDlg(baseActivity);
		dialog.setCancelable(false);
		dialog.show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {

					if (dialog != null) {
						dialog.dismiss();
					}

					downloadMusicFileFromURL = new DownloadMusicFileFromURL();
					downloadMusicFileFromURL.execute(Story_book_video_url);
					downloadCompliteFlag = false;
					System.out.println("2...."+Story_book_video_url);
				} catch (Exception e) {
				}
			}
		}, 2000);
	}

	class DownloadMusicFileFromURL extends AsyncTask<String, String, String> {
		/**
		 * Cleared by onCancelled so the copy loop stops; AsyncTask runs onCancelled rather than
		 * onPostExecute for a cancelled task.
		 */
		private volatile boolean running = true;

		@Override
		protected void onCancelled() {
			running = false;
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (FragmentStoryBookContinueBuyForMusic.onCancel) {
				lineProgress.setRoundEdge(true);
				lineProgress.setShadow(true);
				lineProgress.setVisibility(View.VISIBLE);
				rl_progress.setVisibility(View.VISIBLE);
				mainCont.setVisibility(View.VISIBLE);
				lineProgress.setProgress(0);
			}
		}

		@Override
		protected String doInBackground(String... fileUrl) {

			if (FragmentStoryBookContinueBuyForMusic.onCancel) {
				InputStream input = null;
				OutputStream output = null;
				try {
					URL url = new URL(fileUrl[0]);
					URLConnection conection = url.openConnection();
					conection.connect();
					// Only the content length is read from this connection; openStream below opens
					// a second one for the body.
					int lenghtOfFile = conection.getContentLength();
					input = new BufferedInputStream(url
							.openStream(), 1024);
					// createNewFile fails if the Download folder could not be made; the
					// FileOutputStream below then throws and the task returns null.
					if (!fileMusicVideoFrameAndLastImage.exists()) {

						try {
							fileMusicVideoFrameAndLastImage.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
					output = new FileOutputStream(
							fileMusicVideoFrameAndLastImage);
					byte data[] = new byte[1024];

					long total = 0;
					int count;
					// The read runs before running is checked, so after a cancel one more chunk is
					// read and dropped.
					while ((((count = input.read(data)) != -1) && running)) {
						total = total + count;
						// Progress is only known when the server sends a content length
						if (lenghtOfFile > 0) {
							// total is a long, so total*100 cannot overflow: 512000 of 2048000
							// bytes gives 25; if the length is unknown (-1), no progress is
							// published.
							publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						}
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();
					// Returning the URL marks success; any exception returns null, and the finally
					// block closes both streams.
					return fileUrl[0];
				} catch (Exception e) {
					Log.e("Error: ", e.getMessage());
				} finally {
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

		@Override
		protected void onProgressUpdate(String... progress) {

			// The percentage goes to the progress bar as a string and is parsed back to an int
			// here on the UI thread.
			lineProgress.setProgress(Integer.parseInt(progress[0]));

		}

		@Override
		protected void onPostExecute(String file_url) {
			// The overlay is hidden whether the download worked or not.
			lineProgress.setVisibility(View.GONE);
			rl_progress.setVisibility(View.GONE);
			mainCont.setVisibility(View.GONE);
			// A failed download is not kept, scanned or reported as done.
			if (file_url == null) {
				fileMusicVideoFrameAndLastImage.delete();
				return;
			}
			// API 19 and later use the media scanner; older versions get a media-mounted broadcast
			// for the file URI.
			if (Build.VERSION.SDK_INT >= 19) {
				// Adding file to gallery
				MediaScannerConnection.scanFile(baseActivity,
						new String[] { fileMusicVideoFrameAndLastImage
								.toString() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {

							@Override
							public void onScanCompleted(String path, Uri uri) {
								Log.i("ExternalStorage", "Scanned " + path
										+ ":");
								Log.i("ExternalStorage", "-> uri=" + uri);
							}
						});

			} else {

				baseActivity.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
								+ fileMusicVideoFrameAndLastImage
										.toString())));

			}

			// The server is told of the download only after the file is saved and scanned.
			new SBDOWNLOADSTATUSUPDATEAsynctask().execute();
		}
	}

	@Override
	public void onResume() {
		puseOrResume = true;
		// Finishes a navigation that the success runnable could not do while the view was gone.
		if (downloadCompliteFlag) {
			displayView(new FragmentStoryBookContinueForMusic());
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		puseOrResume = false;
		super.onStop();
	}

	@Override
	public void onPause() {
		puseOrResume = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The isRegistered guard lets both onDestroyView and onDestroy run this, whichever comes
		// first.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroyView();
	}

	public class SBDOWNLOADSTATUSUPDATEAsynctask extends
			AsyncTask<Void, Void, Boolean> {
		/**
		 * Stays "Server problem" when the post throws or returns null; a reply whose status is not
		 * "true" overwrites it with its "error" value.
		 */
		String msgError = "Server problem";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			baseActivity.showProgressDailog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String sb_id;
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				sb_id = baseActivity.application.Story_book_video_sb_id;
				nameValuePairs.add(new BasicNameValuePair("sb_id", sb_id));
				JSONObject jsonObject = HttpClient
						.SendHttpPost(
								"http://storybooks.example/api/storybooks/update_sb_download_status_by_sbid",
								nameValuePairs);
				if (jsonObject != null) {
					if (jsonObject.getString("status").equals("true")) {
						return true;
					}
					msgError = jsonObject.getString("error");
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

			dialog = new DownloadVideoSucessDlg(baseActivity);
			dialog.setCancelable(false);
			dialog.show();

			// After five seconds the runnable navigates if the view still exists; otherwise, or if
			// it throws, it sets downloadCompliteFlag so onResume navigates.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (getView() != null) {
							displayView(new FragmentStoryBookContinueForMusic());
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

	public class updateSbPaymentStatusBySbidAsynctask extends
			AsyncTask<Void, Void, Boolean> {
		/**
		 * Filled only when the reply's status is not "true"; onPostExecute never shows it.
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
				String sb_id;
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				sb_id = baseActivity.application.Story_book_video_sb_id;

				nameValuePairs.add(new BasicNameValuePair("sb_id", sb_id));
				JSONObject jsonObject = HttpClient
						.SendHttpPost(
								"http://storybooks.example/api/storybooks/update_sb_payment_status_by_sbid",
								nameValuePairs);
				if (jsonObject != null) {
					if (jsonObject.getString("status").equals("true")) {
						return true;
					}
					msgError = jsonObject.getString("error");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only a "true" status switches the screen to download mode, marks the book bought and
			// starts the download; on failure only the progress dialog closes.
			if (result) {
				tv_title.setText("DOWNLOAD VIDEO");
				baseActivity.setbBuy(true);
				btPayNow.setText("DOWNLOAD NOW");
				downloadStoryBook();
			}
			baseActivity.dismissProgressDialog();
		}
	}

}
