package com.alibaba.android.ark;

/**
 * Stand-in for the IM (AIM) SDK's callback of an operation without a result.
 */
public interface AIMResultListener {
    void OnSuccess();

    void OnFailure(AIMError error);
}
