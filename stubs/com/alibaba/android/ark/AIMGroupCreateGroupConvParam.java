package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the IM (AIM) SDK's parameters of a new group chat.
 */
public class AIMGroupCreateGroupConvParam {
    public List<String> uids = new ArrayList<>();
    public String title;
    public String icon;
    public String notice;
    public String extension;
    public HashMap<String, String> ext = new HashMap<>();
}
