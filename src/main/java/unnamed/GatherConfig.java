package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The gathering settings (LocationGatherer, LocationTaskManager). Set by the app; with no
 * movement threshold only the periodic report runs.
 */
public class GatherConfig {
    public static String logTag = "ice_gather";
    public static String errorPrefix = "ice";
    public static String appTag = "";
    public static int blockDataId = 1;
    public static int uploadLimit = Integer.MAX_VALUE;
    public static long periodicIntervalMs = 0;
    public static float minDistance = 0;
    public static float maxSpeed = 0;
    public static float minSpeed = 0;
    public static long minIntervalMs = 0;
    public static File cacheFile;
    public static List<GnssConfig> collectorConfigs = new ArrayList<>();
    // The triggers (LocationTaskManager): which exist (taskMask), which also decide whether the
    // collectors listen (activeTaskMask), their intervals and timeouts in ms, and the delay before
    // gathering stops once a trigger no longer holds.
    public static int taskMask = 0;
    public static int activeTaskMask = 0;
    public static int cellTaskInterval = 10000;
    public static int cellTaskTimeout = 30000;
    public static int wifiTaskInterval = 10000;
    public static int bleTaskInterval = 10000;
    public static int bleTaskTimeout = 30000;
    public static int gpsTimeoutInterval = 5000;
    public static float speedJumpThreshold = 5f;
    public static float speedJumpMinSpeed = 20f;
    public static int satelliteTaskInterval = 5000;
    public static int satelliteTaskTimeout = 15000;
    public static int iBeaconTaskInterval = 10000;
    public static int iBeaconDeviceType = 0;
    public static long minFreeStorageBytes = 0;
    public static int stopDelayMillis = 0;

    public static String getLogTag() {
        return logTag;
    }
}
