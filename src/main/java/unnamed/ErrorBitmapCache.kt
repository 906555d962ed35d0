/*
 * Caches camera frames as bitmaps for pending capture events and keeps one error bitmap for failed
 * detections. Callers register how many frames an event needs with setNeedCacheImg. cacheImage
 * then converts frames on CaptureExecutors' executor and files each bitmap by task type,
 * decrementing the count until the event is removed. prepareCaptureErrorBitmap and
 * finishFailedImageCache raise needErrorCapture, which puts error capture ahead of events.
 * finishFailedImageCache waits on lock until cacheErrorBitmap clears the flag, then appends the
 * newest usable bitmap. release drops all state.
 */
package unnamed

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

internal class ErrorBitmapCache : CaptureEventListener {

    /**
     * Written by caller threads and read on the executor thread, so it is volatile and checked
     * again after each slow conversion.
     */
    @Volatile
    private var needErrorCapture: Boolean = false

    private var lastCachedBitmap: CachedBitmap? = null
    private var lastErrorBitmap: CachedBitmap? = null
    val cachedBitmaps: ConcurrentHashMap<Int, ArrayList<CachedBitmap>> = ConcurrentHashMap()

    /**
     * Maps event key to frames still to cache. Insertion order makes the last entry the newest
     * key; putting an existing key again keeps its place.
     */
    private val waitCaptureEvents: MutableMap<Int, Int> = Collections.synchronizedMap(LinkedHashMap<Int, Int>())

    private fun lastWaitEvent(): MutableMap.MutableEntry<Int, Int>? =
        synchronized(waitCaptureEvents) { waitCaptureEvents.entries.lastOrNull() }

    private val refCounter by lazy { ImageProxyRefCounter() }

    private val lock = Object()

    var callback: ((CachedBitmap) -> Unit)? = null

    override fun setNeedCacheImg(taskType: Int, event: Int, count: Int) {
        if (event != 1 && !isDebugEnabled()) return
        if (count <= 0) {
            waitCaptureEvents.remove(event)
            return
        }
        val oldCount = waitCaptureEvents[event]
        // A pending count is replaced by the new one, not added to.
        if (oldCount ?: 0 > 0) {
            CaptureDebug.log("ignore event:$event old count:${waitCaptureEvents[event]} --> new count $count")
        }
        waitCaptureEvents[event] = count
        CaptureDebug.log("setNeedCacheImg t:$taskType, e:$event, c:$count")
    }

    override fun checkCacheState(taskType: Int, event: Int, count: Int): Boolean {
        // True while frames are still awaited for the event, or once the cached count under the
        // task type matches count exactly.
        return waitCaptureEvents[event] ?: 0 > 0 || getCachedCount(taskType, event) == count
    }

    override fun clearCache(type: Int) {
        // Task types 2, 5 and 100 map to event keys 11, 22 and 81, the inverse of the mapping in
        // handleCaptureEvent; other types are used as keys directly.
        waitCaptureEvents.remove(
            when (type) {
                2 -> 11
                5 -> 22
                100 -> 81
                else -> type
            }
        )
        cachedBitmaps.remove(type)
    }

    override fun getCachedCount(taskType: Int, eventType: Int): Int {
        return cachedBitmaps[taskType]?.run {
            filter {
                it.eventType == eventType
            }.size
        } ?: 0
    }

    fun prepareCaptureErrorBitmap() {
        if (needErrorCapture) return
        // Example: the last error bitmap is at frame 5. At frame 6, 5+1 >= 6 reuses it; at frame 7
        // a new capture is requested. Below frame 2 nothing is requested.
        val frame = CaptureDebug.frameCount.get()
        var reset = true
        when {
            frame < 2 -> {
                CaptureDebug.log("canCaptureErrorBitmap reset 低于最小开始帧")
                reset = false
            }

            lastErrorBitmap != null && lastErrorBitmap!!.frameIndex + 1 >= frame -> {
                reset = false
                CaptureDebug.log("canCaptureErrorBitmap reset 复用 lastErrorBitmapCaptureInfo")
            }
        }
        needErrorCapture = reset
        CaptureDebug.log("prepareCaptureErrorBitmap need:$needErrorCapture")
    }

    override fun cacheImage(taskType: Int, imageProxy: ImageProxy) {
        // 增加图片引用计数，异步处理完成后释放
        val refCounts = refCounter.refCounts
        refCounts.merge(imageProxy, 1, Int::plus)
        CaptureExecutors.executor?.execute {
            runCatching {
                val entry = lastWaitEvent()
                if (needErrorCapture) { // 异常抓拍优先缓存。
                    cacheErrorBitmap(imageProxy)
                } else if (entry != null) {
                    handleCaptureEvent(taskType, imageProxy, entry)
                }
            }
            refCounter.release(imageProxy)
        }
    }

    private fun cacheErrorBitmap(imageProxy: ImageProxy) {
        // Conversion can be slow, so the flag is read again afterwards in case release or another
        // capture cleared it.
        val bitmap = ImageConverter.toBitmap(imageProxy) ?: return
        if (!needErrorCapture) { // 需要二次判断。
            CaptureDebug.log("cached bitmap ignore, cause error cancel ...")
            return
        }
        val oldError = lastErrorBitmap
        // An old error bitmap that finishFailedImageCache put into a cached list is still
        // referenced there, so it is not recycled.
        if (oldError != null && cachedBitmaps.values.none { it.contains(oldError) }) {
            oldError.bitmap?.recycle() // 旧的需要回收。
        }
        lastErrorBitmap = createCachedBitmap(
            0, 99, bitmap, CaptureDebug.frameCount.get()
        )
        CaptureDebug.log("cached error bitmap success: $lastErrorBitmap")
        // Clearing the flag under lock before notifyAll wakes the wait in finishFailedImageCache.
        synchronized(lock) {
            // 异常缓存只抓一次。
            needErrorCapture = false
            lock.notifyAll()
        }
    }

    private fun handleCaptureEvent(
        taskType: Int, imageProxy: ImageProxy, entry: MutableMap.MutableEntry<Int, Int>
    ) {
        // The count was already used up, so the event is removed.
        if (entry.value <= 0) {
            waitCaptureEvents.remove(entry.key)
            return
        }
        if (isDebugEnabled()) {
            CaptureDebug.log("handleCaptureEventImg t:$taskType, img@${imageProxy.hashCode()}, e:${taskLabel(entry.key)}")
        }
        val bitmap = ImageConverter.toBitmap(imageProxy) ?: return
        // A different newest event means this one was replaced or finished while the frame was
        // converting.
        if (entry != lastWaitEvent()) {
            // 当前事件标记已经被替换，该图片不用缓存进去。
            if (isDebugEnabled()) {
                CaptureDebug.log("cached bitmap ignore, cause event cancel ...$entry --> ${lastWaitEvent()}")
            }
            return
        }
        // Maps the event key back to its task type, so the bitmap is filed under that type, not
        // the type of the frame that was passed in.
        val oldConfig = when (entry.key) {
            1 -> 1
            31 -> 31
            32 -> 32
            11 -> 2
            22 -> 5
            81 -> 100
            else -> 0
        }
        val newConfig = taskType
        if (oldConfig != newConfig) {
            if (isDebugEnabled()) {
                CaptureDebug.log(
                    "doImageCache taskType diff use old:${oldConfig}@${taskLabel(entry.key)} --> new:${newConfig}@" + when (taskType) {
                        1 -> "正视"
                        2 -> "张嘴"
                        5 -> "眨眼"
                        100 -> "静默"
                        31 -> "左摇头"
                        32 -> "右摇头"
                        else -> ""
                    }
                )
            }
        }
        val newEventType = entry.key
        // 缓存 type 取事件对应的旧 taskType。
        val newCache = createCachedBitmap(oldConfig, newEventType, bitmap, CaptureDebug.frameCount.get())
        val list = cachedBitmaps[oldConfig] ?: arrayListOf()
        list.add(newCache)
        lastCachedBitmap = newCache
        cachedBitmaps[oldConfig] = list
        callback?.invoke(newCache)
        if (isDebugEnabled()) {
            CaptureDebug.log("cached bitmap success: $newCache, waitCaptureEvents:$waitCaptureEvents")
        }
        // Example: with a count of 2, the first frame leaves 1 and the second removes the event.
        val newCount = entry.value - 1
        if (newCount <= 0) {
            waitCaptureEvents.remove(entry.key)
        } else {
            waitCaptureEvents[entry.key] = entry.value - 1
        }
    }

    fun finishFailedImageCache(taskType: Int) {
        if (!isDebugEnabled()) return
        CaptureDebug.log("finishFailedImageCache start last:${lastErrorBitmap}, need:${needErrorCapture}")
        runCatching {
            // Runs only in debug mode. With no error bitmap yet, it requests one and waits up to
            // 3000 ms for cacheErrorBitmap.
            if (lastErrorBitmap == null) { // 尚未缓存异常图片时，开启异常抓拍
                needErrorCapture = true
            }
            if (needErrorCapture) {
                // 等待异常图片缓存完成，最多等 3000ms。
                runCatching {
                    synchronized(lock) {
                        if (needErrorCapture) lock.wait(3000)
                    }
                }
            }
            val lastBitmap = lastCachedBitmap?.run {
                // Example: last cached frame 12 and error frame 10, so frame 12's bitmap is
                // wrapped as event 99; with error frame 14, the error bitmap is used.
                if (this.frameIndex > (lastErrorBitmap?.frameIndex
                        ?: 0) || lastErrorBitmap == null
                ) {
                    // 最后一个检测帧图像，比异常缓存的图像还要新，就取最后一个检测帧。
                    CaptureDebug.log("capture last error bitmap 复用：$lastCachedBitmap ....")
                    CachedBitmap(
                        0,
                        99,
                        bitmap,
                        timestamp,
                        taskLabel(99),
                        frameIndex
                    )
                } else {
                    lastErrorBitmap
                }
            } ?: lastErrorBitmap
            if (lastBitmap == null) {
                CaptureDebug.log("capture last error bitmap failed ....")
                return // 无法复用图像
            }
            // Replaced error bitmaps that are not cached are recycled in cacheErrorBitmap.
            if (lastBitmap.bitmap.isRecycled) {
                CaptureDebug.log("lastErrorBitmap isRecycled, ignore...")
                return
            }
            // 事件类型置换成异常事件，任务类型需要取当前正在执行的任务类型
            val create = lastBitmap
            // Stored under the caller's task type, with event type 99.
            val list = cachedBitmaps[taskType] ?: arrayListOf()
            list.add(create)
            cachedBitmaps[taskType] = list

            callback?.invoke(create)
        }.onFailure {
            it.printStackTrace()
        }
    }

    private fun createCachedBitmap(
        taskType: Int, event: Int, bitmap: Bitmap, frameCount: Int
    ): CachedBitmap {
        // size counts the bitmaps already under taskType. With two there, a non-99 event gets
        // label3. The file-name suffixes follow, and a null label stays null.
        val size = cachedBitmaps[taskType]?.size ?: 0
        var label = taskLabel(event)
        val timestamp = System.currentTimeMillis()
        label = label?.run {
            if (size > 0 && event != 99) {
                "$label${size + 1}"
            } else label
        }
        label = label?.run { label + "_f${frameCount}" + "_e${event}" + "_t${taskType}" + "_$timestamp" + ".jpg" }
        return CachedBitmap(
            taskType, event, bitmap, timestamp, label, frameCount
        )
    }

    private fun taskLabel(event: Int): String? {
        var label: String? = null
        when (event) {
            81 -> label = "静默"
            1 -> label = "正视屏幕"
            31 -> label = "摇头"
            32 -> label = "摇头"
            11 -> label = "张嘴"
            22 -> label = "眨眼"
            99 -> label = "检测结束"
        }
        return label
    }

    override fun release() {
        CaptureDebug.log("--> release")
        needErrorCapture = false
        // Drops the references to the cached bitmaps without recycling them.
        waitCaptureEvents.clear()
        cachedBitmaps.clear()
        lastErrorBitmap = null
        lastCachedBitmap = null
    }
}
