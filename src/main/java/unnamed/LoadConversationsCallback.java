/*
 * Handles the SDK's conversation-list reply. On success it keeps at most count conversations as
 * GroupInfo, stores them in the cache and passes them to the listener with true. On failure it
 * logs the error and passes it on wrapped in ImError.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvListListener;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;

import java.util.List;

/**
 * Takes a page of conversations from the SDK into the cache and hands at most count of them on.
 */
public class LoadConversationsCallback implements AIMConvListListener {
    public final ConversationCache cache;
    public final int count;
    public final ResultCallback4 listener;

    public LoadConversationsCallback(ConversationCache cache, int count, ResultCallback4 listener) {
        this.cache = cache;
        this.count = count;
        this.listener = listener;
    }

    @Override
    public void OnSuccess(List<AIMConversation> conversations) {
        // With count 20, a list of 30 is cut to its first 20, and a list of 10 passes whole.
        List<GroupInfo> page = GroupInfo.of(conversations.size() > count ? conversations.subList(0, count) : conversations);
        cache.putAll(page);
        if (listener != null) {
            listener.onResult(page, true);
        }
    }

    @Override
    public void OnFailure(AIMError error) {
        Log3.warn("IMService", "loadConversations fail: " + error);
        if (listener != null) {
            listener.onMessage(new ImError(error));
        }
    }
}
