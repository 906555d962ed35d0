package unnamed;

import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The collector of type 15, built without a config: it holds no registration and the gatherer
 * writes nothing of it into the upload.
 */
public class LooperTask extends ListeningTask {
    public LooperTask(AmapLooper looper) {
        super(looper);
    }

    @Override
    public void register() {
    }

    @Override
    public void unregister() {
    }

    @Override
    public int encode(FlatBufferBuilder builder) {
        return -1;
    }
}
