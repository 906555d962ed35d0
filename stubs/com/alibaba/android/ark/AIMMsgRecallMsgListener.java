package com.alibaba.android.ark;

/**
 * Stand-in for the IM (AIM) SDK's callback of a message recall. The stand-in engine has no
 * message service, so nothing calls it here.
 */
public abstract class AIMMsgRecallMsgListener implements AIMResultListener {
}
