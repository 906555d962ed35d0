package unnamed;

import android.content.Context;

/**
 * The AJX engine and its bundles, as the app asks for them: versions, eids and modes, JS calls,
 * and bundle patches, upgrades, resets and rollbacks.
 */
public interface IAjxBundleService {
    /** Without a login token the stored diff data is cleared. */
    void checkLoginToken();

    String getAppEid();

    int getBundleStatus(int status);

    /** True when the packaged SaaS config was saved now. */
    boolean prepareSaasConfig();

    int getEngineMode();

    String getBundleVersion();

    void startEngine();

    int getEngineVersion();

    void setAjxDelegate(Context context, Object listener);

    String resolveUrl(String url);

    boolean isBundleLoaded(String bundleName);

    boolean isSaasEnabled();

    void resetBundles();

    int getBundleVersionCode(String bundle);

    String getBaseFileName(String bundleName);

    void loadNativeDownload();

    void preLoadConfig(String path);

    void resetAndLoadBundles();

    void rollBack(String rollbackInfo);

    void startUpdate(String url, Object dataMap);

    boolean isUpdating();

    String getYyEid();

    boolean tryUpgrade(Object data);

    boolean finishUpgrade(boolean onLogin);

    void callJsFunction(String moduleName, Object traceParams);

    void invokeJsCallback(String callbackId, Object args);

    String getCurrentEid();

    String getHeaderEid();

    long getServerTime(boolean fromServer);

    String getLoginEid();

    void notifyEngine(String event);

    void setRollBackCallback(IRollBackCallback rollBackCallback);

    void checkPatchUpdate();

    void applyPatchEffect(String project);
}
