/*
 * Callbacks for group changes. Most methods receive the affected GroupInfo entries, while onKicked
 * and onDismissed receive only conversation ids.
 */
package unnamed;

import java.util.List;

public interface GroupChangeListener {

    void onTitleChanged(List<GroupInfo> list);

    void onIconChanged(List<GroupInfo> list);

    void onKicked(List<String> cids);

    void onDismissed(List<String> cids);

    void onMemberCountChanged(List<GroupInfo> list);

    void onGroupAdminChanged(List<GroupInfo> list);

    void onGroupSilenceAllChanged(List<GroupInfo> list);

    void onGroupSilencedStatusChanged(List<GroupInfo> list);

    void onGroupSilencedEndtimeChanged(List<GroupInfo> list);

    void onOwnerChanged(List<GroupInfo> list);
}
