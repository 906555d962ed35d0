/*
 * Thread-safe cache of GroupInfo keyed by cid. Every method locks the instance, and the
 * LinkedHashMap keeps first-insertion order, so getAll lists conversations in the order they first
 * arrived.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversations the app has seen, by conversation id, in the order they first came.
 */
public class ConversationCache {
    public final Map<String, GroupInfo> conversations = new LinkedHashMap<>();

    /**
     * Putting a cid that is already present replaces its GroupInfo but keeps its original position
     * in the order.
     */
    public synchronized void put(GroupInfo info) {
        conversations.put(info.cid, info);
    }

    public synchronized void putAll(List<GroupInfo> list) {
        for (GroupInfo info : list) {
            put(info);
        }
    }

    public synchronized void remove(String cid) {
        conversations.remove(cid);
    }

    public synchronized GroupInfo getConversation(String cid) {
        return conversations.get(cid);
    }

    /**
     * Returns a copy, so callers can iterate it without holding the lock while other threads
     * change the cache.
     */
    public synchronized List<GroupInfo> getAll() {
        return new ArrayList<>(conversations.values());
    }

    public synchronized void clear() {
        conversations.clear();
    }
}
