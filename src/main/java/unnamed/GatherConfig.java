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
    public static File cacheConfig;
    public static List<GnssConfig> collectorConfigs = new ArrayList<>();

    public static String getLogTag() {
        return logTag;
    }
}
