/*
 * Sensor task that watches passive GNSS fixes and flags a speed jump. start registers the listener
 * on the task's looper, and stop removes it. Each valid fix sets state to 1 for a jump or 0
 * otherwise. The callback fires only when that state differs from the last reported one. The
 * previous fix is kept so speeds can be compared, and isSatisfied tells whether the latest state
 * is 1.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.signal.gnss.AmapLocationListener;

public class GnssSpeedJumpStrategy extends SensorTask {
    private AmapLocation lastLocation;
    public float minSpeed;
    private float speedThreshold;

    public GnssSpeedJumpStrategy(AmapLooper amapLooper, SensorTaskCallback changeListener, float speedThreshold, float minSpeed) {
        super(amapLooper, changeListener);
        this.speedThreshold = speedThreshold;
        this.minSpeed = minSpeed;
    }

    @Override
    public void start() {
        AmapContext.getSignalManager().getGnss().requestPassiveUpdates(this.gnssListener, this.looper);
    }

    @Override
    public boolean isSatisfied() {
        return this.state == 1;
    }

    @Override
    public void stop() {
        AmapContext.getSignalManager().getGnss().removePassiveUpdates(this.gnssListener);
    }

    // A jump is a speed change of at least speedThreshold since the last fix, or a speed of at least minSpeed.
    private boolean isSpeedJump(AmapLocation amapLocation) {
        // For example, with a threshold of 5, speeds of 3 then 9 differ by 6 and count as a jump.
        // Speeds of 3 then 6 differ by 3, so the minSpeed test below decides.
        if (AmapLocation.isLocationCorrect(this.lastLocation) && AmapLocation.isLocationCorrect(amapLocation) && Math.abs(amapLocation.getSpeed() - this.lastLocation.getSpeed()) >= this.speedThreshold) {
            return true;
        }
        // An incorrect fix, or one slower than minSpeed without a large enough change, is not a
        // jump.
        if (!AmapLocation.isLocationCorrect(amapLocation) || amapLocation.getSpeed() < this.minSpeed) {
            return false;
        }
        return true;
    }

    private final AmapLocationListener gnssListener = new AmapLocationListener("Gather_GnssSpeedJumpStgy") {
        @Override
        public void onStatusChanged(String str, int i) {
        }

        @Override
        public void onProviderEnabled(String str) {
        }

        @Override
        public void onProviderDisabled(String str) {
        }

        @Override
        public void onLocationChanged(AmapLocation amapLocation) {
            // Invalid fixes return before anything changes, so they neither reset the state nor
            // replace lastLocation.
            if (!LocationUtils.isValid(amapLocation)) {
                return;
            }
            if (GnssSpeedJumpStrategy.this.isSpeedJump(amapLocation)) {
                GnssSpeedJumpStrategy.this.state = 1;
            } else {
                GnssSpeedJumpStrategy.this.state = 0;
            }
            SensorTask strategy = GnssSpeedJumpStrategy.this;
            // The callback is told only when the state changes.
            if (strategy.reportedState != strategy.state) {
                strategy.callback.onStateChanged();
            }
            // reportedState is updated on every valid fix, so the next fix is compared against
            // this state.
            strategy.reportedState = strategy.state;
            // lastLocation is replaced only after the comparison, so isSpeedJump always compares
            // against the previous valid fix.
            GnssSpeedJumpStrategy.this.lastLocation = amapLocation;
        }
    };
}
