package com.valdevia.map.adapter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A LinearLayout of the day/night panels (MapModePanel restyles it for the map's day or night mode).
 */
public class NightModeAdapterLinearLayout extends android.widget.LinearLayout {
    public NightModeAdapterLinearLayout(Context context) {
        super(context);
    }

    public NightModeAdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
