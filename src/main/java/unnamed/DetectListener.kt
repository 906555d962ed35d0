package unnamed

import com.valdevia.liveness.detect.report.bitmap.BitmapFileInfo

/**
 * The app's listener of a liveness session: the detector's events, and the captured frames
 * before the final result.
 */
interface DetectListener : CoreListener {
    fun onResult(results: List<BitmapFileInfo>)
}
