/*
 * Lists story board videos with a thumbnail, name and post date, plus a checkbox icon driven by
 * each item's check and select flags, held as "true"/"false" strings. getView inflates a row only
 * when none is recycled and caches its child views in a ViewHolder tag. It then rebinds every
 * field and the play listener on each call. Taps on the play area pass the row position to a
 * PlayVideoInterface.
 */
package com.obdebex.goodnightbaby.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.fragment.FragmentStoryBoard;
import com.obdebex.goodnightbaby.interfaceGnd.PlayVideoInterface;
import com.obdebex.goodnightbaby.model.StoryBoardDetails;

import java.util.ArrayList;

public class StoryBoardListAdapter extends ArrayAdapter<StoryBoardDetails> {
	public ArrayList<StoryBoardDetails> items = new ArrayList<StoryBoardDetails>();
	private BaseActivity base;
	private FragmentStoryBoard fragmentStoryBoard;
	private PlayVideoInterface playVideoInterface;
	public ViewHolder mHolder;

	public StoryBoardListAdapter(BaseActivity base, FragmentStoryBoard fragmentStoryBoard,
			int layoutResourceId, ArrayList<StoryBoardDetails> items,PlayVideoInterface playVideoInterface) {
		super(base, layoutResourceId, items);
		this.items = items;
		this.base = base;
		this.fragmentStoryBoard = fragmentStoryBoard;
		this.playVideoInterface=playVideoInterface;
	}

	@Override
	public int getCount() {
		return items.size();

	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) base
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.row_adapter_story_board,
					null);
			mHolder = new ViewHolder();
			mHolder.imageViewCheckBoxStoryBoard = (ImageView) view
					.findViewById(R.id.imageViewCheckBoxStoryBoard);
			mHolder.imVideoThumbnail = (ImageView) view
					.findViewById(R.id.imVideoThumbnail);
			mHolder.tvVideoName = (TextView) view
					.findViewById(R.id.tvVideoName);
			mHolder.tvPostDate = (TextView) view.findViewById(R.id.tvPostDate);
			mHolder.llPlayVideo = (LinearLayout) view.findViewById(R.id.llPlayVideo);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		mHolder.tvVideoName.setTypeface(base.typefaceText_OPENSANS_REGULAR());
		mHolder.tvPostDate.setTypeface(base.typefaceText_OPENSANS_REGULAR());
		// Only an exact "false" in V_check hides the checkbox; any other value shows it.
		if (items.get(position).getV_check().equals("false")) {
			mHolder.imageViewCheckBoxStoryBoard.setVisibility(View.GONE);
		} else {
			mHolder.imageViewCheckBoxStoryBoard.setVisibility(View.VISIBLE);
		}
		// The thumbnail path joins the current child's user id and the item's image name, so
		// application.getChildDetails() must be set before binding.
		String logoURL = "http://media.example/uploads/images/"
				+ base.application.getChildDetails().getC_user_id() + "/"
				+ items.get(position).getV_image();
		base.loadImage(logoURL, mHolder.imVideoThumbnail);
		mHolder.tvVideoName.setText(items.get(position).getV_video());
		// The first ten characters must be yyyy-mm-dd and are shown month-day-year, so "yyyy-mm-dd
		// hh:mm:ss" gives "Post Date: mm-dd-yyyy". Shorter values throw
		// StringIndexOutOfBoundsException.
		String datePart = items.get(position).getV_created()
				.substring(0,10);
		String[] separated = datePart.split("-");
		mHolder.tvPostDate.setText("Post Date: " + separated[1] + "-"
				+ separated[2] + "-" + separated[0]);
		// When V_check is "true", a V_select of "true" picks white_check_box2 and "false" picks
		// white_check_box1. For any other pair no image is set here, so a recycled row keeps the
		// drawable from its last bind.
		if (items.get(position).getV_check().equals("true")
				&& items.get(position).getV_select().equals("true")) {
			mHolder.imageViewCheckBoxStoryBoard
					.setImageResource(R.drawable.white_check_box2);
		} else if (items.get(position).getV_check().equals("true")
				&& items.get(position).getV_select().equals("false")) {
			mHolder.imageViewCheckBoxStoryBoard
					.setImageResource(R.drawable.white_check_box1);
		}
		
		// Reattached on each bind so the callback gets this call's position, not the position the
		// recycled row showed before.
		mHolder.llPlayVideo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playVideoInterface.videoPlay(position);
			}
		});

		return view;
	}

	public class ViewHolder {

		public ImageView imVideoThumbnail;
		public TextView tvVideoName;
		public TextView tvPostDate;
		public ImageView imageViewCheckBoxStoryBoard;
		public LinearLayout llPlayVideo;

	}
}
