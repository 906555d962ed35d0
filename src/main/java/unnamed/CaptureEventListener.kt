package unnamed

import androidx.camera.core.ImageProxy

/**
 * The frame-capture cache of a liveness session: which events wait for frames, the frames cached
 * per task type, and their release.
 */
interface CaptureEventListener {
    fun setNeedCacheImg(taskType: Int, event: Int, count: Int)

    fun checkCacheState(taskType: Int, event: Int, count: Int): Boolean

    fun clearCache(type: Int)

    fun getCachedCount(taskType: Int, eventType: Int): Int

    fun cacheImage(taskType: Int, imageProxy: ImageProxy)

    fun release()
}
