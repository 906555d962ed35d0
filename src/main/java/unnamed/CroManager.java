/*
 * Process-wide singleton that connects a CCRC service to the host app's recording lifecycle.
 * initWithProvider stores the context and provider and picks the service name. init then checks
 * the config switch, runs tryInit on an IO executor (where the synchronized innerInit prepares the
 * service once) and registers record listeners on the calling thread. Record start calls activate
 * and record stop calls deactivate. Activation is allowed only once hasInited and the device
 * switch set by the DataCollector callback are true and enough memory is free. The onInit callback
 * updates initState and activeRetryCount, which drive detect's retries and checkReinit.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.interfaces.OnCcrcCallback;
import com.alibaba.security.ccrc.model.InitResult;
import com.alibaba.security.ccrc.service.CcrcContext;
import com.alibaba.security.ccrc.service.CcrcDetectResult;
import com.alibaba.security.ccrc.service.CcrcService;
import com.alibaba.security.wukong.model.CCRCRiskSample;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class CroManager {
    public static CroManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private CroManager() {
    }

    /**
     * Holder idiom: the instance is created when InstanceHolder is first loaded, and JVM class
     * initialisation makes that happen exactly once.
     */
    public static final class InstanceHolder {
        public static final CroManager instance = new CroManager();

        public static CroManager getInstance() {
            return instance;
        }
    }

    /**
     * These accessors return the live AtomicInteger objects, so the callback below changes the
     * manager's own state through them.
     */
    public static final AtomicInteger getInitState(CroManager manager) {
        return manager.initState;
    }

    public static final AtomicInteger getActiveRetryCount(CroManager manager) {
        return manager.activeRetryCount;
    }

    public static final Context getAppContext(CroManager manager) {
        return manager.appContext;
    }

    /**
     * Read by innerInit through CcrcService.getService, so initWithProvider must change it before
     * init runs.
     */
    private String serviceName = "ccrc_gd_travelsafety_driving_recording";
    private ActionProvider2 provider;
    /**
     * Set true only at the end of innerInit and cleared only by checkReinit; feedData, detect,
     * activate and deactivate do nothing while it is false.
     */
    private volatile boolean hasInited;
    private Context appContext;
    private CcrcService ccrcService;
    /**
     * Stays false until the DataCollector config callback fires, so detect and activate return
     * early until then.
     */
    private volatile boolean croEnableForDevice;
    /**
     * Stamped on every innerInit call, even a no-op one; 0 means innerInit never ran, and
     * checkReinit then does nothing.
     */
    private volatile long initTime;
    private PcmConsumer pcmConsumer;
    /**
     * Refreshed only by activate and read by onAudioRecordCroDisable to pick its status.
     */
    private volatile boolean memoryAvailable = true;
    private MapCallback recordListener;

    /**
     * -1 before any onInit result, 0 after a failed activation, 1 after a successful one.
     */
    private AtomicInteger initState = new AtomicInteger(-1);
    private final AtomicInteger activeRetryCount = new AtomicInteger(0);

    private volatile OrderInfo2 croConfig;
    /**
     * Current order; setOrderId resets retry state when it changes, and deactivate sets it to
     * null.
     */
    private String orderId = null;
    private long detectTime = 0;

    /**
     * Passed to CcrcContext.init in innerInit as the service's data source; its config callback is
     * the only writer of croEnableForDevice.
     */
    private final DataCollector dataCollector = new DataCollector(new DataCollector.ConfigCallback() {
        @Override
        public void onConfigResponse(boolean isEnable) {
            logDebug("CroManager#onConfigResponse isCroEnableForCurrentDevice:" + isEnable);
            croEnableForDevice = isEnable;
        }
    });

    private final OnCcrcCallback ccrcCallback = new OnCcrcCallback() {
        @Override
        public void onInit(InitState initState, InitResult initResult) {
            logDebug("CroManager#activateCcrcService onInit initState: " + initState + ", initResult: " + initResult);
            // INITED counts as success too, so activating an engine that is already initialised is
            // not recorded as a failure.
            boolean success = initState.equals(InitState.INIT_SUCCESS) || initState.equals(InitState.INITED);

            if (success) {
                getInitState(CroManager.this).set(1);
                getActiveRetryCount(CroManager.this).set(0);
                logDebug("CroManager#CRO ASR 激活成功");
                CroStatusReporter.getInstance().reportSuccess(orderId);
            } else {
                getInitState(CroManager.this).set(0);
                // Counts failures since the last success or order change; only the 10th failure
                // sends a report, and detect also stops calling activate once the count reaches
                // 10.
                int retryCount = getActiveRetryCount(CroManager.this).incrementAndGet();
                logDebug("CroManager#CRO ASR 激活失败 mActiveRetryCount: " + retryCount);
                if (retryCount == 10) {
                    long size = FileUtils2.getSize(new File(getAppContext(CroManager.this).getExternalCacheDir() + "/cro_asr"));
                    // If the size FileUtils2 reports for the cro_asr cache folder is zero or less,
                    // failure code 7 is reported; otherwise the order is reported inactive.
                    if (size <= 0) {
                        CroStatusReporter.getInstance().reportFailure(orderId, 7);
                    } else {
                        CroStatusReporter.getInstance().reportInactive(orderId);
                    }
                }
            }
        }

        @Override
        public void onDetectResult(CcrcDetectResult ccrcDetectResult) {
            logDebug("CroManager#activateCcrcService ccrcDetectResult: " + ccrcDetectResult);
        }
    };

    /**
     * Must run before any other method, since logDebug and the provider getters dereference
     * provider. A null host keeps the default service name.
     */
    public void initWithProvider(AppEnvironment env, ActionProvider2 provider) {
        this.appContext = env.getApplication();
        this.provider = provider;
        CroHost core = provider.getCroHost();
        if (core != null) {
            if (!core.isOnline()) {
                serviceName = "ccrc_pre_gaode_drive_audio_erhuan";
            }
        }
        init(appContext);
        Reporter2.initReporter();
    }

    /**
     * CRO ASR初始化流程
     */
    public final void init(Context context) {
        if (hasInited) {
            return;
        }
        // getMmConfig parses the provider's config again on each call, so the switch reflects the
        // latest config.
        if (!getMmConfig().isCroEnable()) {
            logDebug("CroManager#init isCroEnable: false!");
            return;
        }
        logDebug("CroManager#init called");

        // tryInit runs asynchronously, so hasInited is usually still false when init returns;
        // record events arriving meanwhile reach activate, which returns early.
        IoScheduler.getInstance().execute(() -> tryInit(context));

        initRecordListeners();
    }

    private void tryInit(Context context) {
        AdInfoProvider adInfoProvider = getAdInfoProvider();
        String cityCode = adInfoProvider.getCityCode();
        // 1. 如果地图未完整初始化（未获取到位置权限或者未获取到城市编码），则不执行CRO ASR初始化操作
        if (!adInfoProvider.isReady() || TextUtils.isEmpty(cityCode)) {
            CroStatusReporter.getInstance().reportInitFailure(2);

            logDebug("CroManager# 司机端未登录或未开启位置权限或未获取到城市编码不执行CRO ASR初始化");
            return;
        }

        // 2. 执行CRO ASR初始化操作
        logDebug("CroManager#init");
        innerInit(context);
        logDebug("CroManager#init: " + "cityCode=" + cityCode + ", adCode=" + adInfoProvider.getAdCode());
    }

    /**
     * 监听录音的开始和结束并把录音数据送给Cro
     */
    public final void initRecordListeners() {
        // The null checks make repeated calls harmless: each listener is registered once.
        if (recordListener == null) {
            // onError triggers activate and onSuccess triggers deactivate; the log text labels
            // them as record start and stop.
            recordListener = new MapCallback() {
                @Override
                public void onError(String orderId) {
                    logDebug("CroManager#onConfigResponse onRecordStart orderId:" + orderId);
                    activate(orderId);
                }

                @Override
                public void onSuccess(String orderId) {
                    logDebug("CroManager#onConfigResponse onRecordStop orderId:" + orderId);
                    deactivate();
                }
            };
            getRecordController().addRecordListener(recordListener);
        }

        if (pcmConsumer == null) {
            logDebug("CroManager#onConfigResponse addPcmConsumer");
            // The same PcmConsumer is registered both for PCM data and for record events.
            pcmConsumer = new PcmConsumer();
            getRecordController().addPcmConsumer(pcmConsumer);
            getRecordController().addRecordListener(pcmConsumer);
        }
    }

    /**
     * Data arriving before innerInit finishes is dropped silently.
     */
    public void feedData(ShareRequest shareRequest) {
        if (!hasInited) {
            return;
        }
        dataCollector.feedData(shareRequest);
    }

    public void feedDataFrame(ShareRequest shareRequest) {
        if (!hasInited) {
            return;
        }
        dataCollector.feedDataFrame(shareRequest);
    }

    public void clearCollector() {
        dataCollector.clear();
    }

    /**
     * True for both -1 (no result yet) and 0 (failed).
     */
    public final boolean isAsrNotActive() {
        return initState.get() != 1;
    }

    /**
     * 主动检测端到端数据
     */
    public void detect(String orderId, CCRCRiskSample sample) {
        // Runs before the checks, so a new order resets the retry count even if detect then
        // returns early.
        setOrderId(orderId);
        logDebug("CroManager#detect orderId：" + orderId + ", sample: " + sample);

        if (!hasInited) {
            logDebug("CroManager#detect mHasInited: false");
            return;
        }

        if (!croEnableForDevice) {
            logDebug("CroManager#detect isCroEnableForCurrentDevice: " + false + "!");
            return;
        }

        // While not active, the sample is dropped and activation is retried instead. After 10
        // failures, detect neither detects nor activates until setOrderId sees a new order and
        // resets the count to 0.
        if (isAsrNotActive()) {
            if (activeRetryCount.get() < 10) {
                logDebug("CroManager#detect croInitSuccess: " + initState.get() + ", mActiveRetryCount: " + activeRetryCount);

                activate(orderId);
            }
            return;
        }

        try {
            ccrcService.detect(sample);
        } catch (Exception e) {
            logDebug("CroManager#detect exception: " + e);
        }
    }

    public void onAudioRecordCroDisable(String msg) {
        if (!hasInited) {
            return;
        }

        // Reports only when CRO is not fully running; with the switch on, memory available and
        // state 1 nothing is sent.
        if (croEnableForDevice && memoryAvailable && initState.get() == 1) {
            return;
        }

        // If OrderInfo2.fromJson returns null, nothing is sent.
        OrderInfo2 config = OrderInfo2.fromJson(msg);
        if (config != null) {
            logDebug("CroManager# audioRecordCRODisable: " + msg);

            String userId = config.source;
            String sourceId = config.serviceType + "";
            String standardSource = config.standardSource;
            int switchState = config.itinerarySign;
            int switchDomain = config.domain;
            int segment = config.segment;
            String orderId = config.orderId;

            int orderType = config.orderType;
            String url = config.url;
            int scenesType = config.scenesType;

            // 1-开关配置，2-设备性能，3-ASR激活，-1-开启Cro
            int status = -1;
            if (!croEnableForDevice) {
                status = 1;
            } else if (!memoryAvailable) {
                status = 2;
            } else if (isAsrNotActive()) {
                status = 3;
            }

            Reporter2.buildAndSend(null, userId, sourceId, standardSource, switchState, switchDomain, false, orderId, segment, status, orderType, url, scenesType, new ResponseCallback() {
                @Override
                public void onResponse(int httpCode, String json) {
                    logDebug("CroManager# audioRecordCRODisable sendAsrResult httpStatusCode:" + httpCode + ", responseText:" + json);
                }
            });
        }
    }

    public final void setOrderId(String orderId) {
        // Empty or repeated ids are ignored, so repeated calls within one order keep the retry
        // count and the reporter's flag.
        if (TextUtils.isEmpty(orderId) || orderId.equals(this.orderId)) {
            return;
        }
        this.orderId = orderId;
        activeRetryCount.set(0);
        // Clears CroStatusReporter's reported flag so the new order gets its own status report.
        CroStatusReporter.getInstance().reported = false;
        detectTime = System.currentTimeMillis();

        // A new order arriving while the service isn't ready or the device switch is off is
        // reported inactive at once.
        if (!hasInited || !croEnableForDevice) {
            CroStatusReporter.getInstance().reportInactive(this.orderId);
        }
    }

    /**
     * 激活CCRC开始音频引流
     */
    public void activate(String orderId) {
        setOrderId(orderId);
        // 如果服务未初始化，停止激活
        if (!hasInited) {
            logDebug("CroManager#activateCcrcService mHasInited: false!");
            return;
        }
        // 如果当前设备未开启Cro，停止激活
        if (!croEnableForDevice) {
            logDebug("CroManager#activateCcrcService isCroEnableForCurrentDevice: false!");
            return;
        }
        // 如果内存不足，停止激活
        memoryAvailable = checkMemoryAvailable();
        if (!memoryAvailable) {
            // Memory shortage is reported as failure code 1 for the current order.
            CroStatusReporter.getInstance().reportFailure(this.orderId, 1);
            logDebug("CroManager#activateCcrcService isMemoryAvailableForCro: " + memoryAvailable + "!");
            return;
        }
        // 如果已激活，则先进行停止激活重新激活下
        if (ccrcService.isActivate()) {
            ccrcService.deActivate();
        }
        // Uses the parameter, not the field; a null orderId gets a random UUID as pid.
        CcrcService.Config config = new CcrcService.Config.Builder().setPid(orderId == null ? UUID.randomUUID().toString() : orderId).build();
        try {
            ccrcService.activate(config, ccrcCallback);
        } catch (Exception e) {
            logDebug("CroManager#activateCcrcService exception: " + e);
        }
    }

    /**
     * Returns true when memory control is off or MemoryUtils returns no info; otherwise it
     * compares available memory with croMMLimit MiB.
     */
    public final boolean checkMemoryAvailable() {
        CroMMConfig config = getMmConfig();
        boolean memoryAvailable = true;
        boolean croMMControlEnable = config.isCroMMControlEnable();
        if (!croMMControlEnable) {
            logDebug("CroManager#activateCcrcService isCroMMControlEnable: " + croMMControlEnable + "!");
            return memoryAvailable;
        }

        ActivityManager.MemoryInfo memoryInfo = MemoryUtils.getMemoryInfo(appContext);
        if (memoryInfo != null) {
            // The L suffixes make this long arithmetic so large limits don't overflow int. For
            // example, croMMLimit 500 gives 524,288,000 bytes, and availMem must be strictly
            // greater.
            long memoryAvailableForCroMMLimitAndBytes = config.croMMLimit * 1024L * 1024L;
            memoryAvailable = memoryInfo.availMem > memoryAvailableForCroMMLimitAndBytes;
            logDebug("CroManager#activateCcrcService totalMemoryBytes=" + memoryInfo.totalMem + ", availMemoryBytes=" + memoryInfo.availMem + ", croMMLimitAndBytes=" + memoryAvailableForCroMMLimitAndBytes + ", isEnable=" + memoryAvailable);
        }

        return memoryAvailable;
    }

    /**
     * 初始化服务
     */
    public final synchronized void innerInit(Context context) {
        logDebug("CroManager#innerInit mHasInited:" + hasInited);
        initTime = System.currentTimeMillis();
        if (hasInited) {
            return;
        }
        logDebug("CroManager#CRO ASR innerInit startTime: " + System.currentTimeMillis());
        // The context must be initialised before getService, and hasInited is set only after
        // prepare, so other methods never use an unprepared ccrcService.
        CcrcContext.init(context, dataCollector);
        CcrcContext.setLogEnable(isDebug());
        ccrcService = CcrcService.getService(serviceName);
        ccrcService.enableRiskEncrypt(false);
        ccrcService.prepare();
        hasInited = true;
        logDebug("CroManager#CRO ASR innerInit endTime: " + System.currentTimeMillis());
    }

    /**
     * 关闭
     */
    public void deactivate() {
        // Cleared before the hasInited check, so the next record start always counts as a new
        // order and resets retries.
        orderId = null;
        logDebug("CroManager#deactivateCcrcService");
        if (!hasInited) {
            return;
        }

        try {
            ccrcService.deActivate();
        } catch (Exception e) {
            logDebug("CroManager#deactivateCcrcService exception: " + e);
        }
    }

    /**
     * These getters require initWithProvider to have set provider.
     */
    public AdInfoProvider getAdInfoProvider() {
        return provider.getAdInfoProvider();
    }

    public RecordController getRecordController() {
        return provider.getRecordController();
    }

    public AudioProvider getAudioProvider() {
        return provider.getAudioProvider();
    }

    public RiskProvider getRiskProvider() {
        return provider.getRiskProvider();
    }

    public OrderInfo2 getCroConfig() {
        return croConfig;
    }

    public void updateConfig(String config) {
        // Persists the raw JSON through CroConfigStore before parsing it into croConfig.
        CroConfigStore.getInstance().saveConfig(config);
        croConfig = OrderInfo2.fromJson(config);
    }

    public void reportParams(Map<String, String> params) {
        CroHost core = provider.getCroHost();
        if (core != null) {
            core.reportParams(params);
        }
    }

    /**
     * Re-initialises only after a failed activation (state 0) and only if innerInit last ran more
     * than 3,600,000 ms (one hour) ago. Clearing hasInited lets innerInit prepare the service
     * again; initState is not reset here.
     */
    public void checkReinit() {
        if (initState.get() != 0) {
            return;
        }
        if (initTime <= 0) {
            return;
        }
        if ((System.currentTimeMillis() - initTime) > 60 * 60 * 1000) {
            hasInited = false;
            init(appContext);
        }
    }

    /**
     * Messages are dropped when the provider has no host.
     */
    public void logDebug(String msg) {
        CroHost core = provider.getCroHost();
        if (core != null) {
            core.log(msg);
        }
    }

    public boolean isDebug() {
        CroHost core = provider.getCroHost();
        if (core != null) {
            return core.isDebug();
        }
        return false;
    }

    /**
     * No config response yields a default CroMMConfig instead of null.
     */
    public CroMMConfig getMmConfig() {
        CroConfigResponse croConfigResponse = provider.getCroConfigResponse();
        CroMMConfig croMMConfig = null;
        if (croConfigResponse != null) {
            croMMConfig = CroMMConfig.parse(croConfigResponse.getConfig());
        } else {
            croMMConfig = new CroMMConfig();
        }
        return croMMConfig;
    }
}
