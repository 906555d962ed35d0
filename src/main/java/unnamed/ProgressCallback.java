/*
 * Receives progress as a current amount measured against a total.
 */
package unnamed;

public interface ProgressCallback {
  void onProgress(long current, long total);
}
