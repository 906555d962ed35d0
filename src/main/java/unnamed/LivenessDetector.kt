package unnamed

import android.content.Context
import android.graphics.Bitmap
import com.valdevia.liveness.detect.report.bitmap.BitmapFileInfo
import java.io.File
import java.io.FileOutputStream

/**
 * Gathers a finished task's captured frames (the session's frame cache) into JPEG files under the
 * app's cache folder "liveness", on the capture thread, and hands their list to the callback.
 * With needCheckResult, frames whose bitmap was already recycled are left out.
 */
internal class LivenessDetector(val context: Context) {

    fun detect(taskType: Int, needCheckResult: Boolean, callback: (List<BitmapFileInfo>) -> Unit) {
        CaptureExecutors.executor.execute {
            val frames = CaptureExecutors.bitmapCache.cachedBitmaps[taskType]?.toList() ?: emptyList()
            val folder = File(context.cacheDir, "liveness").apply { mkdirs() }
            val files = frames.filter { it.label != null && !(needCheckResult && it.bitmap.isRecycled) }.mapNotNull {
                runCatching {
                    val file = File(folder, it.label!!)
                    FileOutputStream(file).use { out -> it.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) }
                    BitmapFileInfo(file.absolutePath, it.taskType, it.eventType, it.timestamp)
                }.getOrNull()
            }
            callback(files)
        }
    }
}
