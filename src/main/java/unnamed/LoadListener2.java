/*
 * Callbacks for one load: its start, its progress updates and its final result.
 */
package unnamed;

public interface LoadListener2 {
    void onStart();
    void onFinished(AudioException result);
    void onProgress(int progress);
}
