package unnamed;

/**
 * An audio task of the play queue: type 1 plays one file (DataPlayTask), type 2 plays its sources
 * one after another (SourcePlayTask). onProgress(1) tells it finished, 0 stopped, others the stop
 * reason; onFinished tells a failure.
 */
public interface PlayTask {
    long getId();

    int getType();

    short getOwnerId();

    /** 2 takes transient focus, 3 transient focus that lets others duck, others none. */
    long getFocusMode();

    double getVolume();

    void onStart();

    void onProgress(int progress);

    void onFinished(AudioException e);
}
