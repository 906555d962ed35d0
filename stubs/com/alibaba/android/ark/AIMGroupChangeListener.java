package com.alibaba.android.ark;

import java.util.List;

/**
 * Stand-in for the IM (AIM) SDK's listener of group changes: kind says what changed ("title",
 * "icon", "memberCount", "admin", "silenceAll", "silencedStatus", "silencedEndtime", "owner");
 * groups the user was kicked from or that were dismissed arrive as conversation ids.
 */
public interface AIMGroupChangeListener {
    void OnGroupsChanged(String kind, List<AIMConversation> groups);

    void OnKicked(List<String> cids);

    void OnDismissed(List<String> cids);
}
