/*
 * Feeds ChildDetails into list rows that show each child's full name and photo. The list reference
 * passed in is kept and read directly by getCount, getItem and getView, so changes to that list
 * appear on the next refresh. Rows are recycled through a ViewHolder stored in the view tag, and
 * each photo is fetched through the host BaseActivity's loadImage.
 */
package com.obdebex.goodnightbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;

public class ChildListAdapter extends ArrayAdapter<ChildDetails> {

    Context context;
    BaseActivity baseActivity;
    ArrayList<ChildDetails> childDetailsArrayList;
    /**
     * Holds the holder of the row bound most recently; every getView call overwrites it.
     */
    public ViewHolder mHolder;


    public ChildListAdapter(Context context, int layoutResourceId,
                            ArrayList<ChildDetails> childDetailsArrayList) {

        super(childDetailsArrayList);
        this.context = context;
        // The context must be a BaseActivity, or this cast throws ClassCastException; that
        // activity supplies the fonts and the image loading.
        baseActivity = (BaseActivity) context;
        this.childDetailsArrayList = childDetailsArrayList;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount(){
        return childDetailsArrayList.size();
    }

    @Override
    public long getItemId(int i) {
        // With hasStableIds returning true, the list treats an id as the same item across
        // refreshes; here the ids follow ChildDetails.hashCode.
        return getItem(i).hashCode();
    }

    @Override
    public ChildDetails getItem(int i) {
        return childDetailsArrayList.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_adapter_child_list,
                    null);

            mHolder = new ViewHolder();
            mHolder.tvChildDob = (TextView) convertView.findViewById(R.id.tvChildDob);
            mHolder.tcChildName = (TextView) convertView.findViewById(R.id.tcChildName);
            mHolder.imChild = (ImageView) convertView.findViewById(R.id.imChild);


            mHolder.tcChildName.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
            mHolder.tvChildDob.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());


            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.tcChildName.setText(childDetailsArrayList.get(position).getC_first_name() + " " + childDetailsArrayList.get(position).getC_last_name());
        // The image path is the upload folder, then the trimmed user id, a slash and the trimmed
        // image file name; a null from either getter makes toString() throw.
        baseActivity.loadImage("http://203.0.113.10/uploads/childimages/" + childDetailsArrayList.get(position).getC_user_id().toString().trim()+"/"+childDetailsArrayList.get(position).getC_image().toString().trim(), mHolder.imChild);

        return convertView;
    }

    public class ViewHolder {
        public TextView tcChildName;
        public TextView tvChildDob;
        public ImageView imChild;
    }
}
