package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the IM (AIM) SDK's conversation: a single chat or a group, with its members.
 */
public class AIMConversation {
    public String cid;
    public boolean group;
    public String title;
    public String icon;
    public String notice;
    public String extension;
    public List<String> uids = new ArrayList<>();
    public HashMap<String, String> ext = new HashMap<>();
    public boolean hidden;
    public long createdAt;
}
