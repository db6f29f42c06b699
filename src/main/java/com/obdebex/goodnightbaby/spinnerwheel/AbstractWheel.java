/*
 * Keeps the wheel's state as a current index plus a pixel offset, and turns moves into item
 * changes. scroll shifts the offset and rolls the index once the offset passes half an item. A
 * fling runs a Scroller whose positions are fed back into scroll frame by frame. When the fling
 * ends, or the finger lifts with no fling, justify animates the leftover offset to zero. Cyclic
 * wheels wrap indexes; others clamp them at the ends.
 */
package com.obdebex.goodnightbaby.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.obdebex.goodnightbaby.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;

/**
 * A wheel of items with one current item, turned by dragging or flinging. Subclasses lay it out along an axis,
 * draw it and feed it touch moves through scroll, fling and touchEnded.
 */
public abstract class AbstractWheel extends View {
    private static final int JUSTIFY_DURATION = 300;

    protected NumericWheelAdapter viewAdapter;
    protected int visibleItems = 5;
    protected int currentItem = 0;
    protected boolean cyclic = false;
    /** How far the items sit off their rest places along the axis, in px; positive shows earlier items. */
    protected int scrollingOffset = 0;

    private final ArrayList<View> itemViews = new ArrayList<>();
    private final Scroller scroller;
    /**
     * The Scroller's previous y, so each frame passes scroll only the change since the last frame.
     * It is reset to 0 because every animation starts from 0.
     */
    private int lastScrollerPosition;
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int position = scroller.getCurrY();
            scroll(position - lastScrollerPosition);
            lastScrollerPosition = position;
            // When the Scroller runs out, justify ends the chain by settling onto the nearest
            // item.
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else {
                justify();
            }
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    /** Size of one item along the axis, in px; 0 before the wheel is measured. */
    protected abstract int getItemDimension();

    public void setViewAdapter(NumericWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Cached item views belong to the old adapter, so they are dropped before the next layout.
        itemViews.clear();
        requestLayout();
        invalidate();
    }

    /** How many items the wheel is tall. */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /** Makes index current; an index outside the items wraps round on a cyclic wheel and is ignored otherwise. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // A double modulo lands negatives in range: with 10 items, -1 becomes 9 and 12 becomes
            // 2.
            index = ((index % count) + count) % count;
        }
        stopScrolling();
        scrollingOffset = 0;
        currentItem = index;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** A cyclic wheel goes on from its last item to its first. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    protected int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** The item index step places after the current one (before it if negative), or -1 if there is none. */
    protected int getItemIndex(int step) {
        int count = getItemsCount();
        int index = currentItem + step;
        if (cyclic && count > 0) {
            return ((index % count) + count) % count;
        }
        // On a non-cyclic wheel, steps past either end give -1, and the drawing skips that slot.
        return index >= 0 && index < count ? index : -1;
    }

    /** The view showing item index in drawing slot slot; slots keep their views from one drawing to the next. */
    protected View getItemView(int slot, int index) {
        while (itemViews.size() <= slot) {
            itemViews.add(null);
        }
        // A new slot starts as null, so the adapter gets null the first time and the slot's
        // earlier view afterwards.
        View view = viewAdapter.getItem(index, itemViews.get(slot));
        itemViews.set(slot, view);
        return view;
    }

    /** Moves the items by delta px; the item that passes the middle becomes current. */
    protected void scroll(int delta) {
        int itemSize = getItemDimension();
        int count = getItemsCount();
        if (itemSize == 0 || count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Rounding rolls the index once the offset passes half an item. With 60 px items, an
        // offset of 31 gives one step: the previous item becomes current and the offset is left at
        // -29.
        int steps = Math.round((float) scrollingOffset / itemSize);
        if (steps != 0) {
            int target = currentItem - steps;
            if (cyclic) {
                target = ((target % count) + count) % count;
            } else {
                // Clamping can cut the step count, so steps is recomputed from the clamped target
                // before the offset is reduced.
                target = Math.max(0, Math.min(count - 1, target));
                steps = currentItem - target;
            }
            currentItem = target;
            scrollingOffset -= steps * itemSize;
        }
        // At the ends the offset may point only inward: at item 0 a positive offset, which would
        // show items before the first, is cut to 0, and likewise a negative one at the last item.
        if (!cyclic) {
            if (currentItem == 0) {
                scrollingOffset = Math.min(scrollingOffset, 0);
            }
            if (currentItem == count - 1) {
                scrollingOffset = Math.max(scrollingOffset, 0);
            }
        }
        invalidate();
    }

    /** Goes on turning at velocity px/s, slowing down, then settles on an item. */
    protected void fling(int velocity) {
        stopScrolling();
        // The Scroller starts at 0 with very wide bounds, so only the velocity decides how far it
        // runs.
        scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        postOnAnimation(scrollStep);
    }

    /** The finger left the wheel: settles on the nearest item unless a fling goes on. */
    protected void touchEnded() {
        // A running Scroller means a fling has just started, and the fling's own end will call
        // justify.
        if (scroller.isFinished()) {
            justify();
        }
    }

    protected void stopScrolling() {
        removeCallbacks(scrollStep);
        scroller.forceFinished(true);
        lastScrollerPosition = 0;
    }

    private void justify() {
        if (scrollingOffset == 0) {
            return;
        }
        stopScrolling();
        // Animates from 0 to -scrollingOffset, so the summed deltas bring the offset back to 0.
        scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
        postOnAnimation(scrollStep);
    }
}
