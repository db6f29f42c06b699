/*
 * assistActivity hooks a global-layout listener on the first child of android.R.id.content, so it
 * must run after setContentView. On each layout pass resize compares the window's visible height
 * with the root view's height and sets the child's layout height. The anonymous listener holds the
 * instance, keeping it alive as long as the view tree does.
 */
package com.obdebex.goodnightbaby;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps the focused field of a full-screen activity above the soft keyboard: when the visible
 * part of the window shrinks, the content view is made as high as what is still visible.
 */
public class ScrollViewKeyboardUp {

    private final View content;
    private final ViewGroup.LayoutParams contentParams;
    /**
     * Last visible height acted on; 0 until the first layout, so the first pass always applies.
     */
    private int visibleHeight;

    public static void assistActivity(Activity activity) {
        new ScrollViewKeyboardUp(activity);
    }

    private ScrollViewKeyboardUp(Activity activity) {
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        contentParams = content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = visible.bottom - visible.top;
        // An unchanged height returns early, so the requestLayout below, which triggers another
        // global layout, does not loop.
        if (height == visibleHeight || height <= 0) {
            return;
        }
        int fullHeight = content.getRootView().getHeight();
        // More than a quarter hidden: the keyboard is up.
        contentParams.height = fullHeight - height > fullHeight / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        visibleHeight = height;
    }
}
