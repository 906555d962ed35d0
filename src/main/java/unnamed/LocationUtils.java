package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * Checks on the fixes the gathering triggers receive.
 */
public class LocationUtils {
    /**
     * A GNSS fix with a correct position.
     */
    public static boolean isValid(AmapLocation location) {
        return AmapLocation.isLocationCorrect(location) && "gps".equals(location.getProvider());
    }
}
