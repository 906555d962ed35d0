package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands a tap to a view: a press and a release at the event's place, in the view's coordinates.
 */
public class TouchEventHelper {

    public static void dispatchTap(MotionEvent event, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX() - location[0];
        float y = event.getRawY() - location[1];
        long time = event.getEventTime();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
