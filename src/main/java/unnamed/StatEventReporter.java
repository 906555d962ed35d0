/*
 * Keeps one reporter per process, built on the application context. The report and start methods
 * share the started flag and the pending list under the instance lock, so an event reported while
 * start is draining the list waits, then goes straight to the tracker.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports device-state events (screen on/off, network type) of the main screen. Events reported
 * before start are held and sent when it starts.
 */
public class StatEventReporter {
    public static final String CATEGORY = "stat";
    public static StatEventReporter instance;

    public final Context context;
    public boolean started;
    public final List<String[]> pending = new ArrayList<>();

    public StatEventReporter(Context context) {
        this.context = context;
    }

    public static synchronized StatEventReporter getInstance(Context context) {
        if (instance == null) {
            instance = new StatEventReporter(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void report(Context context, String name, String value) {
        if (started) {
            EventTracker.trackEvent(CATEGORY, name, value);
        } else {
            // Kept as a name/value pair in report order; start replays each under the same
            // category and then clears the list, so each event is sent once.
            pending.add(new String[]{name, value});
        }
    }

    public synchronized void start() {
        started = true;
        for (String[] event : pending) {
            EventTracker.trackEvent(CATEGORY, event[0], event[1]);
        }
        pending.clear();
    }
}
