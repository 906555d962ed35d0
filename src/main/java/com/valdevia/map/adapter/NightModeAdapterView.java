package com.valdevia.map.adapter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A View of the day/night panels (MapModePanel restyles it for the map's day or night mode).
 */
public class NightModeAdapterView extends android.view.View {
    public NightModeAdapterView(Context context) {
        super(context);
    }

    public NightModeAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
