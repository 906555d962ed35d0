/*
 * Records wall-clock timestamps for the stages of one AJX page container and reports them as two
 * trace batches tagged with a random page id and the current url. markFirstRender sends the
 * creation-stage batch once. markParentVcDestroy sends the batch with splash removal, show/hide
 * and parent-destroy times. Stages never marked are sent with ts 0, except splash add and remove,
 * which are left out. The companion reports JS and resource errors, taking url and trace id from
 * an Ajx3Page when one is found.
 */
package unnamed

import com.autonavi.minimap.ajx3.context.IAjxContext
import com.valdevia.ajx3.Ajx3Page
import java.util.UUID
import org.json.JSONObject

class PageLifecycleTracker {

    /**
     * Created fresh per instance and used as the trace id of both batches, so they share one id.
     */
    val pageId = "ajx_" + UUID.randomUUID().toString()

    /** 防止重复上报的标志 */
    var reported: Boolean = true

    /**
     * Setting a non-null url also records it with LogService; setting null only clears the field.
     */
    private var url: String? = null
        set(value) {
            field = value
            value?.let { ServiceLocator.getService(LogService::class.java).recordUrl(it) }
        }

    val urlOrEmpty get() = url ?: ""

    fun updateUrl(url: String) {
        System.currentTimeMillis()
        this.url = url
    }

    fun markSplashViewAdd() = run { splashViewAddTime = System.currentTimeMillis() }
    fun markVcCreateEnd() = run { vcCreateEndTime = System.currentTimeMillis() }
    fun markJsStart() { System.currentTimeMillis() }
    fun markVcCreateStart() = run { vcCreateStartTime = System.currentTimeMillis() }

    fun recordVcShow() {
        vcShowTimes.add(System.currentTimeMillis())
    }

    fun recordVcHide() {
        vcHideTimes.add(System.currentTimeMillis())
    }

    fun markFirstRender() {
        // reported starts true and is cleared here, so only the first call reports; later calls
        // return early.
        if (!reported) return
        reported = false
        firstRenderTime = System.currentTimeMillis()
        // Called after firstRenderTime is set, so the batch includes it.
        reportCreate()
    }

    fun markSplashViewRemove() = run { splashViewRemoveTime = System.currentTimeMillis() }

    fun reportCreate() {
        val eventList = TraceRecordList().apply {
            setTraceId(pageId)
            setUrl(urlOrEmpty)
            // 监控节点顺序
            addRecord(buildEvent("parentVcCreateTime", parentVcCreateTime))
            addRecord(buildEvent("vcCreateStartTime", vcCreateStartTime))
            addRecord(buildEvent("vcCreateEndTime", vcCreateEndTime))
            // 注意：这两个时间的顺序
            if (splashViewAddTime > 0) {
                addRecord(buildEvent("splashViewAddTime", splashViewAddTime))
            }
            addRecord(buildEvent("runJsTime", runJsTime))
            addRecord(buildEvent("fullEventTime", fullEventTime))
            addRecord(buildEvent("firstRenderTime", firstRenderTime))
        }
        ServiceLocator.getService(LogService::class.java).reportTrace(eventList)
    }

    fun markJsEnd() { System.currentTimeMillis() }
    private var runJsTime: Long = 0 /** JS运行时间 */
    private var parentVcCreateTime = 0L /** 父容器VC创建时间 */
    private var vcCreateStartTime = 0L /** VC创建开始时间 */
    private var vcCreateEndTime = 0L /** VC创建结束时间 */
    private var splashViewAddTime = 0L /** SplashView添加时间 */
    private var splashViewRemoveTime = 0L /** SplashView移除时间 */
    private var parentVcDestroyTime = 0L /** 父容器VC销毁时间 */
    private val vcShowTimes = mutableListOf<Long>()
    private val vcHideTimes = mutableListOf<Long>()
    private var fullEventTime = 0L /** fullEvent时间 */
    private var firstRenderTime = 0L /** 首屏渲染时间 */

    fun markParentVcCreate() = run { parentVcCreateTime = System.currentTimeMillis() }
    fun markRunJs() = run { runJsTime = System.currentTimeMillis() }

    fun markFullEvent() = run { fullEventTime = System.currentTimeMillis() }

    fun markVcDestroy() { System.currentTimeMillis() }

    fun reportDestroy() {
        /** vc销毁时上报 */
        val eventList = TraceRecordList().apply {
            setTraceId(pageId)
            setUrl(urlOrEmpty)
            if (splashViewRemoveTime > 0) {
                addRecord(buildEvent("splashViewRemoveTime", splashViewRemoveTime))
            }
            // Each show and hide is its own record, in call order; the lists are never cleared, so
            // another reportDestroy call would send them again.
            vcShowTimes.forEach {
                addRecord(buildEvent("vcShowTime", it))
            }
            vcHideTimes.forEach {
                addRecord(buildEvent("vcHideTime", it))
            }
            addRecord(buildEvent("parentVcDestroyTime", parentVcDestroyTime))
        }
        ServiceLocator.getService(LogService::class.java).reportTrace(eventList)
    }

    fun markParentVcDestroy() {
        parentVcDestroyTime = System.currentTimeMillis()
        // The destroy time is stored before reporting so the batch carries it.
        reportDestroy()
    }

    fun buildEvent(event: String, ts: Long): Map<String, Any> {
        return HashMap<String, Any>(3).apply {
            put("lifecycleType", "ajxContainerLifecycle")
            put("eventType", event)
            put("ts", ts)
        }
    }

    companion object {
        /**
         * 上报 AJX JS 执行异常
         */
        @JvmStatic
        fun reportJsError(errorCode: Int, ajxContext: IAjxContext?, url: String?, message: String?) {
            // Only error code 1 is reported; any other code does nothing.
            if (errorCode == 1) {
                val event = ErrorEvent("jsError")

                val context = ajxContext?.getJsPage()
                if (context is Ajx3Page) {
                    event.setUrl(context.getPageUrl())
                    event.setTraceId(context.getTraceId())
                } else {
                    // Falls back to the top item of ItemRepository when the context's page is not
                    // an Ajx3Page; if that is not one either, url and trace id stay unset.
                    val current = ItemRepository.getTop()

                    if (current is Ajx3Page) {
                        event.setUrl(current.getPageUrl())
                        event.setTraceId(current.getTraceId())
                    }
                }
                event.extras["url"] = url ?: ""

                // 处理 JS 错误
                message?.let {
                    // message is parsed as JSON with message and stack fields; if parsing fails,
                    // the exception is logged and the event is still reported without msg or
                    // stack.
                    try {
                        val jsonObject = JSONObject(it)
                        val msg = jsonObject.optString("message")
                        val stack = jsonObject.optString("stack")

                        // 记录 JS 错误
                        event.extras["msg"] = msg ?: it
                        event.extras["stack"] = stack // 填充stack字段
                    } catch (e: Exception) {
                        ExceptionLogger.log(e)
                    }
                }
                ServiceLocator.getService(LogService::class.java).reportError(event)
            }
        }

        /**
         * 上报 AJX 资源加载失败
         */
        @JvmStatic
        fun reportResourceError(resourceName: String?, errorMessage: String?) {
            val event = ErrorEvent("resourceError")

            // Only the top page is consulted, because no context is passed here.
            val current = ItemRepository.getTop()
            if (current is Ajx3Page) {
                event.setUrl(current.getPageUrl())
                event.setTraceId(current.getTraceId())
            }

            // resourceName 是 String，直接赋值
            event.extras["url"] = resourceName ?: ""
            // Null inputs become empty strings, so both keys are always present.
            event.extras["msg"] = errorMessage ?: ""

            // 记录资源加载失败
            ServiceLocator.getService(LogService::class.java).reportError(event)
        }
    }
}
