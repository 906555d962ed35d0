/*
 * Collects positioning inputs on the device: GPS fixes through LocationManager, Wi-Fi scan results
 * and nearby cell towers, keeping the latest of each as state that callers poll. startLocation
 * registers the shared static listener, whose callbacks write the static lastLocation and report
 * provider changes through EventTracker. startWifiScan registers a broadcast receiver and a
 * handler loop that starts a Wi-Fi scan and rebuilds the cell list every three minutes. The
 * receiver turns scan results into the wifiResult JSON, and reportCells fills cellsJson. Each stop
 * method undoes its matching start and resets its flag, so the start can run again afterwards.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.RequiresApi;

import com.amap.api.location.AMapLocation;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("MissingPermission")
public class LocationScanner {

    public Context context;

    /**
     * Static, so every instance and the static listener share one manager. It is set by
     * startLocation and read by getLocationManager and sendExtraCommands.
     */
    public static LocationManager locationManager;

    /**
     * Per-instance guards that turn repeated start calls into no-ops until the matching stop
     * resets them. wifiStarted is also checked by the receiver before it stores any results.
     */
    public boolean locationStarted = false;
    public boolean wifiStarted = false;

    public TelephonyManager telephonyManager;

    /**
     * Latest results as JSON array text, both empty until the first report. Each is replaced
     * wholesale, never merged, and keeps its last value after scanning stops.
     */
    public String cellsJson="";
    public String wifiResult="";

    public WifiManager wifiManager;

    public LocationScanner(Context context) {
        this.context = context;
    }

    public void startLocation() {
        try {
            if (!locationStarted) {
                locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);

                // The best enabled provider for createCriteria is used only to seed lastLocation
                // below. Live updates are then requested from the GPS provider every 1000 ms with
                // no minimum distance, delivered on the main looper.
                String provider = locationManager.getBestProvider(createCriteria(), true);

                //获取GPS最后数据
                if (!TextUtils.isEmpty(provider)) {
                    lastLocation = locationManager.getLastKnownLocation(provider);
                }

                //设置间隔一秒获取一次GPS信息
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        1000, 0, locationListener, Looper.getMainLooper());

                // Set only after the update request returns, so if any step throws, the flag stays
                // false and a later call tries again.
                locationStarted = true;
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    public void startWifiScan() {
        if(wifiStarted){
            return;
        }

        try {
            wifiManager =
                    (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            // The receiver is registered before the flag is set. Broadcasts that arrive in between
            // are ignored because onReceive checks wifiStarted.
            context.registerReceiver(wifiScanReceiver, filter);
            wifiStarted = true;

            // The Handler binds to the looper of the calling thread, so this must be called from a
            // thread that has one, such as the main thread.
            handler = new Handler();
            scanRunnable = new Runnable() {
                @Override
                public void run() {
                    // Scan results arrive later through wifiScanReceiver, not from this call.
                    wifiManager.startScan();

                    //同时触发一次基站信息扫描
                    triggerCellScan();

                    // The runnable reposts itself, so the loop runs until stopWifiScan removes it.
                    // The first run comes 1 s after start, then every 3 × 60 × 1000 = 180000 ms.
                    handler.postDelayed(this, 3 * 60 * 1000); // 每3分钟执行一次
                }
            };

            handler.postDelayed(scanRunnable, 1000);
        }catch (Exception e){
            Logger2.logError(e);
        }
    }

    public String getWifiResult(){
        return wifiResult;
    }

    public String getCellsJson() {
        return cellsJson;
    }

    /**
     * 依次发送 "commonds" 中的 extra command，全部发送成功时返回 true
     */
    public boolean sendExtraCommands(JSONObject jo) {
        // Expects {"commonds": [{"provider": ..., "commmond": ..., "extras": {...}}]}. The key
        // spellings must match exactly, since optString returns an empty string for a missing key.
        JSONArray commonds = jo.optJSONArray("commonds");

        // A missing or empty array counts as failure, not as success.
        if (commonds == null || commonds.length() <= 0) {
            return false;
        }

        // Because isSent is checked first, once one command fails the later ones are skipped
        // without calling sendExtraCommand, and the result stays false.
        boolean isSent = true;

        for (int i = 0; i < commonds.length(); i++) {
            JSONObject current = commonds.optJSONObject(i);
            String provider = current.optString("provider");
            String commond = current.optString("commmond");
            JSONObject extras = current.optJSONObject("extras");

            boolean sent = false;
            if (extras == null) {
                sent = isSent && locationManager.sendExtraCommand(provider, commond, null);
            } else {
                Bundle bundle = new Bundle();
                Iterator<String> iterator = extras.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Every extra is passed as a string, so a JSON number 5 arrives in the Bundle
                    // as "5".
                    bundle.putString(key, extras.optString(key));
                }
                sent = isSent && locationManager.sendExtraCommand(provider, commond, bundle);
            }

            isSent = isSent && sent;
        }
        return isSent;
    }

    /**
     * Leaves lastLocation untouched, so getLastLocation still returns the last fix after stopping.
     */
    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationStarted = false;
        }
    }

    /**
     * Static and shared. It is written by startLocation and by the listener, including null when a
     * provider is disabled.
     */
    public static Location lastLocation;

    public static Location getLastLocation() {
        if (lastLocation == null) {
            return null;
        } else {
            return lastLocation;
        }
    }

    /**
     * Forwards an externally supplied fix to the navigation service from SCTXServiceManager. Null
     * input is dropped before the service is looked up.
     */
    public static void pushAmapLocation(AMapLocation gpsLocation2) {
        if (gpsLocation2 == null) {
            return;
        }

        SCTXServiceManager.getService(IAMapNaviService.class)
                .setNewExtraGPSData(2, gpsLocation2);
    }

    /**
     * A single static listener shared by all instances. removeUpdates in stopLocation works
     * because this same object was the one registered.
     */
    public static LocationListener locationListener = new LocationListener() {
        // Starts at -1, which matches none of the provider states, so the first status report is
        // always tracked. Later reports are tracked only when the state changes.
        private int lastStatus = -1;

        @Override
        public void onLocationChanged(Location location) {
            setLastLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // A disabled provider clears the shared fix, so getLastLocation returns null until a
            // new fix or enable event arrives.
            setLastLocation(null);

            try {
                JSONObject jo = new JSONObject();
                jo.put("onProviderDisabled", provider);
                jo.put("msg", "当前GPS已禁用");

                EventTracker.trackEvent("native", "gps", jo.toString());
            } catch (Exception ee) {
                Logger2.logError(ee);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Map<String, String> params = new ArrayMap<>();

            try {
                // Seeds the fix from the re-enabled provider's last known location, which may be
                // null. If this throws, the failure goes under the "error" key and the event is
                // still sent.
                Location location = getLocationManager().getLastKnownLocation(provider);
                setLastLocation(location);

                params.put("onProviderEnabled",provider);

                params.put("msg", "当前GPS已开启");
            } catch (Exception ee) {
                params.put("error", ee.getMessage());
                Logger2.logError(ee);
            }

            EventTracker.trackEventMap("native", "gps", params);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                case LocationProvider.AVAILABLE:
                    if (lastStatus != LocationProvider.AVAILABLE) {
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("onStatusChanged", provider + ":available");

                            jo.put("msg", "当前GPS状态为可见状态");

                            EventTracker.trackEvent("native", "gps", jo.toString());
                        } catch (Exception ee) {
                            Logger2.logError(ee);
                        }
                    }
                    break;

                case LocationProvider.OUT_OF_SERVICE:
                    if (lastStatus != LocationProvider.OUT_OF_SERVICE) {
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("onStatusChanged", provider + ":out of service");
                            jo.put("msg", "当前GPS状态为服务区外状态");

                            EventTracker.trackEvent("native", "gps", jo.toString());
                        } catch (Exception ee) {
                            Logger2.logError(ee);
                        }
                    }
                    break;

                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    if (lastStatus != LocationProvider.TEMPORARILY_UNAVAILABLE) {
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("onStatusChanged", provider + ",temp unavailable");
                            jo.put("msg", "当前GPS状态为暂停服务状态");

                            EventTracker.trackEvent("native", "gps", jo.toString());
                        } catch (Exception ee) {
                            Logger2.logError(ee);
                        }
                    }
                    break;
            }
            // Updated for every status, including values outside the three cases, so AVAILABLE
            // following any other value is tracked again.
            lastStatus = status;
        }
    };

    public static Location setLastLocation(Location location) {
        LocationScanner.lastLocation = location;

        return location;
    }

    public static LocationManager getLocationManager() {
        return locationManager;
    }

    /**
     * Asks for fine accuracy with speed and bearing, no altitude, no cost and medium power. It is
     * used only to choose the provider whose last known fix seeds lastLocation.
     */
    public static Criteria createCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(true);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        return criteria;
    }

    /**
     * 获取真实卫星数量
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static int countUsedGnssSatellites(GnssStatus gnssStatus) {
        // Counts the satellite indices marked usedInFix. If GnssStatus throws midway, the count
        // reached so far is returned.
        int satelliteCount = 0;
        try {
            int totalSatellites = gnssStatus.getSatelliteCount();
            for (int i = 0; i < totalSatellites; i++) {
                if (gnssStatus.usedInFix(i)) {
                    satelliteCount++;
                }
            }
        } catch (Exception ee) {
            Logger2.logError(ee);
        }
        return satelliteCount;
    }


    /**
     * A null status gives 0. The loop also stops once the count passes getMaxSatellites.
     */
    public static int countUsedGpsSatellites(GpsStatus gpsStatus) {
        int usedSatelliteCount = 0;

        if (gpsStatus == null)
            return usedSatelliteCount;

        int maxSatellites = gpsStatus.getMaxSatellites();

        Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();

        while (iterator.hasNext() && usedSatelliteCount <= maxSatellites) {
            GpsSatellite gpsSatellite = iterator.next();
            if (gpsSatellite.usedInFix()) {
                usedSatelliteCount++;
            }
        }

        return usedSatelliteCount;
    }


    public final BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();

                if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) && wifiStarted) {
                    // Results are sorted strongest first by signalComparator, so the JSON array
                    // lists a -40 dBm network before a -70 dBm one.
                    List<ScanResult> scanResults = wifiManager.getScanResults();

                    Collections.sort(scanResults, signalComparator);

                    StringBuilder sb = new StringBuilder();

                    JSONArray array=new JSONArray();

                    for (ScanResult result : scanResults) {

                        JSONObject jo=new JSONObject();

                        if (result != null) {
                            // Each underscore in the SSID becomes "#&#", and a null SSID stays
                            // null. Both the JSON and the underscore-separated text carry this
                            // form.
                            String ssid = result.SSID != null ? result.SSID.replace("_", "#&#") : null;

                            jo.put("ssid",ssid);
                            jo.put("bssid",result.BSSID);
                            jo.put("level",result.level);
                            jo.put("timestamp",result.timestamp);
                            jo.put("frequency",result.frequency);
                            jo.put("capabilities",result.capabilities);

                            array.put(jo);

                            sb.append(",");
                            sb.append(ssid);
                            sb.append("_");
                            sb.append(result.BSSID);
                            sb.append("_");
                            sb.append(result.level);
                            sb.append("_");
                            sb.append(result.timestamp);
                            sb.append("_");
                            sb.append(result.frequency);
                            sb.append("_");
                            sb.append(result.capabilities);
                        }
                    }

                    // Null entries are skipped. If anything throws before this line, wifiResult
                    // keeps its previous value.
                    wifiResult=array.toString();
                }
            } catch (Exception ee) {
                Logger2.logError(ee);
            }
        }
    };


    public Runnable scanRunnable;

    public Handler handler;

    /**
     * Orders by level, descending. For a.level -40 and b.level -70 it returns -1, putting a first;
     * equal levels compare as 0.
     */
    public Comparator<ScanResult> signalComparator = (a, b) -> {
        if (a.level < b.level) {
            return 1;
        } else if (a.level == b.level) {
            return 0;
        } else {
            return -1;
        }
    };



    public void stopWifiScan() {
        try {
            if (!wifiStarted) {
                return;
            }

            // The flag is cleared first, so a broadcast still in flight is ignored by onReceive.
            wifiStarted = false;

            context.unregisterReceiver(wifiScanReceiver);
            // Removing the pending runnable ends the three-minute loop of Wi-Fi and cell scans.
            handler.removeCallbacks(scanRunnable);
            telephonyManager = null;
            // The managers are dropped, so startWifiScan fetches them again on the next start.
            wifiManager = null;
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    private void triggerCellScan() {
        //扫描一次运营商基站信息,并且返回新的运营商基站信息
        reportCells();
    }

    /**
     * Rebuilds cellsJson from a fresh collectCellInfo and sends the list as {"data": [...]} under
     * the "scan_cells_result" event.
     */
    public final void reportCells() {
        Set<String> cells = collectCellInfo();

        // When no cell passes the filters, or collection failed, cellsJson keeps its previous
        // value and no event is sent.
        if (cells.isEmpty())
            return;

        JSONArray array = new JSONArray();

        for (String c : cells) {
            JSONObject item = null;
            try {
                // Each set entry is a JSONObject string made by collectCellInfo. It is parsed back
                // so the array holds objects rather than quoted strings.
                item = new JSONObject(c);
                array.put(item);
            } catch (Exception e) {
                Logger2.logError(e);
            }
        }

        cellsJson = array.toString();

        if (!TextUtils.isEmpty(cellsJson)) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("data", array);
                EventTracker.trackEvent("native", "scan_cells_result", jo.toString());
            } catch (Exception ee) {
                Logger2.logError(ee);
            }
        }
    }

    /**
     * Returns one JSON string per usable cell. The HashSet drops cells whose fields are all
     * identical.
     */
    public final Set<String> collectCellInfo() {
        Set<String> result = new HashSet<>();

        try {
            String operator = telephonyManager.getNetworkOperator();
            if (TextUtils.isEmpty(operator)) {
                // An empty network operator is recorded as the text "null" so the field is never
                // blank.
                operator = "null";
            }

            List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();

            if (cellInfos != null) {
                for (CellInfo cell : cellInfos) {
                    JSONObject jo = null;
                    // The MAX_VALUE sentinels make cells of any other CellInfo type fail the range
                    // check below. -1 marks signal values that were not read.
                    int lac = Integer.MAX_VALUE, cid = Integer.MAX_VALUE;
                    int dbm = -1, asu = -1, level = -1;
                    String tag = "unknow", selfOperator = null;
                    boolean isRegistered = false;
                    if (cell instanceof CellInfoCdma) {
                        CellInfoCdma cdma = (CellInfoCdma) cell;
                        tag = "cdma";
                        lac = cdma.getCellIdentity().getNetworkId();
                        cid = cdma.getCellIdentity().getBasestationId();

                        dbm = cdma.getCellSignalStrength().getDbm();
                        asu = cdma.getCellSignalStrength().getAsuLevel();
                        level = cdma.getCellSignalStrength().getLevel();
                        isRegistered = cdma.isRegistered();
                    } else if (cell instanceof CellInfoGsm) {
                        CellInfoGsm gsm = (CellInfoGsm) cell;
                        tag = "gsm";
                        lac = gsm.getCellIdentity().getLac();
                        cid = gsm.getCellIdentity().getCid();

                        dbm = gsm.getCellSignalStrength().getDbm();
                        asu = gsm.getCellSignalStrength().getAsuLevel();
                        level = gsm.getCellSignalStrength().getLevel();
                        isRegistered = gsm.isRegistered();

                        // The cell's own operator is MCC and MNC joined by "&". CDMA cells leave
                        // it null.
                        selfOperator = gsm.getCellIdentity().getMcc() + "&" + gsm.getCellIdentity().getMnc();
                    } else if (cell instanceof CellInfoLte) {
                        CellInfoLte lte = (CellInfoLte) cell;

                        tag = "lte";
                        lac = lte.getCellIdentity().getTac();
                        cid = lte.getCellIdentity().getCi();

                        dbm = lte.getCellSignalStrength().getDbm();
                        asu = lte.getCellSignalStrength().getAsuLevel();
                        level = lte.getCellSignalStrength().getLevel();
                        isRegistered = lte.isRegistered();

                        selfOperator = lte.getCellIdentity().getMcc() + "&" + lte.getCellIdentity().getMnc();
                    } else if (cell instanceof CellInfoWcdma) {
                        CellInfoWcdma wcdma = (CellInfoWcdma) cell;

                        tag = "wcdma";
                        lac = wcdma.getCellIdentity().getLac();
                        cid = wcdma.getCellIdentity().getCid();

                        dbm = wcdma.getCellSignalStrength().getDbm();
                        asu = wcdma.getCellSignalStrength().getAsuLevel();
                        level = wcdma.getCellSignalStrength().getLevel();
                        isRegistered = wcdma.isRegistered();

                        selfOperator = wcdma.getCellIdentity().getMcc() + "&" + wcdma.getCellIdentity().getMnc();
                    }

                    // Keeps cells with 0 < lac < 65535 and 0 < cid < MAX_VALUE. An LTE cell with
                    // tac 0, or one reporting an unavailable id as MAX_VALUE, is dropped.
                    if (lac < 65535 && cid < Integer.MAX_VALUE && lac > 0 && cid > 0) {
                        jo = new JSONObject();
                        try {
                            jo.put("tag", tag);
                            jo.put("lac", lac);
                            jo.put("cid", cid);
                            jo.put("dbm", dbm);
                            jo.put("asu", asu);
                            jo.put("level", level);

                            jo.put("operator", operator);
                            jo.put("selfOperator", selfOperator);
                            jo.put("registered", isRegistered);
                        } catch (Exception ee) {
                            Logger2.logError(ee);
                        }


                        result.add(jo.toString());
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure discards the whole set, so callers see either the full result or none.
            // One such failure is a null telephonyManager when this runs before startWifiScan.
            result.clear();

            Logger2.logError(e);
        }

        return result;
    }
}
