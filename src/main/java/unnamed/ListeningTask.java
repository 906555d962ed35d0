/*
 * Keeps one registration alive while either of two inherited flags, listening or resumed, is set:
 * register runs when the first flag turns on, and unregister runs when the last one turns off.
 */
package unnamed;

import com.amap.location.support.handler.AmapLooper;

/**
 * A collector with one registration, held while it is started or resumed.
 */
public abstract class ListeningTask extends BaseGnssTask {
    public ListeningTask(AmapLooper looper) {
        super(looper);
    }

    public abstract void register();

    public abstract void unregister();

    @Override
    public void startListening() {
        if (!listening && !resumed) {
            register();
        }
        listening = true;
    }

    @Override
    public void stopListening() {
        // Example: a start and then a resume register once; a stop leaves the registration to the
        // resumed flag, and the pause that follows removes it.
        if (listening && !resumed) {
            unregister();
        }
        listening = false;
    }

    @Override
    public void resumeListening() {
        if (!resumed && !listening) {
            register();
        }
        resumed = true;
    }

    @Override
    public void pauseListening() {
        if (resumed && !listening) {
            unregister();
        }
        resumed = false;
    }
}
