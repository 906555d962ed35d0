/*
 * Tracks the run of a detection task of type 100. startTask stamps the start time, zeroes
 * frameCount and, in debug mode, creates the debugResults list. finishTask then logs a debug JSON
 * summary with the outcome, the CaptureExecutors confidence and timeout, and that list. reset
 * clears the timestamps and the listener's type-100 cache.
 */
package unnamed

import org.json.JSONObject

class DetectTask(val detectConfig: DetectConfig, val coreListener: CoreListener) : Task2<DetectionResult> {

    private var startTime: Long = 0

    private var endTime: Long = 0

    var frameCount: Int = 0

    private var debugResults: MutableList<String>? = null

    var captureListener: CaptureEventListener? = null

    val enabled: Boolean = true

    override fun getTaskType(): Int = 100

    override fun startTask() {
        startTime = System.currentTimeMillis()
        frameCount = 0
        if (isDebugEnabled()) {
            debugResults = arrayListOf()
        }
    }

    override fun finishTask(success: Boolean) {
        if (isDebugEnabled()) {
            JSONObject().apply {
                put("task", "finishTask_silent")
                put("suc", success)
                put("conf", "${CaptureExecutors.config.confidence}_timeOut:${CaptureExecutors.config.timeOut}_minFrame:7")
                put("result", debugResults.toString())
            }.let {
                CaptureDebug.log(it.toString())
            }
        }
    }

    fun reset() {
        startTime = 0
        endTime = 0
        // Passes the same type that getTaskType returns, so the listener drops this task's waiting
        // event and its cached bitmaps.
        captureListener?.clearCache(100)
    }


}
