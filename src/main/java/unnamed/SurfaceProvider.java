/*
 * Supplies a Surface together with a latch that callers can wait on.
 */
package unnamed;

import android.view.Surface;

import java.util.concurrent.CountDownLatch;

public interface SurfaceProvider {
    Surface getSurface();
    CountDownLatch getReadyLatch();
}
