package unnamed;

import android.view.View;

import com.autonavi.minimap.ajx3.Ajx;

/**
 * The app's ViewEventCallback: a view's clicks, touches, focus changes and timings, and a marker
 * bound to its object, go to the AJX side as module messages ("_on_view_event" with the event,
 * "_on_marker_click" with the marker's object).
 */
public class AjxViewEventCallback implements ViewEventCallback {
    public long startTime;

    public static void post(String message, String params) {
        Ajx.getInstance().postModuleMessageToAjx(message, params);
    }

    @Override
    public void bindViewClick(View self, final String event, JsBridge javaScriptInterface) {
        self.setOnClickListener(v -> post("_on_view_event", event));
    }

    @Override
    public void bindViewEvent(View self, final String event, JsBridge javaScriptInterface) {
        self.setOnTouchListener((v, motionEvent) -> {
            post("_on_view_event", event);
            return false;
        });
    }

    @Override
    public void bindViewChange(View self, final String event, JsBridge javaScriptInterface) {
        self.setOnFocusChangeListener((v, hasFocus) -> post("_on_view_event", event));
    }

    @Override
    public void onTimeStart(long time) {
        startTime = time;
    }

    @Override
    public void onTimeEnd(long time, String eventID) {
        post("_on_view_event", eventID + ":" + (time - startTime));
    }

    @Override
    public void onTimedEvent(long time, String event, JsBridge javaScriptInterface) {
        post("_on_view_event", event + ":" + time);
    }

    @Override
    public void trackEvent(String event, JsBridge javaScriptInterface) {
        StatisticsTracker.track("ajx", event, null);
    }

    /**
     * The view now stands for the object (a clicked marker's), and the AJX side is told.
     */
    @Override
    public void bindViewTag(View self, Object tag) {
        self.setTag(tag);
        post("_on_marker_click", String.valueOf(tag));
    }
}
