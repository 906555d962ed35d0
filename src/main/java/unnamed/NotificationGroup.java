/*
 * Describes a notification channel group and keeps one shared group with id ROUTE. initOrderGroup
 * must run first to fill that group's label from string resources. createChannelGroups then
 * registers the group with the NotificationManager on Android O and later, and does nothing on
 * older versions.
 */
package unnamed;

import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.autonavi.minimap.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知渠道分组
 */
public class NotificationGroup {
    public String groupId;
    public String groupLabel;
    /**
     * Shared instance that initOrderGroup mutates; its label stays null until that call.
     */
    public static final NotificationGroup routeGroup = new NotificationGroup("ROUTE");

    public NotificationGroup(String id) {
        this.groupId = id;
    }

    /**
     * 创建通告组
     *
     * @param targetNotificationMgr 通告管理器
     */
    public static void createChannelGroups(NotificationManager targetNotificationMgr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannelGroup> channelGroupList = new ArrayList<>();
            // Only the shared route group is registered, using whatever label it holds at this
            // moment.
            channelGroupList.add(new NotificationChannelGroup(routeGroup.getGroupId(), routeGroup.groupLabel));
            targetNotificationMgr.createNotificationChannelGroups(channelGroupList);
        }
    }

    /**
     * 初始化通告组
     *
     * @param context 程序上下文
     */
    public static void initOrderGroup(Context context) {
        routeGroup.setGroupLabel(context.getString(R.string.noti_group_order));
    }

    public final void setGroupLabel(String label) {
        this.groupLabel = label;
    }

    public String getGroupId() {
        return this.groupId;
    }
}
