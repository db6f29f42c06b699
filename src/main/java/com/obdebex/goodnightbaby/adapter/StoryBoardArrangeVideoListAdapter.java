/*
 * Lists a story board's videos with name, reformatted post date and thumbnail, and supports swipe
 * dismissal with undo through ListViewAnimations' UndoAdapter. The constructor adds the given
 * entries to the library adapter in reverse order. getView reads rows through getItem, so
 * displayed positions follow that reversed order. Tapping a row's delete area hands its position
 * to a DeleteVideoFromStoryBoardList callback. getUndoView and getUndoClickView supply the layout
 * shown after a dismissal and the button inside it that triggers undo.
 */
package com.obdebex.goodnightbaby.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.fragment.FragmentStoryBoardArrangeVideo;
import com.obdebex.goodnightbaby.interfaceGnd.DeleteVideoFromStoryBoardList;
import com.obdebex.goodnightbaby.model.StoryBoardDetails;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;

import java.util.ArrayList;

public class StoryBoardArrangeVideoListAdapter extends
		ArrayAdapter<StoryBoardDetails> implements UndoAdapter {
	ArrayList<StoryBoardDetails> storyBoardDetailsArrayList;
	public ViewHolder mHolder;
	private BaseActivity base;
	private FragmentStoryBoardArrangeVideo fragmentStoryBoardArrangeVideo;
	private Context mContext;
	private DeleteVideoFromStoryBoardList deleteVideoFromStoryBoardList;

	public class ViewHolder {
		public TextView tvVideoName;
		public TextView tvDate;
		public ImageView ivImage;
		public RelativeLayout rlProfileView;
		public LinearLayout llDelete;
	}

	public StoryBoardArrangeVideoListAdapter(Context context,
			FragmentStoryBoardArrangeVideo fragmentStoryBoardArrangeVideo,
			ArrayList<StoryBoardDetails> storyBoardDetailsArrayList,
			DeleteVideoFromStoryBoardList deleteVideoFromStoryBoardList) {
		mContext = context;
		// The context must be a BaseActivity; any other Context makes this cast throw
		// ClassCastException.
		this.base = (BaseActivity) context;
		this.deleteVideoFromStoryBoardList = deleteVideoFromStoryBoardList;
		this.fragmentStoryBoardArrangeVideo = fragmentStoryBoardArrangeVideo;
		this.storyBoardDetailsArrayList = storyBoardDetailsArrayList;
		// Inserting each entry at index 0 reverses the order, so A, B, C ends up as C, B, A.
		// getItem positions refer to that reversed order, not to storyBoardDetailsArrayList.
		for (int i = 0; i < storyBoardDetailsArrayList.size(); i++) {
			add(0, storyBoardDetailsArrayList.get(i));
		}
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the item's hashCode rather than its position, so it does not shift
		// when earlier rows are removed. Items with equal hash codes share an id.
		StoryBoardDetails item = (StoryBoardDetails) getItem(position);
		return item.hashCode();
	}

	@Override
	public boolean hasStableIds() {
		// Declaring ids stable holds only while each item's hashCode stays fixed during its time
		// in the list.
		return true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates and caches child lookups only for a fresh row; a recycled row's holder comes
		// back from its tag.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.row_adapter_story_board_arrange_video, null);
			mHolder = new ViewHolder();
			mHolder.tvVideoName = (TextView) convertView
					.findViewById(R.id.tvVideoName);
			mHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			mHolder.ivImage = (ImageView) convertView
					.findViewById(R.id.ivImage);
			mHolder.llDelete = (LinearLayout) convertView
					.findViewById(R.id.llDelete);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.tvVideoName.setTypeface(base.typefaceText_OPENSANS_REGULAR());
		mHolder.tvDate.setTypeface(base.typefaceText_OPENSANS_REGULAR());
		mHolder.tvVideoName.setText(getItem(position).getV_video().toString());
		// The created field must start with yyyy-mm-dd. Its first ten characters are split on '-'
		// and shown month-day-year, so "yyyy-mm-dd hh:mm:ss" becomes "Post Date: mm-dd-yyyy". A
		// shorter string throws StringIndexOutOfBoundsException.
		String datePart = getItem(position).getV_created()
				.substring(0, 10);
		String[] separated = datePart.split("-");
		mHolder.tvDate
				.setText("Post Date: " + separated[1] + "-" + separated[2]
						+ "-" + separated[0]);
		// The thumbnail path joins the current child's user id and the item's image name, so
		// application.getChildDetails() must be set before rows are drawn.
		String logoURL = "http://media.example/uploads/images/"
				+ base.application.getChildDetails().getC_user_id() + "/"
				+ getItem(position).getV_image();
		base.loadImage(logoURL, mHolder.ivImage);
		// Reattached on each bind so the callback gets this call's position, which follows the
		// reversed order set up by the constructor.
		mHolder.llDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteVideoFromStoryBoardList.onDelete(position);

			}
		});

		return convertView;
	}

	@Override
	public View getUndoView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.undo_row,
					parent, false);
		}
		return view;
	}

	@Override
	public View getUndoClickView(View view) {
		// Must receive a view built by getUndoView, since it looks up the undo button by id inside
		// that layout.
		return view.findViewById(R.id.undo_row_undobutton);
	}

}
