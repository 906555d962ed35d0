/*
 * Registered with the router as a singleton, this service exposes bundle, engine and upgrade
 * operations, mostly by forwarding to BundleManager, RuntimeConfig, DiffStorage and the AjxEngine
 * held in engine. onAppCreate builds the engine, so engine calls made before it return 0 or do
 * nothing. The upgrade flows share flags on BundleManager: resetAndLoadBundles sets
 * pendingRestart, RollBackCallback sets pendingDownload and upgradeSuccess, and tryUpgrade sets
 * upgrading. finishUpgrade reads those flags and clears some of them after closing any open
 * NativeDownLoadPage screens. Lifecycle hooks trigger patch checks on resume, set the background
 * flag, and release bundle resources on destroy.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.util.ArrayMap
import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo
import com.autonavi.minimap.ajx3.Ajx
import com.autonavi.minimap.ajx3.core.JsFunctionCallback
import com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
import com.valdevia.ajx3.upgrade.NativeDownLoadPage
import com.valdevia.router.interfaces.annotation.RouterService

@RouterService(interfaces = [IAjxBundleService::class, ComponentListener::class], singleton = true, priority = 1400)
class AjxBundleService : BaseRouterService(),IAjxBundleService {
    /**
     * True until the first onMainViewResume, so that call passes check type "1" and every later
     * resume passes "2".
     */
    @JvmField
    var firstResume = true
    /**
     * Assigned in onAppCreate and null before that, which each engine accessor below checks.
     */
    @JvmField
    var engine: AjxEngine?=null


    override fun checkLoginToken() {
        // A missing key yields the default empty string, so an absent token and an empty token
        // both clear DiffStorage.
        var valueString = ServiceLocator.get(StringKeyedLookup::class.java).get(ConfigKey.SharedPreferences.toString()).getString("login_token_key", "");
        if (TextUtils.isEmpty(valueString)) {
            DiffStorage.clear()
        }
    }

    override fun getAppEid(): String? {
        return RuntimeConfig.getAppEid()
    }

    override fun getBundleStatus(status: Int): Int {
        return DiffStorage.getStatus(status, mAppContext.application)
    }


    /**
     * Returns true only when SaaS is enabled and no SaaS resource is stored yet, after decoding
     * the bundled const_app.json as UTF-8 and saving it as the SaaS config; every other path
     * returns false without reading the file.
     */
    override fun prepareSaasConfig(): Boolean {
        if (RuntimeConfig.isSaasEnabled()) {
            if(!DiffStorage.hasSaasResource(mAppContext.application)){
                val bContent = AjxFileInfo.getFileDataByPath("path://ajx_bundle_driver_resource/saas/const/const_app.json")
                val configText = String(bContent, Charsets.UTF_8)
                BundleManager.getInstance().saveSaasConfig(configText, "onEngineInitialized")
                return true
            }
            return false
        }
        return false
    }

    fun getEngine(): AjxEngine? {
        return engine
    }

    override fun getEngineMode(): Int {
        return if (engine != null) {
            engine!!.mode;
        } else 0
    }

    override fun getBundleVersion(): String? {
        return BundleManager.getInstance().bundleVersion
    }

    override fun startEngine() {
        if (engine != null) {
            engine!!.start()
        }
    }

    override fun getEngineVersion(): Int {
        return if (engine != null) {
            engine!!.version
        } else 0
    }

    override fun setAjxDelegate(context: Context, listener: Any?) {

        // The safe cast turns a listener of any other type into null before it is handed on.
        AjxDelegateManager.setDelegateListener(context, listener as? IAjxDelegateListener)
    }


    override fun resolveUrl(url: String): String? {
        return UrlResolver.resolve(mAppContext.application, url)
    }

    override fun isBundleLoaded(bundleName: String): Boolean {
        return BundleManager.getInstance().hasBundle(bundleName)
    }

    override fun isSaasEnabled(): Boolean {
        return RuntimeConfig.isSaasEnabled()
    }

    override fun resetBundles() {
        BundleManager.getInstance().clearBundles()
    }
    override fun getBundleVersionCode(bundle: String?): Int {
        return if (engine != null) {
            engine!!.getVersionCode(bundle)
        } else 0;
    }

    override fun getBaseFileName(bundleName: String): String {

        return BundleManager.getInstance().getBaseAjxFileName(bundleName)
    }

    override fun loadNativeDownload() {
        val pageManager: PageManager? = ItemRepository.getPageManager()
        val pageContext = PageContext()
        // Opens the download page with this flag value, then loads bundles with RollBackCallback,
        // whose success makes a later finishUpgrade(onLogin = true) go ahead.
        pageContext.putInt("only_load_no_down", 7)
        pageManager?.startPage(NativeDownLoadPage::class.java, pageContext)
        BundleManager.getInstance().loadBundles(false, false, RollBackCallback(), false)
    }

    override fun preLoadConfig(path: String?) {
        if (engine != null) {
            engine!!.loadConfig(path, "preLoadConfig")
        }

    }

    /**
     * Clears bundle, runtime and diff state and shows the download page, and sets pendingRestart
     * before loadAll so finishUpgrade passes its first check even when no upgrade succeeded.
     */
    override fun resetAndLoadBundles() {
        BundleManager.getInstance().resetState()
        RuntimeConfig.reset()
        val pageManager: PageManager? = ItemRepository.getPageManager()
        val pageContext = PageContext()
        pageContext.put("call_back_info", null)
        pageContext.putInt("only_load_no_down", 1)
        pageManager?.startPage(NativeDownLoadPage::class.java, pageContext)
        DiffStorage.clear()
        BundleManager.getInstance().pendingRestart = true
        BundleManager.getInstance().loadAll(false, false, LogoutCallback())
    }


    override fun rollBack(rollbackInfo: String) {
        if (!TextUtils.isEmpty(rollbackInfo)) {
            BundleManager.getInstance().rollBack(rollbackInfo, null)
        }
    }

    /**
     * The bundle and temp directories are deleted before the update starts; a dataMap that is not
     * a JsFunctionCallback reaches startUpdate as null.
     */
    override fun startUpdate(url: String?, dataMap: Any?) {
        RuntimeConfig.setUpdateUrl(url)
        DiffStorage.updateState(13, mAppContext.application, 0)
        val instance = BundleManager.getInstance()
        FileUtils.delete(instance.bundleDir)
        FileUtils.delete(instance.tempDir)
        instance.startUpdate(dataMap as? JsFunctionCallback, null)
    }

    /**
     * An empty or null project falls back to the global service name, used both as the service to
     * stop and as the project to start; otherwise the project is used for both. The restartService
     * mark is written after the stop and before reloadAll and the new start.
     */
    fun restartJsService(project: String?) {
        EventReporter.log("ajx_effect", "JSService停止")
        var tempProject = project
        var globalService: String?
        if (TextUtils.isEmpty(project)) {
            globalService = RuntimeConfig.getGlobalServiceName()
            tempProject = globalService
        } else {
            globalService = tempProject ?: return
        }

        Ajx.getInstance().stopService(globalService)
        EventReporter.log("ajx_effect", "globalService.restartService标记为1")
        Ajx.getInstance().getMemoryStorage("globalService").setItem("restartService", "1")
        BundleManager.getInstance().reloadAll()
        EventReporter.log("ajx_effect", "JSService启动")
        JsServiceLauncher.start(globalService, tempProject)
    }

    /**
     * Gives each NativeDownLoadPage found an OK result and finishes it; the count comes once from
     * getPages and each index is read through getAt. A null or empty list returns at once.
     */
    fun finishDownloadPages() {
        val linkedList = ItemRepository.getPages()
        if (linkedList == null || linkedList.isEmpty()) {
            return
        }
        val size = linkedList.size
        for (i in 0 until size) {
            val item = ItemRepository.getAt(i)
            if (item is NativeDownLoadPage) {
                item.setResult(NavigationActions.MenuAction.OK, null)
                item.finish()
            }
        }
    }

    override fun isUpdating(): Boolean {
        return BundleManager.getInstance().isBusy
    }

    override fun getYyEid(): String? {
        return RuntimeConfig.getYyEid()
    }

    /**
     * When UpgradeChecker allows it, marks upgrading and starts the update with data if it is a
     * PageManager (null otherwise), returning true; otherwise calls notifyCannotUpgrade and
     * returns false.
     */
    override fun tryUpgrade(data: Any?): Boolean {
        if (UpgradeChecker.canUpgrade(mAppContext.application)) {
            BundleManager.getInstance().upgrading = true
            BundleManager.getInstance().startUpdate(null, data as? PageManager)
        } else {
            UpgradeChecker.notifyCannotUpgrade()
            return false
        }
        return true
    }

    /**
     * Returns false unless a forced upgrade, a pending restart or a successful upgrade is
     * recorded; on login it also needs a pending download. Example: after
     * RollBackCallback.onSuccess, pendingDownload and upgradeSuccess are both true, so
     * finishUpgrade(true) closes the download pages, clears pendingDownload and upgrading, shows
     * the toast and clears upgradeSuccess.
     */
    override fun finishUpgrade(onLogin: Boolean): Boolean {
        if (!RuntimeConfig.isForceUpgrade() && !BundleManager.getInstance().pendingRestart &&
            !BundleManager.getInstance().upgradeSuccess
        ) {
            return false
        }
        if (onLogin && !BundleManager.getInstance().pendingDownload) {
            return false
        }
        finishDownloadPages()
        if (onLogin) {
            BundleManager.getInstance().pendingDownload = false
            BundleManager.getInstance().upgrading = false
        }
        if (BundleManager.getInstance().upgradeSuccess) {
            ServiceLocator.get(ToastService::class.java)
                .showToast("升级完成，感谢您的耐心等待")
        }
        // Cleared on every true return, so the completion toast appears once per success.
        BundleManager.getInstance().upgradeSuccess = false


        return true
    }

    override fun callJsFunction(
        moduleName: String?,
        traceParams: Any?
    ) {
        if (engine != null) {
            engine!!.callFunction(moduleName, traceParams)
        }
    }

    override fun invokeJsCallback(callbackId: String?, args: Any?) {
        if (engine != null) {
            engine!!.invokeCallback(callbackId, args)
        }
    }

    override fun getCurrentEid(): String? {
        return RuntimeConfig.getCurrentEid()
    }

    override fun getHeaderEid(): String? {
        return RuntimeConfig.getHeaderEid()
    }

    /**
     * Because && binds tighter than ||, server-based time is used when fromServer is true with
     * ReportSwitch enabled, or when fromServer is false with serverTimeSec above 0; otherwise the
     * device clock is used. Example: serverTimeSec 1000, elapsedBase 5000 and elapsedRealtime 8000
     * give 1,000,000 + 8000 - 5000 = 1,003,000 ms.
     */
    override fun getServerTime(fromServer: Boolean): Long {
        return if (fromServer && ReportSwitch.isEnabled() || !fromServer && BundleManager.getInstance().serverTimeSec > 0) {
            BundleManager.getInstance().serverTimeSec * 1000 +
                    SystemClock.elapsedRealtime() - BundleManager.getInstance().elapsedBase
        } else System.currentTimeMillis()
    }

    override fun getLoginEid(): String? {
        return RuntimeConfig.getLoginEid()
    }

    override fun notifyEngine(event: String?) {
        if (engine != null) {
            engine?.notifyEvent(event)
        }
    }

    override fun setRollBackCallback(rollBackCallback: IRollBackCallback) {
        BundleManager.getInstance().setRollBackCallback(rollBackCallback)
    }

    override fun checkPatchUpdate() {
        EventReporter.log("ajx_effect", "AJX checkPatchUpdate 触发")
        BundleManager.getInstance().checkPatchUpdate("3")
    }

    override fun applyPatchEffect(project: String?) {
        EventReporter.log("ajx_effect", "AJX patchEffect 触发")
        // With no patches there is nothing to apply, so the JS service keeps running.
        if (BundleManager.getInstance().patchList.size <= 0) {
            EventReporter.log("ajx_effect", "热生效资源追加未执行, 资源不存在")
            return
        }
        restartJsService(project)
    }


    override fun onMainViewResume() {
        super.onMainViewResume()
        val versionCheckType = if (firstResume) "1" else "2"
        BundleManager.getInstance().checkPatchUpdate(versionCheckType)
        firstResume = false
    }

    override fun onAppCreate(env: AppEnvironment?) {
        super.onAppCreate(env)
        // Built before startEngine, which does nothing while engine is null.
        engine = AjxEngine(this, mAppContext);
        RuntimeConfig.setup(this, mAppContext)
        startEngine()
    }

    /** A scheme the app is opened with goes to the JS router (held until it is ready). */
    override fun onMainViewNewIntent(intent: Intent?) {
        super.onMainViewNewIntent(intent)
        // Only intents that carry a data URI are forwarded.
        if (intent?.data != null) {
            AjxMessageHub.getInstance().handleIntent(intent)
        }
    }

    override fun onAppForeground() {
        super.onAppForeground()
        BundleManager.getInstance().setBackground(false)
    }

    override fun onAppBackground() {
        super.onAppBackground()
        BundleManager.getInstance().setBackground(true)
    }

    override fun onMainViewDestroy() {
        super.onMainViewDestroy()
        // SaaS mode releases through releaseSaas; otherwise the plain release is used.
        if (RuntimeConfig.isSaasEnabled()) {
            BundleManager.getInstance().releaseSaas()
        } else {
            BundleManager.getInstance().release()
        }
    }

    /**
     * Passed to loadBundles by loadNativeDownload; success sets the flags that finishUpgrade needs
     * on login, and both outcomes are tracked under ajxBundleRollBack.
     */
    class RollBackCallback : BundleManager.Callback {
        override fun onSuccess() {
            BundleManager.getInstance().pendingDownload = true
            BundleManager.getInstance().upgradeSuccess = true
            val map: MutableMap<String, String> = ArrayMap<String, String>()
            map.put("action", "bundlesRollBack")
            map.put("result", "loadSucceed")
            (ServiceLocator.get(LogService::class.java))
                .trackEvent("ajxBundleRollBack", map)
        }

        override fun onFail() {
            val map: MutableMap<String, String> = ArrayMap()
            map.put("action", "bundlesRollBack")
            map.put("result", "loadFail")
            (ServiceLocator.get(LogService::class.java))
                .trackEvent("ajxBundleRollBack", map)
        }

    }

    /**
     * Used by resetAndLoadBundles; success logs the header and yy eids, and failure does nothing.
     */
    class LogoutCallback : BundleManager.Callback {
        override fun onSuccess() {
            EventReporter.log(
                "oneAPP",
                "logoutCP HeaderEid: " + RuntimeConfig.getHeaderEid() + " yyEid:" + RuntimeConfig.getYyEid()
            )
        }

        override fun onFail() {
            //nop
        }
    }
}
