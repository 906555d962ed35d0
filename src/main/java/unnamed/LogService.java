package unnamed;

import org.json.JSONObject;

import java.util.Map;

/**
 * Log and event reporting as a service.
 */
public interface LogService {
    void report(String name, Map<String, String> data);

    void reportEvent(String name, JSONObject data, Map<String, String> extras);

    void trackEvent(String name, Map<String, String> data);

    /**
     * An error-level event.
     */
    void e(String name, Map<String, String> data);

    void log(String tag, String subTag, String msg);

    void writeLog(String text);

    /**
     * Remembers the URL of the page shown now; later error reports carry it.
     */
    void recordUrl(String url);

    void reportTrace(BaseTraceData trace);

    void reportError(BaseTraceData error);
}
