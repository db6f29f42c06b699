/*
 * Lets the user pick one frame for the story board, then opens FragmentStoryBoardMusic. The grid
 * starts empty. onResume starts FrameListAsynctask, which posts the child's user id to the frames
 * endpoint, parses the reply off the UI thread and swaps the frames into the grid's list on
 * success. Taps keep at most one frame flagged "true", tracked by PositionFlag and sb_frame_id.
 * Select builds frameUrl from the chosen frame and passes on the video JSON from the previous
 * screen together with the frame id.
 */
package com.obdebex.goodnightbaby.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.adapter.StoryBoardFrameListAdapter;
import com.obdebex.goodnightbaby.model.StoryBoardDetails;
import com.obdebex.goodnightbaby.model.StoryBoardFrameDetails;
import com.obdebex.goodnightbaby.network.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStoryBoardFrame extends BaseFragment implements View.OnClickListener {

    /**
     * Backing list of the grid adapter. It is only changed in place (clear, addAll, set), so the
     * adapter keeps seeing the same object.
     */
    private ArrayList<StoryBoardFrameDetails> storyBoardFrameDetailses = new ArrayList<>();
    private StoryBoardFrameDetails storyBoardFrameDetails;
    private StoryBoardFrameListAdapter storyBoardFrameListAdapter;
    private TextView tv_name,tv_title,tvVideoFrame;
    private ImageView imBack;
    private Button btSelect;
    private GridView gvStoryBoardFrame;
    /**
     * Index of the one frame whose select flag is "true", or -1 when none is; sb_frame_id holds
     * that frame's id, or "" with no selection.
     */
    private int PositionFlag = -1;
    private ArrayList<StoryBoardDetails> storyBoardDetailsArrayList = new ArrayList<>();
    /**
     * story_book_videos is the video-order JSON from the arrange screen, passed on unchanged.
     */
    private String story_book_videos = "", sb_frame_id = "";
    private int WidthView = 0;
    View Lineview;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.obdebex.goodnightbaby.R.layout.fragment_story_board_frame, null, false);

        // Falls back to "" if the key is absent; the arguments bundle itself must exist, as it
        // does when opened from the arrange screen's Next.
        story_book_videos = getArguments().getString("story_book_videos", "");
        frameUrl = "";
        Lineview=(View)v.findViewById(R.id.Lineview);
        imBack = (ImageView) v.findViewById(com.obdebex.goodnightbaby.R.id.imBack);
        tv_name = (TextView) v.findViewById(com.obdebex.goodnightbaby.R.id.tv_name);
        tv_title = (TextView) v.findViewById(com.obdebex.goodnightbaby.R.id.tv_title);
        tvVideoFrame = (TextView)v.findViewById(R.id.tvVideoFrame);
        gvStoryBoardFrame = (GridView)v.findViewById(R.id.gvStoryBoardFrame);
        btSelect = (Button) v.findViewById(com.obdebex.goodnightbaby.R.id.btSelect);

        btSelect.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        tvVideoFrame.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

        // The same list object the arrange screen stored, not a copy.
        storyBoardDetailsArrayList = baseActivity.application.storyBoardDetailsArrayListArrangeVideo;

        // The grid starts empty, with nothing selected, until FrameListAsynctask, started from
        // onResume, fills it.
        storyBoardFrameDetailses.clear();
        PositionFlag = -1;

        storyBoardFrameListAdapter = new StoryBoardFrameListAdapter(baseActivity, R.layout.row_adapter_story_board_arrange_video, storyBoardFrameDetailses);
        gvStoryBoardFrame.setAdapter(storyBoardFrameListAdapter);

        tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());

        gvStoryBoardFrame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Flags are strings compared by value. A tap on an unselected frame moves the
                // selection there and clears the previous one; a tap on the selected frame clears
                // it. Each change replaces the item with a copy carrying the new flag. With frame
                // 2 selected, tapping frame 5 sets 2 to "false", 5 to "true" and PositionFlag to
                // 5; tapping 5 again leaves nothing selected.
                if (storyBoardFrameDetailses.get(position).getStoryBoardSelect().equals("false")) {
                    sb_frame_id = storyBoardFrameDetailses.get(position).getF_id();
                    if (PositionFlag == -1) {
                        storyBoardFrameDetailses.set(position, new StoryBoardFrameDetails(storyBoardFrameDetailses.get(position).getF_type(),
                                storyBoardFrameDetailses.get(position).getF_frame(), storyBoardFrameDetailses.get(position).getF_created(),
                                storyBoardFrameDetailses.get(position).getF_updated(), storyBoardFrameDetailses.get(position).getF_publish(), storyBoardFrameDetailses.get(position).getF_id(), "true"));
                        PositionFlag = position;
                    } else {
                        storyBoardFrameDetailses.set(PositionFlag, new StoryBoardFrameDetails(storyBoardFrameDetailses.get(PositionFlag).getF_type(),
                                storyBoardFrameDetailses.get(PositionFlag).getF_frame(), storyBoardFrameDetailses.get(PositionFlag).getF_created(),
                                storyBoardFrameDetailses.get(PositionFlag).getF_updated(), storyBoardFrameDetailses.get(PositionFlag).getF_publish(), storyBoardFrameDetailses.get(PositionFlag).getF_id(), "false"));

                        storyBoardFrameDetailses.set(position, new StoryBoardFrameDetails(storyBoardFrameDetailses.get(position).getF_type(),
                                storyBoardFrameDetailses.get(position).getF_frame(), storyBoardFrameDetailses.get(position).getF_created(),
                                storyBoardFrameDetailses.get(position).getF_updated(), storyBoardFrameDetailses.get(position).getF_publish(), storyBoardFrameDetailses.get(position).getF_id(), "true"));
                        PositionFlag = position;
                    }
                } else {
                    storyBoardFrameDetailses.set(position, new StoryBoardFrameDetails(storyBoardFrameDetailses.get(position).getF_type(),
                            storyBoardFrameDetailses.get(position).getF_frame(), storyBoardFrameDetailses.get(position).getF_created(),
                            storyBoardFrameDetailses.get(position).getF_updated(), storyBoardFrameDetailses.get(position).getF_publish(), storyBoardFrameDetailses.get(position).getF_id(), "false"));
                    PositionFlag = -1;
                    sb_frame_id = "";
                }
                // One refresh covers both changed cells.
                storyBoardFrameListAdapter.notifyDataSetChanged();
            }
        });

        tv_title.setText(R.string.story_board);
        imBack.setVisibility(View.VISIBLE);
        tv_name.setVisibility(View.GONE);
        imBack.setOnClickListener(this);
        btSelect.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imBack:
                goBack();
                break;

            case R.id.btSelect:

                // PositionFlag of -1 means nothing is selected, so only a toast is shown.
                if(PositionFlag != -1) {
                    // Finds the selected frame by id rather than by PositionFlag. If no id
                    // matches, frameUrl keeps its earlier value, which is "" after onCreateView.
                    for(int i = 0; i< storyBoardFrameDetailses.size(); i++){

                        if(storyBoardFrameDetailses.get(i).getF_id().toString().trim().equals(sb_frame_id.trim())){
                            frameUrl = "http://app-host.example/uploads/frames/"+storyBoardFrameDetailses.get(i).getF_frame();
                            break;
                        }
                    }

                    System.out.println("frameUrl:-"+frameUrl);
                    Fragment fragment = new FragmentStoryBoardMusic();
                    Bundle bundle = new Bundle();
                    // Only the video JSON and the frame id go into the bundle; frameUrl is not
                    // passed this way.
                    bundle.putString("story_book_videos", story_book_videos);
                    bundle.putString("sb_frame_id", sb_frame_id);
                    fragment.setArguments(bundle);
                    displayView(fragment);
                } else {
                    Toast.makeText(baseActivity, "Please select any frame ", Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

    /**
     * The reload resets every select flag to "false", so onPostExecute resets the selection index
     * to match. Without a network nothing is loaded and the grid keeps its contents and selection.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(baseActivity.isNetworkAvailable()){
            // A fresh task on each resume, since an AsyncTask instance can be executed only once.
            new FrameListAsynctask().execute();
        }
    }

    public class FrameListAsynctask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Filled on the background thread and read only in onPostExecute on the UI thread, so the
         * grid's own list is never touched off the UI thread.
         */
        ArrayList<StoryBoardFrameDetails> frameDetailses = new ArrayList<StoryBoardFrameDetails>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            baseActivity.showProgressDailog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The request carries only the current child's user id, as u_id.
                nameValuePairs.add(new BasicNameValuePair("u_id", baseActivity.application.getChildDetails().getC_user_id()));

                JSONObject jsonObject = HttpClient.SendHttpPost("http://app-host.example/api/frames/list_frames", nameValuePairs);
                // A null reply, a status other than "true", or any exception during the request or
                // parsing, such as a missing key, yields false and leaves the grid as it was.
                if (jsonObject != null) {
                    if (jsonObject.getString("status").equals("true")) {
                        System.out.println("response:-"+jsonObject);
                        JSONObject response = jsonObject.getJSONObject("response");
                        JSONArray frames = response.getJSONArray("frames");
                        for (int i = 0; i < frames.length(); i++) {
                            JSONObject frameObject = frames.getJSONObject(i);

                            String app_frame = frameObject.getString("app_frame");
                            String id = frameObject.getString("id");

                            // Only the file name and id come from the server. The other fields
                            // stay empty, and each frame starts unselected.
                            storyBoardFrameDetails = new StoryBoardFrameDetails("",app_frame, "","","",id,"false");
                            frameDetailses.add(storyBoardFrameDetails);
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * The progress dialog closes on every outcome, but the frames are swapped in and the grid
         * refreshes only on success.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            baseActivity.dismissProgressDialog();
            if (result) {
                // Replaced in place, and PositionFlag is reset because every new item starts
                // unselected.
                storyBoardFrameDetailses.clear();
                storyBoardFrameDetailses.addAll(frameDetailses);
                PositionFlag = -1;
                storyBoardFrameListAdapter.notifyDataSetChanged();
            }

        }
    }

}
