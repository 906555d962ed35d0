package unnamed;

import com.amap.api.location.AMapLocationClientOption;

/**
 * How the location service locates: its mode and the interval between fixes.
 */
public class LocationOptions {
    public AMapLocationClientOption.AMapLocationMode mode;
    public long intervalMillis;

    public LocationOptions(AMapLocationClientOption.AMapLocationMode mode, long intervalMillis) {
        this.mode = mode;
        this.intervalMillis = intervalMillis;
    }
}
