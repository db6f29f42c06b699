/*
 * Draws one letter per section row, spread evenly down its height between a top and a bottom
 * margin, and maps a touch height back to a section the same way. It only reads the data given to
 * setData and never changes it. With no sections it draws nothing and ignores touches.
 * PinnedHeaderListView places and draws this view and feeds touch events to it.
 */
package com.obdebex.goodnightbaby.listviewfilter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The column of section letters at the right side of a PinnedHeaderListView. Touching a letter scrolls the
 * list to that section and shows the letter in the list's preview view.
 */
public class IndexBarView extends View {
    /**
     * Centred text at 12 sp, drawn in the middle of the bar's width.
     */
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float margin;
    private PinnedHeaderListView listView;
    private ArrayList<String> listItems;
    private ArrayList<Integer> listSections;

    public IndexBarView(Context context) {
        this(context, null);
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        letterPaint.setColor(Color.parseColor("#ac1278"));
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        // Space above the first letter and below the last one.
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    /**
     * The list to scroll and its rows; listSections holds the positions of the section rows, whose text is
     * the letter. The lists are read as they are at each drawing and touch.
     */
    public void setData(PinnedHeaderListView listView, ArrayList<String> listItems, ArrayList<Integer> listSections) {
        this.listView = listView;
        this.listItems = listItems;
        this.listSections = listSections;
        invalidate();
    }

    private int sectionCount() {
        return listSections == null ? 0 : listSections.size();
    }

    private float sectionHeight() {
        // Both callers return early on zero sections, so the division here never sees zero.
        // Example: a bar 500 px tall with 8 px margins and 4 sections gives (500 - 16) / 4 = 121
        // px per section.
        return (getHeight() - 2 * margin) / sectionCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = sectionCount();
        if (count == 0) {
            return;
        }
        float sectionHeight = sectionHeight();
        // Offset from a slot's top that centres the glyphs vertically; ascent is negative.
        // Example: slot 30, ascent -11 and descent 3 give (30 + 11 - 3) / 2 = 19, so the text
        // spans 8 to 22.
        float baseline = (sectionHeight - letterPaint.ascent() - letterPaint.descent()) / 2;
        for (int i = 0; i < count; i++) {
            // The letter drawn is the text of that section's row in listItems.
            canvas.drawText(listItems.get(listSections.get(i)), getWidth() / 2f,
                    margin + i * sectionHeight + baseline, letterPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sectionCount() == 0 || listView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reverses the drawing layout. With a 121 px slot and an 8 px margin, y = 300
                // gives (300 - 8) / 121 = 2.
                int section = (int) ((event.getY() - margin) / sectionHeight());
                // Touches in the margins or beyond the bar clamp to the first or last section, so
                // dragging past an end keeps that end's section.
                section = Math.max(0, Math.min(sectionCount() - 1, section));
                int position = listSections.get(section);
                // Scrolls the list to the section row and previews its text.
                listView.filterList(position, listItems.get(position));
                return true;
            default:
                // Other actions are consumed too. PinnedHeaderListView ends the preview on UP and
                // CANCEL itself.
                return true;
        }
    }
}
