/*
 * Wraps a value together with the wall-clock time and elapsed realtime taken when the object is
 * constructed.
 */
package unnamed;

import com.amap.location.support.AmapContext;

public class Timestamped<T> {
    public T value;
    public long wallTimeMillis = AmapContext.getPlatformStatus().getCurrentTimeMillis();
    public long elapsedRealtime = AmapContext.getPlatformStatus().getElapsedRealtime();
}
