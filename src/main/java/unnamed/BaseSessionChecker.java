package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the session's events and sends them to the app's LogService: at once when asked to,
 * else with the next event sent at once or the next check. Its probe, run at the configured
 * interval, is the config's or, by default, that send. A checker that is not enabled keeps
 * nothing.
 */
public class BaseSessionChecker {
    public final Context context;
    public final boolean enabled;
    public final SessionProbe probe;
    public final long intervalMs;
    public final TimeUnit timeUnit;
    public final List<SessionEvent> pending = new ArrayList<>();

    public BaseSessionChecker(Config config) {
        context = config.context;
        enabled = config.enabled;
        intervalMs = config.intervalMs;
        timeUnit = config.timeUnit;
        probe = config.probe != null ? config.probe : new SessionProbe() {
            @Override
            public void check() {
                sendPending();
            }
        };
    }

    public void onEvent(SessionEvent event, boolean bSendEventImmediately) {
        if (!enabled) {
            return;
        }
        synchronized (pending) {
            pending.add(event);
        }
        if (bSendEventImmediately) {
            sendPending();
        }
    }

    public void sendPending() {
        List<SessionEvent> events;
        synchronized (pending) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        LogService logService = ServiceLocator.get(LogService.class);
        for (SessionEvent event : events) {
            logService.report(event.name, event.data);
        }
    }

    /**
     * What a session checker is made with; intervalMs is counted in timeUnit.
     */
    public static class Config {
        public final Context context;
        public boolean enabled = true;
        public SessionProbe probe;
        public long intervalMs = 30_000;
        public TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        public Config(Context context) {
            this.context = context;
        }
    }
}
