package com.alibaba.android.ark;

import java.util.List;

/**
 * Stand-in for the IM (AIM) SDK's callback giving a page of conversations.
 */
public interface AIMConvListListener {
    void OnSuccess(List<AIMConversation> conversations);

    void OnFailure(AIMError error);
}
