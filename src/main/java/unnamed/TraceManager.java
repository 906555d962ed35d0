package unnamed;

import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's traces: the page shown now (LogService is told its URL; each showing gets a new
 * trace id) and how often each page was shown, for the tracers; traces reported here go to the
 * LogService and to the TraceDataListeners, with the time of the report.
 */
public class TraceManager {
    public static final List<TraceDataListener> listeners = new CopyOnWriteArrayList<>();
    public static final Map<String, Integer> pageTimes = new ConcurrentHashMap<>();
    public static volatile PageInfo pageInfo = new PageInfo("", "");

    public static Context getContext() {
        return AMapAppGlobal.getApplication();
    }

    public static PageInfo getPageInfo() {
        return pageInfo;
    }

    public static int getPageTimes(String url) {
        Integer times = pageTimes.get(url);
        return times == null ? 0 : times;
    }

    public static void onPageShow(String url) {
        pageInfo = new PageInfo(UUID.randomUUID().toString(), url);
        pageTimes.merge(url, 1, Integer::sum);
    }

    public static void report(BaseTraceData trace) {
        ServiceLocator.get(LogService.class).reportTrace(trace);
        long now = System.currentTimeMillis();
        for (TraceDataListener listener : listeners) {
            listener.onTraceData(now, Collections.singletonList(trace));
        }
    }

    public static void addListener(TraceDataListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(TraceDataListener listener) {
        listeners.remove(listener);
    }

    public static class PageInfo {
        public final String traceId;
        public final String url;

        public PageInfo(String traceId, String url) {
            this.traceId = traceId;
            this.url = url;
        }

        public String getTraceId() {
            return traceId;
        }

        public String getUrl() {
            return url;
        }
    }
}
