package com.alibaba.android.ark;

import java.util.List;

/**
 * Stand-in for the IM (AIM) SDK's listener of conversation changes.
 */
public interface AIMConvChangeListener {
    void OnConversationsChanged(List<AIMConversation> conversations);

    void OnConversationsRemoved(List<String> cids);
}
