package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the map SDK's map view: an empty view holding one AMap. The map counts as loaded
 * right after onCreate (posted to the main thread, as the real view loads asynchronously); the
 * view's size is handed to the map for camera fitting.
 */
public class MapView extends FrameLayout {
    public final AMap map = new AMap();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public int getMapType() {
        return map.getMapType();
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                map.notifyLoaded();
            }
        });
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Takes the size the parent offers, as a map fills the space it is given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.viewWidth = w;
        map.viewHeight = h;
    }
}
