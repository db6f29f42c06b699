/*
 * Keeps three extra views: the pinned header, the index bar and the preview. It measures them in
 * onMeasure, places them in onLayout and paints them in dispatchDraw after the rows, so they lie
 * on top. The adapter supplies the header's content and state through IPinnedHeader. Touches on
 * the bar are taken before the rows see them and forwarded to IndexBarView, which calls filterList
 * back to scroll and show the preview. A gesture that starts on the bar belongs to the bar until
 * it ends.
 */
package com.obdebex.goodnightbaby.listviewfilter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdebex.goodnightbaby.listviewfilter.IPinnedHeader;

/**
 * A ListView that draws over its rows the current section's header pinned at the top, an index bar of
 * the section letters at the right side and, while the bar is touched, a preview of the letter in the middle.
 */
public class PinnedHeaderListView extends ListView {
    /**
     * Null unless the adapter implements IPinnedHeader; while it is null, no header is drawn.
     */
    private IPinnedHeader pinnedHeaderAdapter;
    private View headerView;
    /**
     * Whether dispatchDraw paints the header; set only by configureHeaderView.
     */
    private boolean headerVisible;
    private IndexBarView indexBarView;
    private View previewView;
    /**
     * True from the first letter the bar reports until the gesture ends.
     */
    private boolean previewVisible;
    /**
     * Whether the current gesture started on the index bar. It is decided only on ACTION_DOWN.
     */
    private boolean indexing;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        pinnedHeaderAdapter = adapter instanceof IPinnedHeader ? (IPinnedHeader) adapter : null;
    }

    public void setPinnedHeaderView(View view) {
        headerView = prepare(view);
        // the pinned header covers the top edge, so it must not fade
        setFadingEdgeLength(0);
        requestLayout();
    }

    public void setIndexBarView(IndexBarView view) {
        indexBarView = (IndexBarView) prepare(view);
        requestLayout();
    }

    /** The view showing the touched letter; a TextView gets the letter as its text. */
    public void setPreviewView(View view) {
        previewView = prepare(view);
        requestLayout();
    }

    /**
     * measureChild reads the view's layout params, so a view without any gets the list's defaults.
     */
    private View prepare(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(generateDefaultLayoutParams());
        }
        return view;
    }

    /** Shows, moves or hides the pinned header for the list's first visible position. */
    public void configureHeaderView(int position) {
        // Does nothing until both a header view and an IPinnedHeader adapter are set.
        if (headerView == null || pinnedHeaderAdapter == null) {
            return;
        }
        int height = headerView.getMeasuredHeight();
        switch (pinnedHeaderAdapter.getPinnedHeaderState(position)) {
            case IPinnedHeader.PINNED_HEADER_VISIBLE:
                pinnedHeaderAdapter.configurePinnedHeader(headerView, position);
                // Pinned flush at the top.
                headerView.layout(0, 0, headerView.getMeasuredWidth(), height);
                headerVisible = true;
                break;
            case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
                View firstRow = getChildAt(0);
                // Moves the header up so its bottom meets the first row's bottom. Example: a 40 px
                // header and a first row ending at 25 px give top -15. A row ending at 40 px or
                // lower leaves it at 0.
                int top = firstRow != null && firstRow.getBottom() < height ? firstRow.getBottom() - height : 0;
                pinnedHeaderAdapter.configurePinnedHeader(headerView, position);
                headerView.layout(0, top, headerView.getMeasuredWidth(), top + height);
                headerVisible = true;
                break;
            default:
                // Any other state, PINNED_HEADER_GONE included, hides the header.
                headerVisible = false;
                break;
        }
        // Redraws so the new header state shows.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the extra views with the list's own specs, and onLayout then uses their
        // measured sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
        if (indexBarView != null) {
            measureChild(indexBarView, widthMeasureSpec, heightMeasureSpec);
        }
        if (previewView != null) {
            measureChild(previewView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        if (headerView != null) {
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            // The header is first laid at the top, then moved or hidden for the current first
            // position.
            configureHeaderView(getFirstVisiblePosition());
        }
        if (indexBarView != null) {
            // The bar keeps its measured width at the right edge and spans the full height.
            indexBarView.layout(width - indexBarView.getMeasuredWidth(), 0, width, height);
        }
        if (previewView != null) {
            // Centred: a 200 px wide preview in a 1080 px list gets left (1080 - 200) / 2 = 440.
            int previewLeft = (width - previewView.getMeasuredWidth()) / 2;
            int previewTop = (height - previewView.getMeasuredHeight()) / 2;
            previewView.layout(previewLeft, previewTop, previewLeft + previewView.getMeasuredWidth(),
                    previewTop + previewView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows first, then the header, the bar and the preview, so the preview ends up on top of
        // everything.
        super.dispatchDraw(canvas);
        if (headerView != null && headerVisible) {
            drawOver(canvas, headerView);
        }
        if (indexBarView != null && indexBarView.getVisibility() == VISIBLE) {
            drawOver(canvas, indexBarView);
        }
        if (previewView != null && previewVisible) {
            drawOver(canvas, previewView);
        }
    }

    private void drawOver(Canvas canvas, View view) {
        canvas.save();
        // view.draw paints from its own origin, so the canvas is moved to the view's position and
        // restored afterwards.
        canvas.translate(view.getLeft(), view.getTop());
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A press on the bar is taken from the rows, so the whole gesture reaches onTouchEvent
        // below.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onIndexBar(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Fixed at the press and kept for the rest of the gesture, even if the finger leaves
            // the bar.
            indexing = onIndexBar(event);
        }
        if (!indexing) {
            return super.onTouchEvent(event);
        }
        // indexBarView is non-null here, because indexing needs a press on it. A copy is shifted
        // into the bar's coordinates: with the bar's left at 1040, x = 1050 becomes 10. The copy
        // is recycled and the original is left as it was.
        MotionEvent barEvent = MotionEvent.obtain(event);
        barEvent.offsetLocation(-indexBarView.getLeft(), -indexBarView.getTop());
        indexBarView.onTouchEvent(barEvent);
        barEvent.recycle();
        // The end of the gesture hides the preview.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            indexing = false;
            previewVisible = false;
            invalidate();
        }
        // Bar gestures are consumed, so the list does not scroll with them.
        return true;
    }

    private boolean onIndexBar(MotionEvent event) {
        // Tests against the bar's laid-out bounds, which are in the list's coordinates.
        return indexBarView != null && indexBarView.getVisibility() == VISIBLE
                && event.getX() >= indexBarView.getLeft() && event.getX() < indexBarView.getRight()
                && event.getY() >= indexBarView.getTop() && event.getY() < indexBarView.getBottom();
    }

    /** Called by the index bar: shows previewText and scrolls the list to position. */
    void filterList(int position, String previewText) {
        // A preview that is not a TextView is shown without new text.
        if (previewView instanceof TextView) {
            ((TextView) previewView).setText(previewText);
        }
        // onTouchEvent hides the preview again when the gesture ends.
        previewVisible = previewView != null;
        setSelection(position);
        invalidate();
    }
}
