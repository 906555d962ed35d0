/*
 * Forwards a recall result from the messaging SDK to an optional RecallCallback, wrapping a
 * failure's error in ImError.
 */
package unnamed;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMMsgRecallMsgListener;

/**
 * 消息撤回回调代理，适配 AIM 消息撤回的成功/失败回调。
 */
public class RecallMsgListenerProxy extends AIMMsgRecallMsgListener {

    public RecallCallback callback;

    public RecallMsgListenerProxy(RecallCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnFailure(AIMError aimError) {
        // The callback may be null; the error is logged either way.
        if (callback != null) {
            callback.onFailure(new ImError(aimError));
        }
        Log3.log("AIMRecallMsgListenerProxy", aimError.toString());
    }

    @Override
    public void OnSuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
