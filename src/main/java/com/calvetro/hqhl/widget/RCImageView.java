/*
 * An ImageView whose drawing is clipped to a rounded rectangle with a fixed radius of 8dp.
 */
package com.calvetro.hqhl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角的 ImageView
 */
public class RCImageView extends ImageView {
    private final Path mClipPath = new Path();
    private final float mRadius;

    public RCImageView(Context context) {
        this(context, null);
    }

    public RCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8dp to pixels once; at density 2.0 the radius is 16px.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw because the view's size may have changed since the
        // last one.
        mClipPath.reset();
        mClipPath.addRoundRect(0, 0, getWidth(), getHeight(), mRadius, mRadius, Path.Direction.CW);
        // The clip is applied before super.onDraw, so the image and anything else the ImageView
        // draws stay inside the rounded corners.
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
    }
}
