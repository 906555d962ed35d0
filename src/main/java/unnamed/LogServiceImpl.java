/*
 * The app-wide singleton router service for both interfaces. Reports become EventTracker events
 * under the tag "LogService", error calls go to ErrorLogger, and plain log lines go to Log3 at
 * info level. recordUrl stores the last shown page URL, and reportError appends it to each error
 * it logs.
 */
package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app's LogService and EventTracker2: events go to EventTracker, log lines to Log3 and
 * ErrorLogger.
 */
@RouterService(interfaces = {LogService.class, EventTracker2.class}, singleton = true)
public class LogServiceImpl implements LogService, EventTracker2 {
    public static final String TAG = "LogService";

    // Volatile because recordUrl may write it on one thread while reportError reads it on another;
    // it is null until the first recordUrl.
    public volatile String lastUrl;

    @Override
    public void report(String name, Map<String, String> data) {
        EventTracker.trackEvent(TAG, name, data);
    }

    @Override
    public void reportEvent(String name, JSONObject data, Map<String, String> extras) {
        // A null data object becomes the text "null"; extras, when given, follow after one space
        // as JSON.
        EventTracker.trackEvent(TAG, name, data + (extras == null ? "" : " " + EventTracker.toJson(extras)));
    }

    @Override
    public void trackEvent(String name, Map<String, String> data) {
        EventTracker.trackEvent(TAG, name, data);
    }

    @Override
    public void trackEvent(String name, String data) {
        EventTracker.trackEvent(TAG, name, data);
    }

    @Override
    public void report(String name, JSONObject data) {
        EventTracker.trackEvent(TAG, name, String.valueOf(data));
    }

    @Override
    public void e(String name, Map<String, String> data) {
        ErrorLogger.logError(TAG, name + " " + EventTracker.toJson(data));
    }

    @Override
    public void log(String tag, String subTag, String msg) {
        Log3.info(tag, subTag + ": " + msg);
    }

    @Override
    public void writeLog(String text) {
        Log3.info(TAG, text);
    }

    @Override
    public void recordUrl(String url) {
        lastUrl = url;
        TraceManager.onPageShow(url);
    }

    @Override
    public void reportTrace(BaseTraceData trace) {
        // Only a TraceRecordList adds its records after the trace's own text; other traces send
        // just their text.
        String records = trace instanceof TraceRecordList ? " " + ((TraceRecordList) trace).getRecords() : "";
        EventTracker.trackEvent(TAG, "trace", trace + records);
    }

    @Override
    public void reportError(BaseTraceData error) {
        ErrorLogger.logError(TAG, error + " lastUrl=" + lastUrl);
    }
}
