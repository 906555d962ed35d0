package unnamed;

import com.alibaba.android.ark.AIMConvListener;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;

/**
 * Hands the new group from the SDK on (to no one when there is no listener).
 */
public class GroupCreateAdapter implements AIMConvListener {
    public final GroupCreateCallback listener;

    public GroupCreateAdapter(GroupCreateCallback listener) {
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
        Log3.error("IMService", "createGroupConversation fail: " + error);
        if (listener != null) {
            listener.onError(new ImError(error));
        }
    }
}
