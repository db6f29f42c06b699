/*
 * Backs a contact list split into alphabetical sections under a pinned header. mListItems holds
 * one string per row, section letters included, and mListSectionPos lists which positions are
 * section rows. invitationContactsDetailsArrayList is read at those same positions to fill each
 * row. Section rows are disabled and use their own layout. Contact rows show a number and a check
 * image, and a tap area reports the contact to SendInvitation. Scrolling hands the first visible
 * position to PinnedHeaderListView, which relies on getPinnedHeaderState and configurePinnedHeader
 * to move and label the header.
 */
package com.obdebex.goodnightbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.interfaceGnd.SendInvitation;
import com.obdebex.goodnightbaby.listviewfilter.IPinnedHeader;
import com.obdebex.goodnightbaby.listviewfilter.ui.PinnedHeaderListView;
import com.obdebex.goodnightbaby.model.InvitationContactsDetails;

import java.util.ArrayList;
import java.util.Locale;

public class InvitationContactsListAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, IPinnedHeader {

	// Context Object
	Context mContext;

	ArrayList<String> mListItems;
	ArrayList<Integer> mListSectionPos;
	ArrayList<InvitationContactsDetails> invitationContactsDetailsArrayList;
	/**
	 * A single holder field shared by all getView calls; each call resets it to the holder of the
	 * row being bound.
	 */
	private ViewHolder holder = null;
	BaseActivity baseActivity;
	private SendInvitation sendInvitation;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;
	/**
	 * Two view types, 0 and 1. Android requires every getItemViewType value to be below
	 * getViewTypeCount, which returns this.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;

	/**
	 * Scratch values that getPinnedHeaderState and configurePinnedHeader recompute on every call.
	 */
	int mCurrentSectionPosition = 0;
	int mNextSectionPostion = 0;

	// Layout Inflater
	LayoutInflater mLayoutInflater;

	// Constructor to Initialze all the objects
	public InvitationContactsListAdapter(Context mContext,
			ArrayList<String> mListItems,
			ArrayList<Integer> mListSectionPos,
			ArrayList<InvitationContactsDetails> invitationContactsDetailsArrayList,
			SendInvitation sendInvitation) {

		this.mContext = mContext;
		baseActivity = (BaseActivity) mContext;
		this.mListItems = mListItems;
		this.mListSectionPos = mListSectionPos;
		this.invitationContactsDetailsArrayList = invitationContactsDetailsArrayList;
		this.sendInvitation = sendInvitation;

		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Number of items
	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public boolean isEnabled(int position) {
		// Section rows cannot be clicked; areAllItemsEnabled returns false so the list checks this
		// for each row.
		return !mListSectionPos.contains(position);
	}

	@Override
	public int getItemViewType(int position) {

		// Check in the Section and find position for same
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the hash of the row's string, so two rows with the same text get the same id.
		return mListItems.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (null == convertView) {
				holder = new ViewHolder();
				// Only a new view picks its layout by type; a recycled convertView already
				// matches, because the list recycles views per view type.
				int rowType = getItemViewType(position);

				switch (rowType) {
				case TYPE_ITEM:
					convertView = mLayoutInflater.inflate(
							R.layout.row_adapter_invitation_contacts, null);

					holder.row_no = (TextView) convertView
							.findViewById(R.id.row_no);
					holder.row_no.setTypeface(baseActivity
							.typefaceText_OPENSANS_REGULAR());
					holder.imCheck = (ImageView) convertView
							.findViewById(R.id.imCheck);
					holder.flCheck = (FrameLayout) convertView
							.findViewById(R.id.flCheck);

					break;

				case TYPE_SECTION:
					convertView = mLayoutInflater.inflate(
							R.layout.section_row_view, null);

					break;
				}

				// Both layouts must contain row_title. In section holders row_no, imCheck and
				// flCheck stay null.
				holder.textView = (TextView) convertView
						.findViewById(R.id.row_title);

				holder.textView.setTypeface(baseActivity
						.typefaceText_OPENSANS_SEMIBOLD());

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// a section row shows its letter; other rows show the
			// contact's number and check state
			if (mListSectionPos.contains(position)) {
				// Section rows take their label from the details entry at the same position, so
				// that list needs an entry at header positions too.
				holder.textView
						.setText(invitationContactsDetailsArrayList.get(
								position).getInvitationContactsName().trim());

			} else {

				holder.textView
						.setText(invitationContactsDetailsArrayList.get(
								position).getInvitationContactsName().trim());
				holder.row_no
						.setText(invitationContactsDetailsArrayList
								.get(position).getInvitationContactsNo().trim());

				// The check state is stored as a string: only "false" shows check_box, and any
				// other value shows check_box_hover.
				if ((invitationContactsDetailsArrayList.get(position)
						.getInvitationContactsChack().trim()).equals("false")) {
					holder.imCheck
							.setImageResource(R.drawable.check_box);
				} else {
					holder.imCheck
							.setImageResource(R.drawable.check_box_hover);
				}

				// pass the contact to the invitation listener
				holder.flCheck.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener is replaced on every bind, so a recycled row reports the
						// position it now shows. Name and number are trimmed; the email is passed
						// as it is.
						sendInvitation
								.sendInvitation(
										invitationContactsDetailsArrayList
												.get(position).getInvitationContactsName()
												.trim(),
										invitationContactsDetailsArrayList
												.get(position).getInvitationContactsNo()
												.trim(), invitationContactsDetailsArrayList
												.get(position)
												.getInvitationcontactEmail(),
										position);
					}
				});

			}

		} catch (Exception e) {

		}

		return convertView;
	}

	/***
	 * ViewHolder class to include References of all the fields in the
	 * 'row_adapter_invitation_contacts' and 'section_row_view' layouts
	 ***/
	public class ViewHolder {
		public TextView textView;
		public TextView row_no;
		public ImageView imCheck;
        public FrameLayout flCheck;
	}

	/************************************************************
	 * IPinnedHeader methods
	 ************************************************************/

	// Get Pinned Header State
	@Override
	public int getPinnedHeaderState(int position) {
		// Header rows and an empty list hide the pinned header.
		if (getCount() == 0 || position < 0) {
			return PINNED_HEADER_GONE;
		} else if (mListSectionPos.indexOf(position) != -1) {
			// The row at this position is itself a section row showing its letter, so no pinned
			// header is drawn.
			return PINNED_HEADER_GONE;
		} else {
			// Example: section rows at 0, 3 and 7, and row 6 with text starting "b". The current
			// section is indexOf("B") = 3 and the next is 7. Since 6 == 7 - 1, the header is
			// pushed up.
			mCurrentSectionPosition = getCurrentSectionPosition(position);
			mNextSectionPostion = getNextSectionPosition(mCurrentSectionPosition);
			if (mNextSectionPostion != -1
					&& position == mNextSectionPostion - 1) {
				return PINNED_HEADER_PUSHED_UP;

			} else {
				return PINNED_HEADER_VISIBLE;
			}
		}
	}

	// Get current section position
	public int getCurrentSectionPosition(final int position) {
		// Takes the row text's first character, uppercased in the default locale, and finds the
		// row whose whole text equals it. An empty row string throws, and a missing letter row
		// gives -1.
		String listChar = mListItems.get(position).toString().substring(0, 1)
				.toUpperCase(Locale.getDefault());
		return mListItems.indexOf(listChar);
	}

	// Get next section position
	public int getNextSectionPosition(final int currentSectionPosition) {
		// For the last section the same position is returned, so no later row can match the
		// pushed-up test. A position not in the list gives index -1, and the first section
		// position is returned.
		int indexOfCurrentSectionPosition = mListSectionPos
				.indexOf(currentSectionPosition);
		if (indexOfCurrentSectionPosition + 1 < mListSectionPos.size()) {

			return mListSectionPos.get(indexOfCurrentSectionPosition + 1);
		}

		return mListSectionPos.get(indexOfCurrentSectionPosition);
	}

	// Configure Pinned header
	@Override
	public void configurePinnedHeader(View header, int position) {
		TextView mHeaderTextView = (TextView) header;

		// The header shows the section row's own string, found by the same first-letter lookup.
		mCurrentSectionPosition = getCurrentSectionPosition(position);
		String mTitle = mListItems.get(mCurrentSectionPosition);
		mHeaderTextView.setText(mTitle);
	}

	// Change Section Header
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Only a PinnedHeaderListView is told the first visible position so it can reposition its
		// header; other list types are left alone.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
}
