/*
 * Gives a ListView a fixed height equal to its content by measuring every row the adapter produces
 * and writing the total into its layout params.
 */
package com.obdebex.goodnightbaby.utill;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView that sits in a ScrollView, which would otherwise show only its first row.
 */
public class ListViewHelper {

    /** Sets the list's height to the height of all its rows and dividers. */
    public static void getListViewSize(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (adapter == null || params == null) {
            return;
        }
        // Before the list has been laid out its width is 0, so rows are measured with no width
        // limit; after layout they wrap within the list's width.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        // Dividers sit only between rows. Three rows of 40 px with a 2 px divider give 120 + 4 =
        // 124 px plus padding, and an empty adapter leaves only the padding.
        height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        params.height = height + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
