/*
 * Holds a latitude/longitude rectangle, built directly or from a Base64 string of four
 * comma-separated numbers, and tests whether a location falls inside it, edges included.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.security.Base64;
import com.amap.location.support.util.TextUtils;

public class AreaInfo {
    public double bigLat;
    public double bigLng;
    public String code = "";
    public String label = "";
    public double littleLat;
    public double littleLng;
    public String name = "";

    public AreaInfo() {
    }

    public AreaInfo(double littleLat, double littleLng, double bigLat, double bigLng) {
        this.littleLat = littleLat;
        this.bigLat = bigLat;
        this.littleLng = littleLng;
        this.bigLng = bigLng;
    }

    /**
     * Returns null for empty input, for decoded text without exactly four fields, or on any decode
     * or number error, which is logged. The fields run littleLat, bigLat, littleLng, bigLng,
     * unlike the constructor's argument order: "30,31,120,121" gives latitudes 30 to 31 and
     * longitudes 120 to 121.
     */
    public static AreaInfo parse(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            String[] split = new String(Base64.decode(encoded, 2)).split(",");
            if (split.length == 4) {
                double littleLat = Double.parseDouble(split[0].trim());
                double bigLat = Double.parseDouble(split[1].trim());
                double littleLng = Double.parseDouble(split[2].trim());
                double bigLng = Double.parseDouble(split[3].trim());
                return new AreaInfo(littleLat, littleLng, bigLat, bigLng);
            }
        } catch (Exception e) {
            ALLog.d(e);
        }
        return null;
    }

    /**
     * False for a null location; if a little bound exceeds its big one, no location matches.
     */
    public boolean contains(AmapLocation amapLocation) {
        return amapLocation != null && amapLocation.getLatitude() >= this.littleLat && amapLocation.getLatitude() <= this.bigLat && amapLocation.getLongitude() >= this.littleLng && amapLocation.getLongitude() <= this.bigLng;
    }

    @Override
    public String toString() {
        return "AreaInfo{mLittleLat=" + this.littleLat + ", mBigLat=" + this.bigLat + ", mLittleLng=" + this.littleLng + ", mBigLng=" + this.bigLng + '}';
    }
}
