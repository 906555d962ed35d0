package unnamed;

import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamBroadcastListener;
import com.amap.location.support.icecream.IcecreamHostUtils;

/**
 * State turns 1 on a broadcast with code 1 and drops back to 0 ten seconds after the latest one;
 * each new broadcast restarts that countdown.
 */
public class BroadcastTimeoutController extends BaseTimeoutController {
    public IcecreamBroadcastListener broadcastListener = new IcecreamBroadcastListener() {
        @Override
        public void handleMessage(int codeStart, long timeoutStart, long timeoutEnd, Object data) {
            // Broadcasts with any other code are ignored and neither set nor clear the state.
            if (codeStart == 1) {
                state = 1;
                // Notify only on the change to 1, so repeated broadcasts do not notify again.
                if (1 != previousState) {
                    listener.notifyChanged();
                }
                previousState = state;
                // Restart the timeout that resets the state back to 0
                if (handler != null) {
                    // Removing first keeps one pending countdown, timed from the most recent
                    // broadcast.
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
            state = 0;
            listener.notifyChanged();
        }
    };

    public BroadcastTimeoutController(AmapLooper looper, TimeoutCallback listener) {
        super(looper, listener);
    }

    @Override
    public boolean isRunning() {
        return this.state == 1;
    }

    @Override
    public void unregisterListener() {
        IcecreamHostUtils.removeBroadcastListener(this.broadcastListener);
    }

    @Override
    public void registerListener() {
        IcecreamHostUtils.addBroadcastListener(this.broadcastListener);
    }
}
