package unnamed;

/**
 * What to record (encode type 1 is AMR-NB, output format 1 a file; an empty path gives the record
 * folder's "id.amr"), its priority and timeout in ms, and the callbacks that get its end.
 */
public interface RecordRequest extends RecordSession {
    int getEncodeType();

    int getOutputFormat();

    String getFilePath();

    int getPriority();

    long getTimeout();

    void onStart();

    void onComplete(RecordResult result);

    void onCancel();

    void onError(AudioException e);
}
