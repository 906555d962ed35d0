package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the IM (AIM) SDK's parameters of a new single chat.
 */
public class AIMConvCreateSingleConvParam {
    public List<String> uids = new ArrayList<>();
    public String title;
    public HashMap<String, String> ext = new HashMap<>();
}
