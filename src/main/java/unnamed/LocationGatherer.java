/*
 * Collects readings from a set of sensor and radio collectors, packs them into one FlatBuffers
 * record, gzip-compresses and Base64-encodes it, and reports it through UpTunnel and an optional
 * cache file. Reports come from two triggers on the handler's looper: passive location fixes that
 * pass the interval, distance and speed filters in shouldGather, and a periodic task that reposts
 * itself. getCollector creates collectors lazily, one per configured type, and dispatchStart and
 * dispatchResume drive them all together. After each report the shared UploadCounter is checked,
 * and reaching the limit stops this object and notifies the callback. start must run before
 * anything is reported, and stop or reset ends reporting.
 */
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
     * Static, so each constructor call overwrites it with GatherConfig.getLogTag(), and every
     * instance then logs under the most recent tag.
     */
    private static String logTag = "ice_gather";

    private AmapHandler handler;
    private SensorListTask sensorListTask;//传感器收集器
    private CellTask cellTask;
    private WifiTask wifiTask;
    private BluetoothTask bluetoothTask;
    private NavigationMessageTask navigationMessageTask;
    private LightTask lightTask;
    private GnssMeasurementTask gnssMeasurementTask;
    private GyroTask gyroTask;
    private SatelliteTask satelliteTask;
    private PressureTask pressureTask;
    private MagneticTask magneticTask;
    private AccelTask accelTask;
    private OrientationTask orientationTask;
    private LooperTask looperTask;
    private BarometerTask barometerTask;
    private TemperatureTask temperatureTask;
    /**
     * Makes start and stop idempotent, and periodicTask checks it so that a post already queued
     * does nothing once stop or reset has cleared it.
     */
    private boolean running = false;

    /**
     * Computed once in the constructor and true when any of the four filter thresholds is
     * positive. When it is false, no passive listener is registered and shouldGather always
     * refuses, so only the periodic task reports.
     */
    private boolean gatherEnabled;
    /**
     * Starts at 0, so the first fix always passes the minimum-interval check: wall-clock
     * milliseconds far exceed any configured interval.
     */
    private long lastGatherTime;
    /**
     * Fix that triggered the last location-driven report. It stays null until then, which skips
     * the distance check, and periodic reports never update it.
     */
    private com.amap.location.support.bean.location.AmapLocation lastLocation;

    private CacheWriter cacheWriter;

    private GatherCallback callback;

    /**
     * Runs on the handler. Each run reports once and then either ends gathering or schedules the
     * next run.
     */
    private Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            buildAndReport();
            // The limit is checked after the report, so the report that reaches the limit is still
            // sent. Returning here ends the repost chain, and the callback fires once.
            if (UploadCounter.isUploadLimitReached(GatherConfig.uploadLimit)) {
                resumeCollectors();
                stop();
                if (callback != null) {
                    callback.onGatherFinished();
                }
                return;
            }
            // Reposts only while the interval is positive. removeCallbacks in stop and in
            // onLocationChanged cancels a pending run.
            if (handler != null && GatherConfig.periodicIntervalMs > 0) {
                handler.postDelayed(periodicTask, GatherConfig.periodicIntervalMs);
            }
        }
    };

    private com.amap.location.support.signal.gnss.AmapLocationListener locationListener
            = new com.amap.location.support.signal.gnss.AmapLocationListener("Gather_ColManager") {

        @Override
        public void onLocationChanged(AmapLocation location) {
            if (!LocationUtils.isValid(location)) {
                return;
            }

            //应该上传
            long now = AmapContext.getPlatformStatus().getCurrentTimeMillis();
            // lastLocation and lastGatherTime change only when a report is actually made, so
            // distance and interval are always measured from the last reported fix and not from
            // the last fix received.
            if (shouldGather(now, location)) {
                buildAndReport();
                lastLocation = location;
                lastGatherTime = now;

                // Restarts the periodic countdown, so the next periodic report comes a full
                // interval after this location-driven one instead of right after it.
                if (GatherConfig.periodicIntervalMs > 0 && handler != null) {
                    handler.removeCallbacks(periodicTask);
                    handler.postDelayed(periodicTask, GatherConfig.periodicIntervalMs);
                }

                // Same limit handling as in periodicTask: collectors are resumed, then stop pauses
                // them and unregisters this listener, and the callback is told that gathering
                // finished.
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

    /**
     * Creates the handler on the given looper. Every collector, the passive listener and the
     * periodic task run on it. A cache writer exists only when GatherConfig.cacheFile is set.
     */
    public LocationGatherer(AmapLooper looper, GatherCallback callback) {
        logTag = GatherConfig.getLogTag();

        this.callback = callback;

        handler = AmapContext.getHandlerThreadManager().createHandler(looper, null);

        gatherEnabled = GatherConfig.minDistance > 0
                || GatherConfig.maxSpeed > 0
                || GatherConfig.minSpeed > 0
                || GatherConfig.minIntervalMs > 0;

        if (GatherConfig.cacheFile != null) {
            cacheWriter = new CacheWriter(looper, GatherConfig.cacheFile);
        }
    }

    /**
     * A repeated call while running only reassigns running. It does not register the listener
     * again, reset the session or post a second periodic chain.
     */
    public void start() {
        if (!running) {
            if (handler != null && gatherEnabled) {
                AmapContext.getSignalManager().getGnss()
                        .requestPassiveUpdates(locationListener, handler.getLooper());
            }
            // buildAndReport reads the session id and upload count from GatherSession, and it
            // attaches the device header only when that count is 0.
            GatherSession.reset();
            // dispatchStart(false) calls stop() on every configured collector and creates any that
            // are missing. startCollectors is the path that calls start() on them.
            dispatchStart(false);
            if (GatherConfig.periodicIntervalMs > 0 && handler != null) {
                // Posted without delay, so the first periodic report follows start immediately.
                handler.post(periodicTask);
            }
        }
        running = true;
    }

    /**
     * Checks run in this order: interval, then distance from the last reported fix, then speed.
     * The first check that fails returns false.
     */
    private boolean shouldGather(long now, com.amap.location.support.bean.location.AmapLocation location) {
        if (!gatherEnabled || location == null) {
            return false;
        }

        if (GatherConfig.minIntervalMs > 0) {
            if (now - lastGatherTime < GatherConfig.minIntervalMs) {
                return false;
            }
        }

        if (GatherConfig.minDistance > 0 && lastLocation != null) {
            float distance = lastLocation.distanceTo(location);
            if (distance < GatherConfig.minDistance) {
                return false;
            }
        }

        // 未配置速度限制，或速度位于[minSpeed, maxSpeed]区间内
        if ((GatherConfig.maxSpeed <= 0 && GatherConfig.minSpeed <= 0)
                || (!(GatherConfig.maxSpeed > 0 && location.getSpeed() > GatherConfig.maxSpeed) && !(location.getSpeed() < GatherConfig.minSpeed))) {
            // A missing bound is skipped. Example: with maxSpeed 30 and minSpeed 0, speed 35 is
            // rejected and 10 is accepted. With only minSpeed 2, speed 1 is rejected and any speed
            // of 2 or more passes.
            return true;
        }

        return false;
    }

    /**
     * Any Throwable is caught here, so a failing collector or upload costs only this one report.
     * The failure is sent as an error event and logged, and it is not counted toward the upload
     * limit.
     */
    private synchronized void buildAndReport() {
        try {
            FlatBufferBuilder builder = new FlatBufferBuilder();
            // FlatBuffers requires child objects (collector tables and strings) to be fully built
            // before the parent table starts. So every encode and createString call must come
            // before GnssSink.start. An absent collector yields -1.
            int sensorData = sensorListTask != null ? sensorListTask.encode(builder) : -1;
            int accelData = accelTask != null ? accelTask.encode(builder) : -1;
            int magneticData = magneticTask != null ? magneticTask.encode(builder) : -1;
            int wifiData = wifiTask != null ? wifiTask.encode(builder) : -1;
            int cellData = cellTask != null ? cellTask.encode(builder) : -1;
            int bluetoothData = bluetoothTask != null ? bluetoothTask.encode(builder) : -1;
            int navData = navigationMessageTask != null ? navigationMessageTask.encode(builder) : -1;
            int gnssData = gnssMeasurementTask != null ? gnssMeasurementTask.encode(builder) : -1;
            int lightData = lightTask != null ? lightTask.encode(builder) : -1;
            int gyroData = gyroTask != null ? gyroTask.encode(builder) : -1;
            int satelliteData = satelliteTask != null ? satelliteTask.encode(builder) : -1;
            int pressureData = pressureTask != null ? pressureTask.encode(builder) : -1;
            int orientationData = orientationTask != null ? orientationTask.encode(builder) : -1;
            int temperatureData = temperatureTask != null ? temperatureTask.encode(builder) : -1;

            //基础数据
            int deviceId = builder.createString(TextUtils.isEmpty(GatherConfig.appTag) ? "" : GatherConfig.appTag);
            int sessionId = builder.createString(TextUtils.isEmpty(GatherSession.getSessionId()) ? "" : GatherSession.getSessionId());
            int count = GatherSession.getUploadCount();
            int header;
            // The device header is written only into the record whose session upload count is 0,
            // so later records in the same session omit it.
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
                header = -1;
            }

            // From here until GnssSink.end, only field setters may touch the builder. Creating a
            // new string or table in between would break the FlatBuffers build.
            GnssSink.start(builder);

            GnssSink.setElapsedRealtime(builder, AmapContext.getPlatformStatus().getElapsedRealtime());
            GnssSink.setCurrentTime(builder, AmapContext.getPlatformStatus().getCurrentTimeMillis());
            GnssSink.setDeviceId(builder, deviceId);
            GnssSink.setSessionId(builder, sessionId);
            GnssSink.setUploadCount(builder, count);
            // A value of 0 or less means the part was not built, so that field is left out of the
            // record.
            if (header > 0) {
                GnssSink.setHeader(builder, header);
            }

            if (sensorData > 0) {
                GnssSink.setSensor(builder, sensorData);
            }
            if (accelData > 0) {
                GnssSink.setAccel(builder, accelData);
            }
            if (magneticData > 0) {
                GnssSink.setMagnetic(builder, magneticData);
            }
            if (wifiData > 0) {
                GnssSink.setWifi(builder, wifiData);
            }
            if (cellData > 0) {
                GnssSink.setCell(builder, cellData);
            }
            if (bluetoothData > 0) {
                GnssSink.setBluetooth(builder, bluetoothData);
            }
            if (navData > 0) {
                GnssSink.setNav(builder, navData);
            }
            if (gnssData > 0) {
                GnssSink.setGnss(builder, gnssData);
            }
            if (lightData > 0) {
                GnssSink.setLight(builder, lightData);
            }
            if (gyroData > 0) {
                GnssSink.setGyro(builder, gyroData);
            }
            if (satelliteData > 0) {
                GnssSink.setSatellite(builder, satelliteData);
            }
            if (pressureData > 0) {
                GnssSink.setPressure(builder, pressureData);
            }
            if (orientationData > 0) {
                GnssSink.setOrientation(builder, orientationData);
            }
            if (temperatureData > 0) {
                GnssSink.setTemperature(builder, temperatureData);
            }
            // finish writes the root offset. sizedByteArray then copies just the used bytes, which
            // are gzip-compressed and Base64-encoded before upload.
            int ofs = GnssSink.end(builder);
            builder.finish(ofs);
            byte[] bytes = GZipUtils.compress(builder.sizedByteArray());
            String dataString = Base64.encodeToString(bytes, 2);

            //上报
            UpTunnel.reportBlockData(GatherConfig.blockDataId, dataString.getBytes());

            if (cacheWriter != null) {
                cacheWriter.write(dataString);
            }

            // Only reached when every earlier step succeeded, so only completed reports count
            // toward GatherConfig.uploadLimit.
            UploadCounter.recordUpload();

        } catch (Throwable e) {
            // The stack trace goes both to the remote event and to the local log.
            String errorLog = GatherConfig.errorPrefix + " col error:" + Log.getStackTraceString(e);
            UpTunnel.reportEvent(190001, errorLog.getBytes());
            ALLog.e(logTag, errorLog);
        }
    }

    public void startCollectors() {
        dispatchStart(true);
    }

    public void stopCollectors() {
        dispatchStart(false);
    }

    /**
     * Returns the cached instance for config.type and creates it on first request with that
     * config. A later config with the same type reuses the existing instance unchanged. Any type
     * without a case, for example 2, returns null.
     */
    private BaseGnssTask getCollector(GnssConfig config) {
        BaseGnssTask result = null;
        switch (config.type) {
            case 1: {
                if (sensorListTask == null) {
                    sensorListTask = new SensorListTask(this.handler.getLooper(), config);
                }
                result = sensorListTask;
                break;
            }
            case 3: {
                if (cellTask == null) {
                    cellTask = new CellTask(this.handler.getLooper(), config);
                }
                result = cellTask;
                break;
            }
            case 4: {
                if (wifiTask == null) {
                    wifiTask = new WifiTask(this.handler.getLooper(), config);
                }
                result = wifiTask;
                break;
            }
            case 5: {
                if (bluetoothTask == null) {
                    bluetoothTask = new BluetoothTask(this.handler.getLooper(), config);
                }
                result = bluetoothTask;
                break;
            }
            case 6:
                if (navigationMessageTask == null) {
                    navigationMessageTask = new NavigationMessageTask(this.handler.getLooper(), config);
                }
                result = navigationMessageTask;
                break;
            case 7: {
                if (lightTask == null) {
                    lightTask = new LightTask(this.handler.getLooper(), config);
                }
                result = lightTask;
                break;
            }
            case 8: {
                if (gnssMeasurementTask == null) {
                    gnssMeasurementTask = new GnssMeasurementTask(this.handler.getLooper(), config);
                }
                result = gnssMeasurementTask;
                break;
            }
            case 9: {
                if (gyroTask == null) {
                    gyroTask = new GyroTask(this.handler.getLooper(), config);
                }
                result = gyroTask;
                break;
            }
            case 10: {
                if (satelliteTask == null) {
                    satelliteTask = new SatelliteTask(this.handler.getLooper(), config);
                }
                result = satelliteTask;
                break;
            }
            case 11: {
                if (pressureTask == null) {
                    pressureTask = new PressureTask(this.handler.getLooper(), config);
                }
                result = pressureTask;
                break;
            }
            case 12: {
                if (magneticTask == null) {
                    magneticTask = new MagneticTask(this.handler.getLooper(), config);
                }
                result = magneticTask;
                break;
            }
            case 13: {
                if (accelTask == null) {
                    accelTask = new AccelTask(this.handler.getLooper(), config);
                }
                result = accelTask;
                break;
            }
            case 14: {
                if (orientationTask == null) {
                    orientationTask = new OrientationTask(this.handler.getLooper(), config);
                }
                result = orientationTask;
                break;
            }
            case 15: {
                if (looperTask == null) {
                    // This collector is built from the looper alone, so its config is not used.
                    looperTask = new LooperTask(this.handler.getLooper());
                }
                result = looperTask;
                break;
            }
            case 16: {
                if (barometerTask == null) {
                    barometerTask = new BarometerTask(this.handler.getLooper(), config);
                }
                result = barometerTask;
                break;

            }
            case 17: {
                if (temperatureTask == null) {
                    temperatureTask = new TemperatureTask(this.handler.getLooper(), config);
                }
                result = temperatureTask;
                break;

            }
        }
        return result;
    }

    public void resumeCollectors() {
        dispatchResume(true);
    }

    /**
     * Walks GatherConfig.collectorConfigs in order. Stopping also creates any collector that does
     * not exist yet, as a side effect of getCollector.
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
                // Reached for config types that getCollector does not handle. They are logged and
                // skipped.
                ALLog.d(logTag, "采集实例对象NULl start " + config.type);
            }
        }
    }

    /**
     * Same walk as dispatchStart, but it calls resume or pause instead of start or stop.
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
     * Cancels the pending periodic run, unregisters the passive listener and pauses every
     * configured collector. When not running it only clears the flag.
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
     * collectors are rebuilt by the next getCollector call. sensorListTask and temperatureTask are kept.
     */
    public void reset() {
        if (this.running) {
            AmapContext.getSignalManager().getGnss().removePassiveUpdates(locationListener);
        }
        this.running = false;
        this.cellTask = null;
        this.wifiTask = null;
        this.bluetoothTask = null;
        this.navigationMessageTask = null;
        this.gyroTask = null;
        this.satelliteTask = null;
        this.pressureTask = null;
        this.magneticTask = null;
        this.accelTask = null;
        this.orientationTask = null;
        // These two collectors are released or destroyed before their references are dropped. The
        // others are only dereferenced.
        if (this.gnssMeasurementTask != null) {
            this.gnssMeasurementTask.release();
            this.gnssMeasurementTask = null;
        }
        if (this.lightTask != null) {
            this.lightTask.destroy();
            this.lightTask = null;
        }
        // The writer is closed but the field keeps its reference.
        if (this.cacheWriter != null) {
            this.cacheWriter.close();
        }
        this.looperTask = null;
        this.barometerTask = null;
    }

}
