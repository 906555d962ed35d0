package unnamed

/**
 * What the liveness detector reports while it runs: task start and end, retries, tips to the user
 * and progress.
 */
interface CoreListener {
    fun onDetectFailed(taskType: Int, errorCode: Int)

    fun onDetectSuccess(taskType: Int)

    fun onDetectStart(taskType: Int)

    fun onRetryStart(tryTimes: Int)

    fun onTip(code: Int, msg: String?)

    fun onProgressChange(value: Int)
}
