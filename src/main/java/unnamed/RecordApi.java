package unnamed;

/**
 * Records audio files by id and plays queued audio tasks.
 */
public interface RecordApi {
    long start(RecordRequest request);

    void stop(long id);

    void cancel(long id);

    long playTask(PlayTask task);

    void stop();

    void changeVoiceMode(short mode);

    void setDuration(long time);
}
