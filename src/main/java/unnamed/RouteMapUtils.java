/*
 * Static helpers for the route map: the formatters turn seconds, metres and "HH:MM:SS" text into
 * display strings, while the map helpers draw a traffic-textured polyline from JSON, fit the
 * camera to two points, build default route overlay styling and load sized bitmaps. Shared state
 * lives in public static fields: callers fill the overlays list and set trafficTexture, and
 * clearOverlays removes and releases both. formatDuration relies on padTwoDigits, and
 * addRoutePolyline relies on dpToPx.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.sctx.RouteOverlayOptions;
import com.autonavi.minimap.common.R;
import com.autonavi.utils.device.DimenUtil;
import com.valdevia.global.AMapAppGlobal;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图相关的通用工具类。
 * 提供时长与距离的格式化、dp 转换、路线折线绘制、视野调整及覆盖物清理等方法。
 */
public class RouteMapUtils {

    // 管理地图覆盖物（如折线、标记、多边形等）的集合
    public static List<BaseOverlay> overlays = new ArrayList<>();
    // 纹理资源，清理覆盖物时一并回收
    public static BitmapDescriptor trafficTexture = null;
    // 距离转换常量：将米转换为公里
    public static double metersPerKm = 1000.0D;
    // 时长字符串按 ":" 拆分后至少需要超过的段数
	public static int minTimeParts = 2;
	// 时间格式化相关常量
    public static String zeroTime = "00";
	/**
	 * Serves both as the padding prefix in padTwoDigits and as the leading-zero marker in
	 * formatHourMinute, so changing it changes both.
	 */
	public static String zeroDigit = "0";

    /**
     * Needs at least three colon parts and ignores the seconds; "01:05:30" gives 1 with the hour
     * suffix and 5 with the short minute suffix, while "05:30" or "00:00:30" give an empty string.
     */
    public static String formatHourMinute(String duration) {
        // 格式化时长字符串为 "x小时y分钟" 的形式
        StringBuilder formatted = new StringBuilder();
        if (TextUtils.isEmpty(duration)) {
            return "";
        }
		String[] parts = duration.split(":");

        if (parts.length > minTimeParts) {
            if (!zeroTime.equals(parts[0])) {
                String hours = parts[0];
                if (hours.contains(zeroDigit)) {
                    int pos = hours.indexOf(zeroDigit);

					// Only a leading zero followed by another digit is dropped: "01" becomes "1",
					// but "10" stays.
					if (pos == 0 && pos + 1 < hours.length()) {
                        hours = hours.substring(pos + 1);
                    }
                }
                formatted.append(hours).append("\u5c0f\u65f6");
            }

            String minutes = "";
            if (!zeroTime.equals(parts[1])) { // "00" 分钟不显示
                minutes = parts[1];
                if (minutes.contains(zeroDigit)) { // 含 0 时去掉第一个 0 及其之前的部分
                    int pos = minutes.indexOf("0");
					// Here the first zero is cut wherever it sits, as long as something follows
					// it: "05" becomes "5", while "10" and "0" stay.
					if (pos + 1 < minutes.length()) {
						minutes = minutes.substring(pos + 1);
					}
                }
                minutes += "\u5206\u949f";
            }

            // 如果已经有小时部分，则只保留分钟数字和"分"字
            if (!TextUtils.isEmpty(formatted.toString())) {
                // With hours present, the long minute suffix becomes the short one; "00" minutes
                // leave only the hour part.
                minutes = minutes.replace("\u5206\u949f", "\u5206");
            }

            formatted.append(minutes);
        }
        return formatted.toString();
    }

    /**
     * Returns dp unchanged when it is 0, when the context is null or when the conversion throws;
     * otherwise scales by display density and truncates, so 30 dp at density 2.75 gives 82.
     */
    public static int dpToPx(Context context, int dp) {
        // dp 转换为像素
        int px = dp;
        if (dp == 0) return px;
        if (context == null) return dp;
        float scaledPx;  // 应用缩放因子
		try {
			scaledPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
		} catch (Exception e) {
			Logger2.logException(e);
			return px;
		}
		return (int) scaledPx;
    }

    public static String formatDistance(int meters) {
        // 将以米为单位的距离格式化为字符串，满足1公里+时以公里显示
        if (meters < 0) {
            return "0\u7c73";
        } 
        if (meters < 1000) {
            return meters + "\u7c73";
		}
		// Integer division truncates to whole hundreds before dividing by metersPerKm: 1234 gives
		// 1.2 with the kilometre suffix, 1999 gives 1.9, and 2050 gives 2.0, which the check below
		// prints as "2".
		double km = (double) (meters / 100 * 100) / metersPerKm;
		int intPart = (int) km;
		if (km == (double) intPart) {
            return intPart + "\u516c\u91cc";
        }
        return km + "\u516c\u91cc";
    }

    /**
     * Drops the sign via Math.abs and always writes three colon parts, the shape formatHourMinute
     * needs; hours are not capped, so 59 gives "00:00:59" and 360000 gives "100:00:00".
     */
    public static String formatDuration(int seconds) {
        // 格式化时长
        int absSec = Math.abs(seconds);
        StringBuilder timeBuilder = new StringBuilder();

        int hours = absSec / 3600;
        if (hours == 0) {
			timeBuilder.append("00:");
		}
		if (hours > 0) {
            timeBuilder.append(padTwoDigits(hours)).append(":");
        }

		int remainderSec = absSec % 3600;
		// For 3661 s: hours 1, minutes 61 / 60 = 1, seconds 1, giving "01:01:01".
		int minutes = remainderSec / 60;
		int secondsPart = remainderSec % 60;
		timeBuilder.append(padTwoDigits(minutes)).append(":");
        timeBuilder.append(padTwoDigits(secondsPart));
        return timeBuilder.toString();
    }

    /**
     * 解析 JSON 中的 2D 点（经度、纬度交替）及类型，在地图上绘制路径折线。
     * 根据类型选择线路纹理。
     */
    public static Polyline addRoutePolyline(AMap map, String detailInfo) {
        // Returns null for a null map, empty detail or malformed JSON; the polyline is not added
        // to overlays, so clearOverlays only removes it if the caller adds it there.
        if (map != null && !TextUtils.isEmpty(detailInfo)) { // 检查地图和详情信息的合法性
            try {
                List<LatLng> points = new ArrayList<>();
                JSONObject jsonObj = new JSONObject(detailInfo);
                int statusFlag = 1; // 默认类型为 1
                if (jsonObj.has("type")) {
					statusFlag = jsonObj.optInt("type", 1);
				}
                // org.json's getJSONArray throws when the key is missing or not an array, so that
                // case returns null through the catch below.
                JSONArray jsonPoints = jsonObj.getJSONArray("points2D");
                if (jsonPoints == null) {
                    return null;
                }
                // Values alternate longitude then latitude, so [10, 20, 11, 21] gives points at
                // latitude 20, longitude 10 and latitude 21, longitude 11; an odd trailing value
                // is ignored.
                int count = jsonPoints.length() / 2;
                int idx = 0;
                while (idx < count) {
                    points.add(new LatLng(jsonPoints.getDouble(idx * 2 + 1), jsonPoints.getDouble(idx * 2)));
                    idx++;
                }

				int textureDrawableId = R.drawable.sctx_custtexture_grey; // 默认灰色线
                // A missing type counts as 1; types 1 and 3 through 6 each pick their own texture,
                // and 2 or any other value keeps grey.
                switch (statusFlag) {
                    case 1:
                        textureDrawableId = R.drawable.sctx_custtexture_green;
                        break;
                    case 3:
                        textureDrawableId = R.drawable.sctx_custtexture_no;
                        break;
                    case 4:
                        textureDrawableId = R.drawable.sctx_custtexture_slow;
                        break;
					case 5:
						textureDrawableId = R.drawable.sctx_custtexture_bad;
						break;
					case 6:
						textureDrawableId = R.drawable.sctx_custtexture_serious;
						break;
					default:
						// 其他类型使用灰色（已设置）
						break;
				}

                PolylineOptions polylineOptions = new PolylineOptions();
                // Line width is 30 dp through dpToPx, which yields 30 raw pixels if
                // ActivityProvider gives no context; the texture descriptor is made per call and
                // not kept in trafficTexture.
                polylineOptions = polylineOptions.zIndex(2.0F)
						.width(dpToPx(ActivityProvider.getContext(), 30))
						.lineCapType(PolylineOptions.LineCapType.LineCapRound)
						.setCustomTexture(BitmapDescriptorFactory.fromResource(textureDrawableId))
						.addAll(points);

                return map.addPolyline(polylineOptions);
            } catch (JSONException e) {
                Logger2.logException(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Rounds to one decimal with DecimalFormat's default half-even mode and the default locale's
     * separator: 1260 gives "1.3" and 1000 gives "1.0", unlike formatDistance, which truncates and
     * drops ".0".
     */
    public static String formatDistanceDecimal(int meters) {
        // 将米转换为以保留一位小数的公里单位格式化字符串
        if (meters < 0) {
            return "0\u7c73";
        } else {
            if (meters < 1000) {
                return meters + "\u7c73";
			}
			DecimalFormat decimalFormat = new DecimalFormat("#.0");
            StringBuilder distanceStr = new StringBuilder();
            double kilometers = meters / 1000.0;
            distanceStr.append(decimalFormat.format(kilometers));
            distanceStr.append("\u516c\u91cc");
            return distanceStr.toString();
        }
    }

    /**
     * 调整地图视口，使起点和终点都能在屏幕范围内显示。
     */
    public static void zoomToBounds(AMap map, LatLng start, LatLng end, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // Does nothing unless map, start and end are all non-null; the padding arguments below go
        // in left, right, top, bottom order, not this method's left, top, right, bottom order, and
        // the camera animates for 200 ms with no callback.
        if (map != null && start != null && end != null) {
			LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
			// 将起点和终点包含进去
			boundsBuilder.include(start);
			boundsBuilder.include(end);
			LatLngBounds bounds = boundsBuilder.build();
			// 根据计算得到的边界框调整地图摄像机位置
			map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
					bounds, marginLeft, marginRight, marginTop, marginBottom), 200L, null);
        }
    }

    public static RouteOverlayOptions buildRouteOverlayOptions(Context context, boolean useOneArriveStyle,
                                                               int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // 初始化导航路线叠加样式
        int originLeft = paddingLeft;
        int originTop = paddingTop;
        int originRight = paddingRight;
        int originBottom = paddingBottom;
        RouteOverlayOptions options = new RouteOverlayOptions();
        int greenRes = R.drawable.sctx_custtexture_green;
        options.defaultRouteRes(BitmapDescriptorFactory.fromResource(greenRes));
        options.smoothTrafficRes(BitmapDescriptorFactory.fromResource(greenRes));
        options.slowTrafficRes(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_slow));
        options.jamTrafficRes(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_bad));
        options.veryJamTrafficRes(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_serious));
        options.unknownTrafficRes(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_no));
        options.passedTraceRes(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_grey));

        // Only non-positive paddings are replaced, per style: with the one-arrive style, (0, 50,
        // -1, 300) becomes (100, 50, 400, 300).
        if (useOneArriveStyle) {
            if (originLeft <= 0) originLeft = 100;
            if (originTop <= 0) originTop = 100;
            if (originRight <= 0) originRight = 400;
            if (originBottom <= 0) originBottom = 850;
        } else {
            if (originLeft <= 0) originLeft = 100;
            if (originTop <= 0) originTop = 200;
            if (originRight <= 0) originRight = 600;
            if (originBottom <= 0) originBottom = 550;
        }

        options.margin(originLeft, originTop, originRight, originBottom);
        return options;
    }

    /**
     * Pads only values below 10: 7 gives "07", while 12 and 100 stay as written.
     */
    public static String padTwoDigits(int n) {
        if (n < 10) {
			StringBuilder sb = new StringBuilder();
			sb.append(zeroDigit).append(n);
			return sb.toString();
        } else {
            return String.valueOf(n);
        }
    }

    /**
     * Like formatDistanceDecimal but with no unit: below 1000 the digits are metres ("999"), above
     * that they are kilometres ("1.3" for 1260), so the caller must pick the unit by the same
     * threshold.
     */
    public static String formatKilometers(int meters) {
        if (meters < 0) {
            return "0";
        } else {
			if (meters < 1000) {
				return String.valueOf(meters);
			} else {
				DecimalFormat decimalFormat = new DecimalFormat("#.0");
				StringBuilder distanceStr = new StringBuilder();
				double kilometers = (double) (meters) / 1000.0;
				distanceStr.append(decimalFormat.format(kilometers));
				return distanceStr.toString();
            }
        }
    }


	/**
	 * 加载并缩放位图
	 * @param drawableResId 资源ID
	 * @param widthPixels 目标宽度（dp）
	 * @param heightPixels 目标高度（dp）
	 * @return 缩放后的位图
	 */
	public static Bitmap loadScaledBitmap(int drawableResId, int widthPixels, int heightPixels) {
		Bitmap bitmap;
		Context context = AMapAppGlobal.getApplication();
		Resources resources = context.getResources();
		// 尝试从资源加载位图
		bitmap = BitmapFactory.decodeResource(resources, drawableResId);
		int dpWidth = DimenUtil.dp2px(context, widthPixels);
		int dpHeight = DimenUtil.dp2px(context, heightPixels);
		// Both sizes are dp converted with DimenUtil; decodeResource returns null for drawables
		// that are not bitmap files, such as vector or shape XML, so those are drawn onto an
		// ARGB_8888 canvas at the target size before the final scale.
		if (bitmap == null) {
			Drawable drawable = context.getDrawable(drawableResId);
			bitmap = Bitmap.createBitmap(
					dpWidth, dpHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, dpWidth, dpHeight);
			drawable.draw(canvas);
		}
		// 缩放位图
		return Bitmap.createScaledBitmap(bitmap, dpWidth, dpHeight, true);
	}

	/**
	 * 清除地图上的所有覆盖物
	 */
	public static void clearOverlays() {
		// The texture is recycled and nulled first, so a repeated call does not recycle it twice.
		if (trafficTexture != null) {
			trafficTexture.recycle();
			trafficTexture = null;
		}
		if (overlays != null && overlays.size() > 0) {
			for (BaseOverlay overlay : overlays) {
				if (overlay == null) {
					continue;
				}
				// Only polylines, markers and polygons are removed from the map; other overlay
				// types are still dropped from the list by the clear below.
				if (overlay instanceof Polyline) {
					((Polyline) overlay).remove();
				} else if (overlay instanceof Marker) {
					((Marker) overlay).remove();
				} else if (overlay instanceof Polygon) {
					((Polygon) overlay).remove();
				}
			}
			// Clearing after the loop avoids changing the list during the for-each.
			overlays.clear();
		}
	}
}
