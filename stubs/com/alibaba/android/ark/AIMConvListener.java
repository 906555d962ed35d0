package com.alibaba.android.ark;

/**
 * Stand-in for the IM (AIM) SDK's callback giving one conversation.
 */
public interface AIMConvListener {
    void OnSuccess(AIMConversation conversation);

    void OnFailure(AIMError error);
}
