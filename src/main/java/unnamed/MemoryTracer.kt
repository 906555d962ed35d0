/*
 * Samples process memory on ticks, no more often than the configured interval, and batches the
 * samples for reporting. onTick checks the time since lastCollectTime. collectMemory then builds
 * one map of page info, system memory, the PSS breakdown and JVM figures, and adds it to
 * recordBuffer. flushIfFull hands the buffer to TraceManager once it holds ten records.
 */
package unnamed

import com.valdevia.trace.platform.perf.MemConfig

class MemoryTracer(@JvmField val memConfig: MemConfig) : PerfTracer {

    /**
     * Starts at 0, so the first tick collects right away under any ordinary interval.
     */
    @JvmField
    var lastCollectTime: Long = 0
    @JvmField
    var recordBuffer = TraceRecordList()

    override fun onTick() {
        val current = System.currentTimeMillis()
        // The check is strictly greater: with an interval of 5000 and the last collection at 1000,
        // a tick at 6000 skips and a tick at 6001 collects.
        if (current - lastCollectTime > memConfig.getIntervalTime()) {
            collectMemory()
            flushIfFull()
        }
    }

    /**
     * 收集内存数据
     */
    fun collectMemory() {
        // Set before collecting, so a failed collection still waits a full interval before the
        // next try.
        lastCollectTime = System.currentTimeMillis()

        // API level settings 0 and 2 ask for high accuracy; any other value does not.
        val highAccuracy = memConfig.getApiLevel() == 0 ||
                memConfig.getApiLevel() == 2
        // A collection that throws or returns null drops this sample and leaves the buffer
        // untouched.
        val memoryInfo = runCatching { MemoryCollector.collectMemoryInfo(TraceManager.getContext(), highAccuracy) }.getOrNull()
            ?: return

        val jvmMemory = MemoryCollector.getJvmMemory()
        val huaweiMemInfo = MemoryCollector.getSystemMemoryInfo(TraceManager.getContext())

        val memoryData = mutableMapOf<String, Any?>()
        memoryData["pageTraceId"] = TraceManager.getPageInfo().getTraceId()
        val url = TraceManager.getPageInfo().getUrl()
        memoryData["url"] = url
        memoryData["resourceType"] = "memory"
        memoryData["ts"] = System.currentTimeMillis()

        // Missing system info records 0; values are divided by 1024 with integer division.
        memoryData["sysTotalMem"] = (huaweiMemInfo?.totalMem ?: 0L) / 1024L
        memoryData["sysAvailMem"] = (huaweiMemInfo?.availMem ?: 0L) / 1024L

        // 应用级内存
        memoryData["totalPss"] = memoryInfo.getTotalPss()
        memoryData["dalvikPss"] = memoryInfo.getDalvikPss()
        memoryData["nativePss"] = memoryInfo.getNativePss()
        memoryData["otherPss"] = memoryInfo.getOtherPss()

        // JVM 内存
        memoryData["jvmMaxMemory"] = jvmMemory.getMaxMemory()
        memoryData["jvmTotalMemory"] = jvmMemory.getTotalMemory()
        memoryData["jvmFreeMemory"] = jvmMemory.getFreeMemory()


        memoryData["isfore"] = Integer.parseInt(ServiceLocator.get(AppProvider::class.java).getAppContext().getConfig()
            .getValue("isAppInForeground","0") as String) // 前台/后台

        memoryData["graphics"] = memoryInfo.getGraphics()
        memoryData["code"] = memoryInfo.getCode()
        memoryData["stack"] = memoryInfo.getStack()
        memoryData["isfore"] = Integer.parseInt(ServiceLocator.get(AppProvider::class.java).getAppContext().getConfig()
            .getValue("isAppInForeground","0") as String) // 前台/后台

        memoryData["pageTimes"] = TraceManager.getPageTimes(url)

        recordBuffer.addRecord(memoryData)



    }

    /**
     * 缓冲区满时发送数据
     */
    fun flushIfFull() {
        // Each tick adds at most one record, so the size reaches exactly ten. The buffer is
        // swapped before reporting so that later samples go into a fresh list.
        if (recordBuffer.getRecords().size == 10) {
            val toSend = recordBuffer
            recordBuffer = TraceRecordList()
            TraceManager.report(toSend)
        }
    }

}
