package unnamed;

import android.graphics.Point;
import android.location.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;

public class MapGeoUtils {
    /**
     * 封装的转换方法，将经纬度转换屏幕坐标
     *
     * @param map    AMap 实例
     * @param lat 纬度
     * @param lng 经度
     * @return 转换后的屏幕坐标 Point
     */
    public static Point toScreenPoint(AMap map, float lat, float lng) {
        LatLng latLng = new LatLng(lat, lng);
        // The projection follows the current camera, so the same coordinate maps to a new point
        // after the map moves.
        Projection projection = map.getProjection();
        return projection.toScreenLocation(latLng);
    }

    /**
     * 将屏幕坐标转换为经纬度
     *
     * @param map AMap 实例
     * @param x   屏幕横坐标
     * @param y   屏幕纵坐标
     * @return 转换后的经纬度 LatLng
     */
    public static LatLng fromScreenPoint(AMap map, int x, int y) {
        Point screenPoint = new Point(x, y);
        Projection projection = map.getProjection();
        return projection.fromScreenLocation(screenPoint);
    }

    /**
     * 计算两个位置坐标之间的距离（米）
     *
     * @param locationA 点 A（通过 getLocation() 获取经纬度）
     * @param locationB 点 B（通过 getLocation() 获取经纬度）
     * @return 两点间的距离（米）
     */
    public static float distanceBetween(
            LocationHolder locationA,
            LocationHolder locationB
    ) {
        // Location.distanceBetween writes the distance in meters to results[0]. One slot is enough
        // when no bearings are needed.
        float[] results = new float[1];
        Location.distanceBetween(
                locationA.getLocation().getLatitude(), locationA.getLocation().getLongitude(),
                locationB.getLocation().getLatitude(), locationB.getLocation().getLongitude(),
                results
        );
        return results[0];
    }
}
