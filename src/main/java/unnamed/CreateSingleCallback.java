package unnamed;

import com.alibaba.android.ark.AIMConvListener;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;

/**
 * Hands the new single chat from the SDK on (to no one when there is no listener).
 */
public class CreateSingleCallback implements AIMConvListener {
    public final ConversationCallback listener;

    public CreateSingleCallback(ConversationCallback listener) {
        this.listener = listener;
    }

    @Override
    public void OnSuccess(AIMConversation conversation) {
        if (listener != null) {
            listener.onResult(new GroupInfo(conversation));
        }
    }

    @Override
    public void OnFailure(AIMError error) {
        Log3.warn("IMService", "createSingleConversation fail: " + error);
        if (listener != null) {
            listener.onError(new ImError(error));
        }
    }
}
