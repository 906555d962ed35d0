package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Gives upload progress (message 1 with a ProgressInfo) to a ProgressCallback on the main thread.
 */
public class ProgressHandler extends Handler {
    public final ProgressCallback callback;

    public ProgressHandler(ProgressCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ProgressInfo info = (ProgressInfo) msg.obj;
            callback.onProgress(info.written, info.total);
        }
    }
}
