/*
 * Reads the gathering JSON from the config service and copies each key that is present onto
 * GatherConfig's static fields, the collectors list, the cache file and the upload tunnel's url.
 * Each optXxx call passes the field's current value as its fallback, so a key that is absent, or
 * not readable as its type, changes nothing.
 */
package unnamed;

import com.amap.location.support.uptunnel.UpTunnel;
import com.valdevia.global.AMapAppGlobal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads the gathering settings from the app's config ("ice_gather", a JSON object whose keys are
 * GatherConfig's names, "collectors" a list of {type, bufferSize}, "uploadUrl" where uploads go,
 * "cacheFile" the file in the app's files folder that keeps them);
 * a key that is missing keeps its value.
 */
public class GatherConfigManager {
    public static final String CONFIG_KEY = "ice_gather";
    public static GatherConfig config = new GatherConfig();

    public static void init() {
        // With no config service, or an absent or empty entry, the method returns and every
        // setting stays as it is.
        ConfigService service = ServiceLocator.getService(ConfigService.class);
        String text = service == null ? null : service.getString(CONFIG_KEY, null);
        if (text == null || text.isEmpty()) {
            return;
        }
        // Each field is assigned as soon as it is read, so an exception partway through leaves the
        // earlier fields updated and the later ones at their old values.
        try {
            JSONObject json = new JSONObject(text);
            // Example: {"taskMask":3} sets taskMask to 3 and leaves activeTaskMask and the
            // intervals below at their current values.
            GatherConfig.taskMask = json.optInt("taskMask", GatherConfig.taskMask);
            GatherConfig.activeTaskMask = json.optInt("activeTaskMask", GatherConfig.activeTaskMask);
            GatherConfig.cellTaskInterval = json.optInt("cellTaskInterval", GatherConfig.cellTaskInterval);
            GatherConfig.cellTaskTimeout = json.optInt("cellTaskTimeout", GatherConfig.cellTaskTimeout);
            GatherConfig.wifiTaskInterval = json.optInt("wifiTaskInterval", GatherConfig.wifiTaskInterval);
            GatherConfig.bleTaskInterval = json.optInt("bleTaskInterval", GatherConfig.bleTaskInterval);
            GatherConfig.bleTaskTimeout = json.optInt("bleTaskTimeout", GatherConfig.bleTaskTimeout);
            GatherConfig.gpsTimeoutInterval = json.optInt("gpsTimeoutInterval", GatherConfig.gpsTimeoutInterval);
            // Decimal settings are read through optDouble and then narrowed to float.
            GatherConfig.speedJumpThreshold = (float) json.optDouble("speedJumpThreshold", GatherConfig.speedJumpThreshold);
            GatherConfig.speedJumpMinSpeed = (float) json.optDouble("speedJumpMinSpeed", GatherConfig.speedJumpMinSpeed);
            GatherConfig.satelliteTaskInterval = json.optInt("satelliteTaskInterval", GatherConfig.satelliteTaskInterval);
            GatherConfig.satelliteTaskTimeout = json.optInt("satelliteTaskTimeout", GatherConfig.satelliteTaskTimeout);
            GatherConfig.iBeaconTaskInterval = json.optInt("iBeaconTaskInterval", GatherConfig.iBeaconTaskInterval);
            GatherConfig.iBeaconDeviceType = json.optInt("iBeaconDeviceType", GatherConfig.iBeaconDeviceType);
            GatherConfig.minFreeStorageBytes = json.optLong("minFreeStorageBytes", GatherConfig.minFreeStorageBytes);
            GatherConfig.stopDelayMillis = json.optInt("stopDelayMillis", GatherConfig.stopDelayMillis);
            GatherConfig.uploadLimit = json.optInt("uploadLimit", GatherConfig.uploadLimit);
            GatherConfig.periodicIntervalMs = json.optLong("periodicIntervalMs", GatherConfig.periodicIntervalMs);
            GatherConfig.minDistance = (float) json.optDouble("minDistance", GatherConfig.minDistance);
            GatherConfig.minIntervalMs = json.optLong("minIntervalMs", GatherConfig.minIntervalMs);
            GatherConfig.appTag = json.optString("appTag", GatherConfig.appTag);
            JSONArray collectors = json.optJSONArray("collectors");
            if (collectors != null) {
                // A present array replaces the whole list, even when it is empty. An entry without
                // an integer type throws and is caught below, leaving the list with only the
                // entries before it.
                GatherConfig.collectorConfigs = new ArrayList<>();
                for (int i = 0; i < collectors.length(); i++) {
                    JSONObject collector = collectors.getJSONObject(i);
                    // bufferSize falls back to 1 when the entry omits it.
                    GatherConfig.collectorConfigs.add(new GnssConfig(collector.getInt("type"), collector.optInt("bufferSize", 1)));
                }
            }
            if (json.has("cacheFile")) {
                // The name is taken relative to the app's files folder, not as an absolute path.
                GatherConfig.cacheFile = new File(AMapAppGlobal.getApplication().getFilesDir(), json.getString("cacheFile"));
            }
            if (json.has("uploadUrl")) {
                // The url is written to UpTunnel's static field and replaces any earlier value.
                UpTunnel.uploadUrl = json.getString("uploadUrl");
            }
        } catch (Exception e) {
            // Bad config is logged, not rethrown.
            ErrorLogger.log(e);
        }
    }
}
