/*
 * Builds one row per child profile, showing the name, an age line and a remotely loaded photo.
 * Taps on the row, the remove button and the edit button go to a ProfileListDetails callback.
 * getView inflates a row only when no recycled view is given and keeps its child views in a
 * ViewHolder stored as the view's tag. It then rebinds fonts, text, image and listeners on every
 * call.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.fragment.FragmentProfileList;
import com.obdebex.goodnightbaby.model.ProfileDetails;

import java.util.ArrayList;

public class ProfileListAdapter extends ArrayAdapter<ProfileDetails> {
	public ArrayList<ProfileDetails> items = new ArrayList<ProfileDetails>();
	private BaseActivity base;
	private FragmentProfileList fragmentProfile;
	private ProfileListDetails profileListDetails;
	public ViewHolder mHolder;

	public ProfileListAdapter(BaseActivity base,
			FragmentProfileList fragmentProfile, int layoutResourceId,
			ArrayList<ProfileDetails> items,
			ProfileListDetails profileListDetails) {
		super(base, layoutResourceId, items);
		// getCount and getView read this list, so its size decides how many rows are drawn.
		this.items = items;
		this.base = base;
		this.fragmentProfile = fragmentProfile;
		this.profileListDetails = profileListDetails;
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
		// A null view means no recycled row is available, so the layout is inflated and its child
		// views are looked up once. Otherwise the holder cached in the tag saves repeated
		// findViewById calls.
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) base
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.row_adapter_profile, null);
			mHolder = new ViewHolder();
			mHolder.tvNameChild = (TextView) view
					.findViewById(R.id.tvNameChild);
			mHolder.tvDob = (TextView) view.findViewById(R.id.tvDob);
			mHolder.imChild = (ImageView) view.findViewById(R.id.imChild);
			mHolder.rlProfileView = (RelativeLayout) view
					.findViewById(R.id.rlProfileView);
			mHolder.buRemove = (Button) view.findViewById(R.id.buRemove);
			mHolder.btEdit = (Button) view.findViewById(R.id.btEdit);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// Fonts, text, image and listeners are reset on each call because a recycled row still
		// carries the previous item's values.
		mHolder.tvNameChild.setTypeface(base.typefaceText_OPENSANS_REGULAR());
		mHolder.tvDob.setTypeface(base.typefaceText_OPENSANS_REGULAR());
		mHolder.buRemove.setTypeface(base.typefaceText_OPENSANS_REGULAR());
		mHolder.btEdit.setTypeface(base.typefaceText_OPENSANS_REGULAR());
		mHolder.tvNameChild.setText(items.get(position).getProfileName());
		mHolder.tvDob.setText("Age: "
				+ items.get(position).getProfileDateOfBirth());
		// The photo URL is a fixed base path followed by the trimmed image name; a null image name
		// throws before loading starts.
		base.loadImage(
				"http://203.0.113.10/uploads/childimages/"
						+ items.get(position).getProfileImage().toString()
								.trim(), mHolder.imChild);

		// Listeners are replaced on each bind so each closure captures this call's position. The
		// position is sent as a decimal string, so row 3 sends "3".
		mHolder.rlProfileView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				profileListDetails.onProfileClick("" + position);
			}
		});
		mHolder.buRemove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				profileListDetails.onProfileRemove("" + position);
			}
		});
		mHolder.btEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				profileListDetails.onProfileEdit("" + position);
			}
		});

		return view;
	}

	/**
	 * Receiver of row actions; each method gets the tapped row's position as a decimal string
	 * rather than an int.
	 */
	public interface ProfileListDetails {
		public void onProfileClick(String position);

		public void onProfileRemove(String position);

		public void onProfileEdit(String position);
	}

	/**
	 * Per-row cache of child views, created once per inflated row and reused through the view tag.
	 */
	public class ViewHolder {
		private TextView tvNameChild;
		private TextView tvDob;
		private ImageView imChild;
		private RelativeLayout rlProfileView;
		private Button buRemove;
		private Button btEdit;

	}
}
