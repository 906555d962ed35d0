/*
 * Decides whether to fire from an enabled flag, a running count checked against a limit, and a gap
 * of at least 600000 ms since the last fire. Forced mode skips those checks while count is at most
 * limit.
 */
package unnamed;

public final class ThrottledTrigger extends BaseTrigger {
    public boolean enabled;
    public int intervalMs;
    public long lastTriggerTime;
    public long count;
    public int limit;
    public boolean forced = false;

    public ThrottledTrigger(boolean enabled, BaseTrigger parent, long count, int limit) {
        super(parent);
        this.enabled = enabled;
        this.intervalMs = 600000;
        this.count = count;
        this.limit = limit;
    }

    public final void addCount(int amount) {
        // Zero or negative amounts are ignored, so the count never goes down.
        if (amount > 0) {
            this.count += (long) amount;
        }

    }

    public final long getCount() {
        return this.count;
    }

    public final void setForced(boolean forced) {
        this.forced = forced;
    }

    @Override
    public final boolean shouldTrigger() {
        // In forced mode with count <= limit, the method returns true without updating
        // lastTriggerTime. Example: with limit 3, count 3 and forced set, it returns true, while
        // count 4 falls through and fails the count >= limit test. lastTriggerTime starts at 0, so
        // the first unforced check passes the interval test.
        if (!this.forced || this.count > (long) this.limit) {
            if (!this.enabled) {
                return false;
            }

            if (this.count >= (long) this.limit) {
                return false;
            }

            long now = System.currentTimeMillis();
            if (now - this.lastTriggerTime < (long) this.intervalMs) {
                return false;
            }

            this.lastTriggerTime = now;
        }

        return true;
    }

    @Override
    public final int getPriority() {
        return 320000;
    }
}
