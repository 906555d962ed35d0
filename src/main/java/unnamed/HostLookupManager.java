/*
 * Keeps a process-wide list of lookup hosts, fetches domain routing rules from them, and stores
 * the result in a preference store, where URL rewriting and path-to-domain matching read it later.
 * checkMultiCloud reads the remote switch config, refreshes the rules once the sync interval has
 * passed, and keeps a periodic rollback task that calls refreshLookupIps. refreshLookupIps builds
 * one requestDomainRules call per host and merges them. A successful reply goes through
 * applyLocalSocket, which persists the server, lookUp and lookIp strings and rebuilds lookupIps
 * through loadLookupIps. Status counts build up in the store and in requestCount, are sent with
 * each rules request, and are reset after a successful reply.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.autonavi.utils.device.NetworkUtil;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostLookupManager {

    /**
     * Static, so all instances share it; getLocalStore fills it lazily. Holds localServer,
     * localSocket, localLookUp, localLookIp, requestSummary and requestSummaryTime.
     */
    public static PreferenceStore hostStore;
    /**
     * The periodic task from scheduleRollback. null means none is scheduled, and checkMultiCloud
     * relies on that to decide whether to start one.
     */
    public Disposable rollbackTask = null;
    /**
     * Subscription for the current merged round of rules requests; each refreshLookupIps call
     * replaces it.
     */
    public Disposable lookupTask = null;
    /**
     * Rollback period in seconds that checkMultiCloud last scheduled, already clamped to at least
     * 60. It starts at 0, so the first switched-on check always reschedules.
     */
    public long lastRollbackInterval;
    /**
     * Wall-clock milliseconds of the last refresh that checkMultiCloud triggered; 0 means the
     * clock has not started yet.
     */
    public long lastSyncTime = 0;

    /**
     * Hosts to query for rules, in order: mapped IPs, then lookup hosts, then three hosts from the
     * app config. Guarded by lock.
     */
    public List<String> lookupIps = new ArrayList<>();
    public final Object lock = new Object();
    /**
     * Maps a mapped IP to its host name. loadLookupIps adds entries but never removes them, so
     * getHostForIp first checks that the IP is still in lookupIps.
     */
    public Map<String, String> ipToHost = new ArrayMap<>();
    public AppEnvironment configProvider;
    /**
     * In-memory count, sent as the "200" entry of the request summary and reset to 0 after a
     * successful rules fetch.
     */
    public AtomicInteger requestCount = new AtomicInteger();
    public LocalServerCallback localServerCallback;

    // 静态内部类持有单例
    public static class InstanceHolder {
        /**
         * Created on the first access to the holder class; the JVM initialises that class lazily
         * and only once.
         */
        public static final HostLookupManager INSTANCE = new HostLookupManager();
        public static HostLookupManager getInstance() {
            return INSTANCE;
        }
    }

    // 获取单例实例的方法
    public static HostLookupManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Defaults used when the remote config is absent: switch on, a 60-second refresh interval and
     * a 600-second rollback period.
     */
    public static class MultiCloudConfig {
        public int multiCloudSwitch = 1;
        public int multiCloudInterval = 60;
        public int multiCloudRollback = 600;
    }

    /**
     * Nulls the field after disposing, so checkMultiCloud sees no task and can schedule a fresh
     * one.
     */
    public final void cancelRollbackTask() {
        if (rollbackTask != null) {
            rollbackTask.dispose();
            rollbackTask = null;
        }
    }

    public String replaceDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if(!url.contains("service-host.example")) {
            return url;
        }

        // 获取服务域名
        String serverHost = resolveHost(configProvider.getConfig());
        if (TextUtils.isEmpty(serverHost)) {
            return url;
        }

        return url.replace("service-host.example", serverHost);
    }

    /**
     * Disposes any previous task first, so only one rollback task stays active. The new task runs
     * refreshLookupIps, with 1 and interval passed in seconds.
     */
    public final void scheduleRollback(long interval) {
        if (rollbackTask != null) {
            rollbackTask.dispose();
        }
        rollbackTask = IoScheduler.instance().schedule(new Runnable() {
            @Override
            public void run() {
                refreshLookupIps();
            }
        }, 1, interval, TimeUnit.SECONDS);
    }

    public void setConfigProvider(AppEnvironment configProvider) {
        this.configProvider = configProvider;
    }

    /**
     * Parses the stored localServer JSON and returns the "host" string of the object under key.
     * Returns null when nothing is stored, key is empty, the entry is missing or the JSON fails to
     * parse.
     */
    public String getHostByKey(String key) {
        String localServer = getLocalServer();
        if (!TextUtils.isEmpty(localServer) && !TextUtils.isEmpty(key)) {
            try {
                JSONObject jsonObject = new JSONObject(localServer);
                JSONObject hostObj = jsonObject.optJSONObject(key);
                if (hostObj != null && hostObj != JSONObject.NULL) {
                    return hostObj.optString("host");
                }
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    /**
     * Increments the counter for this status in the stored requestSummary JSON; for example, two
     * calls with 404 on an empty store give {"404":2}. Counts are kept only while the device
     * reports a network connection. A corrupt stored string is logged and left as it is.
     */
    public void countRequest(int statusCode) {
        String summaryKey = "" + statusCode;
        if (NetworkUtil.isNetworkConnected(configProvider.getApplication())) {
            String requestSummary = getLocalStore().getString("requestSummary", "");
            JSONObject jsonObject = null;
            try {
                if (TextUtils.isEmpty(requestSummary)) {
                    jsonObject = new JSONObject();
                } else {
                    jsonObject = new JSONObject(requestSummary);
                }
                int count = jsonObject.optInt(summaryKey);
                jsonObject.put(summaryKey, count + 1);
                getLocalStore().putString("requestSummary", jsonObject.toString());
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Finds the localServer entry for path, then picks a domain from its pathMap using fixedPath.
     * A key containing "*" matches when fixedPath contains the key with its stars removed; any
     * other key needs an exact match. If nothing matches, defaultDomain is used, and a value of
     * "null" or empty becomes null. Returns null when nothing is stored, path is empty or the JSON
     * fails to parse.
     */
    public String matchPathDomain(String path, String fixedPath) {
        String localServer = getLocalServer();
        if (!TextUtils.isEmpty(localServer) &&
                !TextUtils.isEmpty(path)) {
            String domain = null;
            try {
                JSONObject jsonObject = new JSONObject(localServer);
                JSONObject obj = jsonObject.optJSONObject(path);
                if (obj != null && obj != JSONObject.NULL) {
                    JSONObject pathMapConfig = obj.optJSONObject("pathMap");
                    String defaultDomain = obj.optString("defaultDomain");
                    // 命中路径规则后不再回退到默认域名
                    boolean matched = false;
                    if (pathMapConfig != null &&
                            pathMapConfig != JSONObject.NULL) {
                        ArrayList<String> keyList = new ArrayList<String>();
                        Iterator<String> keyIterator = pathMapConfig.keys();
                        while (keyIterator.hasNext()) {
                            keyList.add(keyIterator.next());
                        }

                        Collections.sort(keyList, new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                return o2.length() - o1.length();
                            }
                        });

                        for (String key : keyList) {
                            if (key.contains("*")) {
                                // A key of "*" alone becomes "", which every fixedPath contains,
                                // so it acts as a catch-all among keys of its length.
                                String prefix = key.replace("*", "").trim();
                                if (fixedPath.contains(prefix)) {
                                    domain = pathMapConfig.optString(key);
                                    matched = true;
                                    break;
                                }
                            } else {
                                if (fixedPath.equals(key)) {
                                    domain = pathMapConfig.optString(key);
                                    matched = true;
                                    break;
                                }
                            }
                        }
                    }

                    if ("null".equals(domain) || TextUtils.isEmpty(domain)) {
                        domain = null;
                    }

                    if (!matched) {
                        if ("null".equals(defaultDomain) || TextUtils.isEmpty(defaultDomain)) {
                            domain = null;
                        } else {
                            domain = defaultDomain;
                        }
                    }
                }
            } catch (JSONException ignore) {
            }

            return domain;
        } else {
            return null;
        }
    }

    /**
     * Returns a host only while ip is in the current lookupIps, because ipToHost keeps entries
     * from earlier loads.
     */
    public String getHostForIp(String ip) {
        synchronized (lock) {
            return lookupIps.contains(ip) ? ipToHost.get(ip) : null;
        }
    }

    /**
     * Returns "" when config is disabled or when the switch config selects a non-zero origin.
     * Otherwise returns the last two labels of the config's summary URL host.
     */
    @Nullable
    public final String resolveHost(AppConfig config) {
        if (!config.isEnabled()) {
            return "";
        } else {
            return isServerHostSwitchEnabled() ? extractRootDomain(config) : "";
        }
    }

    public void incrementSummaryCount() {
        requestCount.incrementAndGet();
    }

    /**
     * Persists a rules response: the raw string, plus the server, lookUp and lookIp fields parsed
     * from it. Those three are stored as empty strings when the result is empty or "null" or parse
     * returns null, which clears the earlier rules. It then rebuilds lookupIps and passes the raw
     * result to the callback.
     */
    public final void applyLocalSocket(String result) {
        String server = "";
        String lookUp = "";
        String lookIp = "";
        if (!"null".equals(result) && !TextUtils.isEmpty(result)) {
            LocalServerInfo response = LocalServerInfo.parse(result);
            if (response != null) {
                server = response.server;
                lookUp = response.lookUp;
                lookIp = response.lookIp;
            }
        }

        getLocalStore().putString("localServer", server);
        getLocalStore().putString("localSocket", result);
        getLocalStore().putString("localLookUp", lookUp);
        getLocalStore().putString("localLookIp", lookIp);

        loadLookupIps(lookUp, lookIp);

        if(localServerCallback != null) {
            localServerCallback.callback(result);
        }
    }

    /**
     * Stamps the start of the new counting window, which requestDomainRules sends as "ts", and
     * zeroes both the stored counts and the in-memory count.
     */
    public final void clearRequestSummary() {
        getLocalStore().putLong("requestSummaryTime", System.currentTimeMillis());
        getLocalStore().putString("requestSummary", "");
        requestCount.set(0);
    }

    /**
     * When the switch is 1, refreshes the rules if more than multiCloudInterval seconds have
     * passed since lastSyncTime. It also keeps a rollback task at max(multiCloudRollback, 60)
     * seconds, rescheduling only when that value changes or no task exists. Example: interval 60
     * and rollback 30 clamp to 60; the first call starts the clock, skips the refresh because
     * elapsed is 0, and schedules a 60-second task because lastRollbackInterval is 0. Any other
     * switch value cancels the task and clears the whole store.
     */
    public void checkMultiCloud() {
        MultiCloudConfig config = loadMultiCloudConfig();
        int multiCloudSwitch = config.multiCloudSwitch;

        // 初始化
        if (lastSyncTime == 0) {
            lastSyncTime = System.currentTimeMillis();
        }

        if (multiCloudSwitch == 1) {
            // Converted to milliseconds so it can be compared with elapsed.
            long interval = config.multiCloudInterval * 1000L;
            long remainingRollback = config.multiCloudRollback;
            long elapsed = System.currentTimeMillis() - lastSyncTime;

            // 回滚间隔
            long rollback = remainingRollback;

            if (remainingRollback < 60L) {
                rollback = 60L;
            }
            // Compared with the clamped value, which is what lastRollbackInterval keeps.
            long remainingRand = rollback - lastRollbackInterval;

            // 尝试更新线路
            if (elapsed > interval) {
                lastSyncTime = System.currentTimeMillis();
                refreshLookupIps();
            }

            // 更新回滚间隔
            if (remainingRand == 0) {
                if (rollbackTask == null) {
                    scheduleRollback(rollback);
                }
            } else {
                cancelRollbackTask();
                lastRollbackInterval = rollback;
                scheduleRollback(rollback);
            }

        } else {
            cancelRollbackTask();
            // Clears every key, including localServer, so host and domain lookups return null
            // afterwards.
            getLocalStore().clear();
        }
    }

    public void setLocalServerCallback(LocalServerCallback localServerCallback) {
        this.localServerCallback = localServerCallback;
    }

    /**
     * Written by applyLocalSocket; "" when nothing is stored.
     */
    public String getLocalServer() {
        return getLocalStore().getString("localServer", "");
    }

    /**
     * Reloads lookupIps from the stored strings first when the list is empty. It then disposes the
     * previous round and subscribes the merged per-host tasks on the IO scheduler, logging any
     * error. When a host succeeds, its callback disposes lookupTask, the merged subscription for
     * the round; when a host fails, only that host's source completes.
     */
    public final void refreshLookupIps() {
        if (lookupIps.isEmpty()) {
            String lookUp = getLocalStore().getString("localLookUp", "");
            String lookIp = getLocalStore().getString("localLookIp", "");
            loadLookupIps(lookUp, lookIp);
        }
        List<Subscribable<String>> observables = new ArrayList<>();

        // Builds the tasks under lock so that loadLookupIps cannot clear lookupIps during the
        // loop.
        synchronized (lock) {
            for (final String host : lookupIps) {
                observables.add(AsyncChain.create(new OnSubscribeTask<String>() {
                    @Override
                    public void subscribe(@NonNull ValueStore<String> valueStore) throws Throwable {
                        requestDomainRules(host, new LookupCallback() {
                            @Override
                            public void onSuccess() {
                                if (lookupTask != null) {
                                    lookupTask.dispose();
                                }
                            }

                            @Override
                            public void onFailure() {
                                valueStore.onComplete();
                            }
                        });
                    }
                }));
            }
        }

        if (lookupTask != null) {
            lookupTask.dispose();
        }

        lookupTask = AsyncChain.merge(observables.toArray(new Subscribable[]{}))
                .observeOn(IoScheduler.io())
                .subscribe(new ThrowingConsumer<Object>() {
                    @Override
                    public void accept(Object unused) throws Throwable {

                    }
                }, new ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        ErrorLogger.log(throwable);
                    }
                });
    }

    /**
     * Reads serverHostSwitchOrigin from the JSON string in the "serverHostSwithConfig" field of
     * the ajx_cloud_nativeDepend config. A missing value or any parse error leaves 0, which
     * enables switching; any other value disables it.
     */
    public final boolean isServerHostSwitchEnabled() {
        int connectionType = 0;
        try {
            ConfigService configService = ServiceLocator.locate(ConfigService.class);
            String nativeDepend = configService.getString("ajx_cloud_nativeDepend", "");
            JSONObject nativeDependObj = new JSONObject(nativeDepend);
            String serverHostSwithConfig = nativeDependObj.optString("serverHostSwithConfig");
            if (!TextUtils.isEmpty(serverHostSwithConfig)) {
                JSONObject obj = new JSONObject(serverHostSwithConfig);
                connectionType = obj.optInt("serverHostSwitchOrigin", 0);
            }
        } catch (Exception ignored) {

        }

        if (connectionType == 0) {
            return true;
        }
        return false;
    }


    public final void loadLookupIps(String lookupHosts, String mappingHost) {
        synchronized (lock) {
            lookupIps.clear();

            if (!TextUtils.isEmpty(mappingHost)) {
                try {
                    JSONArray mappingArray = new JSONArray(mappingHost);
                    int mappingCount = mappingArray.length();
                    for (int i = 0; i < mappingCount; i++) {
                        JSONObject mapping = mappingArray.getJSONObject(i);
                        String ip = mapping.getString("ip");
                        String host = mapping.getString("host");
                        lookupIps.add(ip);
                        ipToHost.put(ip, host);
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
            }

            if (!TextUtils.isEmpty(lookupHosts)) {
                try {
                    JSONArray lookupArray = new JSONArray(lookupHosts);
                    int lookupCount = lookupArray.length();
                    for (int i = 0; i < lookupCount; i++) {
                        String lookupHost = lookupArray.getString(i);
                        lookupIps.add(lookupHost);
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
            }

            // These three fallbacks are appended whatever the stored strings hold, so
            // configProvider must be set before any load.
            lookupIps.add(configProvider.getConfig().getHostByKey("lookupHost"));
            lookupIps.add(configProvider.getConfig().getHostByKey("backupMultiCloud1"));
            lookupIps.add(configProvider.getConfig().getHostByKey("backupMultiCloud2"));
        }
    }

    /**
     * Starts from the defaults and overrides them from COMMON in the ajx_cloud_nativeCloud config,
     * but only when the multiCloudsSW570 key exists. A missing interval or rollback key falls back
     * to 60 or 600, and errors are logged with the defaults kept.
     */
    public static MultiCloudConfig loadMultiCloudConfig() {
        MultiCloudConfig config = new MultiCloudConfig();
        try {
            ConfigService configService = ServiceLocator.locate(ConfigService.class);
            String ajxCloudConfigJson = configService.getString("ajx_cloud_nativeCloud", "");
            if (TextUtils.isEmpty(ajxCloudConfigJson)) {
                return config;
            }
            JSONObject ajxCloudConfigObj = new JSONObject(ajxCloudConfigJson);
            if (!ajxCloudConfigObj.has("COMMON")) {
                return config;
            }
            JSONObject commonObj = ajxCloudConfigObj.optJSONObject("COMMON");
            if (commonObj != null && commonObj.has("multiCloudsSW570")) {
                config.multiCloudSwitch = commonObj.optInt("multiCloudsSW570", 0);
                config.multiCloudInterval = commonObj.optInt("multiCloudsInterval570", 60);
                config.multiCloudRollback = commonObj.optInt("multiCloudsRollback570", 600);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return config;
    }

    /**
     * Locates the store keyed by ConfigKey.LOCAL_HOST on first use and caches it in the static
     * field.
     */
    public final PreferenceStore getLocalStore() {
        if (hostStore == null) {
            StringKeyedLookup app = ServiceLocator.locate(StringKeyedLookup.class);
            hostStore = app.get(ConfigKey.LOCAL_HOST.toString());
        }

        return hostStore;
    }

    public interface LookupCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Posts to the rules endpoint on lookupHost through the native bridge. The body holds the
     * adcode, the start time of the summary window and the status counts, and "_yy_eid" and
     * "_yy_ts" are listed under aosSign. A 200 reply with code 1 calls onSuccess, stores the data
     * through applyLocalSocket and resets the summary. Any other status or code calls onFailure,
     * and so does any throwable, after it is logged.
     */
    public void requestDomainRules(String lookupHost, final LookupCallback callback) {
        String url = lookupHost + "/api/v1/wukong/lookup/domain/getApiServiceDomainRule";
        LocationProvider locationProvider = ServiceLocator.locate(LocationProvider.class);
        String adcode = locationProvider.getAdcode();

        JSONObject request = new JSONObject();
        try {
            request.put("url", url);
            request.put("method", "post");

            JSONObject aosSign = new JSONObject();
            JSONArray signArray = new JSONArray();
            signArray.put("_yy_eid");
            signArray.put("_yy_ts");
            aosSign.put("sign", signArray);
            request.put("aosSign", aosSign);

            JSONObject body = new JSONObject();
            body.put("adcode", TextUtils.isEmpty(adcode) ? "" : adcode);
            // Falls back to the current time when no window has been stamped yet.
            long requestSummaryTime = getLocalStore().getLong("requestSummaryTime", System.currentTimeMillis());
            body.put("ts", requestSummaryTime);

            JSONObject requestSummary = null;
            String requestSummaryStr = getLocalStore().getString("requestSummary", "");
            try {
                if (TextUtils.isEmpty(requestSummaryStr)) {
                    requestSummary = new JSONObject();
                } else {
                    requestSummary = new JSONObject(requestSummaryStr);
                }
                // Replaces any stored "200" count with requestCount, so countRequest(200) never
                // reaches the body; incrementSummaryCount supplies that entry.
                requestSummary.put("200", requestCount.get());
                body.put("requestSummary", requestSummary);
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
            request.put("body", body);
        } catch (JSONException ignored) {
        }
        NativeBridge nativeBridge = ServiceLocator.locate(NativeBridge.class);
        nativeBridge.request(request.toString(), new ResourceReadyCallback() {
            @Override
            public void onResourceReady(@NonNull DownloadResponse downloadResponse) {
                try {
                    if (downloadResponse.getStatusCode() == 200) {
                        String responseBody = downloadResponse.getBody();
                        JSONObject responseJson = new JSONObject(responseBody);
                        int code = responseJson.optInt("code");
                        String data = responseJson.optString("data");
                        if (code == 1) {
                            // onSuccess runs before applyLocalSocket, so code in the callback
                            // still sees the previously stored rules.
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            applyLocalSocket(data);
                            clearRequestSummary();
                        } else {
                            if(callback != null) {
                                callback.onFailure();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    public static String extractRootDomain(AppConfig config) {
        String url = config.getSummary();
        Uri uri = Uri.parse(url);
        String domain = uri.getHost();
        String[] parts = domain.split("\\.");
        if(parts.length >= 2) {
            String mainDomain =parts[parts.length - 2];
            String extension = parts[parts.length - 1];
            return mainDomain + "." + extension;
        }

        return "";
    }
}
