package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM (AIM) SDK's conversation service of one user. There is no IM server here:
 * the conversations live in memory, are made by this user, and changes reach the listeners at
 * once. Callbacks run on the caller's thread.
 */
public class AIMConvService {
    public static final int NOT_FOUND = 404;

    public final String uid;
    public final Map<String, AIMConversation> conversations = new LinkedHashMap<>();
    public final List<AIMConvChangeListener> listeners = new CopyOnWriteArrayList<>();

    public AIMConvService(String uid) {
        this.uid = uid;
    }

    public void AddConvChangeListener(AIMConvChangeListener listener) {
        listeners.add(listener);
    }

    public void RemoveConvChangeListener(AIMConvChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The visible conversations after cid (from the first when cid is empty or unknown), at most
     * count of them.
     */
    public void ListLocalConversationsWithCid(String cid, int count, AIMConvListListener listener) {
        List<AIMConversation> page = new ArrayList<>();
        boolean started = cid == null || cid.isEmpty() || !conversations.containsKey(cid);
        synchronized (this) {
            for (AIMConversation conversation : conversations.values()) {
                if (!started) {
                    started = conversation.cid.equals(cid);
                    continue;
                }
                if (!conversation.hidden && page.size() < count) {
                    page.add(conversation);
                }
            }
        }
        listener.OnSuccess(page);
    }

    public void GetConversation(String cid, AIMConvListener listener) {
        AIMConversation conversation;
        synchronized (this) {
            conversation = conversations.get(cid);
        }
        if (conversation == null) {
            listener.OnFailure(new AIMError(NOT_FOUND, "no conversation " + cid));
        } else {
            listener.OnSuccess(conversation);
        }
    }

    public void Hide(String cid, AIMResultListener listener) {
        AIMConversation conversation;
        synchronized (this) {
            conversation = conversations.get(cid);
            if (conversation != null) {
                conversation.hidden = true;
            }
        }
        if (conversation == null) {
            listener.OnFailure(new AIMError(NOT_FOUND, "no conversation " + cid));
            return;
        }
        for (AIMConvChangeListener changeListener : listeners) {
            changeListener.OnConversationsRemoved(Collections.singletonList(cid));
        }
        listener.OnSuccess();
    }

    /**
     * The chat of this user with the first uid of the param: made once, shown again when hidden.
     */
    public void CreateSingleConversation(AIMConvCreateSingleConvParam param, AIMConvListener listener, Object userData) {
        if (param.uids.isEmpty()) {
            listener.OnFailure(new AIMError(-1, "no uid"));
            return;
        }
        String other = param.uids.get(0);
        String cid = uid.compareTo(other) < 0 ? uid + ":" + other : other + ":" + uid;
        AIMConversation conversation;
        synchronized (this) {
            conversation = conversations.get(cid);
            if (conversation == null) {
                conversation = new AIMConversation();
                conversation.cid = cid;
                conversation.uids.add(uid);
                conversation.uids.add(other);
                conversation.createdAt = System.currentTimeMillis();
            }
            conversation.title = param.title;
            conversation.ext = param.ext;
            conversation.hidden = false;
        }
        add(conversation);
        listener.OnSuccess(conversation);
    }

    /**
     * Keeps the conversation and tells the listeners.
     */
    public void add(AIMConversation conversation) {
        synchronized (this) {
            conversations.put(conversation.cid, conversation);
        }
        for (AIMConvChangeListener changeListener : listeners) {
            changeListener.OnConversationsChanged(Collections.singletonList(conversation));
        }
    }
}
