package unnamed;

/**
 * Told when the gatherer stops at the day's upload limit.
 */
public interface GatherCallback {
    void onGatherFinished();
}
