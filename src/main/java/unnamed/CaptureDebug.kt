package unnamed

import java.util.concurrent.atomic.AtomicInteger

/**
 * Debug bookkeeping of a liveness session: its log lines, the frame count, and which tasks started
 * and finished.
 */
internal object CaptureDebug {
    val frameCount = AtomicInteger(0)

    var counter = AtomicInteger(0)

    val tracker = Tracker()

    fun log(message: String) {
        if (isDebugEnabled()) {
            FaceLog.d("CaptureDebug", message)
        }
    }

    class Tracker {
        val startedTasks = mutableSetOf<Int>()
        val finishedTasks = mutableSetOf<Int>()
        var lastMarkTime = 0L

        fun reset() {
            startedTasks.clear()
            finishedTasks.clear()
            lastMarkTime = 0L
        }

        /** Marks the time a tip was shown. */
        fun mark() {
            lastMarkTime = System.currentTimeMillis()
        }
    }
}

/** The app config's debug flag. */
fun isDebugEnabled(): Boolean = DebugLog.isDebug()
