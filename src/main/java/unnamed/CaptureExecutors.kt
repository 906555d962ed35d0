package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The liveness session's threads and settings: frames are cached on one worker thread, listener
 * calls are posted to the main thread; the session's frame cache and config.
 */
internal object CaptureExecutors {
    val executor: Executor = Executors.newSingleThreadExecutor()

    var config: DetectConfig = DetectConfig()

    val bitmapCache: ErrorBitmapCache by lazy { ErrorBitmapCache() }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun post(task: () -> Unit) {
        mainHandler.post(task)
    }
}
