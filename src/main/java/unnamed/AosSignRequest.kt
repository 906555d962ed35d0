/*
 * Sends a signed POST request as soon as an instance is constructed. The init block logs a start
 * event, builds a JSON request description that names the _yy_eid and channel fields for signing,
 * and hands it to NativeBridge. The response passes through onResult to handleResponse. The
 * callback then receives (1, data) on success or (0, null) otherwise.
 */
package unnamed

import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// ===== AosSignRequest（加签请求实现类）=====

class AosSignRequest(
    private val url: String,
    private val tenantId: String?,
    private val callback: ((Int, String?) -> Unit)?
) {
    private val eidKey = "_yy_eid"
    private val channelKey = "channel"

    init {
        // 记录请求开始事件
        try {
            val startEvent = JSONObject()
            startEvent.put("action", "RequestStart")
            startEvent.put("time", System.currentTimeMillis())
            DebugLogger.log("ajxServiceSwitch", startEvent.toString())
        } catch (e: Throwable) {}

        // 执行请求
        try {
            val params = JSONObject()
            params.put("url", url)
            params.put("method", "post")

            val aosSign = JSONObject()
            val signArray = JSONArray()
            signArray.put(eidKey)
            signArray.put(channelKey)
            aosSign.put("sign", signArray)
            params.put("aosSign", aosSign)

            val body = JSONObject()
            // A null tenantId is sent as an empty string.
            body.put("tenantId", tenantId ?: "")  // 始终传递，无论是否为空字符串
            params.put("body", body)

            // 通过NativeBridge发送请求
            ServiceLocator.getService(NativeBridge::class.java).request(params.toString()) { response ->
                onResult(response)
            }

        } catch (th: Throwable) {
            // Failures while building or sending are only logged, and the callback is not invoked
            // on this path.
            ExceptionLogger.log(th)
        }
    }

    private fun onResult(res: DownloadResponse) {
        val result = res.body
        DebugLogger.log("fourInOne", "res: $result")
        if (res.statusCode == 200 && !TextUtils.isEmpty(result)) {
            handleResponse(result)
        } else {
            notifyFailure()
        }
    }

    fun handleResponse(result: String) {
        val json = try {
            JSONObject(result)
        } catch (e: JSONException) {
            notifyFailure()
            return
        }
        val code = json.optInt("code")
        val data = json.optString("data")

        // Success needs code 1 and a non-empty data string; optInt gives 0 for a missing code, so
        // that case counts as a failure.
        if (code == 1 && !TextUtils.isEmpty(data)) {
            callback?.invoke(code, data)
        } else {
            notifyFailure()
        }
    }

    fun notifyFailure() {
        callback?.invoke(0, null)
    }
}
