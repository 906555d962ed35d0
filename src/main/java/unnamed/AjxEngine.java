package unnamed;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.Ajx;

import java.nio.charset.StandardCharsets;

/**
 * The app's handle on the AJX engine: starting it (the global JS service on the app's bundles,
 * the scheme receiver, the custom fonts), its version and mode (0 not started, 1 running, 2
 * running in SaaS mode), bundle version codes, configs loaded into its "config" storage, and
 * calls to the script side (module messages: the function's name, "_js_callback" with the
 * callback id, "_engine_event").
 */
public class AjxEngine {
    public final IAjxBundleService service;
    public final AppEnvironment env;
    public int mode;

    public AjxEngine(IAjxBundleService service, AppEnvironment env) {
        this.service = service;
        this.env = env;
    }

    public int getMode() {
        return mode;
    }

    public int getVersion() {
        return Ajx.ENGINE_VERSION;
    }

    public synchronized void start() {
        if (mode != 0) {
            return;
        }
        BundleManager.getInstance().reloadAll();
        AjxMessageHub.getInstance().registerReadyReceiver();
        String globalService = RuntimeConfig.INSTANCE.getGlobalServiceName();
        JsServiceLauncher.start(globalService, globalService);
        mode = RuntimeConfig.INSTANCE.isSaasEnabled() ? 2 : 1;
        // The cloud-configured custom fonts, registered with the running engine.
        FontManager.getInstance().init();
    }

    public int getVersionCode(String bundle) {
        BundleMeta meta = BundleManager.getInstance().getBundleMeta(bundle);
        return meta == null ? 0 : meta.versionCode;
    }

    /** The bundle file at path ("path://bundle/file") goes into the engine's config storage. */
    public void loadConfig(String path, String reason) {
        byte[] data = path == null ? null : AjxFileInfo.getFileDataByPath(path);
        if (data != null) {
            Ajx.getInstance().getMemoryStorage("config").setItem(path, new String(data, StandardCharsets.UTF_8));
        } else {
            EventReporter.log("ajx_effect", reason + ": no config at " + path);
        }
    }

    public void callFunction(String moduleName, Object params) {
        Ajx.getInstance().postModuleMessageToAjx(moduleName, String.valueOf(params));
    }

    public void invokeCallback(String callbackId, Object args) {
        Ajx.getInstance().postModuleMessageToAjx("_js_callback", callbackId + ":" + args);
    }

    public void notifyEvent(String event) {
        Ajx.getInstance().postModuleMessageToAjx("_engine_event", event);
    }
}
