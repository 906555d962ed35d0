package com.alibaba.android.ark;

import java.util.List;

/**
 * Stand-in for the IM (AIM) SDK's listener of group member changes.
 */
public interface AIMGroupMemberChangeListener {
    void OnMembersChanged(List<AIMGroupMember> members);
}
