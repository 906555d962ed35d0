/*
 * Bridges the IM SDK's conversation lookup. A success is wrapped as GroupInfo, cached, then passed
 * to the listener; a failure is passed on as ImError without touching the cache.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvListener;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;

/**
 * Takes a conversation from the SDK into the cache and hands it on.
 */
public class GetConversationCallback implements AIMConvListener {
    public final ConversationCache cache;
    public final ConversationCallback listener;

    public GetConversationCallback(ConversationCache cache, ConversationCallback listener) {
        this.cache = cache;
        this.listener = listener;
    }

    @Override
    public void OnSuccess(AIMConversation conversation) {
        GroupInfo info = new GroupInfo(conversation);
        // Caching first means the listener already finds the group in the cache.
        cache.put(info);
        listener.onResult(info);
    }

    @Override
    public void OnFailure(AIMError error) {
        listener.onError(new ImError(error));
    }
}
