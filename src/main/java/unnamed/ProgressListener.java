/*
 * Callback reporting progress against a total, both as longs.
 */
package unnamed;

public interface ProgressListener {

    void onProgress( long progress, long total);
}
