/*
 * Keeps at most two pages as children: currentView on top and nextView beneath it, with
 * currentPage its index in the adapter. setAdapter resets all of this and must come before
 * clickTouchEvent, which reads nextView and adapter. The flipping flag keeps flips one at a time.
 * setAdapter and detaching from the window empty the handler's queue, stopping a flip wherever it
 * is.
 */
package com.obdebex.goodnightbaby.flip_view.flip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.obdebex.goodnightbaby.flip_view.Issue51Activity;

/**
 * Shows an adapter's pages as a book and turns them one at a time. Each page is built when the page
 * before it comes into view, so the adapter has built exactly one page more than the one shown.
 * A flip turns the shown page away around its left edge, uncovering the next page, and calls the
 * activity back on the main thread: midFlipAnimation on every frame and endFlipAnimation once the next page
 * is shown and the page after it is built.
 */
public class FlipViewController extends FrameLayout {
    /** Time between two frames of a flip, in ms. */
    private static final int FRAME_MS = 16;

    /**
     * Every frame and every callback to the activity runs on the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseAdapter adapter;
    private int currentPage;
    private View currentView;
    private View nextView;
    private boolean flipping;

    public FlipViewController(Context context) {
        super(context);
    }

    public FlipViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the adapter's first page and builds the second. */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // Drops the frames of a flip under way, so they cannot act on views removed next.
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        flipping = false;
        currentPage = 0;
        // With one page nextView is null and clickTouchEvent does nothing; with no pages both are
        // null.
        currentView = adapter.getCount() > 0 ? addPage(0) : null;
        nextView = adapter.getCount() > 1 ? addPage(1) : null;
    }

    /** Builds page position and puts it under the pages already there. */
    private View addPage(int position) {
        View page = adapter.getView(position, null, this);
        // Index 0 is drawn first, so each newly built page lies under those already there.
        addView(page, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return page;
    }

    /** The pages are redrawn when the activity comes back; a flip under way goes on by itself. */
    public void onResume() {
        invalidate();
    }

    /**
     * Turns to the next page as a swipe of flipDurationMs px would, the finger moving one px per ms: a flip
     * takes flipDurationMs ms. Does nothing on the last page or while a flip is under way.
     */
    public void clickTouchEvent(final Issue51Activity activity, int flipDurationMs) {
        if (flipping || nextView == null) {
            return;
        }
        flipping = true;
        final View page = currentView;
        // 800 ms gives 50 frames, each turning 1.8 degrees further; integer division makes 1000 ms
        // give 62 frames. Anything under 16 ms makes a single frame that goes straight to -90.
        final int frames = Math.max(1, flipDurationMs / FRAME_MS);
        // The pivot is at the left edge and the vertical middle, so the page swings about its left
        // side.
        page.setPivotX(0);
        page.setPivotY(page.getHeight() / 2f);
        // A larger camera distance flattens the perspective so a page near 90 degrees does not
        // bulge over the screen; scaling by density keeps the look the same on all screens.
        page.setCameraDistance(8000 * getResources().getDisplayMetrics().density);
        handler.post(new Runnable() {
            int frame = 0;

            @Override
            public void run() {
                frame++;
                // At the last frame the page reaches -90, edge-on and invisible, so removing it in
                // endFlip cannot be seen.
                page.setRotationY(-90f * frame / frames);
                activity.midFlipAnimation();
                if (frame < frames) {
                    handler.postDelayed(this, FRAME_MS);
                } else {
                    endFlip(activity, page);
                }
            }
        });
    }

    private void endFlip(Issue51Activity activity, View page) {
        removeView(page);
        currentPage++;
        currentView = nextView;
        // With 3 pages, the first flip makes currentPage 1 and builds page 2. After the second, 3
        // < 3 fails and nextView is null, which ends further flips.
        nextView = currentPage + 1 < adapter.getCount() ? addPage(currentPage + 1) : null;
        // Cleared before the callback, so endFlipAnimation can start another flip at once.
        flipping = false;
        activity.endFlipAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops posted frames from running against a view that is no longer shown; clearing
        // flipping lets a later click start a new flip.
        handler.removeCallbacksAndMessages(null);
        flipping = false;
    }
}
