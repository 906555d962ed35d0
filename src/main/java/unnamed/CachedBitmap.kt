package unnamed

import android.graphics.Bitmap

/**
 * A camera frame kept for a liveness event, with its file label (null for an unknown event).
 */
data class CachedBitmap(
    val taskType: Int,
    val eventType: Int,
    val bitmap: Bitmap,
    val timestamp: Long,
    val label: String?,
    val frameIndex: Int
)
