package com.valdevia.map.adapter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A CheckBox of the day/night panels (MapModePanel restyles it for the map's day or night mode).
 */
public class NightModeAdapterCheckBox extends android.widget.CheckBox {
    public NightModeAdapterCheckBox(Context context) {
        super(context);
    }

    public NightModeAdapterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
