/*
 * Keeps a width:height ratio set by setFixedSize and, in onMeasure, fits the largest size with
 * that ratio inside the space it is measured in.
 */
package com.valdevia.ajx3.views.videorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * The video recorder's preview: a TextureView that keeps the camera preview's shape. Once given a
 * size, it measures to that size's ratio within the space it gets.
 */
public class VideoRecordTextureView extends TextureView {
    public int ratioWidth;
    public int ratioHeight;

    public VideoRecordTextureView(Context context) {
        super(context);
    }

    public VideoRecordTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixedSize(int width, int height) {
        // Zero is allowed and means "no ratio".
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // If either side is zero, the view takes the whole space.
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else if (width < height * ratioWidth / ratioHeight) {
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        } else {
            // For a 1920x1080 space with a 4:3 ratio, 1080*4/3 is 1440, which fits within 1920. So
            // the view measures 1440x1080.
            setMeasuredDimension(height * ratioWidth / ratioHeight, height);
        }
    }
}
