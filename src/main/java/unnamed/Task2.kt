package unnamed

/**
 * One step of a liveness session: its type, started and finished by the detector.
 */
interface Task2<R> {
    fun getTaskType(): Int

    fun startTask()

    fun finishTask(success: Boolean)
}
