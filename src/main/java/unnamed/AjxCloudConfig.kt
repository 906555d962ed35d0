/*
 * Reads the multi_qr_scan_config object, which is stored as a JSON string inside the
 * ajx_cloud_nativeDepend config value, and fetches it afresh on every property read. A missing
 * key, an empty string or a parse failure yields the default: UV cache on, width 1080.
 */
package unnamed

import org.json.JSONObject

/**
 * 云端配置封装类
 */
object AjxCloudConfig {
    /**
     * 是否启用二维码 UV 缓存，默认启用
     */
    val isUvCacheEnabled: Boolean
        get() = runCatching {
            // Unparseable outer JSON or a failing service lookup throws here and is caught by
            // runCatching.
            JSONObject(
                ServiceLocator.getService(ConfigService::class.java).getConfigValue("ajx_cloud_nativeDepend", "")
            ).optString("multi_qr_scan_config", "")
                .takeIf { it.isNotEmpty() }
                ?.let { JSONObject(it).optBoolean("enableUVCache", true) }
                ?: true
        }.getOrElse {
            true
        }

    /**
     * 获取 targetWidth，若未设置则返回默认值 1080
     */
    val targetWidth: Int
        get() = runCatching {
            JSONObject(
                ServiceLocator.getService(ConfigService::class.java).getConfigValue("ajx_cloud_nativeDepend", "")
            ).optString("multi_qr_scan_config", "")
                .takeIf { it.isNotEmpty() }
                ?.let { JSONObject(it).optInt("targetWidth", 1080) }
                ?: 1080
        }.getOrElse {
            1080
        }
}
