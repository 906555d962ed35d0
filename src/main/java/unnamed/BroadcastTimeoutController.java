/*
 * Treats a host broadcast carrying code 1 as a signal that keeps this task satisfied for ten
 * seconds. The listener sets the inherited state to 1 and rearms a delayed reset on the inherited
 * handler. The reset task drops state to 0 and notifies the callback. start and stop register and
 * unregister the listener, and stop also cancels any pending reset.
 */
package unnamed;

import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamBroadcastListener;
import com.amap.location.support.icecream.IcecreamHostUtils;

public class BroadcastTimeoutController extends SensorTask {
    public IcecreamBroadcastListener broadcastListener = new IcecreamBroadcastListener() {
        @Override
        public void handleMessage(int codeStart, long timeoutStart, long timeoutEnd, Object data) {
            if (codeStart == 1) {
                state = 1;
                // Notifies only when the last reported state was not already 1, so repeated
                // broadcasts within the window only extend the timeout.
                if (1 != reportedState) {
                    callback.onStateChanged();
                }
                reportedState = state;
                // Restart the timeout that resets the state back to 0
                if (handler != null) {
                    // Removing first keeps a single pending reset, so each broadcast pushes the
                    // fall to 0 out to ten seconds after the latest one.
                    handler.removeCallbacks(timeoutTask);
                    handler.postDelayed(timeoutTask, 10000L);
                }
            }
        }

        @Override
        public int getAction() {
            return 1;
        }
    };
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Unlike the listener, the reset notifies without comparing against reportedState.
            state = 0;
            callback.onStateChanged();
            reportedState = state;
        }
    };

    public BroadcastTimeoutController(AmapLooper looper, SensorTaskCallback listener) {
        super(looper, listener);
    }

    @Override
    public boolean isSatisfied() {
        return this.state == 1;
    }

    @Override
    public void stop() {
        // state is left as it is, so it can remain 1 until the next start rearms the reset.
        IcecreamHostUtils.removeBroadcastListener(this.broadcastListener);
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    @Override
    public void start() {
        IcecreamHostUtils.addBroadcastListener(this.broadcastListener);
        // On a restart while still in state 1, arms a fresh ten-second window so the state can
        // still fall back to 0.
        if (handler != null && state == 1) {
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, 10000L);
        }
    }
}
