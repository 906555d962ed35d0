package unnamed;

import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A collector of LocationGatherer: listens on its looper while started (the gatherer's triggers
 * all hold) or resumed, keeps what it hears and writes it into the upload (encode: the offset of
 * its records, -1 when it has none).
 */
public abstract class BaseGnssTask {
    public final String TAG = getClass().getSimpleName();
    protected AmapLooper looper;
    protected final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    protected boolean listening;
    protected boolean resumed;

    public BaseGnssTask(AmapLooper looper) {
        this.looper = looper;
    }

    public void start() {
        startListening();
    }

    public void stop() {
        stopListening();
    }

    public void resume() {
        resumeListening();
    }

    public void pause() {
        pauseListening();
    }

    /**
     * Stops all listening.
     */
    public void release() {
        stopListening();
        pauseListening();
    }

    public void destroy() {
        release();
    }

    public abstract void startListening();

    public abstract void stopListening();

    public abstract void resumeListening();

    public abstract void pauseListening();

    public abstract int encode(FlatBufferBuilder builder);
}
