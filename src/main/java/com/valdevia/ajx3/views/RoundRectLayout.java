package com.valdevia.ajx3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.RelativeLayout;

/**
 * A layout of the speed dashboard (Ajx3SpeedView) that clips its content to rounded corners of
 * the given radius (at most half its height); as a "rect circle" only its bottom corners are
 * rounded, so it closes the dashboard's circle from below.
 */
public class RoundRectLayout extends RelativeLayout {
    public int cornerRadius;
    public boolean rectCircle;
    public final Path clip = new Path();

    public RoundRectLayout(Context context) {
        super(context);
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setRectCircle(boolean rectCircle) {
        this.rectCircle = rectCircle;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float radius = Math.min(cornerRadius, getHeight() / 2f);
        float top = rectCircle ? 0 : radius;
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                new float[]{top, top, top, top, radius, radius, radius, radius}, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
