/*
 * Callback interface for binding click, event, change and tag handling to Views, and for timing
 * and tracking named events. Most methods take a JsBridge along with the event name.
 */
package unnamed;

import android.view.View;

public interface ViewEventCallback {

    void bindViewClick(final View self, final String event, final JsBridge javaScriptInterface);

    void bindViewEvent(final View self, final String event, final JsBridge javaScriptInterface);

    void bindViewChange(final View self, final String event, final JsBridge javaScriptInterface);

    void onTimeStart(final long time);

    void onTimeEnd(final long time, final String eventID);

    void onTimedEvent(final long time, final String event, final JsBridge javaScriptInterface);

    void trackEvent(final String event, final JsBridge javaScriptInterface);

    void bindViewTag(final View self, final Object tag);
}
