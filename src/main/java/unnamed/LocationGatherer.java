package unnamed;

import android.util.Log;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.header.HeaderConfig;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.security.Base64;
import com.amap.location.support.uptunnel.UpTunnel;
import com.amap.location.support.util.GZipUtils;
import com.amap.location.support.util.TextUtils;
import com.google.flatbuffers.FlatBufferBuilder;

/**
 * ice采集管理器，负责采集数据的组装与上传
 */
public class LocationGatherer {
    /**
     * Replaced in the constructor by GatherConfig.getLogTag(), so every instance shares the last
     * tag set.
     */
    private static String logTag = "ice_gather";

    private AmapHandler handler;
    private SensorListTask gatherer1;//传感器收集器
    private CellTask gatherer3;
    private WifiTask gatherer4;
    private BluetoothTask gatherer5;
    private NavigationMessageTask gatherer6;
    private LightTask gatherer7;
    private GnssMeasurementTask gatherer8;
    private GyroTask gatherer9;
    private SatelliteTask gatherer10;
    private PressureTask gatherer11;
    private MagneticTask gatherer12;
    private AccelTask gatherer13;
    private OrientationTask gatherer14;
    private LooperTask gatherer15;
    private BarometerTask gatherer16;
    private TemperatureTask gatherer17;
    /**
     * True between start() and stop(); the periodic task and the limit checks read it.
     */
    private boolean running = false;

    /**
     * Fixed in the constructor. When false, no passive location listener is registered and
     * shouldGather always refuses.
     */
    private boolean gatherEnabled;
    private long lastGatherTime;
    private com.amap.location.support.bean.location.AmapLocation lastLocation;

    private CacheWriter cacheWriter;

    private GatherCallback callback;

    /**
     * Reports on a timer regardless of movement, then reposts itself only while the interval is
     * positive and a handler exists.
     */
    private Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            buildAndReport();
            // The limit is checked after the report, so the report that reaches the limit is still
            // sent.
            if (UploadCounter.isUploadLimitReached(GatherConfig.uploadLimit)) {
                // Collectors are resumed and then stop() pauses them again, so every collector
                // ends up paused.
                resumeCollectors();
                stop();
                if (callback != null) {
                    callback.onGatherFinished();
                }
                return;
            }
            if (handler != null && GatherConfig.periodicIntervalMs > 0) {
                handler.postDelayed(periodicTask, GatherConfig.periodicIntervalMs);
            }
        }
    };

    private com.amap.location.support.signal.gnss.AmapLocationListener locationListener
            = new com.amap.location.support.signal.gnss.AmapLocationListener("Gather_ColManager") {

        @Override
        public void onLocationChanged(AmapLocation location) {
            // Fixes rejected by LocationFilter leave lastLocation and lastGatherTime unchanged.
            if (!LocationUtils.isValid(location)) {
                return;
            }

            //应该上传
            long now = AmapContext.getPlatformStatus().getCurrentTimeMillis();
            if (shouldGather(now, location)) {
                buildAndReport();
                // Updated only after a report, so the interval and distance thresholds count from
                // the last report, not the last fix.
                lastLocation = location;
                lastGatherTime = now;

                if (GatherConfig.periodicIntervalMs > 0 && handler != null) {
                    // Restarting the timer puts the next periodic report a full interval after
                    // this movement-triggered one.
                    handler.removeCallbacks(periodicTask);
                    handler.postDelayed(periodicTask, GatherConfig.periodicIntervalMs);
                }

                if (UploadCounter.isUploadLimitReached(GatherConfig.uploadLimit)) {
                    resumeCollectors();
                    stop();
                    if (callback != null) {
                        callback.onGatherFinished();
                    }
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status) {

        }
    };

    public LocationGatherer(AmapLooper looper, GatherCallback callback) {
        logTag = GatherConfig.getLogTag();

        this.callback = callback;

        handler = AmapContext.getHandlerThreadManager().createHandler(looper, null);

        // Any positive threshold turns on movement-triggered gathering. If all are zero or
        // negative, only the periodic task reports.
        gatherEnabled = GatherConfig.minDistance > 0
                || GatherConfig.maxSpeed > 0
                || GatherConfig.minSpeed > 0
                || GatherConfig.minIntervalMs > 0;

        if (GatherConfig.cacheFile != null) {
            cacheWriter = new CacheWriter(looper, GatherConfig.cacheFile);
        }
    }

    public void start() {
        if (!running) {
            // Passive updates ride on fixes requested by others and are delivered on the handler's
            // looper.
            if (handler != null && gatherEnabled) {
                AmapContext.getSignalManager().getGnss()
                        .requestPassiveUpdates(locationListener, handler.getLooper());
            }
            GatherSession.reset();
            // With false, each configured collector is created if needed and its stop() is called.
            // startCollectors() is the path that calls start().
            dispatchStart(false);
            if (GatherConfig.periodicIntervalMs > 0 && handler != null) {
                // The first periodic report runs right away instead of after one interval.
                handler.post(periodicTask);
            }
        }
        // Set even when already running, so calling start() twice does not register the listener
        // twice.
        running = true;
    }

    private boolean shouldGather(long now, com.amap.location.support.bean.location.AmapLocation location) {
        if (!gatherEnabled || location == null) {
            return false;
        }

        if (GatherConfig.minIntervalMs > 0) {
            // lastGatherTime starts at 0, so the first fix always passes this check.
            if (now - lastGatherTime < GatherConfig.minIntervalMs) {
                return false;
            }
        }

        // The distance check is skipped until a first report has set lastLocation.
        if (GatherConfig.minDistance > 0 && lastLocation != null) {
            float distance = lastLocation.distanceTo(location);
            if (distance < GatherConfig.minDistance) {
                return false;
            }
        }

        // 未配置速度限制，或速度位于[minSpeed, maxSpeed]区间内
        if ((GatherConfig.maxSpeed <= 0 && GatherConfig.minSpeed <= 0)
                || (!(GatherConfig.maxSpeed > 0 && location.getSpeed() > GatherConfig.maxSpeed) && !(location.getSpeed() < GatherConfig.minSpeed))) {
            return true;
        }

        return false;
    }

    /**
     * Serializes reports from the periodic task and the location listener.
     */
    private synchronized void buildAndReport() {
        try {
            FlatBufferBuilder builder = new FlatBufferBuilder();
            // All child objects must be built before GnssSink.start, because FlatBuffers cannot
            // build a nested object while a table is open. An offset of -1 marks a collector that
            // is absent.
            int gatherData1 = gatherer1 != null ? gatherer1.encode(builder) : -1;
            int gatherData13 = gatherer13 != null ? gatherer13.encode(builder) : -1;
            int gatherData12 = gatherer12 != null ? gatherer12.encode(builder) : -1;
            int gatherData4 = gatherer4 != null ? gatherer4.encode(builder) : -1;
            int gatherData3 = gatherer3 != null ? gatherer3.encode(builder) : -1;
            int gatherData5 = gatherer5 != null ? gatherer5.encode(builder) : -1;
            int gatherData6 = gatherer6 != null ? gatherer6.encode(builder) : -1;
            int gatherData8 = gatherer8 != null ? gatherer8.encode(builder) : -1;
            int gatherData7 = gatherer7 != null ? gatherer7.encode(builder) : -1;
            int gatherData9 = gatherer9 != null ? gatherer9.encode(builder) : -1;
            int gatherData10 = gatherer10 != null ? gatherer10.encode(builder) : -1;
            int gatherData11 = gatherer11 != null ? gatherer11.encode(builder) : -1;
            int gatherData14 = gatherer14 != null ? gatherer14.encode(builder) : -1;
            int gatherData17 = gatherer17 != null ? gatherer17.encode(builder) : -1;

            //基础数据
            int deviceId = builder.createString(TextUtils.isEmpty(GatherConfig.appTag) ? "" : GatherConfig.appTag);
            int sessionId = builder.createString(TextUtils.isEmpty(GatherSession.getSessionId()) ? "" : GatherSession.getSessionId());
            // Zero on the first upload of a session, and only then is the device header attached.
            int count = GatherSession.getUploadCount();
            int header;
            if (count == 0) { //首次才上传设备信息
                int protocolVersion = builder.createString("V4");
                int manufacturer = builder.createString(HeaderConfig.getManufacturer());
                int model = builder.createString(HeaderConfig.getDeviceMode());
                int certificateNo = builder.createString(HeaderConfig.getDiv());
                int versionName = builder.createString(HeaderConfig.getProductVersion());
                int cpuInfo = builder.createString("");
                header = HeaderBuilder.buildHeader(
                        builder,
                        protocolVersion,
                        manufacturer,
                        model,
                        HeaderConfig.getSystemVersionInt(),
                        certificateNo,
                        versionName,
                        cpuInfo);
            } else {
                // -1 fails the header > 0 test below, so later uploads carry no header.
                header = -1;
            }

            GnssSink.start(builder);

            GnssSink.setElapsedRealtime(builder, AmapContext.getPlatformStatus().getElapsedRealtime());
            GnssSink.setCurrentTime(builder, AmapContext.getPlatformStatus().getCurrentTimeMillis());
            GnssSink.setDeviceId(builder, deviceId);
            GnssSink.setSessionId(builder, sessionId);
            GnssSink.setUploadCount(builder, count);
            // Fields that are not set are left out of the table instead of being written as empty
            // values.
            if (header > 0) {
                GnssSink.setHeader(builder, header);
            }

            if (gatherData1 > 0) {
                GnssSink.setSensor(builder, gatherData1);
            }
            if (gatherData13 > 0) {
                GnssSink.setAccel(builder, gatherData13);
            }
            if (gatherData12 > 0) {
                GnssSink.setMagnetic(builder, gatherData12);
            }
            if (gatherData4 > 0) {
                GnssSink.setWifi(builder, gatherData4);
            }
            if (gatherData3 > 0) {
                GnssSink.setCell(builder, gatherData3);
            }
            if (gatherData5 > 0) {
                GnssSink.setBluetooth(builder, gatherData5);
            }
            if (gatherData6 > 0) {
                GnssSink.setNav(builder, gatherData6);
            }
            if (gatherData8 > 0) {
                GnssSink.setGnss(builder, gatherData8);
            }
            if (gatherData7 > 0) {
                GnssSink.setLight(builder, gatherData7);
            }
            if (gatherData9 > 0) {
                GnssSink.setGyro(builder, gatherData9);
            }
            if (gatherData10 > 0) {
                GnssSink.setSatellite(builder, gatherData10);
            }
            if (gatherData11 > 0) {
                GnssSink.setPressure(builder, gatherData11);
            }
            if (gatherData14 > 0) {
                GnssSink.setOrientation(builder, gatherData14);
            }
            if (gatherData17 > 0) {
                GnssSink.setTemperature(builder, gatherData17);
            }
            int ofs = GnssSink.end(builder);
            builder.finish(ofs);
            // The finished buffer is gzipped and then Base64-encoded, and the same text goes to
            // the tunnel and to the cache.
            byte[] bytes = GZipUtils.compress(builder.sizedByteArray());
            String dataString = Base64.encodeToString(bytes, 2);

            //上报
            UpTunnel.reportBlockData(GatherConfig.blockDataId, dataString.getBytes());

            if (cacheWriter != null) {
                cacheWriter.write(dataString);
            }

            // Counted only after a successful report. A failure that reaches the catch does not
            // advance the limit.
            UploadCounter.recordUpload();

        } catch (Throwable e) {
            String errorLog = GatherConfig.errorPrefix + " col error:" + Log.getStackTraceString(e);
            UpTunnel.reportEvent(190001, errorLog.getBytes());
            ALLog.e(logTag, errorLog);
        }
    }

    public void startCollectors() {
        dispatchStart(true);
    }

    /**
     * Lazily creates at most one task per type and returns the same instance on later calls. Type
     * 2 and unknown types give null.
     */
    private BaseGnssTask getCollector(GnssConfig config) {
        BaseGnssTask result = null;
        switch (config.type) {
            case 1: {
                if (gatherer1 == null) {
                    gatherer1 = new SensorListTask(this.handler.getLooper(), config);
                }
                result = gatherer1;
                break;
            }
            case 3: {
                if (gatherer3 == null) {
                    gatherer3 = new CellTask(this.handler.getLooper(), config);
                }
                result = gatherer3;
                break;
            }
            case 4: {
                if (gatherer4 == null) {
                    gatherer4 = new WifiTask(this.handler.getLooper(), config);
                }
                result = gatherer4;
                break;
            }
            case 5: {
                if (gatherer5 == null) {
                    gatherer5 = new BluetoothTask(this.handler.getLooper(), config);
                }
                result = gatherer5;
                break;
            }
            case 6:
                if (gatherer6 == null) {
                    gatherer6 = new NavigationMessageTask(this.handler.getLooper(), config);
                }
                result = gatherer6;
                break;
            case 7: {
                if (gatherer7 == null) {
                    gatherer7 = new LightTask(this.handler.getLooper(), config);
                }
                result = gatherer7;
                break;
            }
            case 8: {
                if (gatherer8 == null) {
                    gatherer8 = new GnssMeasurementTask(this.handler.getLooper(), config);
                }
                result = gatherer8;
                break;
            }
            case 9: {
                if (gatherer9 == null) {
                    gatherer9 = new GyroTask(this.handler.getLooper(), config);
                }
                result = gatherer9;
                break;
            }
            case 10: {
                if (gatherer10 == null) {
                    gatherer10 = new SatelliteTask(this.handler.getLooper(), config);
                }
                result = gatherer10;
                break;
            }
            case 11: {
                if (gatherer11 == null) {
                    gatherer11 = new PressureTask(this.handler.getLooper(), config);
                }
                result = gatherer11;
                break;
            }
            case 12: {
                if (gatherer12 == null) {
                    gatherer12 = new MagneticTask(this.handler.getLooper(), config);
                }
                result = gatherer12;
                break;
            }
            case 13: {
                if (gatherer13 == null) {
                    gatherer13 = new AccelTask(this.handler.getLooper(), config);
                }
                result = gatherer13;
                break;
            }
            case 14: {
                if (gatherer14 == null) {
                    gatherer14 = new OrientationTask(this.handler.getLooper(), config);
                }
                result = gatherer14;
                break;
            }
            case 15: {
                if (gatherer15 == null) {
                    // This type is the only one built without its config.
                    gatherer15 = new LooperTask(this.handler.getLooper());
                }
                result = gatherer15;
                break;
            }
            case 16: {
                if (gatherer16 == null) {
                    gatherer16 = new BarometerTask(this.handler.getLooper(), config);
                }
                result = gatherer16;
                break;

            }
            case 17: {
                if (gatherer17 == null) {
                    gatherer17 = new TemperatureTask(this.handler.getLooper(), config);
                }
                result = gatherer17;
                break;

            }
        }
        return result;
    }

    public void resumeCollectors() {
        dispatchResume(true);
    }

    /**
     * true calls start(), false calls stop() on every configured collector.
     */
    private void dispatchStart(boolean attach) {
        for (GnssConfig config : GatherConfig.collectorConfigs) {
            BaseGnssTask task = this.getCollector(config);
            if (task != null) {
                if (attach) {
                    task.start();
                } else {
                    task.stop();
                }
            } else {
                ALLog.d(logTag, "采集实例对象NULl start " + config.type);
            }
        }
    }

    /**
     * true calls resume(), false calls pause(). Null collectors are only logged.
     */
    private void dispatchResume(boolean attach) {
        for (GnssConfig config : GatherConfig.collectorConfigs) {
            BaseGnssTask task = this.getCollector(config);
            if (task != null) {
                if (attach) {
                    task.resume();
                } else {
                    task.pause();
                }
            } else {
                ALLog.d(logTag, "采集实例对象NULl stop" + config.type);
            }
        }
    }

    /**
     * Only the first call after start() does anything. It cancels pending periodic reports, drops
     * the listener and pauses every collector.
     */
    public void stop() {
        if (running) {
            if (handler != null) {
                handler.removeCallbacks(periodicTask);
            }
            AmapContext.getSignalManager().getGnss().removePassiveUpdates(locationListener);
            this.dispatchResume(false);
        }
        this.running = false;
    }

    /**
     * Clears running and removes the listener without cancelling the periodic task. Cleared
     * collectors are rebuilt by the next getCollector call. gatherer1 and gatherer17 are kept.
     */
    public void reset() {
        if (this.running) {
            AmapContext.getSignalManager().getGnss().removePassiveUpdates(locationListener);
        }
        this.running = false;
        this.gatherer3 = null;
        this.gatherer4 = null;
        this.gatherer5 = null;
        this.gatherer6 = null;
        this.gatherer9 = null;
        this.gatherer10 = null;
        this.gatherer11 = null;
        this.gatherer12 = null;
        this.gatherer13 = null;
        this.gatherer14 = null;
        if (this.gatherer8 != null) {
            // This collector is released before its reference is dropped.
            this.gatherer8.release();
            this.gatherer8 = null;
        }
        if (this.gatherer7 != null) {
            this.gatherer7.destroy();
            this.gatherer7 = null;
        }
        if (this.cacheWriter != null) {
            // The writer is closed but stays referenced.
            this.cacheWriter.close();
        }
        this.gatherer15 = null;
        this.gatherer16 = null;
    }

}
