/*
 * Passes the SDK's outcome of a hide call to a RecallCallback and logs it under logTag.
 */
package unnamed;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMResultListener;

/**
 * Hands the outcome of hiding a conversation on, logging it under its tag.
 */
public class HideCallback implements AIMResultListener {
    public final RecallCallback callback;
    /**
     * Until setLogTag runs, log lines start with just " success" or " fail".
     */
    public String logTag = "";

    public HideCallback(RecallCallback callback) {
        this.callback = callback;
    }

    public void setLogTag(String tag) {
        logTag = tag;
    }

    @Override
    public void OnSuccess() {
        Log3.info("IMService", logTag + " success");
        // callback must not be null, since there is no null check here.
        callback.onSuccess();
    }

    @Override
    public void OnFailure(AIMError error) {
        Log3.warn("IMService", logTag + " fail: " + error);
        callback.onError(new ImError(error));
    }
}
