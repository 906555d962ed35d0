package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;

/**
 * The base of the gathering triggers (LocationTaskManager): each watches one condition on its
 * looper, keeps its state (state, and reportedState, the one last told) and tells the callback
 * when it changes.
 */
public abstract class SensorTask {
    public AmapLooper looper;
    public AmapHandler handler;
    public SensorTaskCallback callback;
    public int state;
    public int reportedState;

    public SensorTask(AmapLooper looper, SensorTaskCallback callback) {
        this.looper = looper;
        this.callback = callback;
        this.handler = AmapContext.getHandlerThreadManager().createHandler(looper, null);
    }

    public abstract void start();

    public abstract void stop();

    /**
     * True while the trigger's condition holds.
     */
    public abstract boolean isSatisfied();
}
