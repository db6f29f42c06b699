/*
 * Draws two rectangles in onDraw: the full track inside the padding, then the same rectangle cut
 * to progress percent of its width. Each setter stores its value and calls invalidate, so a change
 * shows on the next frame. The view measures like a plain View, so its size comes from the layout.
 */
package com.obdebex.goodnightbaby.create_view_progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress line: a grey track filled from the left by progress percent.
 */
public class LineProgress extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress = 0;
    private boolean roundEdge = false;
    private boolean shadow = false;

    public LineProgress(Context context) {
        this(context, null);
    }

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colours are fixed in code; attrs is only passed on to View.
        trackPaint.setColor(Color.parseColor("#dddddd"));
        progressPaint.setColor(Color.parseColor("#ac1278"));
    }

    /** Rounds both ends of the track and of the filled part. */
    public void setRoundEdge(boolean roundEdge) {
        this.roundEdge = roundEdge;
        invalidate();
    }

    /** Draws a soft shadow under the filled part. */
    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        if (shadow) {
            // Shadow layers on shapes are drawn only in software on hardware-accelerated views of
            // older Android, hence the software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            progressPaint.setShadowLayer(4, 0, 2, Color.parseColor("#66000000"));
        } else {
            progressPaint.clearShadowLayer();
        }
        invalidate();
    }

    /** Percent from 0 to 100; values outside are taken as the nearest end. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 6 px keeps the shadow's 4 px blur plus its 2 px downward offset inside the view.
        float inset = shadow ? 6 : 0;
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float right = getWidth() - getPaddingRight() - inset;
        float bottom = getHeight() - getPaddingBottom() - inset;
        // Half the height gives semicircular ends, so a 20 px tall bar gets radius 10.
        float radius = roundEdge ? (bottom - top) / 2 : 0;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // At 0 nothing is filled, so not even a sliver of a rounded end shows.
        if (progress > 0) {
            // On a 300 px track with progress 40, the fill ends 120 px from the left.
            rect.right = left + (right - left) * progress / 100f;
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
