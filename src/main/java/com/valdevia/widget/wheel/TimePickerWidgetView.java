/*
 * Lays out two NumberPicker wheels side by side. Each wheel's change handler reads both wheels'
 * current values and passes them to the listener, which can be set or replaced at any time.
 */
package com.valdevia.widget.wheel;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import unnamed.TimePickerListener;

/**
 * A time picker of two wheels, hour of day (0-23) and minute (0-59); each change goes to the
 * TimePickerListener with the time now selected.
 */
public class TimePickerWidgetView extends LinearLayout {
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public TimePickerListener listener;

    public TimePickerWidgetView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // The hour wheel is added first, so it sits left of the minute wheel.
        hourPicker = createWheel(context, 23);
        minutePicker = createWheel(context, 59);
    }

    public final NumberPicker createWheel(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // The listener field is read on each change, so one set later is still told, and changes
        // go unreported while none is set.
        picker.setOnValueChangedListener((view, oldValue, newValue) -> {
            if (listener != null) {
                listener.onTimeChanged(this, getHour(), getMinute());
            }
        });
        // Width 0 with weight 1 splits the row equally between the two wheels.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setTimePickerListener(TimePickerListener listener) {
        this.listener = listener;
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }
}
