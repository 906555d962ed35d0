/*
 * Implements the permission callback's pre-request hook by showing one permission tip per entry in
 * list order, passing the stored source, target and the shared string to PermissionHelper;
 * subclasses supply the remaining callbacks.
 */
package unnamed;

import java.util.List;

/**
 * 将列表中的每一项逐个交给 PermissionHelper 处理
 */
public abstract class BatchEventDispatcher implements PermissionCallback {
    public AppEnvironment eventSource;
    public ActivityHost eventTarget;

    public BatchEventDispatcher(AppEnvironment source, ActivityHost target) {
        this.eventSource = source;
        this.eventTarget = target;
    }

    @Override
    public void onBeforeRequest(List<String> events, String str) {
        for (String event : events) {
            PermissionHelper.showPermissionTip(eventSource, eventTarget, event, str);
        }
    }
}
