/*
 * Lifecycle callbacks: start, completion with a RecordResult, cancellation, AudioException.
 */
package unnamed;

/**
 * 任务回调接口
 */
public interface TaskCallback {
    void onStart();
    void onComplete(RecordResult result);
    void onCancel();
    void onError(AudioException error);
}
