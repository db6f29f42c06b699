/*
 * Lets the user buy a storybook video and then download it into the shared Download folder. The
 * pay button builds the video URL from state on baseActivity and its application object. If the
 * book is already bought, the download starts at once. Otherwise the screen posts an
 * EventSubscription and waits for a matching EventSubscriptionOK; on success, the payment-status
 * request marks the book bought and starts the same download. After the file is written and
 * registered with the media scanner, the download is reported to the server and the continue/share
 * screen opens.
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
import android.widget.Toast;

import com.obdebex.goodnightbaby.R;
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

public class FragmentStoryBookBuy extends BaseFragment implements
		View.OnClickListener {

	private ImageView imBack;
	private TextView tv_name;
	private TextView tv_title;
	private TextView tvBuyVideo;
	private TextView tvBuyVideoPrice;
	private TextView tvdownload_this_video;
	private Button btPayNow;
	
	
	/**
	 * Download overlay: hidden until the download task begins and hidden again when it ends;
	 * mainCont has this as click listener but no case in onClick, so its clicks fall to the
	 * default branch.
	 */
	private RelativeLayout rl_progress,mainCont;
	/**
	 * Static, so shared by every instance; it holds first the DownloadVideoDlg and later the
	 * DownloadVideoSucessDlg.
	 */
	static Dialog dialog;
	/**
	 * Gates both onPreExecute and doInBackground of the download task; the shown code never sets
	 * it to false.
	 */
	static boolean onCancel = true;
	private LineProgress lineProgress;
	
	
	DownloadMusicFileFromURL downloadMusicFileFromURL;
	String FOLDER_NAME = "GoodNightBabies";
	/**
	 * Resolved when the fragment object is constructed, not when the download starts.
	 */
	String root = Environment.getExternalStorageDirectory().getPath();

	String fMusic="storybook_video.mp4";
	
	File fileDirectory;
	CancelProgressDlg cancelProgressDlg;
	File fileMusicVideoFrameAndLastImage;
	/**
	 * Filled from the database in onCreateView; downloadStoryBook rewrites the whole buy table
	 * from this list.
	 */
	ArrayList<BuyDetailsDb> buyDetailsDb=new ArrayList<BuyDetailsDb>();
	/**
	 * Set when the success dialog's delayed callback finds no view; onResume then opens the
	 * continue screen.
	 */
	boolean downloadCompliteFlag=false;
	
	/**
	 * Static, so the URL computed here is seen by every instance and by the download task.
	 */
	static String Story_book_video_url="";
	
	boolean puseOrResume=true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_story_buy, null,
				false);
		
		// Guarded because onCreateView can run again on the same instance, and greenrobot EventBus
		// throws when an object registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		
		// Cleared here so the continue screen reads a duration only after this screen sets the URL
		// again on a pay press.
		baseActivity.base_Story_book_video_url="";
		
		cancelProgressDlg=new CancelProgressDlg(baseActivity);
		
		
		lineProgress = (LineProgress) rootView.findViewById(R.id.line);
		rl_progress = (RelativeLayout) rootView.findViewById(R.id.rl_progress);
		mainCont = (RelativeLayout) rootView.findViewById(R.id.mainCont);

		rl_progress.setVisibility(View.GONE);
		mainCont.setVisibility(View.GONE);

		mainCont.setOnClickListener(this);
		
		downloadCompliteFlag=false;
		puseOrResume=true;
		
		
		imBack = (ImageView) rootView.findViewById(R.id.imBack);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		btPayNow = (Button) rootView.findViewById(R.id.btPayNow);
		tvBuyVideo = (TextView) rootView.findViewById(R.id.tvBuyVideo);
		tvBuyVideo.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
		tvBuyVideoPrice = (TextView) rootView.findViewById(R.id.tvBuyVideoPrice);
		tvBuyVideoPrice.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
		tvdownload_this_video = (TextView) rootView.findViewById(R.id.tvdownload_this_video);
		tvdownload_this_video.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
		
	
		btPayNow.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

		if(baseActivity.isbBuy())
		{
			tv_title.setText("DOWNLOAD VIDEO");
		}
		else
		{
			tv_title.setText("BUY VIDEO");
		}
		tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
		imBack.setVisibility(View.VISIBLE);
		tv_name.setVisibility(View.GONE);
		imBack.setOnClickListener(this);
		btPayNow.setOnClickListener(this);
		
		// Only a starting value; onClick and onEvent(EventCheckloader) recompute it before any
		// download.
		Story_book_video_url = baseActivity.application.Story_book_video;
		
		// The clear acts on the old list; the reference is then replaced by the list the database
		// returns.
		buyDetailsDb.clear();
		buyDetailsDb = baseActivity.databaseAdapterContect.getAllBuy();
		
		if (baseActivity.isbBuy()) 
		{
			btPayNow.setText("DOWNLOAD NOW");
		}
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imBack:
			getActivity().onBackPressed();
			break;
		case R.id.btPayNow:
			// When bookCreateService is false, only the cancel-progress dialog is shown;
			// onEvent(EventCheckloader) dismisses it later.
			if(baseActivity.bookCreateService)
			{
				// The application's URL wins; when it is blank, the activity's URL is used and its
				// sb_id copied, so the file name and server requests use that id.
				if(baseActivity.application.Story_book_video.trim().length()!=0)
				{
					Story_book_video_url = baseActivity.application.Story_book_video;
				}
				else
				{
					Story_book_video_url = baseActivity.story_book_video;
					baseActivity.application.Story_book_video_sb_id=baseActivity.sb_id;
				}
				
				// Swap the three-letter extension for mp4
				Story_book_video_url=Story_book_video_url.substring(0,Story_book_video_url.length()-3);
				// For example, ".../clip.avi" loses "avi" and becomes ".../clip.mp4".
				Story_book_video_url=Story_book_video_url+"mp4";
				
				// Published on baseActivity so FragmentStoryBookBuyContinueShareApp can read the
				// video's duration from it.
				baseActivity.base_Story_book_video_url=Story_book_video_url;
				
				// Unbought books post an EventSubscription tagged with this screen's name;
				// onEvent(EventSubscriptionOK) matches the reply by that tag.
				if(baseActivity.isbBuy()){
					downloadStoryBook();
				}
				else{
					EventBus.getDefault().post(new EventSubscription("FragmentStoryBookBuy"));
				}
			}
			else
			{
				cancelProgressDlg.show();
			}
			
			break;

		default:
			break;
		}

	}

	
	/**
	 * Dismisses the cancel-progress dialog and, when the event's flag is true, recomputes the URL
	 * the same way onClick does; it starts neither purchase nor download, so the user must press
	 * again.
	 */
	public void onEvent(EventCheckloader loader) 
	{
		Toast.makeText(baseActivity, "loader cancel", Toast.LENGTH_LONG).show();
		if(cancelProgressDlg!=null)
		{
			cancelProgressDlg.dismiss();
			if(!loader.isFlag())
			{
				return;
			}
			
			if(baseActivity.application.Story_book_video.trim().length()!=0)
			{
				Story_book_video_url = baseActivity.application.Story_book_video;
			}
			else
			{
				Story_book_video_url = baseActivity.story_book_video;
				baseActivity.application.Story_book_video_sb_id=baseActivity.sb_id;
			}
			
			Story_book_video_url=Story_book_video_url.substring(0,Story_book_video_url.length()-3);
			Story_book_video_url=Story_book_video_url+"mp4";
			
			baseActivity.base_Story_book_video_url=Story_book_video_url;
		}
		

	}
	
	
	public void onEvent(EventSubscriptionOK eventSubscriptionOk) 
	{
		// Replies tagged for other screens are ignored; only a result containing "Success"
		// continues to the payment-status request, and anything else ends here silently.
		if(eventSubscriptionOk.getMsg().toString().trim().equals("FragmentStoryBookBuy"))
		{
			BuyDetails buyDetails=eventSubscriptionOk.getBuyDetails();
			System.out.println("data####6===result"+buyDetails.getResult());
			System.out.println("data####6===info:-"+buyDetails.getInfo());
			if(buyDetails.getResult().toString().contains("Success"))
			{
				System.out.println("data####6===info:-");
				new updateSbPaymentStatusBySbidAsynctask().execute();
			}
		}
		
	}
	
	/**
	 * Marks the current book as bought in the stored list, saves the list, and creates the target
	 * file; the DownloadVideoDlg stays up for 2 seconds before the download task starts.
	 */
	private void downloadStoryBook() {
		
		// Only the first row whose b_id equals the current sb_id is replaced; with no match the
		// rows stay as they were, but the table is still rewritten.
		for(int i=0;i<buyDetailsDb.size();i++)
		{
			if(buyDetailsDb.get(i).getB_id().toString().trim().equals(baseActivity.application.Story_book_video_sb_id))
			{
				String b_id=buyDetailsDb.get(i).getB_id().toString().trim();
				// This local shadows the field, so the next line needs this. to reach the list.
				BuyDetailsDb buyDetailsDb=new BuyDetailsDb(b_id, "true");
				this.buyDetailsDb.set(i, buyDetailsDb);
				break;
			}
		}
		
		// Delete-then-add makes the in-memory list the table's entire content, in list order.
		baseActivity.databaseAdapterContect.TableDeleteBuy();
		
		for(int i=0;i<buyDetailsDb.size();i++)
		{
			baseActivity.databaseAdapterContect.addToBuyDetails(buyDetailsDb.get(i));
		}
		
		String pathMusicVideo = root + File.separator + "Download" + File.separator;
		fileDirectory = new File(pathMusicVideo);
		fileDirectory.mkdirs();
		
		// The name joins FOLDER_NAME, "STORY_BOOK_VIDEO", the sb_id and fMusic; sb_id 42 gives
		// GoodNightBabiesSTORY_BOOK_VIDEO42storybook_video.mp4.
		fileMusicVideoFrameAndLastImage=new File(fileDirectory,FOLDER_NAME +"STORY_BOOK_VIDEO"+baseActivity.application.Story_book_video_sb_id+ fMusic);
		
		dialog = new DownloadVideoDlg(baseActivity);
		dialog.setCancelable(false);
		dialog.show();

		// The Handler is created on the UI thread, so the dismiss and the task start also run
		// there.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {

					if (dialog != null) {
						dialog.dismiss();
					}
					downloadMusicFileFromURL = new DownloadMusicFileFromURL();
					downloadMusicFileFromURL.execute(Story_book_video_url);
					downloadCompliteFlag = false;
					System.out.println("1...."+Story_book_video_url);
				} catch (Exception e) {
				}
			}
		}, 2000);
	}

	/**
	 * Returns the URL when the read loop ends and null on any exception; onPostExecute treats null
	 * as failure.
	 */
	class DownloadMusicFileFromURL extends
			AsyncTask<String, String, String> {
		/**
		 * Volatile because onCancelled writes it on the UI thread while the loop reads it on the
		 * worker thread.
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
			if (onCancel) {
				lineProgress.setRoundEdge(true);
				lineProgress.setShadow(true);
				lineProgress.setVisibility(View.VISIBLE);
				rl_progress.setVisibility(View.VISIBLE);
				mainCont.setVisibility(View.VISIBLE);
				lineProgress.setProgress(0);
			}
		}

		@Override
		protected String doInBackground(String... f_url) {
			if (onCancel) {
				int count;
				InputStream input = null;
				OutputStream output = null;
				try {
					URL url = new URL(f_url[0]);
					// This connection only supplies the content length, which is -1 when the
					// server sends none; the bytes come from a second stream opened by
					// url.openStream().
					URLConnection conection = url.openConnection();
					conection.connect();
					int lenghtOfFile = conection.getContentLength();

					input = new BufferedInputStream(url.openStream(), 1024);

					if(!fileMusicVideoFrameAndLastImage.exists())
					{
						try 
						{
							fileMusicVideoFrameAndLastImage.createNewFile();
						}
						catch (IOException e) 
						{
							e.printStackTrace();
						}
					}
					
					// Opens without append, so an earlier file of the same name is overwritten.
					output = new FileOutputStream(fileMusicVideoFrameAndLastImage);

					byte data[] = new byte[1024];
					long total = 0;
					while ((count = input.read(data)) != -1) {
						if(!running){
							break;
						}else{
						total += count;
						// Progress is only known when the server sends a content length
						if (lenghtOfFile > 0) {
							// total is a long, so total * 100 cannot overflow int; 512000 of
							// 2048000 bytes publishes "25".
							publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						}
						output.write(data, 0, count);
					   }
					}
					output.flush();
					output.close();
					input.close();
					// A loop that stops because running is false also reaches here and returns the
					// URL.
					return f_url[0];
				} catch (Exception e) {
					Log.e("Error: ", e.getMessage());
				} finally {
					// Streams already closed on the success path are closed again; a second close
					// is ignored by these stream types.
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

		protected void onProgressUpdate(String... progress) {
			// The percentage travels as a string and is parsed back to int for the bar.
			lineProgress.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url) {
			lineProgress.setVisibility(View.GONE);
			rl_progress.setVisibility(View.GONE);
			mainCont.setVisibility(View.GONE);
			// A failed download is not kept, scanned or reported as done.
			if (file_url == null) {
				fileMusicVideoFrameAndLastImage.delete();
				return;
			}
			if (Build.VERSION.SDK_INT >= 19) 
			{

				MediaScannerConnection.scanFile(baseActivity,new String[] { fileMusicVideoFrameAndLastImage.toString() }, null,new MediaScannerConnection.OnScanCompletedListener() 
				{
					public void onScanCompleted(String path, Uri uri) 
					{
						Log.i("ExternalStorage","Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});

			} 
			else 
			{
				baseActivity.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + fileMusicVideoFrameAndLastImage.toString())));
			}
			
			
			// The server is notified only after a download that returned a URL.
			new SBDOWNLOADSTATUSUPDATEAsynctask().execute();
			
		}
	}

	
	

	@Override
	public void onResume() {
		
		puseOrResume=true;
		// Finishes a navigation that the success callback could not do while the view was gone.
		if(downloadCompliteFlag)
		{
			FragmentStoryBookBuyContinueShareApp fragmentStoryBookBuyContinueShareApp = new FragmentStoryBookBuyContinueShareApp();
			displayView(fragmentStoryBookBuyContinueShareApp);
		}
		super.onResume();
	}

	
	@Override
	public void onPause() {
		
		puseOrResume=false;
		super.onPause();
	}

	@Override
	public void onStop() 
	{
		puseOrResume=false;
		
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		
		super.onDestroy();
	}
	
	
	@Override
	public void onDestroyView() 
	{
		// Unregistering here as well means events arrive only while a view exists; the guard
		// avoids a second unregister in onDestroy.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroyView();
	}
	
	
	/**
	 * Posts the sb_id and yields true only for status "true"; msgError keeps "Server problem" on a
	 * null response or exception, and takes the server's "error" otherwise.
	 */
	public class SBDOWNLOADSTATUSUPDATEAsynctask extends AsyncTask<Void, Void, Boolean> 
	{
		String msgError = "Server problem";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			baseActivity.showProgressDailog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("sb_id",baseActivity.application.Story_book_video_sb_id));
				

				JSONObject jsonObject = null;
				jsonObject = HttpClient.SendHttpPost("http://storybooks.example/api/storybooks/update_sb_download_status_by_sbid",nameValuePairs);

				if (jsonObject != null) {
					String Status = jsonObject.getString("status");

					if (Status.equals("true")) {
						return true;
					} else {
						msgError = jsonObject.getString("error");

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
			// The success dialog stays up for 5 seconds before the continue screen opens.
			dialog = new DownloadVideoSucessDlg(baseActivity);
			dialog.setCancelable(false);
			dialog.show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
				 dialog.dismiss();
				 try {
					 // With no view, or if displayView throws, the flag is set and onResume opens
					 // the continue screen instead.
					 if(getView()!=null)
						{
						 	FragmentStoryBookBuyContinueShareApp fragmentStoryBookBuyContinueShareApp = new FragmentStoryBookBuyContinueShareApp();
						 	displayView(fragmentStoryBookBuyContinueShareApp);
						}
						else
						{
							downloadCompliteFlag=true;
						}
				} catch (Exception e) {

					downloadCompliteFlag=true;
				}
				 
				}
			}, 5000);
		}
	}
	
	
	/**
	 * Same request shape as the download-status task; on true it switches the screen to the bought
	 * state and starts the download.
	 */
	public class updateSbPaymentStatusBySbidAsynctask extends AsyncTask<Void, Void, Boolean> 
	{
		String msgError;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			baseActivity.showProgressDailog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try 
			{
				System.out.println("bookId===="+baseActivity.application.Story_book_video_sb_id);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("sb_id",baseActivity.application.Story_book_video_sb_id));
				

				JSONObject jsonObject = null;
				jsonObject = HttpClient.SendHttpPost("http://storybooks.example/api/storybooks/update_sb_payment_status_by_sbid",nameValuePairs);

				if (jsonObject != null) {
					String Status = jsonObject.getString("status");

					if (Status.equals("true")) {
						return true;
					} else {
						msgError = jsonObject.getString("error");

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
			
			System.out.println("bookId===="+result);
			if(result)
			{
				tv_title.setText("DOWNLOAD VIDEO");
				baseActivity.setbBuy(true);
				
				btPayNow.setText("DOWNLOAD NOW");
				
				downloadStoryBook();
			}
			// Dismissed after downloadStoryBook has shown its own DownloadVideoDlg, and also when
			// the request fails, with nothing else shown.
			baseActivity.dismissProgressDialog();
		}
	}
	

}
