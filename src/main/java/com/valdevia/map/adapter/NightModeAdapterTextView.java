package com.valdevia.map.adapter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TextView of the day/night panels (MapModePanel restyles it for the map's day or night mode).
 */
public class NightModeAdapterTextView extends android.widget.TextView {
    public NightModeAdapterTextView(Context context) {
        super(context);
    }

    public NightModeAdapterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
