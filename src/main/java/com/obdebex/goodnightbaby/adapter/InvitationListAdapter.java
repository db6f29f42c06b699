/*
 * Binds InvitationDetails into rows that show the invitee's name, phone number and a status label.
 * A delete button appears on any row that is not marked received. The adapter reads the given list
 * through items, and each delete tap goes to DeleteInvitation with the row position, leaving the
 * removal to that listener.
 */
package com.obdebex.goodnightbaby.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.fragment.FragmentInvitation;
import com.obdebex.goodnightbaby.interfaceGnd.DeleteInvitation;
import com.obdebex.goodnightbaby.model.InvitationDetails;

import java.util.ArrayList;

public class InvitationListAdapter extends ArrayAdapter<InvitationDetails> {

    /**
     * This is the same list object passed to the ArrayAdapter super constructor; getCount and
     * getView read it directly.
     */
    public ArrayList<InvitationDetails> items;
    private BaseActivity base;
    private DeleteInvitation deleteInvitation;
    private FragmentInvitation fragmentInvitation;
    public ViewHolder mHolder;

    public InvitationListAdapter(BaseActivity activityUtils, FragmentInvitation fragmentInvitation, int layoutResourceId, ArrayList<InvitationDetails> itemsTemp, DeleteInvitation deleteInvitation) {
        super(activityUtils, layoutResourceId, itemsTemp);
        items = itemsTemp;
        base = activityUtils;
        this.fragmentInvitation = fragmentInvitation;
        this.deleteInvitation = deleteInvitation;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its holder stored in the tag only when no convertView is
        // given; otherwise the tagged holder is reused.
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) base.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_adapter_invitation, null);

            mHolder = new ViewHolder();

            mHolder.btDelete = (Button) convertView.findViewById(R.id.btDelete);

            mHolder.tvPendingAndReceived = (TextView) convertView.findViewById(R.id.tvPendingAndReceived);

            mHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            mHolder.tvPhoneNo = (TextView) convertView.findViewById(R.id.tvPhoneNo);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.tvName.setText(items.get(position).getIc_name());
        mHolder.tvPhoneNo.setText(items.get(position).getIc_phone());

        //set typeface
        mHolder.tvName.setTypeface(base.typefaceText_OPENSANS_REGULAR());
        mHolder.tvPhoneNo.setTypeface(base.typefaceText_OPENSANS_REGULAR());
        mHolder.tvPendingAndReceived.setTypeface(base.typefaceText_OPENSANS_REGULAR());

        // Both flags "Y" means Received and hides delete; anything else means Pending and shows
        // delete.
        if (items.get(position).getIc_read().trim().equals("Y") && items.get(position).getIc_received().trim().equals("Y")) {
            // Both flags are trimmed before comparison, so padded values still match; a null flag
            // would make trim() throw.
            mHolder.tvPendingAndReceived.setText("Received");
            mHolder.tvPendingAndReceived.setTextColor(Color.parseColor("#55ba75"));
            mHolder.btDelete.setVisibility(View.GONE);
        } else {

            mHolder.tvPendingAndReceived.setText("Pending");
            mHolder.tvPendingAndReceived.setTextColor(Color.parseColor("#FF2B2C"));
            // Visibility is set in both branches because a recycled row may still carry the other
            // state's setting.
            mHolder.btDelete.setVisibility(View.VISIBLE);

        }

        // A fresh listener is attached on each bind and captures this call's position, so a
        // recycled button reports the row it now shows.
        mHolder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteInvitation.deleteInvitation(position);
            }
        });

        mHolder.btDelete.setTypeface(base.typefaceText_OPENSANS_REGULAR());


        // Prints the list size and the 1-based row number to standard output on each bind.
        System.out.println("items.size()" + items.size() + "\n position" + (position + 1));

        return convertView;
    }

    public class ViewHolder {
        private TextView tvName, tvPhoneNo, tvPendingAndReceived;

        private Button btDelete;
    }
}
