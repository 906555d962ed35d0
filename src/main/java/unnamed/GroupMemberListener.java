package unnamed;

import java.util.List;

/**
 * Hears of members joining or changing in groups.
 */
public interface GroupMemberListener {
    void onMembersChanged(List<GroupMember> members);
}
