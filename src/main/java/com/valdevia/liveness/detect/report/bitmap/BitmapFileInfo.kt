package com.valdevia.liveness.detect.report.bitmap

/**
 * A captured liveness frame saved to a file.
 */
data class BitmapFileInfo(val path: String, val taskType: Int, val eventType: Int, val timestamp: Long)
