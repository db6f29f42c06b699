/*
 * Lists story books with name, remaining days, created date and a video image, plus a button
 * labelled Buy or Download according to each item's paid flag. getView inflates a row only when
 * none is recycled and caches child views in a ViewHolder tag. It then rebinds text, image and
 * listeners on every call. Button taps go to FragmentStoryBook.OnBuy and image taps to
 * OnGetStoryBookDetails, both with the row position.
 */
package com.obdebex.goodnightbaby.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.fragment.FragmentStoryBook;
import com.obdebex.goodnightbaby.model.StoryBookDetails;

import java.util.ArrayList;

public class StoryBookListAdapter extends ArrayAdapter<StoryBookDetails> {
	public ArrayList<StoryBookDetails> items = new ArrayList<StoryBookDetails>();
	private BaseActivity base;
	private FragmentStoryBook fragmentStoryBook;
	public ViewHolder mHolder;

	public StoryBookListAdapter(BaseActivity base,
			FragmentStoryBook fragmentStoryBook, int layoutResourceId,
			ArrayList<StoryBookDetails> items) {
		super(base, layoutResourceId, items);
		this.items = items;
		this.base = base;
		this.fragmentStoryBook = fragmentStoryBook;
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
			view = layoutInflater.inflate(R.layout.row_adapter_story_book, null);
			mHolder = new ViewHolder();
			mHolder.btBuy = (Button) view.findViewById(R.id.btBuy);
			mHolder.tvExpired = (TextView) view.findViewById(R.id.tvExpired);
			mHolder.tvName = (TextView) view.findViewById(R.id.tvName);
			mHolder.tvCreated = (TextView) view.findViewById(R.id.tvCreated);
			mHolder.ivVideoPic = (ImageView) view.findViewById(R.id.ivVideoPic);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		mHolder.btBuy.setTypeface(base.typefaceText_OPENSANS_REGULAR());
		// The flag is trimmed before comparing, so " 0" also shows Buy; any value other than "0"
		// shows Download.
		if (items.get(position).getIs_pade().trim().equals("0")) {
			mHolder.btBuy.setText("Buy");
		} else {
			mHolder.btBuy.setText("Download");
		}
		mHolder.tvExpired.setTypeface(base.typefaceText_OPENSANS_REGULAR());
		mHolder.tvName.setTypeface(base.typefaceText_OPENSANS_REGULAR());
		mHolder.tvCreated.setTypeface(base.typefaceText_OPENSANS_REGULAR());
		
		// The first ten characters are the yyyy-mm-dd date. The rest, from index 10 on, is kept as
		// is, including the separator before the time, so "yyyy-mm-dd hh:mm:ss" displays as
		// "mm-dd-yyyy hh:mm:ss". Values shorter than ten characters throw
		// StringIndexOutOfBoundsException.
		String datePart = items.get(position).getSb_created().substring(0, 10);
		String timePart = items.get(position).getSb_created()
				.substring(10, items.get(position).getSb_created().length());
		String[] separated = datePart.split("-");
		
		mHolder.tvExpired.setText(items.get(position).getSb_remaining_days());
		mHolder.tvName.setText(items.get(position).getSb_name());
		mHolder.tvCreated.setText(separated[1] + "-" + separated[2] + "-"
				+ separated[0] + timePart);

		// Both listeners are replaced on each bind so they carry this call's position, not the
		// row's previous one.
		mHolder.btBuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fragmentStoryBook.OnBuy(position);

			}
		});
		// getVideo_image is used as the full address with no base path added.
		base.loadImage(items.get(position).getVideo_image(), mHolder.ivVideoPic);
		mHolder.ivVideoPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fragmentStoryBook.OnGetStoryBookDetails(position);
			}
		});

		return view;
	}

	public class ViewHolder {
		private Button btBuy;
		private TextView tvExpired;
		private TextView tvName;
		private TextView tvCreated;
		private ImageView ivVideoPic;

	}
}
