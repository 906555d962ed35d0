package com.autonavi.utils.ui;

import android.view.View;

import unnamed.DebouncedClickListener;

/**
 * Stand-in for the map app's no-double-click helper: the listener gets a view's click, but not
 * a second one within the app's debounce window (DebouncedClickListener, 1 s).
 */
public class NoDBClickUtil {

    public static void setOnClickListener(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
