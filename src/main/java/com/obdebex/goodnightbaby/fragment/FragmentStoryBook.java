/*
 * Lists the child's story books from the server, keeps a local buy table in step with them, and
 * when a book is opened downloads its media into a per-book folder on external storage before
 * handing the file paths to Issue51Activity. Opening a book runs GetStoryBookDetailsAsynctask,
 * which stores the book's details as JSON in the application; showVideo then reads them back and
 * either goes straight to storeValueToPuss when the music file is already on disk, or starts a
 * chain of DownloadMusicFileFromURL tasks. Each task's onPostExecute starts the next through
 * downloadVideoAndLastFrame, so files arrive one at a time in a fixed order: music, every video,
 * every last image, every fast image, then the frame. Static counters and flags hold the chain's
 * progress, and onPause, onStop or a lost network stop it and empty the book's folder unless the
 * paths were already handed over.
 */
package com.obdebex.goodnightbaby.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.adapter.StoryBookListAdapter;
import com.obdebex.goodnightbaby.flip_view.Issue51Activity;
import com.obdebex.goodnightbaby.model.BuyDetailsDb;
import com.obdebex.goodnightbaby.model.CreateStoryBookDetails;
import com.obdebex.goodnightbaby.model.CreateStoryBookVideoDetails;
import com.obdebex.goodnightbaby.model.DownLoadVideoModel;
import com.obdebex.goodnightbaby.model.StoryBookDetails;
import com.obdebex.goodnightbaby.model.StoryBookVideoDetails;
import com.obdebex.goodnightbaby.model.VideoShowStoreFileDetails;
import com.obdebex.goodnightbaby.network.HttpClient;
import com.google.gson.Gson;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStoryBook extends BaseFragment
{ 
	private ListView lvStoryBook;
	/**
	 * Rows shown by the list; it is cleared and refilled in place rather than reassigned, so the
	 * list instance given to the adapter stays the one being updated.
	 */
	private ArrayList<StoryBookDetails> storyBookDetailsArrayList = new ArrayList<StoryBookDetails>();
	private StoryBookDetails storyBookDetails;
	StoryBookListAdapter storyBookListAdapter;

	private ImageView imBack;
    private TextView tv_name,tv_title;
    TextView tvSorry;
    private ProgressDialog pDialog;
    
    // Story create item..
    String frame,music,sb_created,sb_id,sb_name,sb_remaining_days,story_book_video, child_image;
    String sbv_video_id,ic_name,video;
    /**
     * Remaining days taken from the tapped list row and passed into the stored details in place of
     * a value from the details reply.
     */
    private String sb_remaningDate;
    CreateStoryBookDetails createStoryBookDetails ;
    ArrayList<CreateStoryBookVideoDetails> createStoryBookVideoDetailsesArr = new ArrayList<CreateStoryBookVideoDetails>();
    
    /**
     * Target file of the download now running; each step reassigns it before starting a task, and
     * the task writes to whatever it points at when its doInBackground runs.
     */
    static File fileMusicVideoFrameAndLastImage;  
    
    /**
     * downloadVideo, downloadLastImage and downloadFastImage start at the number of videos and
     * count down once per matching download; downloadFlag counts the chain steps still to start.
     */
    static int downloadVideo,downloadLastImage,downloadFastImage,downloadFlag;
    /**
     * Indexes into createStoryBookVideoListArr of the next video, last image and fast image,
     * counting up as the matching counters above count down.
     */
    static int downloadVideo1,downloadLastImage1,downloadFastImage1,flag=1;
    /**
     * Running byte count of the current run, added to by the copy loop and reset when a run starts
     * downloading.
     */
    static long total;
    /**
     * When false, a task that has not yet begun its copy does nothing and a finishing task starts
     * no follow-up, which is how the chain is stopped.
     */
    static boolean onCancel = true;
    /**
     * Set once the paths are handed to the player; while false, onPause and onStop treat the run
     * as unfinished and delete the folder's files.
     */
    static boolean onComplit;
    
    Context mContext;
    ArrayList<DownLoadVideoModel> createStoryBookVideoListArr = new ArrayList<DownLoadVideoModel>();
	DownLoadVideoModel downLoadVideoModel;
	DownloadMusicFileFromURL downloadMusicFileFromURL;
	int lenghtOfFile=0;
    
    String FOLDER_NAME = "GoodNightBabies";
    
    /**
     * Read once when the fragment instance is built; every folder path below is made from it.
     */
    String root = Environment.getExternalStorageDirectory().getPath();
    File fileDirectory;
    
    String fMusic = "storybook_music.mp3";
    String fFrame = "storybook_frame.png";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
    {
		View v = inflater.inflate(R.layout.fragment_story_book, null, false);
		// Clearing the continue flag here means onResume only switches to
		// FragmentStoryBookContinue if something sets the flag again after this view is made.
		baseActivity.setbBuy(false);
		baseActivity.application.setSessionStoryBookVideoContinue(false);
		mContext = baseActivity;
    	
    	imBack = (ImageView) v.findViewById(R.id.imBack);
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tvSorry      = (TextView) v.findViewById(R.id.tvSorry);
		lvStoryBook =  (ListView) v.findViewById(R.id.lvStoryBook);
		
		tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
		
		// Cleared before the adapter is attached because a reused fragment instance would still
		// hold rows from its last load.
		storyBookDetailsArrayList.clear();
		storyBookListAdapter = new StoryBookListAdapter(baseActivity, FragmentStoryBook.this,R.layout.row_adapter_story_book, storyBookDetailsArrayList);
		lvStoryBook.setAdapter(storyBookListAdapter);
		
		tv_title.setText(R.string.story_book);
		imBack.setVisibility(View.GONE);
		tv_name.setVisibility(View.GONE);
		imBack.setOnClickListener(this);
		
		// The base folder is made up front; each book later gets its own subfolder under it, and
		// isInsideFolder measures paths against it.
		fileDirectory = new File(root + File.separator + FOLDER_NAME + File.separator);
		if (!fileDirectory.exists())
		{
			fileDirectory.mkdirs();
		}
		
		// Without a network the list is never requested, so it stays empty and no message is
		// shown.
		if(baseActivity.isNetworkAvailable())
			new StoryBookListAsynctask().execute();

		return v;
	}
    @Override
    public void onResume()
    {
    	super.onResume();
    	if(baseActivity.application.isSessionStoryBookVideoContinue())
        {
    		// The flag is cleared before posting, so a second resume within the one-second delay
    		// does not queue a second switch.
    		baseActivity.application.setSessionStoryBookVideoContinue(false);
        	new Handler().postDelayed(new Runnable()
        	{
				@Override
				public void run()
				{
		    		baseActivity.application.setSessionStoryBookVideoPopup(true);
		    		displayView(new FragmentStoryBookContinue());
				}
			},1000);
        }
    }
    // show story book video.....
    private void showVideo(String story_book_video)
    {
    	fileMusicVideoFrameAndLastImage = null;
    	downloadVideoMusicFrameAndLastimage();
    }
    private void downloadVideoMusicFrameAndLastimage()
	  {
		  // All these counters and flags are static, so each run resets them rather than inherit
		  // values left by an earlier book or fragment instance.
		  downloadVideo=0;
		  downloadLastImage=0;
		  downloadFastImage=0;
		  downloadFlag=0;
		  downloadVideo1=0;
		  downloadLastImage1=0;
		  downloadFastImage1=0;
		  downloadMusicFileFromURL = null;
		  
		  // A new run counts as unfinished and allowed to proceed until a pause, stop or network
		  // loss sets onCancel to false.
		  onComplit = false;
		  onCancel = true;
		  
		  createStoryBookVideoListArr.clear();
		  
		  // Details come from the JSON that GetStoryBookDetailsAsynctask stored in the
		  // application, so that task must have succeeded first.
		  createStoryBookDetails = baseActivity.application.getStoryBookVideo();
		  frame = createStoryBookDetails.getFrame();
		  music = createStoryBookDetails.getMusic();
		  sb_created = createStoryBookDetails.getSb_created();
		  sb_id = createStoryBookDetails.getSb_id();
		  sb_name = createStoryBookDetails.getSb_name();
		  sb_remaining_days = createStoryBookDetails.getSb_remaining_days();
		  story_book_video = createStoryBookDetails.getStory_book_video();
		  child_image = createStoryBookDetails.getChild_image();
		  
		  System.out.println("------------------------------------------------------------------");
		  lenghtOfFile = 0;
		  createStoryBookVideoDetailsesArr.clear();
		  createStoryBookVideoDetailsesArr = createStoryBookDetails.getCreateStoryBookVideoDetailsesArr();
		  // downloadFlag starts at 2 and grows by 3 per video; with 2 videos it reaches 8 and the
		  // music branch lowers it to 7, one less than the 8 downloads (music, 2 videos, 2 last, 2
		  // fast, frame), because each of the first 7 completions uses one step and the last finds
		  // 0 and finishes.
		  downloadFlag = 2;
		  
		  for(int i=0;i<createStoryBookVideoDetailsesArr.size();i++)
		  {
			  downloadFlag = downloadFlag+3;
			  
			  downloadVideo++;
			  downloadLastImage++;
			  downloadFastImage++;
			  
			  sbv_video_id = createStoryBookVideoDetailsesArr.get(i).getSbv_video_id();
			  ic_name = createStoryBookVideoDetailsesArr.get(i).getIc_name();
			  String videoOld = createStoryBookVideoDetailsesArr.get(i).getVideo();
			  
			  System.out.println("video_old"+videoOld);
			  // A server path such as "a/clip.mp4" becomes "a/clip_android.mp4" by replacing its
			  // last four trimmed characters; paths of four characters or fewer are used as they
			  // are.
			  if(videoOld.length()>4)
				  video = videoOld.trim().substring(0,(videoOld.trim().length()-4))+"_android.mp4";
			  else
				  video = videoOld;
			  System.out.println("video"+video);
			  String lastImageUrl = "http://kids-video-app.example/uploads/images/"+baseActivity.application.getChildDetails().getC_user_id()+"/";
			  String fastImageUrl = "http://kids-video-app.example/uploads/images/"+baseActivity.application.getChildDetails().getC_user_id()+"/";
			  // image names come from the original (server) video file name
			  String fileName = videoOld.split("/")[videoOld.split("/").length-1];
			  
			  // For a file name "clip.mp4" the last four characters are dropped, giving
			  // "clip_last.jpg" for the last image and "clip.jpg" for the fast image under the
			  // user's upload folder.
			  lastImageUrl = lastImageUrl + fileName.substring(0, fileName.length()-4)+"_last.jpg";
			  fastImageUrl = fastImageUrl + fileName.substring(0, fileName.length()-4)+".jpg";
			  
			  downLoadVideoModel = new DownLoadVideoModel(sbv_video_id, ic_name, video,lastImageUrl,fastImageUrl);
			  createStoryBookVideoListArr.add(downLoadVideoModel);
		  }
		  // An sb_id such as "../x" resolves outside the base folder, so the run stops here before
		  // any folder is made or file written.
		  File storyBookDirectory = new File(root + File.separator + FOLDER_NAME +"/"+ sb_id + File.separator);
		  if(!isInsideFolder(new File(root + File.separator + FOLDER_NAME), storyBookDirectory))
		  {
			  Log.e("Error: ", "Invalid story book folder: "+sb_id);
			  return;
		  }
		  fileDirectory = storyBookDirectory;
			if (!fileDirectory.exists())
			{
				fileDirectory.mkdirs();
			}
		  // Failed and stopped runs empty the folder, so a music file found here is treated as the
		  // whole book already being on disk and the download chain is skipped.
		  fileMusicVideoFrameAndLastImage = new File(fileDirectory, fMusic);
	      
	      if(fileMusicVideoFrameAndLastImage.exists())
	      {
	    	  storeValueToPuss();
	      }
	      else
	      {
	    	  pDialog = new ProgressDialog(mContext);
		      pDialog.setMessage("Loading file's Please wait...");
		      // The dialog cannot be dismissed by the user; it closes only when the chain
		      // finishes, fails or is stopped.
		      pDialog.setCancelable(false);
		      pDialog.show();
		      // One step is used up by starting the music download here instead of through
		      // onPostExecute.
		      downloadFlag = downloadFlag-1;
		      downloadMusicFileFromURL = new DownloadMusicFileFromURL();
		      downloadMusicFileFromURL.execute(music);
		      total = 0;
	      }
	  }
    
    private void storeValueToPuss()
    {
    	
    	// onComplit is set before startActivity so the pause caused by opening the player does not
    	// delete the files just downloaded.
    	baseActivity.application.setSessionStoryBookVideoContinue(false);
    	onComplit = true;
    	ArrayList<String> arrVideo1 = new ArrayList<String>();
		ArrayList<String> arrLastImage1 = new ArrayList<String>();
		ArrayList<String> arrFastImage1 = new ArrayList<String>();
		
		VideoShowStoreFileDetails videoShowStoreFileDetails;
		Gson gson;
		String json;
		
		arrVideo1.clear();
		arrLastImage1.clear();
		
		String fMusic1,fFrame1;
		fMusic1 = fileDirectory+"/"+fMusic;
		fFrame1 = fileDirectory+"/"+fFrame;
		System.out.println("fMusic:-"+fileDirectory+"/"+fMusic);
		System.out.println("fFrame:-"+fileDirectory+"/"+fFrame);
		// Paths are rebuilt with the same names downloadVideoAndLastFrame gives the files, in
		// video order, so index j in each list refers to the same video.
		for(int j=0;j<createStoryBookVideoListArr.size();j++)
		{
			arrVideo1.add(fileDirectory+"/"+createStoryBookVideoListArr.get(j).getVideoId()+"_android.mp4");
			arrLastImage1.add(fileDirectory+"/"+createStoryBookVideoListArr.get(j).getVideoName()+"_Last_"+createStoryBookVideoListArr.get(j).getVideoId()+".png");
			arrFastImage1.add(fileDirectory+"/"+createStoryBookVideoListArr.get(j).getVideoName()+"_Fast_"+createStoryBookVideoListArr.get(j).getVideoId()+".png");
		}	
		videoShowStoreFileDetails = new VideoShowStoreFileDetails(fMusic1, fFrame1, arrVideo1, arrLastImage1, arrFastImage1);

		gson = new Gson();
		json = gson.toJson(videoShowStoreFileDetails);

		// The paths go to the application as JSON before the player activity starts.
		baseActivity.application.setVideoDetails(json);
		startActivity(new Intent(baseActivity, Issue51Activity.class));
    	
    }
    
    /**
     * Background Async Task to download file
     * */
    class DownloadMusicFileFromURL extends AsyncTask<String, String, String>
    {
    	/**
    	 * Stop flag read by the copy loop on the worker thread; volatile so a write made on the
    	 * main thread is seen there.
    	 */
    	private volatile boolean running = true;
		@Override
		protected void onCancelled() 
		{
			pDialog.dismiss();
			running = false;
			super.onCancelled();
		}

		@Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) 
        {
        	// onCancel is read once before the copy starts; a stop after that point reaches this
        	// task only through running.
        	if(onCancel)
        	{
	            int count;
	            InputStream input = null;
	            OutputStream output = null;
	            try 
	            {
	                // The target is checked against the current book folder before any connection,
	                // so a video id or name holding path parts cannot write outside it; the
	                // IOException lands in the catch below and the task returns null.
	                if(!isInsideFolder(fileDirectory, fileMusicVideoFrameAndLastImage))
	                {
	                	throw new IOException("Invalid file name: "+fileMusicVideoFrameAndLastImage.getName());
	                }
	                URL url = new URL(f_url[0]);
	                URLConnection conexion = url.openConnection();
	                conexion.connect();
	
	             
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
	                
	                output = new FileOutputStream(fileMusicVideoFrameAndLastImage);
	                
	                byte data[] = new byte[1024];
	 
	                // Reads up to 1024 bytes per pass until the stream reports -1 at its end.
	                while ((count = input.read(data)) != -1)
	                {
	                	// When the loop stops early, the partial file is removed below, as
	                	// allFileDelete on the same cancel path may have run before it was made.
	                	if(running==false)
	                	{
	                		break;
	                	}
	                    total += count;
	                    output.write(data, 0, count);
	                }
	                output.flush();
	                output.close();
	                input.close();
	                // A stopped copy removes its partial file and yields null; only a full copy
	                // returns the URL, which onPostExecute takes as success.
	                if(running==false)
	                	fileMusicVideoFrameAndLastImage.delete();
	                else
	                	return f_url[0];
	            } 
	            catch (Exception e)
	            {
	                // Any failure, such as a bad URL or a network error mid-copy, falls through to
	                // return null.
	                Log.e("Error: ", e.getMessage());
	            }
	            finally
	            {
	            	// Streams are closed again here in case the exception came mid-copy; errors
	            	// while closing are ignored.
	            	try
	            	{
	            		if(output!=null)
	            			output.close();
	            		if(input!=null)
	            			input.close();
	            	}
	            	catch (IOException e)
	            	{
	            	}
	            }
        	}
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress)
        {
           pDialog.setProgress(Integer.parseInt(progress[0]));
        }
 
        @Override
        protected void onPostExecute(String file_url)
        {
            // After a stop onCancel is false, so the result is ignored and no further task starts.
            if(onCancel)
            {
	            // A failed download ends the chain and leaves no files behind, so the book is
	            // neither played with missing files nor taken as downloaded on a later open.
	            if(file_url==null)
	            {
	            	pDialog.dismiss();
	            	allFileDelete(fileDirectory);
	            	return;
	            }
	            // A step left means the next file is fetched; at zero the frame was the last file,
	            // so the paths are handed over.
	            if(downloadFlag>0)
	            {
	            	downloadFlag= downloadFlag-1;
	            	downloadVideoAndLastFrame();
	            }
	            else
	            {
	            	pDialog.dismiss();
	            	onComplit = true;
	            	storeValueToPuss();
	            }
            }
        }
    }
    
    /**
     * Picks the next file in order: a video while downloadVideo is above 0, then last images, then
     * fast images, and once all three reach 0 the frame. With one video the calls fetch video 0,
     * last image 0, fast image 0, then the frame.
     */
    private void downloadVideoAndLastFrame()
	{
		if(baseActivity.isNetworkAvailable())
    	{
			if(downloadVideo>0)
			{
				downloadVideo= downloadVideo-1;
				// Videos are saved as the video id plus "_android.mp4", the same name
				// storeValueToPuss lists.
				fileMusicVideoFrameAndLastImage = new File(fileDirectory, createStoryBookVideoListArr.get(downloadVideo1).getVideoId()+"_android.mp4");
				downloadMusicFileFromURL = new DownloadMusicFileFromURL();
				downloadMusicFileFromURL.execute(createStoryBookVideoListArr.get(downloadVideo1++).getVideoUrl());
			}
			else
			{
				if(downloadLastImage>0)
				{
					downloadLastImage= downloadLastImage-1;
					fileMusicVideoFrameAndLastImage = new File(fileDirectory, createStoryBookVideoListArr.get(downloadLastImage1).getVideoName()+"_Last_"+createStoryBookVideoListArr.get(downloadLastImage1).getVideoId()+".png");
					downloadMusicFileFromURL = new DownloadMusicFileFromURL();
					downloadMusicFileFromURL.execute(createStoryBookVideoListArr.get(downloadLastImage1++).getVideoLastImageUrl());
				}
				else
				{
					if(downloadFastImage>0)
					{
						downloadFastImage= downloadFastImage-1;
						fileMusicVideoFrameAndLastImage = new File(fileDirectory, createStoryBookVideoListArr.get(downloadFastImage1).getVideoName()+"_Fast_"+createStoryBookVideoListArr.get(downloadFastImage1).getVideoId()+".png");
						downloadMusicFileFromURL = new DownloadMusicFileFromURL();
						downloadMusicFileFromURL.execute(createStoryBookVideoListArr.get(downloadFastImage1++).getVideoFastImageUrl());
					}
					else
					{
						fileMusicVideoFrameAndLastImage = new File(fileDirectory, fFrame);
						downloadMusicFileFromURL = new DownloadMusicFileFromURL();
						downloadMusicFileFromURL.execute(frame);
					}
				}
			}
    	}
    	else
    	{
    		// Network lost between steps: the running task is told to stop, the folder is emptied
    		// and onCancel cleared, so nothing more is started.
    		if(downloadMusicFileFromURL!=null)
				downloadMusicFileFromURL.onCancelled();
    		if(fileDirectory!=null)
    			allFileDelete(fileDirectory);
    		onCancel = false;
    	}
	}
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	// Leaving the screen before the hand-off aborts the chain as a network loss does; once
    	// storeValueToPuss has set onComplit this does nothing.
    	if(onComplit==false)
    	{
	    	if(downloadMusicFileFromURL!=null)
				downloadMusicFileFromURL.onCancelled();
			if(fileDirectory!=null)
				allFileDelete(fileDirectory);
			onCancel = false;
    	}
    }
    @Override
    public void onStop()
    {
    	super.onStop();
    	// Same abort as onPause, for a stop not preceded by a handled pause.
    	if(onComplit==false)
    	{
	    	if(downloadMusicFileFromURL!=null)
				downloadMusicFileFromURL.onCancelled();
			if(fileDirectory!=null)
				allFileDelete(fileDirectory);
			onCancel = false;
    	}
    }
    /**
     * Compares canonical paths, which resolve ".." and symbolic links: base "/sdcard/G" accepts
     * "/sdcard/G" and "/sdcard/G/1/x" but not "/sdcard/G2", because the separator is appended, nor
     * "/sdcard/G/../x"; an IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file)
    {
    	try
    	{
    		String base = folder.getCanonicalPath();
    		String path = file.getCanonicalPath();
    		return path.equals(base) || path.startsWith(base + File.separator);
    	}
    	catch (IOException e)
    	{
    		return false;
    	}
    }
 // Delete the files in a folder from phone memory....
 	private void allFileDelete(File f)
 	{
 		File[] files = f.listFiles();
 		if (files != null)
 		{
 			for (int i = 0; i < files.length; i++)
 			{
 				System.out.println(files[i].getAbsolutePath());
 				System.out.println(files[i].delete());
 			}
 		}
 	}
    //Story book buy ........
    public void OnBuy(int position)
    {
    	baseActivity.application.Story_book_video_sb_id = storyBookDetailsArrayList.get(position).getSb_id();
    	baseActivity.application.Story_book_video = storyBookDetailsArrayList.get(position).getStory_book_video();
    	
    	if(storyBookDetailsArrayList.get(position).getIs_pade().trim().equals("0"))
    		baseActivity.setbBuy(false);
    	else
    		baseActivity.setbBuy(true);
    	System.out.println("## "+baseActivity.isbBuy());
    	displayView(new FragmentStoryBookBuy());
    	
    }
    // story book continue......
    public void OnGetStoryBookDetails(int position)
    {
    	if(storyBookDetailsArrayList.get(position).getIs_pade().trim().equals("0"))
    		baseActivity.setbBuy(false);
    	else
    		baseActivity.setbBuy(true);
    	System.out.println("## "+baseActivity.isbBuy());
    	
    	BaseActivity.bookCreateService = true;
    	System.out.println("sb_id:-"+position);
		sb_id = storyBookDetailsArrayList.get(position).getSb_id();
		sb_remaningDate = storyBookDetailsArrayList.get(position).getSb_remaining_days();
    	if(baseActivity.isNetworkAvailable())
    		new GetStoryBookDetailsAsynctask().execute();
    }
    /**
     * Starts the download flow from details already stored in the application, without asking the
     * server again.
     */
    public void playVideo()
    {
    	BaseActivity.bookCreateService = true;
    	CreateStoryBookDetails createStoryBookDetails = baseActivity.application.getStoryBookVideo();
    	System.out.println("createStoryBookDetails"+createStoryBookDetails.getStory_book_video());
    	showVideo(createStoryBookDetails.getStory_book_video());
    }
	
	@Override
	public void onDestroyView() 
	{ 
		super.onDestroyView();
		// Closes the shared progress dialog so it does not outlive the view if a list or details
		// task is still running.
		baseActivity.dismissProgressDialog();
	}
    /**
     * Loads the child's story books: the request and parsing run on the worker thread, while the
     * list, buy table and views are updated in onPostExecute on the main thread.
     */
    public class StoryBookListAsynctask extends AsyncTask<Void, Void, Boolean> 
    {
    	// Filled on the worker thread and swapped into the adapter's list in onPostExecute.
    	ArrayList<StoryBookDetails> storyBooksRead = new ArrayList<StoryBookDetails>();

    	@Override
    	protected void onPreExecute() 
    	{
    		super.onPreExecute();
    		baseActivity.showProgressDailog();
    	}
    	
    	@Override
    	protected Boolean doInBackground(Void... params) 
    	{
    		try 
    		{
    			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    			nameValuePairs.add(new BasicNameValuePair("sb_child_id", baseActivity.application.getChildDetails().getC_id()));
    			nameValuePairs.add(new BasicNameValuePair("user_id", baseActivity.application.getChildDetails().getC_user_id()));
    			JSONObject jsonObject = HttpClient.SendHttpPost("http://kids-video-app.example/api/storybooks/list_strory_book",nameValuePairs);
    			// Only a status of "true" counts; a null reply, another status, or a missing key
    			// (getString and getJSONArray throw JSONException) returns false, and rows read so
    			// far are dropped because onPostExecute ignores storyBooksRead then.
    			if (jsonObject != null && jsonObject.getString("status").equals("true"))
    			{
    				JSONObject jsonObjectResponse = jsonObject.getJSONObject("response");
    				JSONArray storyBooks = jsonObjectResponse.getJSONArray("Storybooks");
    				for (int j = 0; j < storyBooks.length(); j++)
    				{
    					JSONObject jsonObject1 = storyBooks.getJSONObject(j);

    					System.out.println("##jsonObject "+jsonObject1);
    					
    					String download_status = jsonObject1.getString("download_status");
    					String sb_child_id = jsonObject1.getString("sb_child_id");
    					String sb_created = jsonObject1.getString("sb_created");
    					String sb_frame_id = jsonObject1.getString("sb_frame_id");
    					String sb_id = jsonObject1.getString("sb_id");
    					String sb_music_id = jsonObject1.getString("sb_music_id");
    					String sb_name = jsonObject1.getString("sb_name");
    					String sb_remaining_days = jsonObject1.getString("sb_remaining_days");
    					String sb_updated = jsonObject1.getString("sb_updated");
    					String story_book_video = jsonObject1.getString("story_book_video");
    					String video_image = jsonObject1.getString("video_image");
    					String is_paid = jsonObject1.getString("is_paid");
    					
    					// Any book with is_paid "1" marks the application as paid; this task never
    					// sets it back to false.
    					if(is_paid.equalsIgnoreCase("1")){
    						baseActivity.application.setPaidStatus(true);
    					}
						ArrayList<StoryBookVideoDetails> storyBookVideoDetailsesArr = new ArrayList<StoryBookVideoDetails>();
						
						JSONArray video_details = jsonObject1.getJSONArray("video_details");
						storyBookVideoDetailsesArr.clear();
						for (int k = 0; k < video_details.length(); k++)
						{
							JSONObject jsonObject2 = video_details.getJSONObject(k);
							
							String video_file = jsonObject2.getString("video_file");
							String video_id = jsonObject2.getString("video_id");
							String video_image1 = jsonObject2.getString("video_image");

							StoryBookVideoDetails storyBookVideoDetails = new StoryBookVideoDetails(video_file, video_id, video_image1);
							storyBookVideoDetailsesArr.add(storyBookVideoDetails);
						}
						
						storyBookDetails = new StoryBookDetails(download_status, sb_child_id, sb_created, sb_frame_id, sb_id, sb_music_id, sb_name, sb_remaining_days, sb_updated, story_book_video, video_image,is_paid,storyBookVideoDetailsesArr);
						storyBooksRead.add(storyBookDetails);
					}
    				return true;   				
    			}	
    		}
    		catch (Exception  e) 
    		{
    			e.printStackTrace();
    		}
    		return false;
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean result) 
    	{
    		super.onPostExecute(result);
    		try
    		{
    			baseActivity.dismissProgressDialog();
    			// A false result shows the connection dialog, whether the request or the parsing
    			// failed.
    			if(result==false)
    			{
    				new AlertDialog.Builder(baseActivity).setTitle("Connection Error").setMessage("No Internet Available")
    				.setNeutralButton("Ok", new DialogInterface.OnClickListener(){
    					@Override
    					public void onClick(DialogInterface dialog, int which) 
    					{
    						dialog.cancel();
    					}
    				}).show();
    			}
    			else
    			{
    				storyBookDetailsArrayList.clear();
    				storyBookDetailsArrayList.addAll(storyBooksRead);
    				if(storyBookDetailsArrayList.size()==0)
    				{
    					tvSorry.setText("Sorry you currently don't have any created storybook's");
    					tvSorry.setVisibility(View.VISIBLE);
    				}
    				else
    				{
    					tvSorry.setVisibility(View.GONE);
    					storyBookListAdapter.notifyDataSetChanged();
    					// create database buy...
    					if(baseActivity.databaseAdapterContect.getTotalNumberOfItemBuy()==0)
    					{
    						for(int i=0;i<storyBookDetailsArrayList.size();i++)
    						{
    							BuyDetailsDb buyDetailsDb = new BuyDetailsDb(storyBookDetailsArrayList.get(i).getSb_id(),"false");
    							baseActivity.databaseAdapterContect.addToBuyDetails(buyDetailsDb);
    						}
    					}
    					else
    					{
    						ArrayList<BuyDetailsDb> arrBuy = baseActivity.databaseAdapterContect.getAllBuy();
    						
    						for(int k=0;k<storyBookDetailsArrayList.size();k++)
    						{
    							int Flag =0;
    							for(int i=0;i<arrBuy.size();i++)
    					    	{
    								if(storyBookDetailsArrayList.get(k).getSb_id().toString().trim().equals(arrBuy.get(i).getB_id()))
    								{
    									Flag = 1;
    									break;
    								}
    					    	}
    							if(Flag==0)
    							{
    								BuyDetailsDb buyDetailsDbdb = new BuyDetailsDb(storyBookDetailsArrayList.get(k).getSb_id(),"false");
    								baseActivity.databaseAdapterContect.addToBuyDetails(buyDetailsDbdb);
    							}
    						}
    					}
    				}
    				// on notification story book video continue..
    				if(baseActivity.application.isSessionStoryBookVideo())
    		        {
    					playVideo();
    					BaseActivity.storyBookCreateService.onStart(baseActivity.getIntent(), 0);
    		        }
    				else
    				{
    					BaseActivity.story_book_video = "";
    					System.out.println("false................");
    				}
    			}
    		}
    		catch(Exception e)
    		{
    		}
    	}
    }
    /**
     * Fetches one book's details for sb_id, stores them in the application as JSON, then starts
     * the download flow from onPostExecute.
     */
    public class GetStoryBookDetailsAsynctask extends AsyncTask<Void, Void, Boolean> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			baseActivity.showProgressDailog();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) 
		{
			try 
			{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("sb_id", sb_id));
				JSONObject jsonObject = HttpClient.SendHttpPost("http://kids-video-app.example/api/storybooks/get_story_book",nameValuePairs);
				if (jsonObject != null && jsonObject.getString("status").equals("true"))
				{
				    JSONObject jsonOb = jsonObject.getJSONObject("response");
					
					JSONObject jsonObject1 = jsonOb.getJSONObject("storybook");
					
					String frame = jsonObject1.getString("frame");
					String music = jsonObject1.getString("music");
					String sb_created = jsonObject1.getString("sb_created");
					String sb_id = jsonObject1.getString("sb_id");
					String sb_name = jsonObject1.getString("sb_name");
					// Remaining days are taken from the tapped row, not from this reply.
					String sb_remaining_days = sb_remaningDate;
					String story_book_video = jsonObject1.getString("story_book_video");
					String child_image = jsonObject1.getString("child_image");
					
					ArrayList<CreateStoryBookVideoDetails> createStoryBookVideoDetailsesArr = new ArrayList<CreateStoryBookVideoDetails>();
					
					JSONArray videos = jsonObject1.getJSONArray("videos");
					createStoryBookVideoDetailsesArr.clear();
					for(int j=0;j<videos.length();j++)
					{
						JSONObject jsonObject2 = videos.getJSONObject(j);
						
						String sbv_video_id = jsonObject2.getString("sbv_video_id");
						String ic_name = jsonObject2.getString("ic_name");
						String video = jsonObject2.getString("video");
						
						CreateStoryBookVideoDetails createStoryBookVideoDetails = new CreateStoryBookVideoDetails(sbv_video_id, ic_name, video);
						createStoryBookVideoDetailsesArr.add(createStoryBookVideoDetails);
					}
				
					CreateStoryBookDetails createStoryBookDetails = new CreateStoryBookDetails(frame, music, sb_created, sb_id, sb_name, sb_remaining_days, story_book_video, child_image,createStoryBookVideoDetailsesArr);
			        Gson gson = new Gson();
			        String storyBookJson = gson.toJson(createStoryBookDetails);
			        System.out.println("childDetails:-"+storyBookJson);
			        // The stored JSON is what downloadVideoMusicFrameAndLastimage reads back, so
			        // it must be in place before showVideo is called.
			        baseActivity.application.setStoryBookVideo(storyBookJson);
					return true;
				}	
			}
			catch (Exception  e) 
			{
				e.printStackTrace();
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			baseActivity.dismissProgressDialog();
			// On failure only the dialog is dismissed; no message is shown and nothing is
			// downloaded.
			if(result)
			{
				CreateStoryBookDetails createStoryBookDetails = baseActivity.application.getStoryBookVideo();
		    	System.out.println("createStoryBookDetails"+createStoryBookDetails.getStory_book_video());
				showVideo(createStoryBookDetails.getStory_book_video());
			}
		}
	}
}
