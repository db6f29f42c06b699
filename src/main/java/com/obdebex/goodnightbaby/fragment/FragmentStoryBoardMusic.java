/*
 * Lets the user pick one background music track for a storybook, then builds the storybook's
 * details and downloads its media for playback. MusicListAsynctask fills the list, and a row click
 * keeps at most one row marked "true". The select button matches the arranged videos from the
 * arguments against the app-level video list, stores the storybook as JSON in the application
 * object and rewrites the child table. When BaseActivity.bookCreateService is set, it also starts
 * StoryBookCreateService and a download pass. That pass runs one DownloadMusicFileFromURL at a
 * time (music, then each clip's video, last image and first image, then the frame), each
 * onPostExecute starting the next, and finally opens Issue51Activity with the local paths. Going
 * offline, a failed download, or stopping before completion deletes the folder's files.
 */
package com.obdebex.goodnightbaby.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.adapter.StoryBoardMusicListAdapter;
import com.obdebex.goodnightbaby.dialog.ProgressDlg;
import com.obdebex.goodnightbaby.flip_view.Issue51Activity;
import com.obdebex.goodnightbaby.interfaceGnd.OnMainActivityStoryBookReload;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.obdebex.goodnightbaby.model.CreateStoryBookDetails;
import com.obdebex.goodnightbaby.model.CreateStoryBookVideoDetails;
import com.obdebex.goodnightbaby.model.DownLoadVideoModel;
import com.obdebex.goodnightbaby.model.StoryBoardMusicDetails;
import com.obdebex.goodnightbaby.model.VideoShowStoreFileDetails;
import com.obdebex.goodnightbaby.network.HttpClient;
import com.obdebex.goodnightbaby.sarvice.StoryBookCreateService;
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
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStoryBoardMusic extends BaseFragment implements View.OnClickListener {

	private ImageView imBack;
	private ListView lvStoryBoardMusic;
	private TextView tv_title , tvBackgroundMusic , tv_name;
	private Button btSelectMusic;
	private StoryBoardMusicListAdapter storyBoardMusicListAdapter;
	private ArrayList<StoryBoardMusicDetails> storyBoardMusicDetailses = new ArrayList<StoryBoardMusicDetails>();
	private StoryBoardMusicDetails storyBoardMusicDetails;
	/**
	 * Index of the row currently marked selected, or -1 when none is; the click handler uses it to
	 * clear the old row before marking a new one.
	 */
	private int PositionFlag = -1;
	/**
	 * story_book_videos is a JSON array string whose objects carry "sbv_video_id"; onClick parses
	 * it and later replaces it with a copy that has repeated ids removed.
	 */
	private String story_book_videos = "" , sb_frame_id = "" , sb_music_id = "";
	/**
	 * Kept as the strings "true" or "false", not a boolean; onClick compares against "false" to
	 * refuse an empty choice.
	 */
	private String selectMusic = "false";
	private boolean storyBookReload=false , storyBookReloadWebServiceComplit = false;
	private OnMainActivityStoryBookReload listener;
	private ProgressDlg progressDlg;
	private ArrayList<ChildDetails> childDetailses = new ArrayList<ChildDetails>();
	
	String sb_id , sb_name , sb_created , video;
	String sb_remaining_days , ic_name , frame , music;
	String story_book_video , child_image , sbv_video_id;
	CreateStoryBookDetails createStoryBookDetails;
	/**
	 * Target file of the next download; static and shared with DownloadMusicFileFromURL, which
	 * writes whatever this points to, so it must be set before each execute call.
	 */
	static File fileMusicVideoFrameAndLastImage;
	File fileDirectory;
	ArrayList<CreateStoryBookVideoDetails> createStoryBookVideoDetailsesArr = new ArrayList<CreateStoryBookVideoDetails>();
	DownLoadVideoModel downLoadVideoModel;
	ArrayList<DownLoadVideoModel> createStoryBookVideoListArr = new ArrayList<DownLoadVideoModel>();
	/**
	 * Remaining videos, last images and first images still to fetch; each is counted down as its
	 * download is started.
	 */
	static int downloadLastImage = 0 , downloadFastImage = 0 , downloadVideo = 0;
	/**
	 * List indexes of the next video, last image and first image to fetch; they count up in step
	 * with the counters above.
	 */
	static int downloadLastImage1 = 0 , downloadFastImage1 = 0 , downloadVideo1 = 0;
	/**
	 * Downloads left after the current one. It starts at 2 + 3 per clip and drops by one per
	 * finished file, so zero means the frame, which is fetched last, has just finished.
	 */
	static int downloadFlag = 0;
	int lenghtOfFile = 0;
	/**
	 * Running byte count across downloads; it is reset after the music download starts.
	 */
	static long total;
    DownloadMusicFileFromURL downloadMusicFileFromURL;
	/**
	 * True once the player has been opened; onStop then keeps the downloaded files instead of
	 * deleting them.
	 */
	static boolean onComplit = false;
	/**
	 * True lets downloads run and chain; false stops doInBackground from fetching and
	 * onPostExecute from starting the next file.
	 */
	static boolean onCancel = true;
	
	String FOLDER_NAME = "GoodNightBabies";
	/**
	 * Base of the download folders: root/GoodNightBabies/<sb_id>/.
	 */
	String root=Environment.getExternalStorageDirectory().getPath();
	/**
	 * Fixed local names for the music and frame; storeValueToPuss rebuilds the same paths, so
	 * changing a name here changes both sides.
	 */
	String fMusic = "storybook_music.mp3" , fFrame = "storybook_frame.png";
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host activity must implement OnMainActivityStoryBookReload, otherwise this cast
		// throws ClassCastException on attach.
		listener = (OnMainActivityStoryBookReload) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_story_board_music, null, false);
		
		progressDlg = new ProgressDlg(baseActivity);
		
		// Resets the selection and reload flags, since the fragment can be recreated with old
		// field values.
		selectMusic = "false";
		storyBookReload=false;
		storyBookReloadWebServiceComplit=false;

		// Expects arguments to be set; a missing key yields "".
		Bundle data = getArguments();
		story_book_videos = data.getString("story_book_videos" , "");
		sb_frame_id = data.getString("sb_frame_id" , "");

		imBack = (ImageView) view.findViewById(R.id.imBack);
		tv_name = (TextView)view.findViewById(R.id.tv_name);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		lvStoryBoardMusic = (ListView) view.findViewById(R.id.lvStoryBoardMusic);
		tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());

		btSelectMusic = (Button) view.findViewById(R.id.btSelectMusic);
		btSelectMusic.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

		tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
		
		tvBackgroundMusic = (TextView)view.findViewById(R.id.tvBackgroundMusic);
		tvBackgroundMusic.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
		
		storyBoardMusicDetailses.clear();
		storyBoardMusicListAdapter = new StoryBoardMusicListAdapter(baseActivity,this,R.layout.row_adapter_story_board_music,storyBoardMusicDetailses);
		lvStoryBoardMusic.setAdapter(storyBoardMusicListAdapter);
		lvStoryBoardMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Rows hold their state as a "true"/"false" string and are replaced with new
				// objects rather than changed in place.
				if(storyBoardMusicDetailses.get(position).getStoryBoardMusicSelect().equals("false")){
					sb_music_id = storyBoardMusicDetailses.get(position).getM_id();
					if(PositionFlag == -1){
						storyBoardMusicDetailses.set(position, new StoryBoardMusicDetails(storyBoardMusicDetailses.get(position).getM_publish(),
								storyBoardMusicDetailses.get(position).getM_name(),storyBoardMusicDetailses.get(position).getM_id(),
								storyBoardMusicDetailses.get(position).getM_created(),storyBoardMusicDetailses.get(position).getM_music(),
										storyBoardMusicDetailses.get(position).getM_updated(),
										storyBoardMusicDetailses.get(position).getM_type(), "true"));
						PositionFlag = position;
						
					}else{
						storyBoardMusicDetailses.set(PositionFlag, new StoryBoardMusicDetails(storyBoardMusicDetailses.get(PositionFlag).getM_publish(),
								storyBoardMusicDetailses.get(PositionFlag).getM_name(),storyBoardMusicDetailses.get(PositionFlag).getM_id(),
								storyBoardMusicDetailses.get(PositionFlag).getM_created(),storyBoardMusicDetailses.get(PositionFlag).getM_music(),
										storyBoardMusicDetailses.get(PositionFlag).getM_updated(),
										storyBoardMusicDetailses.get(PositionFlag).getM_type(), "false"));
						storyBoardMusicDetailses.set(position, new StoryBoardMusicDetails(storyBoardMusicDetailses.get(position).getM_publish(),
								storyBoardMusicDetailses.get(position).getM_name(),storyBoardMusicDetailses.get(position).getM_id(),
								storyBoardMusicDetailses.get(position).getM_created(),storyBoardMusicDetailses.get(position).getM_music(),
										storyBoardMusicDetailses.get(position).getM_updated(),
										storyBoardMusicDetailses.get(position).getM_type(), "true"));
						PositionFlag = position;
						
					}
					selectMusic = "true";
				}else{
					// Clicking the selected row deselects it and clears sb_music_id, so the select
					// button will refuse to continue.
					storyBoardMusicDetailses.set(position, new StoryBoardMusicDetails(storyBoardMusicDetailses.get(position).getM_publish(),
							storyBoardMusicDetailses.get(position).getM_name(),storyBoardMusicDetailses.get(position).getM_id(),
							storyBoardMusicDetailses.get(position).getM_created(),storyBoardMusicDetailses.get(position).getM_music(),
									storyBoardMusicDetailses.get(position).getM_updated()
									,storyBoardMusicDetailses.get(position).getM_type(),"false"));
					sb_music_id = "";
					PositionFlag = -1;
					selectMusic = "false";
				}
				// The adapter shares storyBoardMusicDetailses, so refreshing here redraws the
				// changed rows.
				storyBoardMusicListAdapter.notifyDataSetChanged();
			}
		});
		
		tv_title.setText(R.string.story_board);
		
		imBack.setVisibility(View.VISIBLE);
		tv_name.setVisibility(View.GONE);
		
		imBack.setOnClickListener(this);
		btSelectMusic.setOnClickListener(this);
		
		// Without a network the list stays empty and no music can be chosen.
		if(baseActivity.isNetworkAvailable()){
			MusicListAsynctask musicListAsynctask = new MusicListAsynctask();
			musicListAsynctask.execute();
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imBack:
			getActivity().onBackPressed();
			break;

		case R.id.btSelectMusic:
			// Nothing selected: only a toast is shown and no storybook is built.
			if(selectMusic.equals("false")){
				Toast.makeText(baseActivity,"Please select any music" , Toast.LENGTH_LONG).show();
			}else{
				String storyBookVideoDetailsArrayList = baseActivity.application.getStoryBookVideoDetailsArrayList();
				ArrayList<CreateStoryBookVideoDetails> createStoryBookVideoDetailsesArr = new ArrayList<CreateStoryBookVideoDetails>();
				createStoryBookVideoDetailsesArr.clear();
				try {
					String videoDetailsArr = storyBookVideoDetailsArrayList.toString();
					// The app-level list is a JSON array of objects with "v_id", "ic_name" and
					// "v_video_url"; a parse error leaves the result list with whatever was added
					// before it.
					JSONArray jsonArrayWithDetail = new JSONArray(videoDetailsArr);
					
					String storyBookVideosDetails = story_book_videos.toString();
					JSONArray storyBookVideosDetailsArr = new JSONArray(storyBookVideosDetails);
					
					// For each entry of story_book_videos, take the app-level video with the same
					// id. Output order follows the arranged order, and checkVideoDetails drops
					// repeats of an id.
					for (int j = 0; j < storyBookVideosDetailsArr.length(); j++) {
						for (int i = 0; i < jsonArrayWithDetail.length(); i++) {
							if(jsonArrayWithDetail.getJSONObject(i).getString("v_id").toString().trim()
									.equals(storyBookVideosDetailsArr.getJSONObject(j).getString("sbv_video_id").toString().trim())){
								JSONObject jsonObject = jsonArrayWithDetail.getJSONObject(i);
		    					String v_id = jsonObject.getString("v_id");
		    					String ic_name = jsonObject.getString("ic_name");
		    					String v_video_url = jsonObject.getString("v_video_url");
		    					CreateStoryBookVideoDetails createStoryBookVideoDetails = new CreateStoryBookVideoDetails(v_id, ic_name, v_video_url);
		    					// Ids are compared after trim on both sides; the first matching
		    					// app-level video wins, because of the break below.
		    					if(checkVideoDetails(createStoryBookVideoDetailsesArr,createStoryBookVideoDetails)){
		    						createStoryBookVideoDetailsesArr.add(createStoryBookVideoDetails);
		    					}
		    					break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Gson gson3 = new Gson();
				// The serialized video list is only printed; the list itself goes into
				// CreateStoryBookDetails below.
				String videoListJson = gson3.toJson(createStoryBookVideoDetailsesArr);
				System.out.println("childDetails111:-" + videoListJson);
				
				
				Calendar now = Calendar.getInstance();
				
				ChildDetails childDetails = baseActivity.application.getChildDetails();

				// The child image URL is built from the child's user id and image file name.
				String child_image = "http://host.example/uploads/childimages/" + childDetails.getC_user_id()+"/"+childDetails.getC_image();
				// This runs only when a new create service run is due. sb_id becomes the
				// current time in milliseconds, so each book gets a download folder of its own.
				if(BaseActivity.bookCreateService){
					sb_id = "" + now.getTimeInMillis();
				}
				// The frame URL comes from the class's static frameUrl, not from sb_frame_id.
				String frame = FragmentStoryBoardMusic.frameUrl;
				String music = "";
				// Takes the first row whose m_id equals the chosen id; if none matches, music
				// stays "" and that empty URL is what the download pass fetches first.
				for (int i = 0; i < storyBoardMusicDetailses.size(); i++) {
					if(storyBoardMusicDetailses.get(i).getM_id().toString().trim().equals(sb_music_id)){
						music = "http://host.example/uploads/musics/" + storyBoardMusicDetailses.get(i).getM_music();
						break;
					}
				}
				String storyBookVideo = "";
				// The created time, name and remaining-days values are fixed literals, and
				// story_book_video is empty; only frame, music, sb_id, child image and the video
				// list vary.
				CreateStoryBookDetails createStoryBookDetails = new CreateStoryBookDetails(frame, music, "2016-12-28 09:09:11", sb_id, "Sample Storybook", "14", storyBookVideo, child_image,createStoryBookVideoDetailsesArr);
				
				Gson gson = new Gson();
				String storyBookJson = gson.toJson(createStoryBookDetails);
				
				// Stored JSON is read back by playVideo and downloadVideoMusicFrameAndLastimage
				// through getStoryBookVideo.
				baseActivity.application.setStoryBookVideo(storyBookJson);
				baseActivity.application.setSessionStoryBookVideo(true);
				
				childDetailses.clear();
				childDetailses = baseActivity.databaseAdapterContect.getAllChildDetails();
				
				// Looks up the current child's index by c_id only if it is unknown; if no row
				// matches it stays -1, and the get below would then throw.
				if(baseActivity.childProfilePogition == -1){
					for (int i = 0; i < childDetailses.size(); i++) {
						if(childDetailses.get(i).getC_id().toString().trim().equals(baseActivity.application.getChildDetails().getC_id().toString().trim())){
							baseActivity.childProfilePogition = i;
							break;
						}
					}
				}
				
				JSONArray arrayResponse = null;
				try {
					String videoDetails = story_book_videos.toString();
					JSONArray jsonArray = new JSONArray(videoDetails);
					// Keeps the first object for each sbv_video_id in order; for ids 7, 3, 7 the
					// result holds 7 and 3.
					arrayResponse = new JSONArray();
					for (int i = 0; i < jsonArray.length(); i++) {
						if(getShotVideo(jsonArray.getJSONObject(i),arrayResponse)){
							arrayResponse.put(jsonArray.get(i));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// From here story_book_videos holds the de-duplicated array passed to
				// StoryBookCreateService.
				story_book_videos = arrayResponse.toString();
				
				if(baseActivity.isNetworkAvailable()){
					// Sets the current child's c_invite_add to "0" in the list copy before the
					// whole table is rewritten.
					ChildDetails childDetailsNo = childDetailses.get(baseActivity.childProfilePogition);
					childDetailsNo.setC_invite_add("0");
					childDetailses.set(baseActivity.childProfilePogition, childDetailsNo);
					// The child table is cleared and then refilled from the list, so every row is
					// written back, not just the changed one.
					baseActivity.databaseAdapterContect.TableDeleteChildDetails();
					for (int i = 0; i < childDetailses.size(); i++) {
						baseActivity.databaseAdapterContect.addToChildDetails(childDetailses.get(i));
					}
					
					BaseActivity.storyBookCreateService = null;
					// The field is set to null first, so the service receives null as its last
					// argument.
					BaseActivity.storyBookCreateService = new StoryBookCreateService(baseActivity,sb_music_id,sb_frame_id,story_book_videos,BaseActivity.storyBookCreateService);
					if(BaseActivity.bookCreateService){
						// playVideo runs before the flag is cleared and the service starts; with
						// the flag already false only the service object is rebuilt, and neither
						// the download nor the service runs.
						baseActivity.application.Story_book_video = "";
						playVideo();
						BaseActivity.bookCreateService = false;
						BaseActivity.storyBookCreateService.onStart(baseActivity.getIntent(), 0);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns false when jsonArray already holds an object with the same sbv_video_id, true
	 * otherwise; a malformed entry is skipped and counts as no match.
	 */
	private boolean getShotVideo(JSONObject jsonObject,JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				if(jsonObject.getString("sbv_video_id").equals(jsonArray.getJSONObject(i).getString("sbv_video_id"))){
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Returns true when no element has the same getSbv_video_id, so callers add only new ids.
	 */
	private boolean checkVideoDetails(
			ArrayList<CreateStoryBookVideoDetails> createStoryBookVideoDetailsesArr,
			CreateStoryBookVideoDetails createStoryBookVideoDetails2) {
		for (int i = 0; i < createStoryBookVideoDetailsesArr.size(); i++) {
			if(createStoryBookVideoDetailsesArr.get(i).getSbv_video_id().equals(createStoryBookVideoDetails2.getSbv_video_id())){
				return false;
			}
		}
		return true;
	}

	@Override
	public void onResume() {
		
		// When the session asks to continue, the flag is cleared at once so this fires only once,
		// and the continue screen opens a second later with its popup flag set.
		if(baseActivity.application.isSessionStoryBookVideoContinue()){
			baseActivity.application.setSessionStoryBookVideoContinue(false);
			final Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {
	          @Override
	          public void run() {
	        	  baseActivity.application.setSessionStoryBookVideoPopup(true);
	        	  displayView(new FragmentStoryBookContinueForMusic());
	          }
	        }, 1000);
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		
		// Both onPause and onDestroy clear the reload flag.
		storyBookReload=false;
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		
		storyBookReload=false;
		super.onPause();
	}
	
	/**
	 * Loads the music list for the current child's user. The rows are built on the background
	 * thread, and swapped into the list and the adapter notified on the main thread, only on
	 * success. Any exception, a null reply or a status other than "true" gives false, and the list
	 * stays as it was.
	 */
	public class MusicListAsynctask extends AsyncTask<Void, Void, Boolean>{

		/**
		 * Rows are collected here on the worker thread and only copied into the adapter's list in
		 * onPostExecute, which runs on the main thread.
		 */
		ArrayList<StoryBoardMusicDetails> musics = new ArrayList<StoryBoardMusicDetails>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			baseActivity.showProgressDailog();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected Boolean doInBackground(Void... params) {
			try{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The music list is requested for the current child's user id.
				nameValuePairs.add(new BasicNameValuePair("u_id", baseActivity.application.getChildDetails().getC_user_id()));
				JSONObject jsonObject = HttpClient.SendHttpPost("http://host.example/api/musics/list_musics", nameValuePairs);
				if(jsonObject != null){
					if(jsonObject.getString("status").equals("true")){
						JSONObject json = jsonObject.getJSONObject("response");
						JSONArray jsonArray = json.getJSONArray("musics");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							String m_publish = jsonObject2.getString("m_publish");
							String m_name = jsonObject2.getString("m_name");
							String m_id = jsonObject2.getString("m_id");
							String m_created = jsonObject2.getString("m_created");
							String m_music = jsonObject2.getString("m_music");
							String m_updated = jsonObject2.getString("m_updated");
							String m_type = jsonObject2.getString("m_type");
							// Every fetched row starts unselected.
							storyBoardMusicDetails = new StoryBoardMusicDetails(m_publish, m_name, m_id, m_created, m_music, m_updated, m_type, "false");
							musics.add(storyBoardMusicDetails);
						}
						return true;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			baseActivity.dismissProgressDialog();
			if(result){
				// Replaces the whole list; PositionFlag is not reset here.
				storyBoardMusicDetailses.clear();
				storyBoardMusicDetailses.addAll(musics);
				storyBoardMusicListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Reads back the storybook details stored by onClick and hands them to showVideo.
	 */
	public void playVideo() {

		CreateStoryBookDetails createStoryBookDetails =  baseActivity.application.getStoryBookVideo();
		String storyBookVideo = createStoryBookDetails.getStory_book_video();
		
		System.out.println("createStoryBookDetails" + createStoryBookDetails.getStory_book_video());

		showVideo(storyBookVideo);

	}

	/**
	 * Clears the shared target file before a new download pass starts.
	 */
	private void showVideo(String storyBookVideo) {

		fileMusicVideoFrameAndLastImage = null;
		downloadVideoMusicFrameAndLastimage();
		

	}
	
	/**
	 * Builds one DownLoadVideoModel per clip, creates the storybook folder, and either opens the
	 * player right away or starts the download chain with the music file.
	 */
	private void downloadVideoMusicFrameAndLastimage() {
		
		// Static counters and flags are reset so a previous pass cannot leak into this one;
		// onCancel=true lets downloads run again.
		downloadVideo = 0;downloadLastImage = 0;
		downloadFastImage = 0;downloadFlag = 0; downloadVideo1 = 0;downloadLastImage1 = 0;
		downloadFastImage1 = 0;downloadMusicFileFromURL = null;onComplit = false;onCancel = true;
		
		createStoryBookVideoListArr.clear();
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
		
		// Music and frame, plus a video, last image and first image per clip
		downloadFlag = 2;
		// With 2 clips, downloadFlag ends at 8 and the three counters at 2 each.
		for (int i = 0; i < createStoryBookVideoDetailsesArr.size(); i++) {
			
			downloadFlag = downloadFlag + 3 ;
			downloadVideo++;
			downloadLastImage++;
			downloadFastImage++;
			sbv_video_id = createStoryBookVideoDetailsesArr.get(i).getSbv_video_id();
			ic_name = createStoryBookVideoDetailsesArr.get(i).getIc_name();
			String video_temp = createStoryBookVideoDetailsesArr.get(i).getVideo();
			
			System.out.println("video_old" + video_temp);
			
			// Swaps the last four characters for "_android.mp4", so ".../a.mp4" becomes
			// ".../a_android.mp4"; names of four characters or fewer are used unchanged.
			if(video_temp.length() > 4){
				video = video_temp.trim().substring(0, video_temp.trim().length() - 4) + "_android.mp4";
			}else{
				video = video_temp;
			}
			
			System.out.println("video" + video);
			// Image names come from the original file name; for "a.mp4" the last image is
			// "a_last.jpg" and the first image "a.jpg" under the child's user folder.
			String videoPathParts[] = video_temp.split("/");
			String filenames1 = videoPathParts[videoPathParts.length - 1];
			
			String lastImages = "http://host.example/uploads/images/" + baseActivity.application.getChildDetails().getC_user_id() + "/";
			String videoLastImage = lastImages + filenames1.substring(0,filenames1.length() - 4) + "_last" + ".jpg";
			
			String fastImages = "http://host.example/uploads/images/" + baseActivity.application.getChildDetails().getC_user_id() + "/";
			String videoFastImage = fastImages + filenames1.substring(0,filenames1.length() - 4) + ".jpg";
			
			downLoadVideoModel = new DownLoadVideoModel(sbv_video_id, ic_name, video, videoLastImage, videoFastImage);
			createStoryBookVideoListArr.add(downLoadVideoModel);
		}
		
		// sb_id names the folder, so each storybook id gets a folder of its own.
		fileDirectory = new File(root + File.separator + FOLDER_NAME + "/" + sb_id + File.separator);
		if(!fileDirectory.exists()){
			fileDirectory.mkdirs();
		}
		
		fileMusicVideoFrameAndLastImage = new File(fileDirectory , fMusic);
		// Only the music file is checked; if it exists, all other files are taken as present and
		// the player opens without downloading.
		if(fileMusicVideoFrameAndLastImage.exists()){
			storeValueToPuss();
		}else{
			progressDlg.setCancelable(false);
			progressDlg.show();
			// The music download counts as the first of the 2 + 3n files. With one clip,
			// downloadFlag goes 5→4 here, then 3, 2, 1, 0 after music, video, last and first
			// image, so the frame's finish finds zero.
			downloadFlag--;
			downloadMusicFileFromURL = new DownloadMusicFileFromURL();
			downloadMusicFileFromURL.execute(music);
			total = 0;
			
		}
		
	}
	
	/**
	 * Builds local paths with the same names the downloads used, stores them as JSON in the
	 * application object and opens Issue51Activity.
	 */
	private void storeValueToPuss() {
		
		baseActivity.application.setSessionStoryBookVideoContinue(false);
		
		// Marks completion first, so the onStop that follows when the player opens does not delete
		// the files.
		onComplit = true;
		
		ArrayList<String> fileVideoPaths = new ArrayList<String>();
		ArrayList<String> fileLastImagePaths = new ArrayList<String>();
		ArrayList<String> fileFastImagePaths = new ArrayList<String>();
		fileVideoPaths.clear();
		fileLastImagePaths.clear();
		
		String fileMusic = fileDirectory + "/" + fMusic;
		String fileFrame = fileDirectory + "/" + fFrame;
		
		System.out.println("fMusic:-" + (fileDirectory + "/" + fMusic));
		System.out.println("fFrame:-" + (fileDirectory + "/" + fFrame));
		
		for (int i = 0; i < createStoryBookVideoListArr.size(); i++) {
			
			// These paths must match the names chosen in downloadVideoAndLastFrame, or the player
			// would look for missing files.
			fileVideoPaths.add(fileDirectory + "/" + (createStoryBookVideoListArr.get(i).getVideoId()) + "_android.mp4" );
			fileLastImagePaths.add(fileDirectory + "/" + (createStoryBookVideoListArr.get(i).getVideoName()) +"_Last_"+ (createStoryBookVideoListArr.get(i).getVideoId()) + ".png");
			fileFastImagePaths.add(fileDirectory + "/" + (createStoryBookVideoListArr.get(i).getVideoName()) +"_Fast_"+ (createStoryBookVideoListArr.get(i).getVideoId()) + ".png");
			
		}
		
		VideoShowStoreFileDetails videoShowStoreFileDetails = new VideoShowStoreFileDetails(fileMusic, fileFrame, fileVideoPaths, fileLastImagePaths,fileFastImagePaths);
		Gson gson = new Gson();
		String videoFilesJson = gson.toJson(videoShowStoreFileDetails);
		baseActivity.application.setVideoDetails(videoFilesJson);
		
		baseActivity.setbBuy(false);
		// The player is started without any extras; it reads the paths stored just above.
		startActivity(new Intent(baseActivity, Issue51Activity.class));
		
	}

	/**
	 * Starts the next download in order: all videos, then all last images, then all first images,
	 * and finally the frame. It is called from onPostExecute each time a file finishes.
	 */
	private void downloadVideoAndLastFrame() {
		
		if(baseActivity.isNetworkAvailable()){
			
			if(downloadVideo > 0){
				downloadVideo--;
				// The *1 index is read for the file name and then used and advanced in the execute
				// call, so both refer to the same clip.
				fileMusicVideoFrameAndLastImage = new File(fileDirectory , (createStoryBookVideoListArr.get(downloadVideo1).getVideoId()) + "_android.mp4");
				downloadMusicFileFromURL = new DownloadMusicFileFromURL();
				downloadMusicFileFromURL.execute(createStoryBookVideoListArr.get(downloadVideo1++).getVideoUrl());
			}else if(downloadLastImage > 0){
				downloadLastImage--;
				fileMusicVideoFrameAndLastImage = new File(fileDirectory , (createStoryBookVideoListArr.get(downloadLastImage1).getVideoName()) +"_Last_"+ (createStoryBookVideoListArr.get(downloadLastImage1).getVideoId()) + ".png");
				downloadMusicFileFromURL = new DownloadMusicFileFromURL();
				downloadMusicFileFromURL.execute(createStoryBookVideoListArr.get(downloadLastImage1++).getVideoLastImageUrl());
			}else if(downloadFastImage > 0){
				downloadFastImage--;
				fileMusicVideoFrameAndLastImage = new File(fileDirectory , (createStoryBookVideoListArr.get(downloadFastImage1).getVideoName()) +"_Fast_"+ (createStoryBookVideoListArr.get(downloadFastImage1).getVideoId()) + ".png");
				downloadMusicFileFromURL = new DownloadMusicFileFromURL();
				downloadMusicFileFromURL.execute(createStoryBookVideoListArr.get(downloadFastImage1++).getVideoFastImageUrl());
			}else{
				fileMusicVideoFrameAndLastImage = new File(fileDirectory , fFrame);
				downloadMusicFileFromURL = new DownloadMusicFileFromURL();
				downloadMusicFileFromURL.execute(frame);
			}

		}else{
			
			// Offline: the running task's onCancelled is called directly, which dismisses the
			// dialog and stops its read loop. The folder's files are deleted, and onCancel=false
			// halts the chain.
			if(downloadMusicFileFromURL != null){
				downloadMusicFileFromURL.onCancelled();
			}
			if(fileDirectory != null){
				allFileDelete(fileDirectory);
			}
			onCancel = false;
		}
		
	}
	
	class DownloadMusicFileFromURL extends AsyncTask<String, String, String> {

		/**
		 * Cleared by onCancelled; the read loop checks it between chunks.
		 */
		private volatile boolean running = true;
		
		/**
		 * Also called directly by this fragment, not only by AsyncTask cancellation, so it must be
		 * safe to run while a download is in progress.
		 */
		@Override
		protected void onCancelled() {
			progressDlg.dismiss();
			running = false;
			super.onCancelled();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			
			// After a cancel, the task skips the network and returns null without touching any
			// file.
			if(onCancel){

				InputStream input = null;
				OutputStream output = null;
				try {

					URL url = new URL(f_url[0]);
					URLConnection conection = url.openConnection();
					conection.connect();
		
					input = new BufferedInputStream(conection.getInputStream(), 1024);
					
					// Writes into whatever fileMusicVideoFrameAndLastImage points to when the task
					// runs, so the caller sets it before execute.
					if (!fileMusicVideoFrameAndLastImage.exists()) {
	                    try {
	                    	fileMusicVideoFrameAndLastImage.createNewFile();
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                }
					
					// FileOutputStream truncates an existing file, so a re-download replaces the
					// old content.
					output = new FileOutputStream(fileMusicVideoFrameAndLastImage);
					byte data[] = new byte[1024];
					
					// Copies in 1024-byte chunks until the end of the stream or until running is
					// cleared.
					while ((count = input.read(data)) != -1 && running) {
						total += count;
						output.write(data, 0, count);
					}

					output.flush();
					output.close();
					input.close();
					return f_url[0];
				} catch (Exception e) {
					// A failure returns null, and onPostExecute abandons the run.
					Log.e("Error: ", e.getMessage());
				} finally {
					// Closes what a failure left open; closing again after success does nothing.
					try {
						if (output != null) output.close();
						if (input != null) input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String file_url) {
			
			// Once onCancel is false, a finishing task does nothing, so no further file is
			// requested.
			if(onCancel){
				// A failed download abandons the run as going offline does: the folder's files
				// are deleted and the chain stops. The frame download is last. When the counter
				// is zero the run ends and the player opens.
				if(file_url == null){
					progressDlg.dismiss();
					allFileDelete(fileDirectory);
					onCancel = false;
				}else if(downloadFlag > 0){
					downloadFlag--;
					downloadVideoAndLastFrame();
				}else{
					progressDlg.dismiss();
					onComplit = true;
					storeValueToPuss();
				}
			}
		}

	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Leaving the screen before the player opened cancels the current download and deletes the
		// partial storybook files.
		if(!onComplit){
			if(downloadMusicFileFromURL != null){
				downloadMusicFileFromURL.onCancelled();
			}
			if(fileDirectory != null){
				allFileDelete(fileDirectory);
			}
			onCancel = false;
		}
		
	}
	
	/**
	 * Deletes only the direct children of the folder; the folder itself remains, and a subfolder
	 * that still has contents is not removed. A non-folder gives a null list and nothing happens.
	 */
	private void allFileDelete(File files) {
		
		boolean fSuccess = false;
		File[] list = files.listFiles();
		if (list != null)
		for (int i = 0; i < list.length; i++)
		{
			System.out.println(list[i].getAbsolutePath());
			fSuccess = list[i].delete();
			System.out.println(fSuccess);
		}
		
	}


}
