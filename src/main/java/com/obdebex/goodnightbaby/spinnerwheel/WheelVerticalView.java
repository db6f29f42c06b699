/*
 * Measures itself from one sample item and draws enough items around the current one to fill its
 * height, shifted by the wheel's scroll offset. Touch gestures become scroll and fling calls on
 * AbstractWheel: drags move the items in whole pixels, and flings pass the vertical velocity.
 * Lifting or cancelling the touch lets the wheel settle.
 */
package com.obdebex.goodnightbaby.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel standing upright: the current item in the middle between two lines, the others above and below.
 */
public class WheelVerticalView extends AbstractWheel {
    private final Paint dividerPaint = new Paint();
    private final GestureDetector gestureDetector;
    private int itemHeight;
    /** The part of a pixel the finger moved that the items have not followed yet. */
    private float dragRemainder;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dividerPaint.setColor(Color.parseColor("#ac1278"));
        // The stroke is 2 dp, converted to pixels with the screen density.
        dividerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what makes the detector report the later scrolls and
                // flings.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old position minus the new, so subtracting it makes the items
                // follow the finger. The fraction is carried over: three moves of 0.4 px give 1 px
                // on the third and leave 0.2.
                dragRemainder -= distanceY;
                int delta = (int) dragRemainder;
                dragRemainder -= delta;
                scroll(delta);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                fling((int) velocityY);
                return true;
            }
        });
    }

    @Override
    protected int getItemDimension() {
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemWidth = 0;
        itemHeight = 0;
        if (getItemsCount() > 0) {
            // Falls back to index 0 when getItemIndex(0) is -1, so a real item is always measured.
            // Every item is then drawn as tall as this sample.
            View sample = getItemView(0, Math.max(0, getItemIndex(0)));
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            sample.measure(unspecified, unspecified);
            itemWidth = sample.getMeasuredWidth();
            itemHeight = sample.getMeasuredHeight();
        }
        // With 40 px items and 5 visible, the height asked for is 200 px plus padding, which
        // resolveSize may shrink to fit the parent.
        setMeasuredDimension(
                resolveSize(itemWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getItemsCount() == 0 || itemHeight == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int middleTop = (getHeight() - itemHeight) / 2;
        // One more than half the rows that fit, so partly shown items at the edges are drawn too:
        // 200 px with 40 px items gives 3 each side, 7 in all.
        int half = getHeight() / itemHeight / 2 + 1;
        int slot = 0;
        // The slot advances even for skipped indexes, so each slot keeps the same screen row and
        // its cached view.
        for (int step = -half; step <= half; step++, slot++) {
            int index = getItemIndex(step);
            if (index < 0) {
                continue;
            }
            View item = getItemView(slot, index);
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, itemHeight);
            canvas.save();
            // Each item sits step rows from the middle, shifted by the offset, so a positive
            // offset moves everything down.
            canvas.translate(getPaddingLeft(), middleTop + step * itemHeight + scrollingOffset);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, middleTop, getWidth(), middleTop, dividerPaint);
        canvas.drawLine(0, middleTop + itemHeight, getWidth(), middleTop + itemHeight, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (getParent() != null) {
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // A touch stops any fling or settle, and the carried fraction is cleared so an old
            // drag cannot add to the new one.
            stopScrolling();
            dragRemainder = 0;
        }
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touchEnded();
        }
        return true;
    }
}
