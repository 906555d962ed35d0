/*
 * Mutable holder for one detection outcome: box edges, face and crop rectangles, threshold,
 * confidence, timing, and face-presence flags.
 */
package unnamed

import android.graphics.Rect

class DetectionResult {
    var top: Int = 0
    var left: Int = 0
    var right: Int = 0
    var bottom: Int = 0

    var threshold: Float = 0f

    var faceRect: Rect? = null
    var cropRect: Rect? = null

    var confidence: Float = 0f
    var timestamp: Long = 0L
    var hasFace: Boolean = false
    var hasMoreFace: Boolean = false
    var timeSpend = 0L

    /**
     * Prints the box, scores, timing and flags, but neither rectangle.
     */
    override fun toString(): String {
        return "DetectionResult(left=$left, top=$top, right=$right, bottom=$bottom, threshold=$threshold, confidence=$confidence, timeSpend=$timeSpend, timestamp=$timestamp, hasFace=$hasFace, hasMoreFace=$hasMoreFace, bitmap=null)"
    }
}
