package com.valdevia.map.adapter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RadioButton of the day/night panels (MapModePanel restyles it for the map's day or night mode).
 */
public class NightModeAdapterRadioButton extends android.widget.RadioButton {
    public NightModeAdapterRadioButton(Context context) {
        super(context);
    }

    public NightModeAdapterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
