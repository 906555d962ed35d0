package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM (AIM) SDK's group service of one user. There is no IM server here: a new
 * group is kept with the user's conversations, its members reach the member listeners, and no
 * one else changes a group, so the group listeners only ever hear of changes made here.
 */
public class AIMGroupService {
    public static final int OWNER = 1;
    public static final int MEMBER = 3;

    public final AIMConvService convService;
    public final List<AIMGroupChangeListener> groupListeners = new CopyOnWriteArrayList<>();
    public final List<AIMGroupMemberChangeListener> memberListeners = new CopyOnWriteArrayList<>();

    public AIMGroupService(AIMConvService convService) {
        this.convService = convService;
    }

    public void AddGroupChangeListener(AIMGroupChangeListener listener) {
        groupListeners.add(listener);
    }

    public void RemoveGroupChangeListener(AIMGroupChangeListener listener) {
        groupListeners.remove(listener);
    }

    public void AddGroupMemberChangeListener(AIMGroupMemberChangeListener listener) {
        memberListeners.add(listener);
    }

    public void RemoveGroupMemberChangeListener(AIMGroupMemberChangeListener listener) {
        memberListeners.remove(listener);
    }

    public void CreateGroupConversation(AIMGroupCreateGroupConvParam param, AIMConvListener listener) {
        AIMConversation group = new AIMConversation();
        group.cid = "group:" + UUID.randomUUID();
        group.group = true;
        group.title = param.title;
        group.icon = param.icon;
        group.notice = param.notice;
        group.extension = param.extension;
        group.ext = param.ext;
        group.createdAt = System.currentTimeMillis();
        group.uids.add(convService.uid);
        for (String uid : param.uids) {
            if (!group.uids.contains(uid)) {
                group.uids.add(uid);
            }
        }
        convService.add(group);
        List<AIMGroupMember> members = new ArrayList<>();
        for (String uid : group.uids) {
            AIMGroupMember member = new AIMGroupMember();
            member.cid = group.cid;
            member.uid = uid;
            member.role = uid.equals(convService.uid) ? OWNER : MEMBER;
            member.createdAt = group.createdAt;
            members.add(member);
        }
        for (AIMGroupMemberChangeListener memberListener : memberListeners) {
            memberListener.OnMembersChanged(members);
        }
        listener.OnSuccess(group);
    }
}
