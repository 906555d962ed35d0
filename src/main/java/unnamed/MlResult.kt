/*
 * Holds the ML Kit faces found in one frame, with that frame's timestamp, bitmap size and
 * rotation.
 */
package unnamed

import com.google.mlkit.vision.face.Face

internal class MlResult(
    val faces: List<Face>?,
    val timestamp: Long,
    val bitmapWidth: Int,
    val bitmapHeight: Int,
    val rotateDegrees: Int,
) {
    override fun toString(): String {
        return "MLResult(f=${faces?.size}, t=$timestamp, w=$bitmapWidth, h=$bitmapHeight, r=$rotateDegrees)"
    }
}
