/*
 * Lets the user reorder and remove the videos chosen for a story board. onCreateView copies the
 * application's shared video list into storyBoardDetailsArrayList and shows it through the row
 * adapter, wrapped in a swipe-dismiss adapter. Long-press dragging is enabled, and the move,
 * dismiss and delete handlers rewrite that copy after each change. Next numbers the videos into
 * JSON, stores the copy back on the application and opens FragmentStoryBoardFrame with the JSON as
 * its argument. If the logged-in user's tutorial record has its arrange flag unset, a tutorial
 * dialog is shown and the flag is saved as set.
 */
package com.obdebex.goodnightbaby.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.adapter.StoryBoardArrangeVideoListAdapter;
import com.obdebex.goodnightbaby.dialog.ArrangeVideoTutorialDlg;
import com.obdebex.goodnightbaby.interfaceGnd.DeleteVideoFromStoryBoardList;
import com.obdebex.goodnightbaby.model.StoryBoardDetails;
import com.obdebex.goodnightbaby.model.Tutorial;
import com.obdebex.goodnightbaby.model.VideoDetailsGson;
import com.google.gson.Gson;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

import java.util.ArrayList;

public class FragmentStoryBoardArrangeVideo extends BaseFragment implements View.OnClickListener, DeleteVideoFromStoryBoardList {

    /**
     * Working copy of the chosen videos. Its order is what Next serializes, and the move, dismiss
     * and delete handlers keep it in step with the adapter.
     */
    private ArrayList<StoryBoardDetails>storyBoardDetailsArrayList = new ArrayList<>();
    private ArrayList<VideoDetailsGson>videoDetailsGsonsArr = new ArrayList<>();
    private VideoDetailsGson videoDetailsGson;
    /**
     * JSON of the VideoDetailsGson list built on Next, handed to the frame screen.
     */
    private String story_book_videos = "";
    private TextView tv_name,tv_title, tvArrangeStoryBookVideo;
    private ImageView imBack;
    private Button btNext;
    private DynamicListView lvStoryBoard;
    private ArrayAdapter<StoryBoardDetails> adapter;
    private MyOnItemMovedListener myOnItemMovedListener;
    /**
     * This is what the list view displays, so onDelete refreshes through it rather than the inner
     * adapter.
     */
    private com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.SimpleSwipeUndoAdapter simpleSwipeUndoAdapter;
    private StoryBoardArrangeVideoListAdapter storyBoardArrangeVideoListAdapter;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.obdebex.goodnightbaby.R.layout.fragment_story_board_arrange_video, null, false);

        imBack = (ImageView) v.findViewById(com.obdebex.goodnightbaby.R.id.imBack);
        tv_name = (TextView) v.findViewById(com.obdebex.goodnightbaby.R.id.tv_name);
        tv_title = (TextView) v.findViewById(com.obdebex.goodnightbaby.R.id.tv_title);
        lvStoryBoard = (DynamicListView) v.findViewById(R.id.lvStoryBoard);
        btNext = (Button) v.findViewById(com.obdebex.goodnightbaby.R.id.btNext);
        btNext.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

        tvArrangeStoryBookVideo = (TextView)v.findViewById(R.id.tvArrangeStoryBookVideo);
        tvArrangeStoryBookVideo.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

        tv_title.setText(R.string.story_board);
        imBack.setVisibility(View.VISIBLE);
        tv_name.setVisibility(View.GONE);
        imBack.setOnClickListener(this);
        btNext.setOnClickListener(this);

        // A shallow copy, so edits here leave the application's list alone until Next stores this
        // list back; the element objects themselves are shared.
        storyBoardDetailsArrayList = (ArrayList<StoryBoardDetails>) baseActivity.application.storyBoardDetailsArrayListArrangeVideo.clone();

        tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());

        adapter = new StoryBoardArrangeVideoListAdapter(baseActivity, this, storyBoardDetailsArrayList, this);

        simpleSwipeUndoAdapter = new com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.SimpleSwipeUndoAdapter(adapter, baseActivity, new MyOnDismissCallback(adapter));

        lvStoryBoard.setAdapter(simpleSwipeUndoAdapter);
        // Drags start only from MyOnItemLongClickListener, and each finished move calls
        // MyOnItemMovedListener to rewrite the working copy.
        lvStoryBoard.enableDragAndDrop();
        myOnItemMovedListener = new MyOnItemMovedListener(adapter);
        lvStoryBoard.setOnItemMovedListener(myOnItemMovedListener);
        lvStoryBoard.setOnItemLongClickListener(new MyOnItemLongClickListener(lvStoryBoard));


        ArrayList<Tutorial> users = new ArrayList<>();
        users = baseActivity.application.getUserTutorials();
        // pos stays -1 when no record's trimmed user id equals the logged-in id, and then no
        // tutorial is shown.
        int pos = -1;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUserId().trim().equals(baseActivity.application.getLoginDetails().getU_id())) {
                pos = i;
                break;
            }
        }

        if (pos > -1) {
            if (!users.get(pos).isUserArrangVideo()) {

                Dialog tutorialDialog = new ArrangeVideoTutorialDlg(baseActivity);
                tutorialDialog.setCancelable(false);
                tutorialDialog.show();

                // Rebuilds the record with the other flags copied and the arrange flag set, then
                // saves the whole list as JSON so later visits see the flag set.
                users.set(pos, new Tutorial(users.get(pos).getUserId(), users.get(pos).isUserProfile(), users.get(pos).isUserProfileList(), users.get(pos).isUserProfileAdd(), users.get(pos).isUserVideo(), true));

                String serializeUser = new Gson().toJson(users);
                baseActivity.application.setUserTutorials(serializeUser);
            }
        }


        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imBack:
                getActivity().onBackPressed();
                break;

            case R.id.btNext:
                // Emptied here and replaced below by the working copy, which is the list
                // FragmentStoryBoardFrame reads.
                baseActivity.application.storyBoardDetailsArrayListArrangeVideo.clear();
                videoDetailsGsonsArr.clear();
                // Sequence numbers run from the last list entry to the first
                int cnt = 1;
                // For a working copy [A, B, C], C gets "1", B gets "2" and A gets "3".
                for (int i = storyBoardDetailsArrayList.size() - 1; i >= 0; i--) {
                    videoDetailsGson = new VideoDetailsGson(storyBoardDetailsArrayList.get(i).getV_id(), "" + cnt);
                    videoDetailsGsonsArr.add(videoDetailsGson);
                    cnt++;
                }

                story_book_videos = new Gson().toJson(videoDetailsGsonsArr);

                // The application now holds the same list object as this fragment, not a copy.
                baseActivity.application.storyBoardDetailsArrayListArrangeVideo = storyBoardDetailsArrayList;
                Fragment fragment = new FragmentStoryBoardFrame();
                Bundle bundle = new Bundle();

                bundle.putString("story_book_videos", story_book_videos);
                fragment.setArguments(bundle);
                displayView(fragment);
                break;
        }
    }

    @Override
    public void onDelete(int pos) {
        // With one video or fewer left, the screen is left instead and nothing is removed.
        if (storyBoardDetailsArrayList.size() - 1 <= 0) {
            baseActivity.onBackPressed();
        } else {

            adapter.remove(pos);
            simpleSwipeUndoAdapter.notifyDataSetChanged();
            // Rewrites the working copy as the adapter's items in reverse. With n entries, adapter
            // item i goes to slot n-2-i, and the surplus last slot is dropped afterwards. For n =
            // 3, item 0 lands in slot 1, item 1 in slot 0, and slot 2 is removed.
            for (int i = 0; i < storyBoardDetailsArrayList.size() - 1; i++) {
                int currentPos = i;
                int newPosition = storyBoardDetailsArrayList.size() - i - 2;
                System.out.println("newPosition:-" + adapter.getItem(i).getV_video());
                storyBoardDetailsArrayList.set(newPosition, adapter.getItem(currentPos));
            }
            storyBoardDetailsArrayList.remove(storyBoardDetailsArrayList.size() - 1);

        }

    }

    private class MyOnItemMovedListener implements OnItemMovedListener {
        private final ArrayAdapter<StoryBoardDetails> mAdapter;
        private Toast mToast;

        MyOnItemMovedListener(ArrayAdapter<StoryBoardDetails> adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onItemMoved(int originalPosition, int newPosition) {

            // The positions passed in are not used; the whole copy is rebuilt as the adapter's
            // order reversed, with adapter item i going to slot n-1-i. For n = 3, item 0 goes to
            // slot 2 and item 2 to slot 0.
            for (int i = 0; i < storyBoardDetailsArrayList.size(); i++) {
                int currentPos = i;
                newPosition = storyBoardDetailsArrayList.size() - i - 1;
                System.out.println("newPosition:-" + mAdapter.getItem(i).getV_video());
                storyBoardDetailsArrayList.set(newPosition, mAdapter.getItem(currentPos));
            }
        }
    }

    private class MyOnDismissCallback implements OnDismissCallback {
        private Toast mToast;
        public final ArrayAdapter<StoryBoardDetails> mAdapter;

        MyOnDismissCallback(ArrayAdapter<StoryBoardDetails> adapter) {
            mAdapter = adapter;
        }

        /**
         * Positions arrive in descending order, so each removal leaves the indices still to be
         * removed unchanged. The dismissed video leaves storyBoardDetailsArrayList too, so the
         * list keeps the adapter's items in reverse.
         */
        @Override
        public void onDismiss(final ViewGroup listView, final int[] reverseSortedPositions) {
            for (int position : reverseSortedPositions) {
                storyBoardDetailsArrayList.remove(mAdapter.getItem(position));
                mAdapter.remove(position);
            }
        }
    }


    private static class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private final DynamicListView mListView;

        MyOnItemLongClickListener(DynamicListView listView) {
            mListView = listView;
        }

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (mListView != null) {
                // List positions count header views but the drag index does not, so headers are
                // subtracted. Returning true consumes the long press.
                mListView.startDragging(position - mListView.getHeaderViewsCount());
            }
            return true;
        }
    }

}
