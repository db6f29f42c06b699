/*
 * Shows frame images, each drawn as a square whose side is half of baseActivity.width minus 62,
 * with a tick marker on selected frames. For every row, getView decodes and scales the bundled
 * frame1 drawable and sets it on the frame image. It then hands the remote frame URL and that
 * drawable to loadImageFeam. The list given to the constructor is read directly by getCount,
 * getItem and getView.
 */
package com.obdebex.goodnightbaby.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.model.StoryBoardFrameDetails;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;

public class StoryBoardFrameListAdapter extends
		ArrayAdapter<StoryBoardFrameDetails> {
	BaseActivity baseActivity;
	Context context;
	ArrayList<StoryBoardFrameDetails> storyBoardFrameDetailses;
	public ViewHolder mHolder;
	int WidthView;

	public StoryBoardFrameListAdapter(BaseActivity baseActivity,
			int layoutResourceId,
			ArrayList<StoryBoardFrameDetails> storyBoardFrameDetailses) {
		// The list goes to the library superclass and is also kept here; getCount and getItem read
		// this field.
		super(storyBoardFrameDetailses);
		this.baseActivity = baseActivity;
		this.context = baseActivity;
		this.storyBoardFrameDetailses = storyBoardFrameDetailses;

	}

	@Override
	public int getCount() {
		return storyBoardFrameDetailses.size();

	}

	@Override
	public StoryBoardFrameDetails getItem(int position) {
		return storyBoardFrameDetailses.get(position);
	}

	/**
	 * Each row reports its item's hashCode as its id.
	 */
	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

	@Override
	public boolean hasStableIds() {
		// Stable ids hold only while each item's hashCode stays fixed during its time in the list.
		return true;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(
					R.layout.row_adapter_story_board_frame, null);
			mHolder = new ViewHolder();
			mHolder.imFrame = (ImageView) view.findViewById(R.id.imFrame);
			mHolder.imRight = (ImageView) view.findViewById(R.id.imRight);
			mHolder.frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		// The empty string adds nothing; the URL is the base path plus getF_frame().
		String logoURL = "http://media.example/uploads/frames/" + ""
				+ storyBoardFrameDetailses.get(position).getF_frame();
		// frame1 is decoded and scaled again on every bind, including binds of recycled rows.
		Bitmap bitmap = BitmapFactory.decodeResource(baseActivity.getResources(),
				R.drawable.frame1);
		// Width and height are equal; for a width of 1080 each side is 1080 / 2 - 62 = 478. A
		// width of 125 or less gives a side of 0 or below, which createScaledBitmap rejects with
		// IllegalArgumentException.
		int newWidth = baseActivity.width / 2 - 62;
		int newHeight =  baseActivity.width / 2 - 62;
		Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, newWidth,
				newHeight, true);
		BitmapDrawable frameDrawable = new BitmapDrawable(bitmapResized);
		mHolder.imFrame.setImageDrawable(frameDrawable);
		// The image and its FrameLayout get the same minimum side so the row cannot shrink below
		// the square.
		mHolder.imFrame.setMinimumHeight(newWidth);
		mHolder.imFrame.setMinimumWidth(newWidth);
		mHolder.frameLayout.setMinimumWidth(newWidth);
		mHolder.frameLayout.setMinimumHeight(newWidth);
		// The scaled frame is already on the view before this call and is passed along with the
		// remote frame URL.
		baseActivity.loadImageFeam(logoURL, mHolder.imFrame, frameDrawable);
		// Only the exact string "false" hides the tick; any other value, including "False", shows
		// it. A null value throws NullPointerException.
		if (storyBoardFrameDetailses.get(position).getStoryBoardSelect()
				.equals("false")) {
			mHolder.imRight.setVisibility(View.GONE);
		} else {
			mHolder.imRight.setVisibility(View.VISIBLE);
		}

		return view;
	}

	public class ViewHolder {
		public ImageView imFrame;
		public ImageView imRight;
		public FrameLayout frameLayout;

	}
}
