/*
 * Supplies the views for a spinner wheel that shows a run of consecutive integers. getItemsCount
 * gives the length of the run, and getItem builds or reuses a view and writes one formatted number
 * into it. The item layout and its TextView id are optional, and setItemResource only affects
 * views created after it is called.
 */
package com.obdebex.goodnightbaby.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items for the whole numbers from min to max, each shown as text made with a format (e.g. "%01d").
 */
public class NumericWheelAdapter {
    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;
    private int itemResource;
    private int itemTextResource;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /** Layout inflated for each item. */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /** Id of the TextView in the item layout that shows the number. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /**
     * Both ends are included, so min 1 and max 12 give 12 items.
     */
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    /** The item view for index, reusing convertView when given. */
    public View getItem(int index, View convertView) {
        View view = convertView;
        if (view == null) {
            view = itemResource == 0 ? new TextView(context)
                    : LayoutInflater.from(context).inflate(itemResource, null);
            // the wheel is no ViewGroup, so the item gets its layout params here; a TextView needs them to take text
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // With no text id the item view itself must be the TextView, which it is when itemResource
        // is 0.
        TextView text = itemTextResource == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResource);
        // Index counts from minValue: with min 0 and format "%02d", index 5 shows "05".
        text.setText(String.format(format, minValue + index));
        return view;
    }
}
