/*
 * Bundles an enabled flag, a Policy and a list of timestamps behind getters. The fields are final,
 * but getTimestamps returns the same LinkedList that was passed in, so changes to that list are
 * shared.
 */
package unnamed;

import java.util.LinkedList;

/**
 * 保存启用标志、策略对象和时间戳列表的不可变数据类
 */
public class TimestampedPolicy {
    public final boolean enabled;
    public final Policy policy;
    public final LinkedList<Long> timestamps;

    public TimestampedPolicy(boolean enabled, Policy policy, LinkedList<Long> timestamps) {
        this.enabled = enabled;
        this.policy = policy;
        this.timestamps = timestamps;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Policy getPolicy() {
        return this.policy;
    }

    public LinkedList<Long> getTimestamps() {
        return this.timestamps;
    }
}
