package com.alibaba.android.ark;

/**
 * Stand-in for the IM (AIM) SDK's group member.
 */
public class AIMGroupMember {
    public String cid;
    public String uid;
    public int role;
    public long createdAt;
    public String nick;
}
