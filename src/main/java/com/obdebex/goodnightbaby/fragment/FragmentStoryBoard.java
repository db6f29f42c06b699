/*
 * Lists the current child's videos fetched from the server, lets the user tick some, and passes
 * the ticked ones to the arrange screen. Every onResume with a network connection runs
 * VideoListAsynctask, which posts the ids, parses the rows and, on success only, replaces the
 * shown list and resets the tick count. Each row carries two string flags: v_check makes it
 * tickable and v_select marks it ticked. Select Video makes every row tickable, a row tap toggles
 * its tick and the count of ticked rows, and Next is visible only while that count is above zero.
 * Next collects the ticked rows in reverse order, stores them on the application and opens the
 * arrange fragment.
 */
package com.obdebex.goodnightbaby.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.adapter.StoryBoardListAdapter;
import com.obdebex.goodnightbaby.dialog.SelectVideoTutorialDlg;
import com.obdebex.goodnightbaby.dialog.VideoDlg;
import com.obdebex.goodnightbaby.interfaceGnd.PlayVideoInterface;
import com.obdebex.goodnightbaby.model.StoryBoardDetails;
import com.obdebex.goodnightbaby.model.Tutorial;
import com.obdebex.goodnightbaby.network.HttpClient;
import com.obdebex.goodnightbaby.utill.ListViewHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStoryBoard extends BaseFragment implements
		View.OnClickListener, PlayVideoInterface {

	private ImageView imBack;
	private TextView main_heading, tv_title, tvSorry;
	private Button btSelectVideo, btNext;
	private ListView lvStoryBoard         ;
	/**
	 * Backing list of the adapter. Rows are replaced with new StoryBoardDetails objects rather
	 * than changed in place, and the list itself is never reassigned, so notifyDataSetChanged is
	 * enough to refresh the view.
	 */
	private ArrayList<StoryBoardDetails> storyBoardDetailsArrayList = new ArrayList<StoryBoardDetails>();
	/**
	 * Cleared and refilled on each Next tap. The same object is handed to the application, so a
	 * later clear here also empties the application's copy.
	 */
	private ArrayList<StoryBoardDetails> storyBoardDetailsArrayListArrangeVideo = new ArrayList<StoryBoardDetails>();
	private StoryBoardDetails storyBoardDetails = null;
	private StoryBoardListAdapter storyBoardListAdapter ;
	/**
	 * Number of ticked rows. For example, ticking two rows gives 2 and unticking one gives 1, so
	 * Next stays visible until the count falls back to 0.
	 */
	private int visebleNextFlag = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_story_board, null, false);
		BaseActivity.bookCreateService = true;
		baseActivity.application.setSessionStoryBookVideoContinue(false);

		imBack = (ImageView) v.findViewById(R.id.imBack);
		main_heading = (TextView) v.findViewById(R.id.tv_name);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tvSorry = (TextView) v.findViewById(R.id.tvSorry);
		lvStoryBoard = (ListView) v.findViewById(R.id.lvStoryBoard);
		btSelectVideo = (Button) v.findViewById(R.id.btSelectVideo);
		btNext = (Button) v.findViewById(R.id.btNext);
		btNext.setVisibility(View.GONE);

		tvSorry.setVisibility(View.GONE);
               
		 btSelectVideo.setVisibility(View.INVISIBLE); 
		 btSelectVideo.setClickable(false);
		btSelectVideo.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

		btNext.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

		tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());

		storyBoardDetailsArrayList.clear();
		storyBoardDetailsArrayListArrangeVideo.clear();

		// The adapter is bound while the list is still empty and is refilled later through the
		// same list object. This fragment is also passed as the PlayVideoInterface.
		storyBoardListAdapter = new StoryBoardListAdapter(baseActivity,
				FragmentStoryBoard.this, R.layout.row_adapter_story_board,
				storyBoardDetailsArrayList, this);
		lvStoryBoard.setAdapter(storyBoardListAdapter);
		ListViewHelper.getListViewSize(lvStoryBoard);
		tvSorry.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

		lvStoryBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only tickable rows react. A ticked row is rebuilt with v_select false and the
				// count goes down, and an unticked row is rebuilt with v_select true and the count
				// goes up. Rows with v_check false, as every fetched row is until Select Video,
				// change nothing.
				if (storyBoardDetailsArrayList.get(position).getV_select()
						.equals("true")
						&& storyBoardDetailsArrayList.get(position)
								.getV_check().equals("true")) {

					storyBoardDetailsArrayList.set(position,
							new StoryBoardDetails(
									storyBoardDetailsArrayList
											.get(position).getV_image(),
									storyBoardDetailsArrayList
											.get(position).getV_video_url(),
									storyBoardDetailsArrayList
											.get(position).getV_video(),
									storyBoardDetailsArrayList
											.get(position).getV_id(),
									storyBoardDetailsArrayList
											.get(position).getV_created(),
									storyBoardDetailsArrayList
											.get(position).getV_updated(),
									storyBoardDetailsArrayList
											.get(position).getIs_viewed(),
									storyBoardDetailsArrayList
											.get(position)
											.getPhysical_path(),
									storyBoardDetailsArrayList
											.get(position)
											.getV_invitation_contact_id(),
									"false", "true", storyBoardDetailsArrayList
											.get(position).getIc_name()));
					storyBoardListAdapter.notifyDataSetChanged();
					visebleNextFlag--;
				} else if (storyBoardDetailsArrayList.get(position)
						.getV_select().equals("false")
						&& storyBoardDetailsArrayList.get(position)
								.getV_check().equals("true")) {

					storyBoardDetailsArrayList.set(position,
							new StoryBoardDetails(
									storyBoardDetailsArrayList
											.get(position).getV_image(),
									storyBoardDetailsArrayList
											.get(position).getV_video_url(),
									storyBoardDetailsArrayList
											.get(position).getV_video(),
									storyBoardDetailsArrayList
											.get(position).getV_id(),
									storyBoardDetailsArrayList
											.get(position).getV_created(),
									storyBoardDetailsArrayList
											.get(position).getV_updated(),
									storyBoardDetailsArrayList
											.get(position).getIs_viewed(),
									storyBoardDetailsArrayList
											.get(position)
											.getPhysical_path(),
									storyBoardDetailsArrayList
											.get(position)
											.getV_invitation_contact_id(),
									"true", "true", storyBoardDetailsArrayList
											.get(position).getIc_name()));
					storyBoardListAdapter.notifyDataSetChanged();
					visebleNextFlag++;
				} // end of else if

				if (visebleNextFlag > 0)
					btNext.setVisibility(View.VISIBLE);
				else
					btNext.setVisibility(View.GONE);
			}

		});

		tv_title.setText(R.string.story_board);

		imBack.setVisibility(View.GONE);
		main_heading.setVisibility(View.GONE);

		imBack.setOnClickListener(this);
		btSelectVideo.setOnClickListener(this);
		btNext.setOnClickListener(this);
		
		// Looks up the logged-in user's tutorial record by comparing the trimmed stored id with
		// the login id. If no record matches, the position stays -1 and no tutorial is shown.
		ArrayList<Tutorial> userTutorials = new ArrayList<Tutorial>();
		int tut_user_position = -1;
		userTutorials = baseActivity.application.getUserTutorials();
		for (int i = 0; i < userTutorials.size(); i++) {
			if (userTutorials.get(i).getUserId().trim()
					.equals(baseActivity.application.getLoginDetails().getU_id())) {
				tut_user_position = i;
				break;
			}
		}
		if(tut_user_position > -1){
			// The video tutorial dialog is shown only while the record's video flag is false. The
			// record is then rebuilt with that flag set to true, the fifth constructor argument,
			// and the whole list is saved as JSON so the dialog does not appear again.
			if (userTutorials.get(tut_user_position).isUserVideo() == false) {
				Dialog dialog = new SelectVideoTutorialDlg(baseActivity);
				dialog.setCancelable(false);
				dialog.show();
				userTutorials
				.set(tut_user_position,
						new Tutorial(userTutorials.get(tut_user_position)
								.getUserId(), userTutorials
								.get(tut_user_position).isUserProfile(),
								userTutorials.get(tut_user_position)
								.isUserProfileList(), userTutorials
								.get(tut_user_position)
								.isUserProfileAdd(), true , userTutorials
								.get(tut_user_position)
								.isUserArrangVideo()));
			String	tutList = new Gson().toJson(userTutorials);
				baseActivity.application.setUserTutorials(tutList);
						}
			
		}
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so returning to this screen refetches the list and clears ticks.
		// Without a network, the current rows stay as they are.
		if (baseActivity.isNetworkAvailable()) {
			new VideoListAsynctask().execute();
		}
	}

	public class VideoListAsynctask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Per-task result list, kept apart from the shown list until onPostExecute.
		 */
		ArrayList<StoryBoardDetails> videos = new ArrayList<StoryBoardDetails>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			baseActivity.showProgressDailog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean status = false;
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				// Both ids come from the current child details: u_id is the child's owning user id
				// and child_id is the child id.
				nameValuePair.add(new BasicNameValuePair("u_id",
						baseActivity.application.getChildDetails()
								.getC_user_id()));
				nameValuePair.add(new BasicNameValuePair("child_id",
						baseActivity.application.getChildDetails().getC_id()));
				JSONObject jsonObject = HttpClient.SendHttpPost("http://app-maker.example/api/videos/list_videos", nameValuePair);
				// A null response or any status other than the string true returns false before
				// anything is parsed.
				if (jsonObject == null)
					return status;
				if (!jsonObject.getString("status").equals("true")) {
					return status;
				} else {
					JSONObject jsonObjectResponce = jsonObject
							.getJSONObject("response");

					JSONArray jsonArrayVideolist = jsonObjectResponce
							.getJSONArray("videos");
					// Builds the new rows apart; onPostExecute swaps them in on success. Each
					// field is read with getString, so a missing key throws. The catch then
					// returns false and the shown rows stay as they were.

					for (int i = 0; i < jsonArrayVideolist.length(); i++) {
						JSONObject jsonObjectVideo = jsonArrayVideolist
								.getJSONObject(i);
						String v_image = jsonObjectVideo.getString("v_image");
						String v_video_url = jsonObjectVideo
								.getString("v_video_url");
						String v_video = jsonObjectVideo.getString("v_video");
						String v_id = jsonObjectVideo.getString("v_id");
						String v_created = jsonObjectVideo
								.getString("v_created");
						String v_updated = jsonObjectVideo
								.getString("v_updated");
						String ic_name = jsonObjectVideo
								.getString("ic_name");
						String is_viewed = jsonObjectVideo
								.getString("is_viewed");
						String physical_path = jsonObjectVideo
								.getString("physical_path");
						String v_invitation_contact_id = jsonObjectVideo
								.getString("v_invitation_contact_id");

						// Fetched rows start with both flags false, so taps do nothing until
						// Select Video makes the rows tickable.
						storyBoardDetails = new StoryBoardDetails(v_image,
								v_video_url, v_video, v_id, v_created,
								v_updated, is_viewed, physical_path,
								v_invitation_contact_id, "false", "false",
								ic_name);
						videos.add(storyBoardDetails);
					}
					status = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed whether the fetch succeeded or not.
			baseActivity.dismissProgressDialog();
			if (result) {
				// The new rows are all unticked, so no row counts towards Next.
				storyBoardDetailsArrayList.clear();
				storyBoardDetailsArrayList.addAll(videos);
				visebleNextFlag = 0;
				btNext.setVisibility(View.GONE);
				storyBoardListAdapter.notifyDataSetChanged();
				ListViewHelper.getListViewSize(lvStoryBoard);
				// Only a non-empty list is saved to the application as JSON and enables Select
				// Video. An empty result shows the sorry text instead.
				if (storyBoardDetailsArrayList.size() > 0){
					Gson gsonln = new Gson();
					String LastDetailsList = gsonln
							.toJson(storyBoardDetailsArrayList);
					baseActivity.application
							.setStoryBookVideoDetailsArrayList(LastDetailsList);
					 btSelectVideo.setVisibility(View.VISIBLE);
					 btSelectVideo.setClickable(true);
				}
				else
					tvSorry.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {

		
		switch (v.getId()) {
		case R.id.imBack:
			break;
		case R.id.btNext:

			// For example, with rows 0, 2 and 3 ticked, the loop below adds them as 3, 2, 0.
			storyBoardDetailsArrayListArrangeVideo.clear();

			// put selected videos in a new array list in reverse order
			for (int i = storyBoardDetailsArrayList.size() - 1; i >= 0; i--) {
				if (storyBoardDetailsArrayList.get(i).getV_select()
						.equals("true"))
					storyBoardDetailsArrayListArrangeVideo
							.add(storyBoardDetailsArrayList.get(i));
			}
			// Only the count is reset here. The row flags keep their ticked state.
			visebleNextFlag = 0;
			FragmentStoryBoardArrangeVideo fragmentStoryBoardArrangeVideo = new FragmentStoryBoardArrangeVideo();
			baseActivity.application.storyBoardDetailsArrayListArrangeVideo = storyBoardDetailsArrayListArrangeVideo;
			displayView(fragmentStoryBoardArrangeVideo);

			break;

		case R.id.btSelectVideo:

			// Enters selection mode: every row becomes checkable and unticked, dropping earlier
			// ticks and their count.
			for (int i = 0; i < storyBoardDetailsArrayList.size(); i++) {

				storyBoardDetailsArrayList.set(i, new StoryBoardDetails(
						storyBoardDetailsArrayList.get(i).getV_image(),
						storyBoardDetailsArrayList.get(i).getV_video_url(),
						storyBoardDetailsArrayList.get(i).getV_video(),
						storyBoardDetailsArrayList.get(i).getV_id(),
						storyBoardDetailsArrayList.get(i).getV_created(),
						storyBoardDetailsArrayList.get(i).getV_updated(),
						storyBoardDetailsArrayList.get(i).getIs_viewed(),
						storyBoardDetailsArrayList.get(i).getPhysical_path(),
						storyBoardDetailsArrayList.get(i)
								.getV_invitation_contact_id(), "false", "true",
						storyBoardDetailsArrayList.get(i).getIc_name()));

			}
			visebleNextFlag = 0;
			btNext.setVisibility(View.GONE);
			storyBoardListAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Example: a URL of …/clip.mp4 becomes …/clip_android.mp4 after trimming. A trimmed URL
	 * shorter than four characters makes substring throw. The position indexes
	 * storyBoardDetailsArrayList, and the resulting URL opens in a VideoDlg that cannot be
	 * cancelled.
	 */
	@Override
	public void videoPlay(int position) {
		// replace the 4-character file extension with the Android rendition suffix
		String video_web_url =storyBoardDetailsArrayList
				.get(position).getV_video_url().trim().substring(0, storyBoardDetailsArrayList
				.get(position).getV_video_url().trim().length()-4)+"_android.mp4";

		Dialog dialog = new VideoDlg(baseActivity,video_web_url);
		dialog.setCancelable(false);
		dialog.show();
	}

}
