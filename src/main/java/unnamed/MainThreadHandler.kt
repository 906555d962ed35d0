package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * Shows a held-back tip of the liveness session when its delay is over (message 1).
 */
internal class MainThreadHandler(private val callback: FaceDetectCallback, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        if (msg.what == 1) {
            callback.showTip(callback.tipCode, callback.pendingTipMessage)
        }
    }
}
