package com.valdevia.advertised.core.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video of a video splash ad: fills the space it is given rather than keeping the video's
 * aspect ratio.
 */
public class AdSplashVideoView extends VideoView {

    public AdSplashVideoView(Context context) {
        super(context);
    }

    public AdSplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
