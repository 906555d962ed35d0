/*
 * Decrements per-ImageProxy reference counts in a concurrent map and closes the frame when its
 * count reaches zero. Failures are logged rather than thrown.
 */
package unnamed

import androidx.camera.core.ImageProxy
import java.util.concurrent.ConcurrentHashMap

class ImageProxyRefCounter {
    val refCounts = ConcurrentHashMap<ImageProxy, Int>()

    fun release(imageProxy: ImageProxy) {
        val result = runCatching {
            // A proxy missing from the map is stored as -1 and is not closed.
            val count = refCounts.compute(imageProxy) { _, current -> (current ?: 0) - 1 } ?: -1
            if (count == 0) {
                imageProxy.close()
                refCounts.remove(imageProxy)
            }
        }
        result.exceptionOrNull()?.let {
            FaceLog.e("YYFace", "-> doneUsedTryClose", it)
        }
    }
}
