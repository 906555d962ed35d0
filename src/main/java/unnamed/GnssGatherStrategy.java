/*
 * Tracks passive GNSS fixes and turns them into a two-value state: 0 after a valid fix, and 1 when
 * no valid fix arrives within intervalMillis. start registers the listener and arms a timeout,
 * each valid fix re-arms it, and stop cancels both. state, reportedState, handler, looper and
 * callback come from SensorTask. callback.onStateChanged fires only when the new state differs
 * from the last reported one.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.signal.gnss.AmapLocationListener;

/**
 * gnss状态采集策略
 */
public class GnssGatherStrategy extends SensorTask {

    /**
     * Timeout in milliseconds; the constructor replaces this default.
     */
    public int intervalMillis = 5000;

    /**
     * Compared with state by isSatisfied. This class sets 0 for a valid fix and 1 for a
     * timeout.
     */
    public int targetState = -1;

    /**
     * The task is not reposted, so after one timeout the state stays 1 until the next valid fix
     * re-arms the timer. Example: with 5000 ms, a fix at 0 ms and none after it, the state becomes
     * 1 at 5000 ms.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            //超时未收到有效定位，状态置为1
            state = 1;
            // 状态一样不分发
            if (reportedState != 1) {
                callback.onStateChanged();
            }
            reportedState = state;
        }
    };

    public AmapLocationListener locationListener = new AmapLocationListener("Gather_GnssStgy") {
        @Override
        public void onLocationChanged(AmapLocation aMapLocation) {
            // Invalid fixes neither change the state nor reset the timer.
            if (!LocationUtils.isValid(aMapLocation)) {
                return;
            }
            //收到有效定位，状态置为0
            state = 0;
            if (reportedState != 0) {
                callback.onStateChanged();
            }
            reportedState = state;
            //重新开始超时计时
            if (handler != null) {
                handler.removeCallbacks(timeoutTask);
                handler.postDelayed(timeoutTask, intervalMillis);
            }
        }

        @Override
        public void onStatusChanged(String s, int i) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    };

    public GnssGatherStrategy(AmapLooper amapLooper, SensorTaskCallback callback, int intervalMillis, int state) {
        super(amapLooper, callback);
        this.intervalMillis = intervalMillis;
        this.targetState = state;
    }

    @Override
    public boolean isSatisfied() {
        return state == targetState;
    }

    @Override
    public void start() {
        AmapContext.getSignalManager().getGnss().requestPassiveUpdates(locationListener, looper);
        //开始超时计时
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, intervalMillis);
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacks(timeoutTask);
        AmapContext.getSignalManager().getGnss().removePassiveUpdates(locationListener);
    }
}
