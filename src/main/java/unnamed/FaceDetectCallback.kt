/*
 * Turns detector core events into DetectListener calls, and posts each listener call through
 * CaptureExecutors. A volatile finished flag lets only the first terminal event run
 * LivenessDetector.detect, call onFinish and deliver the captured bitmaps before the final
 * progress and result. The terminal event is either a failure or the success of task 100. Repeated
 * tips are dropped, and tips arriving within 400 ms of the last shown one are deferred through a
 * main-looper Handler. showTip delivers each tip and records what was last shown.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.valdevia.liveness.detect.report.bitmap.BitmapFileInfo
import java.util.concurrent.atomic.AtomicInteger

internal class FaceDetectCallback(
    val context: Context,
    val detectConfig: DetectConfig,
    val callbackListener: DetectListener,
    val onFinish: () -> Unit
) : CoreListener {

    /**
     * One-shot latch: once it is set, later failures and final successes are ignored.
     */
    @Volatile
    private var finished = false

    private val tag = "FaceCallback"

    var progress = 0
    var currentTaskType = 0

    private val tipWhat = 1
    /**
     * Latest tip code seen by onTip; onDetectFailed uses it to refine the generic failure codes.
     */
    var tipCode = TipCode.TIP_NO_ERROR.code
    private var lastTipTime = 0L

    private var lastErrorCode = TipCode.TIP_NO_ERROR.code
    private var lastTipMessage: String? = null
    /**
     * Latest tip text, kept while a delayed tip message is pending.
     */
    var pendingTipMessage: String? = null

    private val detectorLazy: Lazy<LivenessDetector> = lazy {
        LivenessDetector(context)
    }

    /**
     * Built on first use and bound to the main looper.
     */
    private val handlerLazy: Lazy<Handler> = lazy {
        MainThreadHandler(this, Looper.getMainLooper())
    }

    override fun onDetectFailed(taskType: Int, errorCode: Int) {
        // Only the generic codes 41007 and 1103 are remapped from the current tip: for example,
        // tipCode 7 turns 41007 into 41005, and tipCode 1 turns 1103 into 1101. Any other code
        // passes through unchanged.
        val ecode = if (errorCode == 41007 || errorCode == 1103) {
            val errorCode1 = when (tipCode) {
                10 -> 41009
                6, 7, 8, 9 -> 41005
                1 -> 1101
                5 -> 1102
                2 -> 41008
                12 -> 1104
                else -> errorCode
            }
            errorCode1
        } else {
            errorCode
        }

        if (isDebugEnabled()) {
            CaptureDebug.log("-> onDetectFailed: taskType:$taskType, errorCode:$errorCode, isFinished:$finished")
        }

        // The debug line above is still written for repeated failures; only the first failure gets
        // past here.
        if (finished) {
            return
        }
        this.finished = true

        FaceLog.d(
            tag,
            "-> onDetectFailed: taskType:$taskType, errorCode:$errorCode->$ecode"
        )
        // Result checking is skipped on failure, and onFinish runs only once the captured bitmaps
        // come back, just before they are delivered.
        detectorLazy.value.detect(taskType, needCheckResult = false) { results: List<BitmapFileInfo> ->
            onFinish()
            callbackListener.onResult(results)
            CaptureExecutors.post {
                // reset progress
                callbackListener.onProgressChange(0)
                // Progress is reset to 0 before the failure is reported, and currentTaskType is
                // cleared last.
                callbackListener.onDetectFailed(taskType, ecode)
                this.currentTaskType = 0
            }
        }
    }

    override fun onDetectSuccess(taskType: Int) {
        CaptureDebug.log("-> onDetectSuccess: taskType:$taskType")
        FaceLog.d(tag, "-> onDetectSuccess: taskType:$taskType")

        // Intermediate task types only push progress to 80 and leave the finished latch untouched;
        // only task 100 ends the flow.
        if (taskType != 100) {
            CaptureExecutors.post {
                this.callbackListener.onProgressChange(80)
            }
            return
        }
        if (finished) {
            return
        }
        this.finished = true
        // On success, onFinish runs before the detector collects results, unlike the failure path.
        onFinish()

        detectorLazy.value.detect(taskType, needCheckResult = true) { results: List<BitmapFileInfo> ->
            callbackListener.onResult(results)
            CaptureExecutors.post {
                callbackListener.onProgressChange(100)
                callbackListener.onDetectSuccess(taskType)
                this.currentTaskType = 0
            }
        }
    }

    override fun onDetectStart(taskType: Int) {
        CaptureDebug.log("-> onDetectStart: taskType:$taskType")
        FaceLog.d(tag, "-> onDetectStart: taskType:$taskType")
        this.currentTaskType = taskType
        CaptureExecutors.post {
            this.callbackListener.onDetectStart(taskType)
        }

        // Drops this task type from the tracker's started and finished collections so it is
        // tracked afresh.
        CaptureDebug.tracker.let {
            it.startedTasks -= taskType
            it.finishedTasks -= taskType
        }
    }

    override fun onRetryStart(tryTimes: Int) {
        CaptureDebug.log("-> onRetryStart: tryTimes:$tryTimes")
        // Reset debug tracking state when retry starts
        CaptureDebug.tracker.reset()
        CaptureDebug.counter = AtomicInteger(0)
        // Forwarded directly on the calling thread, not through CaptureExecutors.
        callbackListener.onRetryStart(tryTimes)
    }

    override fun onTip(code: Int, msg: String?) {
        // A repeat of the current code is dropped unless it is a silent code.
        if (this.tipCode == code && !isSilentCode(code)) {
            return
        }
        this.tipCode = code
        this.pendingTipMessage = msg
        // delay prompt msg
        val now = System.currentTimeMillis()
        // Within 400 ms of the last shown tip, any pending tip message is replaced by one due 400
        // ms later, so rapid changes collapse into a single delayed message. Silent codes skip
        // this delay.
        if (now < lastTipTime + 400 && !isSilentCode(code)) {
            FaceLog.d(null, "ignore or delay tip $code, $msg")
            handlerLazy.value.removeMessages(tipWhat)
            handlerLazy.value.sendEmptyMessageDelayed(tipWhat, 400)
            return
        }

        showTip(code, msg)
    }

    override fun onProgressChange(value: Int) {
        // Only real changes are logged, but the listener is notified on every call.
        if (progress != value) {
            progress = value
            CaptureDebug.log("-> onProgressChange: $value")
        }
        CaptureExecutors.post {
            callbackListener.onProgressChange(value)
        }
    }

    private fun isSilentCode(code: Int): Boolean {
        // Silent codes -1, 12 and -3 bypass both the duplicate filter and the throttle.
        return code == -1 || code == 12 || code == -3
    }

    internal fun showTip(code: Int, msg: String?) {
        // Compares the stored tipCode rather than code, so the debug line follows onTip's latest
        // code.
        if (lastErrorCode != tipCode || lastTipMessage != msg) {
            val info =
                "-> onTipUser: code:$code, msg:$msg, changeErrorCode:$lastErrorCode ->$code"
            CaptureDebug.log(info)
        }
        // Code 0 leaves lastTipTime and the last code untouched, so it never restarts the 400 ms
        // window.
        if (code == 0) {
            return
        }
        FaceLog.d(
            tag,
            "-> onTipUser: code:$code, msg:$msg, changeErrorCode:$lastErrorCode -> $code"
        )
        lastErrorCode = code
        lastTipMessage = msg
        // onTip measures its 400 ms throttle from this timestamp.
        lastTipTime = System.currentTimeMillis()
        if (code > 0 && isDebugEnabled()) {
            CaptureDebug.tracker.mark()
        }
        CaptureExecutors.post {
            callbackListener.onTip(code, msg)
        }
    }
}
