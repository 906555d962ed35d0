package unnamed

/**
 * The AJX runtime's settings, read from the app config when the bundle service starts: the eids
 * ("eid", "yyEid", "loginEid"), SaaS mode ("saas"), the global JS service ("ajxGlobalService"),
 * forced upgrades ("ajxForceUpgrade") and the bundle update server ("ajxUpdateUrl"), which an
 * update may replace. Hot update (isEnabled) is on unless the config says "ajxHotUpdate" false.
 */
object RuntimeConfig {
    @JvmField
    var config: AppConfig? = null
    @JvmField
    var updateUrl: String? = null

    fun setup(service: IAjxBundleService?, env: AppEnvironment?) {
        config = env?.config
        updateUrl = null
    }

    fun value(key: String, default: String): String = config?.getValue(key, default) ?: default

    fun reset() {
        updateUrl = null
    }

    fun setUpdateUrl(url: String?) {
        updateUrl = url
    }

    /** The server asked for bundle updates: the one an update set, else the config's. */
    fun getUpdateUrl(): String = updateUrl ?: value("ajxUpdateUrl", "")

    fun isEnabled(): Boolean = value("ajxHotUpdate", "true").toBoolean()

    /** Each bundle version keeps its own file table. */
    fun getVersionKey(): String = "bundle_" + BundleManager.getInstance().bundleVersion

    fun isSaasEnabled(): Boolean = value("saas", "false").toBoolean()

    fun isForceUpgrade(): Boolean = value("ajxForceUpgrade", "false").toBoolean()

    fun getGlobalServiceName(): String = value("ajxGlobalService", "globalService")

    fun getAppEid(): String = value("eid", "")

    fun getYyEid(): String = value("yyEid", getAppEid())

    fun getLoginEid(): String = value("loginEid", getAppEid())

    fun getHeaderEid(): String = value("headerEid", getAppEid())

    fun getCurrentEid(): String = value("currentEid", getAppEid())
}
