/*
 * Copies an SDK conversation into an app-side snapshot whose uid list and ext map are new
 * collections, so later changes to the SDK objects do not show here.
 */
package unnamed;

import com.alibaba.android.ark.AIMConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A conversation as the app sees it: a single chat or a group, with its members.
 */
public class GroupInfo {
    public final String cid;
    public final boolean group;
    public final String title;
    public final String icon;
    public final String notice;
    public final String extension;
    public final List<String> uids;
    public final HashMap<String, String> ext;
    public final long createTime;

    public GroupInfo(AIMConversation conversation) {
        cid = conversation.cid;
        group = conversation.group;
        title = conversation.title;
        icon = conversation.icon;
        notice = conversation.notice;
        extension = conversation.extension;
        // conversation.uids must not be null, since the ArrayList copy constructor fails on null.
        uids = new ArrayList<>(conversation.uids);
        // A missing ext becomes an empty map, so readers never need a null check.
        ext = conversation.ext == null ? new HashMap<>() : new HashMap<>(conversation.ext);
        createTime = conversation.createdAt;
    }

    /**
     * Keeps the input order; an empty list gives an empty result, and a null list fails.
     */
    public static List<GroupInfo> of(List<AIMConversation> conversations) {
        List<GroupInfo> list = new ArrayList<>();
        for (AIMConversation conversation : conversations) {
            list.add(new GroupInfo(conversation));
        }
        return list;
    }
}
