/*
 * Lists music tracks by name, each with a checkbox image showing whether the track is selected.
 * The list given to the constructor is read directly by getCount, getItem and getView. getView
 * reuses recycled rows through a ViewHolder kept in the view tag.
 */
package com.obdebex.goodnightbaby.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.fragment.FragmentStoryBoardMusic;
import com.obdebex.goodnightbaby.model.StoryBoardMusicDetails;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;

public class StoryBoardMusicListAdapter extends
		ArrayAdapter<StoryBoardMusicDetails> {
	BaseActivity baseActivity;
	Context context;
	ArrayList<StoryBoardMusicDetails> storyBoardMusicDetailses;
	private FragmentStoryBoardMusic fragmentStoryBoardMusic;
	public ViewHolder mHolder;

	public StoryBoardMusicListAdapter(Context context,
			FragmentStoryBoardMusic fragmentStoryBoardMusic,
			int layoutResourceId,
			ArrayList<StoryBoardMusicDetails> storyBoardMusicDetailses) {
		super(storyBoardMusicDetailses);
		// The context must be a BaseActivity; any other Context makes this cast throw
		// ClassCastException.
		this.baseActivity = (BaseActivity) context;
		this.context = context;
		this.fragmentStoryBoardMusic = fragmentStoryBoardMusic;
		this.storyBoardMusicDetailses = storyBoardMusicDetailses;

	}

	@Override
	public int getCount() {
		return storyBoardMusicDetailses.size();

	}

	@Override
	public StoryBoardMusicDetails getItem(int position) {
		return storyBoardMusicDetailses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates and caches child lookups only for a fresh row; a recycled row's holder comes
		// back from its tag.
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(
					R.layout.row_adapter_story_board_music, null);
			mHolder = new ViewHolder();
			mHolder.imMusic = (ImageView) view.findViewById(R.id.ivImageMusic);
			mHolder.tvMusicName = (TextView) view.findViewById(R.id.tvMusicName);
			mHolder.ivImageCheck = (ImageView) view.findViewById(R.id.ivImageCheck);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		mHolder.tvMusicName.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
		mHolder.tvMusicName.setText(storyBoardMusicDetailses.get(position).getM_name());
		// Only the exact string "false" shows the empty check_box; any other value shows
		// check_box_hover. A null value throws NullPointerException.
		if (storyBoardMusicDetailses.get(position).getStoryBoardMusicSelect()
				.equals("false")) {
			mHolder.ivImageCheck.setImageResource(R.drawable.check_box);
		} else {
			mHolder.ivImageCheck.setImageResource(R.drawable.check_box_hover);
		}

		return view;
	}

	public class ViewHolder {
		public ImageView imMusic,ivImageCheck;
		public TextView tvMusicName;
	}
}
