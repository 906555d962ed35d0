/*
 * Callback contract that receives a time picker view with the selected hour of day and minute.
 */
package unnamed;

import com.valdevia.widget.wheel.TimePickerWidgetView;

public interface TimePickerListener {
    void onTimeChanged(TimePickerWidgetView view, int hourOfDay, int minute);
}
