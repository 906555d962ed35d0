package unnamed;

import java.util.List;

/**
 * Hears of new or changed conversations, and of those gone (hidden) by id.
 */
public interface ConversationListener {
    void onConversationsChanged(List<GroupInfo> list);

    void onConversationsRemoved(List<String> cids);
}
