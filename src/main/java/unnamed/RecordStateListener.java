package unnamed;

/**
 * The picker's recorder tells its page: the longest recording was reached (seconds), recording
 * failed (its error code), or the press was too short to record.
 */
public interface RecordStateListener {
    void onDurationLimit(int time);

    void onError(int errorCode);

    void onTapTooShort();
}
