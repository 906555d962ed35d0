/*
 * Holds the app's conversation, group and member listeners, and three relays that the IM SDK's
 * services call. Each bind method adds one relay to a service and the matching reset method
 * removes it; both do nothing for a null service. The conversation and group relays convert the
 * SDK's conversations to GroupInfo and write them to the shared ConversationCache before passing
 * the same list to the app listeners, so a listener reading the cache already sees the change.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvChangeListener;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMGroupChangeListener;
import com.alibaba.android.ark.AIMGroupMember;
import com.alibaba.android.ark.AIMGroupMemberChangeListener;
import com.alibaba.android.ark.AIMGroupService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's IM listeners, and the relays bound to the SDK's services of the signed-in user: they
 * keep the conversation cache up to date and hand the SDK's changes to the app's listeners.
 */
public class ListenerRegistry {
    public final ConversationCache cache;
    /**
     * Copy-on-write lists, so a listener can be added or removed, even from inside a callback,
     * while a relay is iterating.
     */
    public final List<ConversationListener> conversationListeners = new CopyOnWriteArrayList<>();
    public final List<GroupChangeListener> groupListeners = new CopyOnWriteArrayList<>();
    public final List<GroupMemberListener> memberListeners = new CopyOnWriteArrayList<>();

    public ListenerRegistry(ConversationCache cache) {
        this.cache = cache;
    }

    /**
     * These field initialisers run before the constructor body assigns cache. The relays read
     * cache only when the SDK calls them, by which time it is set.
     */
    public final AIMConvChangeListener convRelay = new AIMConvChangeListener() {
        @Override
        public void OnConversationsChanged(List<AIMConversation> conversations) {
            List<GroupInfo> list = GroupInfo.of(conversations);
            cache.putAll(list);
            for (ConversationListener listener : conversationListeners) {
                listener.onConversationsChanged(list);
            }
        }

        @Override
        public void OnConversationsRemoved(List<String> cids) {
            // Each removed id is dropped from the cache before any listener hears of it. The
            // listeners then get the SDK's own id list.
            for (String cid : cids) {
                cache.remove(cid);
            }
            for (ConversationListener listener : conversationListeners) {
                listener.onConversationsRemoved(cids);
            }
        }
    };

    public final AIMGroupChangeListener groupRelay = new AIMGroupChangeListener() {
        @Override
        public void OnGroupsChanged(String kind, List<AIMConversation> groups) {
            List<GroupInfo> list = GroupInfo.of(groups);
            cache.putAll(list);
            for (GroupChangeListener listener : groupListeners) {
                // The kind string picks the single callback each listener gets: "icon" calls only
                // onIconChanged. An unrecognised kind still updates the cache but notifies no
                // listener.
                switch (kind) {
                    case "title": listener.onTitleChanged(list); break;
                    case "icon": listener.onIconChanged(list); break;
                    case "memberCount": listener.onMemberCountChanged(list); break;
                    case "admin": listener.onGroupAdminChanged(list); break;
                    case "silenceAll": listener.onGroupSilenceAllChanged(list); break;
                    case "silencedStatus": listener.onGroupSilencedStatusChanged(list); break;
                    case "silencedEndtime": listener.onGroupSilencedEndtimeChanged(list); break;
                    case "owner": listener.onOwnerChanged(list); break;
                    default: break;
                }
            }
        }

        @Override
        public void OnKicked(List<String> cids) {
            // Kicked and dismissed ids are only relayed; this relay leaves the cache as it is.
            for (GroupChangeListener listener : groupListeners) {
                listener.onKicked(cids);
            }
        }

        @Override
        public void OnDismissed(List<String> cids) {
            for (GroupChangeListener listener : groupListeners) {
                listener.onDismissed(cids);
            }
        }
    };

    /**
     * Members are copied field by field into GroupMember values, so the listeners receive no SDK
     * objects. The cache is not touched for member changes.
     */
    public final AIMGroupMemberChangeListener memberRelay = members -> {
        List<GroupMember> list = new ArrayList<>();
        for (AIMGroupMember member : members) {
            list.add(new GroupMember(member.cid, member.uid, member.role, member.createdAt, member.nick));
        }
        for (GroupMemberListener listener : memberListeners) {
            listener.onMembersChanged(list);
        }
    };

    /**
     * The relay objects are fixed for each registry, so a reset with the same service removes
     * exactly what the bind added.
     */
    public void bindConvService(AIMConvService service) {
        if (service != null) {
            service.AddConvChangeListener(convRelay);
        }
    }

    public void resetConvService(AIMConvService service) {
        if (service != null) {
            service.RemoveConvChangeListener(convRelay);
        }
    }

    public void bindGroupService(AIMGroupService service) {
        if (service != null) {
            service.AddGroupChangeListener(groupRelay);
        }
    }

    public void resetGroupService(AIMGroupService service) {
        if (service != null) {
            service.RemoveGroupChangeListener(groupRelay);
        }
    }

    /**
     * Adds the member-change relay, not the group relay, to the group service. resetGroupListeners
     * removes it again.
     */
    public void bindGroupListeners(AIMGroupService service) {
        if (service != null) {
            service.AddGroupMemberChangeListener(memberRelay);
        }
    }

    public void resetGroupListeners(AIMGroupService service) {
        if (service != null) {
            service.RemoveGroupMemberChangeListener(memberRelay);
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice per event and needs
     * two removals.
     */
    public void addConversationListener(ConversationListener listener) {
        conversationListeners.add(listener);
    }

    public void removeConversationListener(ConversationListener listener) {
        conversationListeners.remove(listener);
    }

    public void addGroupListener(GroupChangeListener listener) {
        groupListeners.add(listener);
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
        groupListeners.remove(listener);
    }

    public void addGroupMemberListener(GroupMemberListener listener) {
        memberListeners.add(listener);
    }

    public void removeGroupMemberListener(GroupMemberListener listener) {
        memberListeners.remove(listener);
    }
}
