package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the shares: each result (the share type, status 0 success or -1 failure, and message)
 * and the end of a share go to EventTracker.
 */
public class ShareTracker {
    public static final ShareTracker INSTANCE = new ShareTracker();

    public static ShareTracker getInstance() {
        return INSTANCE;
    }

    public void reportResult(int type, int status, String msg) {
        Map<String, String> data = new HashMap<>();
        data.put("type", String.valueOf(type));
        data.put("status", String.valueOf(status));
        data.put("msg", msg == null ? "" : msg);
        EventTracker.trackEvent("share", "result", data);
    }

    public void onShareFinished() {
        EventTracker.trackEvent("share", "finished", "");
    }
}
