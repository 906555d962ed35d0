package unnamed

/**
 * Settings of a liveness session: the confidence a face must reach and the time a step may take.
 */
class DetectConfig(var confidence: Float = 0.8f, var timeOut: Long = 10_000L)
