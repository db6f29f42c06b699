/*
 * Follows a finished storybook download, offering a continue button, a share-app button and a back
 * icon. Continue steps back, share opens FragmentShareApp, and the back icon calls the host
 * activity's buyVideo. When FragmentStoryBookBuy has set the shared video URL, a background task
 * reads the video's duration with FFmpegMediaMetadataRetriever and writes it into tvDuration as
 * minutes:seconds. A fixed text is written when no duration can be read. onAttach casts the
 * context, so the host activity must implement OnMainActivityBuyVideo.
 */
package com.obdebex.goodnightbaby.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.interfaceGnd.OnMainActivityBuyVideo;

import java.net.URL;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class FragmentStoryBookBuyContinueShareApp extends BaseFragment 		implements View.OnClickListener
{

	private ImageView imBack;
	private TextView tv_name,tvDuration;
	private TextView tv_title;
	Button btContinue;
	Button btShareApp;
	/**
	 * Written by the background thread and returned to onPostExecute.
	 */
	long mTimeInMilliseconds=0;
	int i;
	private OnMainActivityBuyVideo listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException when the hosting context does not implement
		// OnMainActivityBuyVideo.
		listener=(OnMainActivityBuyVideo) context;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_story_continue,null, false);
		
		imBack = (ImageView) rootView.findViewById(R.id.imBack);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setText("");
		tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
		imBack.setVisibility(View.VISIBLE);
		tv_name.setVisibility(View.GONE);
		imBack.setOnClickListener(this);
		
		btContinue = (Button) rootView.findViewById(R.id.btContinue);
		btShareApp = (Button) rootView.findViewById(R.id.btShareApp);
		tvDuration = (TextView) rootView.findViewById(R.id.tvDuration);
		tvDuration.setVisibility(View.GONE);
		
		btShareApp.setOnClickListener(this);
		btContinue.setOnClickListener(this);
		
		// The URL is blank unless FragmentStoryBookBuy set it after a pay press.
		if(baseActivity.base_Story_book_video_url.trim().length()!=0)
		{
			try
			{
				// The null URL arguments are never read; the task takes its source from
				// baseActivity.
				new DownloadFilesTask().execute(null,null,null);
			}
			catch(Exception e)
			{
				tvDuration.setText("Duration: "+"0:"+(21));
			}
		}
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imBack:
			// The back icon goes through the host activity's listener rather than the back stack.
			listener.buyVideo();
			break;
		case R.id.btContinue:
			getActivity().onBackPressed();
			break;
		case R.id.btShareApp:
			FragmentShareApp fragmentShareApp = new FragmentShareApp();
			
			displayView(fragmentShareApp);
			
			break;
		
		default:
			break;
		}
	}
	
	// Reads the video duration in the background and shows it as minutes:seconds
	private class DownloadFilesTask extends AsyncTask<URL, Integer, Long> 
	{
		@Override
		protected void onPreExecute() 
		{
			baseActivity.showProgressDailog();
			super.onPreExecute();
		}
		
		protected Long doInBackground(URL... urls) 
	    {
			FFmpegMediaMetadataRetriever metaRetriever = new FFmpegMediaMetadataRetriever();      
			try
			{
	        // The source is the remote URL string, not the downloaded file; release in finally
	        // runs on both success and failure.
	        metaRetriever.setDataSource(baseActivity.base_Story_book_video_url);
	        String out = metaRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
	        mTimeInMilliseconds = Long.parseLong( out );
			}
			catch (Exception e)
			{
				// unreadable video or missing duration: onPostExecute shows the default duration
				return 0L;
			}
			finally
			{
				metaRetriever.release();
			}
	        return mTimeInMilliseconds;
	    }

	    protected void onProgressUpdate(Integer... progress) 
	    {
	    }

	    protected void onPostExecute(Long result) 
	    {
	    	int minute = 0;
			int second = 0;
	    	
	        // Null or zero means no duration was read, so a fixed text is written.
	        if(result==null || result==0)
	        {
	        	tvDuration.setText("Duration: "+"0:"+(19));
	        }
	       
	        else
	        {
	        	// 95000 ms gives 95 s, minute 1, second 35, shown as "1:35"; 65000 ms shows "1:05"
	        	// because seconds under 10 are padded.
	        	int totalSeconds = (int) (result / 1000);
	        	
	        	   if (totalSeconds < 60) 
	        	   {
	        		   minute=0;
	  				   second = totalSeconds;
	               } 
	        	   else 
	               {
	                 minute = totalSeconds / 60;
	                 second = totalSeconds - (minute * 60);
	               }
	        	   
	        	 tvDuration.setText("Duration: "+minute+":"+(second < 10 ? "0" : "")+second);
	        }
	        // Pairs with the progress dialog opened in onPreExecute.
	        baseActivity.dismissProgressDialog();
	     }
	}

}
