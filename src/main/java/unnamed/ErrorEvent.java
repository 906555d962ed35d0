package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An error sent with LogService.reportError: its type ("jsError", "resourceError"...), the page's
 * trace id and URL, and its details.
 */
public class ErrorEvent extends BaseTraceData {
    public final String type;
    public final Map<String, Object> extras = new LinkedHashMap<>();

    public ErrorEvent(String type) {
        this.type = type;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return type + " " + super.toString() + " " + extras;
    }
}
