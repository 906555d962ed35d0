/*
 * Holds one map point marker read from a JSON object: placement (anchor, layer, coordinates),
 * display texts, image names and colors, plus a highlight flag. fromJson fills the public fields
 * with defaults for missing keys. It then computes contentHash, geometryHash and signature from
 * those fields. copyWithHighlight builds a copy that differs only in the highlight flag and
 * recomputes the same three values. isContentEqual and isGeometryEqual compare the same field
 * groups that the two hashes cover, and isRenderable filters markers by id, position and template
 * type. indexById turns a config's marks into a map keyed by itemId.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

/**
 * 站点信息
 */
public class StationMarker {
    /**
     * 点标记唯一标识
     */
    public String itemId = "";
    /**
     * 标点Anchor X
     */
    public float anchorX = 0.5f;
    /**
     * 标点Anchor Y
     */
    public float anchorY = 1f;
    /**
     * 图层级别
     */
    public int zIndex = 1;
    /**
     * 纬度
     */
    public double lat = 0;
    /**
     * 经度
     */
    public double lon = 0;
    /**
     * 点标记选中态图片
     */
    public String pointSelectedImage = "";
    /**
     * 点标记非选中态图片
     */
    public String pointImage = "";
    /**
     * Display texts are read from top-level JSON keys; fromJson leaves an empty string when a key
     * is missing or JSON null.
     */
    public String unitText = "";
    /**
     * A value of "0" (or a highlighted marker) makes content hashing and content equality use the
     * full field set; any other value uses the reduced set.
     */
    public String weakeningType = "1";
    public String quickText = "";
    public String slowText = "";
    /**
     * Only these three colors start from the parsed defaults. The selected, title and activity
     * colors below start at 0 and get non-zero fallbacks only when fromJson finds a "style"
     * object.
     */
    public int headerColor = DEFAULT_HEADER_COLOR;
    public int quickTextColor = DEFAULT_QUICK_TEXT_COLOR;
    public int slowTextColor = DEFAULT_SLOW_TEXT_COLOR;
    public int quickTextSelectedColor;
    public int slowTextSelectedColor;
    public int titleTextColor;
    public int titleTextSelectedColor;
    public String templateType = "";
    public String titleText = "";
    public int activityTitleColor;
    public int activitySubTitleColor;
    public int activityTitleSelectedColor;
    public int activitySubTitleSelectedColor;
    /**
     * Null on a bare instance, but fromJson sets an empty string when the key is absent;
     * Objects.equals and Objects.hash accept either.
     */
    public String activityTitle;
    public String activitySubTitle;
    // 内容与位置的 hash 值
    public int contentHash;
    /**
     * Covers anchors, zIndex, coordinates and isVisible, the same fields isGeometryEqual compares.
     */
    public int geometryHash;
    /**
     * Built from content fields only; it leaves out itemId, geometry, isVisible and
     * showUnsupportType.
     */
    public String signature = "";
    /**
     * fromJson never sets this. copyWithHighlight carries it over, and it feeds the geometry hash.
     */
    public boolean isVisible = false;
    /**
     * Enters every content-hash branch and the signature, so toggling it changes content
     * comparisons.
     */
    public boolean isHighlighted = false;
    /**
     * "1" lets a marker with an unknown template type pass isDisplayable.
     */
    public String showUnsupportType = "0";

    /**
     * JSON keys: those up to PARAM_SHOW_UNSUPPORT_TYPE are read from the top-level object, and
     * those after PARAM_STYLE are read from the nested "style" object.
     */
    public static final String PARAM_ID = "id";
    public static final String PARAM_ANCHOR_X = "anchorX";
    public static final String PARAM_ANCHOR_Y = "anchorY";
    public static final String PARAM_ZINDEX = "zIndex";
    public static final String PARAM_LAT = "lat";
    public static final String PARAM_LON = "lon";
    public static final String PARAM_UNIT_STR = "unitStr";
    public static final String PARAM_QUICK_STR = "quickStr";
    public static final String PARAM_SLOW_STR = "slowStr";
    public static final String PARAM_TEMPLATE_TYPE = "templateType";
    public static final String PARAM_TITLE_STR = "titleStr";
    private static final String PARAM_WEAK_TYPE = "weakeningType";
    // 活动文字
    private static final String PARAM_ACTIVITY_TITLE = "activityTitle";
    private static final String PARAM_ACTIVITY_SUB_TITLE = "activitySubTitle";
    // 是否展示不支持的 template type
    private static final String PARAM_SHOW_UNSUPPORT_TYPE = "showUnsupportType";
    public static final String PARAM_STYLE = "style";
    public static final String PARAM_HEADER_COLOR = "headerColor";
    public static final String PARAM_POINT_SELECTED_IMAGE = "pointSelectedImage";
    public static final String PARAM_POINT_IMAGE = "pointImage";
    public static final String PARAM_QUICK_TEXT_COLOR = "quickTextColor";
    public static final String PARAM_SLOW_TEXT_COLOR = "slowTextColor";
    public static final String PARAM_QUICK_TEXT_SELECTED_COLOR = "quickTextSelectedColor";
    public static final String PARAM_SLOW_TEXT_SELECTED_COLOR = "slowTextSelectedColor";
    public static final String PARAM_TITLE_TEXT_COLOR = "titleTextColor";
    public static final String PARAM_TITLE_TEXT_SELECTED_COLOR = "titleTextSelectedColor";
    public static final String PARAM_ACTIVITY_TITLE_COLOR = "activityTitleColor";
    public static final String PARAM_ACTIVITY_SUB_TITLE_COLOR = "activitySubTitleColor";
    public static final String PARAM_ACTIVITY_TITLE_SELECTED_COLOR = "activityTitleSelectedColor";
    public static final String PARAM_ACTIVITY_SUB_TITLE_SELECTED_COLOR = "activitySubTitleSelectedColor";

    /**
     * Static constants are set at class load, before any instance exists, so the instance
     * initializers for headerColor and the text colors already see the parsed values.
     */
    public static final int DEFAULT_HEADER_COLOR = parseColor("#B6BCC8");
    public static final int DEFAULT_QUICK_TEXT_COLOR = parseColor("#000E33");
    public static final int DEFAULT_SLOW_TEXT_COLOR = parseColor("#000E33");
    /**
     * The four known template codes. Any other templateType, including an empty one, counts as
     * custom in isCustomTemplate.
     */
    public static final String TEMPLATE_TYPE_QUICK = "1";
    public static final String TEMPLATE_TYPE_SLOW = "2";
    public static final String TEMPLATE_TYPE_OIL_PRICE = "3";
    public static final String TEMPLATE_TYPE_TITLE = "4";

    /**
     * Assigns every plain field first, then the style block, and computes the hashes and signature
     * last so they reflect the parsed values. A Throwable anywhere returns null; for example, a
     * null jsonObject throws inside getStringOrDefault. Callers must therefore check for null.
     */
    public static StationMarker fromJson(JSONObject jsonObject) {
        StationMarker stationMarker = new StationMarker();
        try {
            stationMarker.itemId = getStringOrDefault(jsonObject, PARAM_ID, "");
            // optDouble and optInt fall back to the given default when the key is missing or not
            // numeric.
            stationMarker.anchorX = (float) jsonObject.optDouble(PARAM_ANCHOR_X, 0.5f);
            stationMarker.anchorY = (float) jsonObject.optDouble(PARAM_ANCHOR_Y, 1f);
            stationMarker.zIndex = jsonObject.optInt(PARAM_ZINDEX, 1);
            stationMarker.lat = jsonObject.optDouble(PARAM_LAT, 0d);
            stationMarker.lon = jsonObject.optDouble(PARAM_LON, 0d);
            stationMarker.unitText = getStringOrDefault(jsonObject, PARAM_UNIT_STR, "");
            stationMarker.quickText = getStringOrDefault(jsonObject, PARAM_QUICK_STR, "");
            stationMarker.slowText = getStringOrDefault(jsonObject, PARAM_SLOW_STR, "");
            stationMarker.templateType = getStringOrDefault(jsonObject, PARAM_TEMPLATE_TYPE, "");
            stationMarker.showUnsupportType = getStringOrDefault(jsonObject, PARAM_SHOW_UNSUPPORT_TYPE, "0");
            stationMarker.titleText = getStringOrDefault(jsonObject, PARAM_TITLE_STR, "");
            stationMarker.weakeningType = getStringOrDefault(jsonObject, PARAM_WEAK_TYPE, "1");
            stationMarker.activityTitle = getStringOrDefault(jsonObject, PARAM_ACTIVITY_TITLE, "");
            stationMarker.activitySubTitle = getStringOrDefault(jsonObject, PARAM_ACTIVITY_SUB_TITLE, "");
            // With no "style" object, both images stay empty and the selected, title and activity
            // colors stay 0 instead of taking the fallbacks below.
            JSONObject styleJson = jsonObject.optJSONObject(PARAM_STYLE);
            if (styleJson != null) {
                // Each color takes two steps. The string default covers a missing or null key, and
                // the int value is passed as the fallback to StringUtils.parseColor.
                stationMarker.headerColor = parseColorOrDefault(getStringOrDefault(styleJson, PARAM_HEADER_COLOR, "#B6BCC8"), DEFAULT_HEADER_COLOR);
                stationMarker.pointSelectedImage = getStringOrDefault(styleJson, PARAM_POINT_SELECTED_IMAGE, "");
                stationMarker.pointImage = getStringOrDefault(styleJson, PARAM_POINT_IMAGE, "");
                stationMarker.quickTextColor = parseColorOrDefault(getStringOrDefault(styleJson, PARAM_QUICK_TEXT_COLOR, "#000E33"), DEFAULT_QUICK_TEXT_COLOR);
                stationMarker.slowTextColor = parseColorOrDefault(getStringOrDefault(styleJson, PARAM_SLOW_TEXT_COLOR, "#000E33"), DEFAULT_SLOW_TEXT_COLOR);
                stationMarker.quickTextSelectedColor = parseColorOrDefault(getStringOrDefault(styleJson, PARAM_QUICK_TEXT_SELECTED_COLOR, "#FFFFFF"), 0xFFFFFFFF);
                stationMarker.slowTextSelectedColor = parseColorOrDefault(getStringOrDefault(styleJson, PARAM_SLOW_TEXT_SELECTED_COLOR, "#FFFFFF"), 0xFFFFFFFF);
                stationMarker.titleTextColor = parseColorOrDefault(getStringOrDefault(styleJson, PARAM_TITLE_TEXT_COLOR, "#000E33"), 0xFF000E33);
                stationMarker.titleTextSelectedColor = parseColorOrDefault(getStringOrDefault(styleJson, PARAM_TITLE_TEXT_SELECTED_COLOR, "#FFFFFF"), 0xFFFFFFFF);
                stationMarker.activityTitleColor = parseColorOrDefault(getStringOrDefault(styleJson, PARAM_ACTIVITY_TITLE_COLOR, "#292C33"), 0xFF292c33);
                stationMarker.activitySubTitleColor = parseColorOrDefault(getStringOrDefault(styleJson, PARAM_ACTIVITY_SUB_TITLE_COLOR, "#FF5500"), 0xFFFF5500);
                stationMarker.activityTitleSelectedColor = parseColorOrDefault(getStringOrDefault(styleJson, PARAM_ACTIVITY_TITLE_SELECTED_COLOR, "#FFFFFF"), 0xFFFFFFFF);
                stationMarker.activitySubTitleSelectedColor = parseColorOrDefault(getStringOrDefault(styleJson, PARAM_ACTIVITY_SUB_TITLE_SELECTED_COLOR, "#FFFFFF"), 0xFFFFFFFF);
            }
            // Must run after all fields are assigned. Moving it earlier would hash the defaults
            // instead of the parsed values.
            stationMarker.contentHash = computeContentHash(stationMarker);
            stationMarker.geometryHash = computeGeometryHash(stationMarker);
            stationMarker.signature = buildSignature(stationMarker);
            
        } catch (Throwable e) {
            return null;
        }
        return stationMarker;
    }

    /**
     * Copies every stored field except the three derived values and sets the new highlight flag.
     * Strings are shared by reference. The content hash and signature are recomputed because both
     * include isHighlighted. A new field has to be added here as well or copies will drop it.
     */
    public StationMarker copyWithHighlight(boolean isHighlight) {
        StationMarker copyResult = new StationMarker();
        copyResult.itemId = itemId;
        copyResult.anchorX = anchorX;
        copyResult.anchorY = anchorY;
        copyResult.zIndex = zIndex;
        copyResult.lat = lat;
        copyResult.lon = lon;
        copyResult.unitText = unitText;
        copyResult.quickText = quickText;
        copyResult.slowText = slowText;
        copyResult.templateType = templateType;
        copyResult.titleText = titleText;
        copyResult.weakeningType = weakeningType;
        // Because isVisible is copied, the copy's geometryHash equals the original's.
        copyResult.isVisible = isVisible;
        copyResult.showUnsupportType = showUnsupportType;

        copyResult.headerColor = headerColor;
        copyResult.pointSelectedImage = pointSelectedImage;
        copyResult.pointImage = pointImage;
        copyResult.quickTextColor = quickTextColor;
        copyResult.slowTextColor = slowTextColor;
        copyResult.quickTextSelectedColor = quickTextSelectedColor;
        copyResult.slowTextSelectedColor = slowTextSelectedColor;
        copyResult.titleTextColor = titleTextColor;
        copyResult.titleTextSelectedColor = titleTextSelectedColor;

        copyResult.activityTitle = activityTitle;
        copyResult.activitySubTitle = activitySubTitle;
        copyResult.activityTitleColor = activityTitleColor;
        copyResult.activitySubTitleColor = activitySubTitleColor;
        copyResult.activityTitleSelectedColor = activityTitleSelectedColor;
        copyResult.activitySubTitleSelectedColor = activitySubTitleSelectedColor;
        copyResult.isHighlighted = isHighlight;
        copyResult.contentHash = computeContentHash(copyResult);
        copyResult.geometryHash = computeGeometryHash(copyResult);
        copyResult.signature = buildSignature(copyResult);
        return copyResult;
    }

    public static int parseColor(String color) {
        return StringUtils.parseColor(color);
    }

    /**
     * Checks templateType against the four known codes; TextUtils.equals also handles null. For
     * example, "5", "" and null all return true.
     */
    public static boolean isCustomTemplate(StationMarker marker) {
        return !TextUtils.equals(marker.templateType, TEMPLATE_TYPE_QUICK)
                && !TextUtils.equals(marker.templateType, TEMPLATE_TYPE_SLOW)
                && !TextUtils.equals(marker.templateType, TEMPLATE_TYPE_OIL_PRICE)
                && !TextUtils.equals(marker.templateType, TEMPLATE_TYPE_TITLE);
    }

    /**
     * Hashes one of three field sets. Custom templates use images, type and highlight. Weakening
     * type "0" or a highlighted marker uses every content field. Any other marker uses images,
     * weakening type, template type and highlight. For example, with templateType "1",
     * weakeningType "1" and no highlight, changing quickText leaves the hash unchanged.
     * isContentEqual uses the same branches, so markers it finds equal hash equally.
     */
    public static int computeContentHash(StationMarker targetStation) {
        if (isCustomTemplate(targetStation)) {
            return Objects.hash(targetStation.pointSelectedImage, targetStation.pointImage,
                    targetStation.templateType, targetStation.isHighlighted);
        }

        if (TextUtils.equals(targetStation.weakeningType, "0") || targetStation.isHighlighted) {
            return Objects.hash(targetStation.pointSelectedImage, targetStation.pointImage, targetStation.unitText, targetStation.weakeningType,
                    targetStation.quickText, targetStation.slowText, targetStation.headerColor, targetStation.quickTextColor,
                    targetStation.slowTextColor, targetStation.quickTextSelectedColor, targetStation.slowTextSelectedColor,
                    targetStation.titleTextColor, targetStation.titleTextSelectedColor, targetStation.templateType,
                    targetStation.titleText, targetStation.isHighlighted, targetStation.activityTitle, targetStation.activitySubTitle,
                    targetStation.activityTitleColor, targetStation.activitySubTitleColor, targetStation.activityTitleSelectedColor,
                    targetStation.activitySubTitleSelectedColor);
        }
        return Objects.hash(targetStation.pointSelectedImage, targetStation.pointImage, 
                targetStation.weakeningType, targetStation.templateType, targetStation.isHighlighted);
    }

    /**
     * Boxing to Float and Double hashes by bit pattern, which matches Float.compare and
     * Double.compare in isGeometryEqual.
     */
    public static int computeGeometryHash(StationMarker targetStation) {
        return Objects.hash(targetStation.anchorX, targetStation.anchorY,
                targetStation.zIndex, targetStation.lat, targetStation.lon, targetStation.isVisible);
    }

    /**
     * Concatenates every content field whatever the template or weakening type, unlike
     * computeContentHash. A null activity title is appended as the text "null".
     */
    public static String buildSignature(StationMarker targetStation) {
        return new StringBuilder()
                .append(targetStation.unitText).append(targetStation.quickText).append(targetStation.slowText)
                .append(targetStation.templateType).append(targetStation.titleText).append(targetStation.weakeningType)
                .append(targetStation.headerColor).append(targetStation.pointSelectedImage).append(targetStation.pointImage)
                .append(targetStation.quickTextColor).append(targetStation.slowTextColor).append(targetStation.quickTextSelectedColor)
                .append(targetStation.slowTextSelectedColor)
                .append(targetStation.titleTextColor).append(targetStation.titleTextSelectedColor)
                .append(targetStation.isHighlighted)
                .append(targetStation.activityTitle).append(targetStation.activitySubTitle)
                .append(targetStation.activityTitleColor).append(targetStation.activitySubTitleColor)
                .append(targetStation.activityTitleSelectedColor).append(targetStation.activitySubTitleSelectedColor)
                .toString();
    }

    /**
     * Both coordinates must be strictly positive, so the 0 defaults from missing keys fail, and so
     * does any negative coordinate. It checks the argument, not this instance.
     */
    public final boolean hasValidLocation(StationMarker station) {
        return station.lat > 0 && station.lon > 0;
    }

    /**
     * An empty or null type is rejected even when showUnsupportType is "1". The four known types
     * always pass. Any other type passes only with showUnsupportType "1"; for example, "7" with
     * "0" gives false.
     */
    public static boolean isDisplayable(StationMarker marker) {
        if (TextUtils.isEmpty(marker.templateType)) {
            return false;
        }
        if (TextUtils.equals(marker.templateType, TEMPLATE_TYPE_SLOW)
                || TextUtils.equals(marker.templateType, TEMPLATE_TYPE_QUICK)
                || TextUtils.equals(marker.templateType, TEMPLATE_TYPE_OIL_PRICE)
                || TextUtils.equals(marker.templateType, TEMPLATE_TYPE_TITLE)) {
            return true;
        } else {
            return TextUtils.equals(marker.showUnsupportType, "1");
        }
    }

    /**
     * Requires all three: a non-empty itemId, a positive position and a displayable template. Like
     * hasValidLocation, it tests the argument.
     */
    public boolean isRenderable(StationMarker marker) {
        return !TextUtils.isEmpty(marker.itemId)
                && hasValidLocation(marker)
                && isDisplayable(marker);
    }

    /**
     * Requires the exact class, so subclass instances never match. Float.compare and
     * Double.compare treat NaN as equal to NaN and 0.0 as different from -0.0.
     */
    public boolean isGeometryEqual(Object obj) {
        if (this == obj) return true;
        if (obj == null || StationMarker.class != obj.getClass()) return false;
        StationMarker that = (StationMarker) obj;
        return Float.compare(that.anchorX, anchorX) == 0
                && Float.compare(that.anchorY, anchorY) == 0
                && zIndex == that.zIndex
                && Double.compare(that.lat, lat) == 0
                && Double.compare(that.lon, lon) == 0
                && isVisible == that.isVisible;
    }

    /**
     * The branch is chosen from this marker's template type, weakening type and highlight flag, so
     * the receiver decides which fields are compared.
     */
    public boolean isContentEqual(Object obj) {
        if (this == obj) return true;
        if (obj == null || StationMarker.class != obj.getClass()) return false;
        StationMarker that = (StationMarker) obj;
        if (isCustomTemplate(this)) {
            return Objects.equals(pointSelectedImage, that.pointSelectedImage)
                    && Objects.equals(pointImage, that.pointImage)
                    && Objects.equals(templateType, that.templateType)
                    && Objects.equals(isHighlighted, that.isHighlighted);
        }
        // Matches the full-field branch of computeContentHash; both check weakening "0" or
        // highlight on the marker being examined.
        if (TextUtils.equals(weakeningType, "0") || isHighlighted) {
            return Objects.equals(pointSelectedImage, that.pointSelectedImage)
                    && Objects.equals(pointImage, that.pointImage)
                    && Objects.equals(unitText, that.unitText)
                    && Objects.equals(weakeningType, that.weakeningType)
                    && Objects.equals(quickText, that.quickText)
                    && Objects.equals(slowText, that.slowText)
                    && Objects.equals(headerColor, that.headerColor)
                    && Objects.equals(quickTextColor, that.quickTextColor)
                    && Objects.equals(slowTextColor, that.slowTextColor)
                    && Objects.equals(quickTextSelectedColor, that.quickTextSelectedColor)
                    && Objects.equals(slowTextSelectedColor, that.slowTextSelectedColor)
                    && Objects.equals(titleTextColor, that.titleTextColor)
                    && Objects.equals(titleTextSelectedColor, that.titleTextSelectedColor)
                    && Objects.equals(templateType, that.templateType)
                    && Objects.equals(titleText, that.titleText)
                    && Objects.equals(isHighlighted, that.isHighlighted)
                    && Objects.equals(activityTitle, that.activityTitle)
                    && Objects.equals(activitySubTitle, that.activitySubTitle)
                    && Objects.equals(activityTitleColor, that.activityTitleColor)
                    && Objects.equals(activitySubTitleColor, that.activitySubTitleColor)
                    && Objects.equals(activityTitleSelectedColor, that.activityTitleSelectedColor)
                    && Objects.equals(activitySubTitleSelectedColor, that.activitySubTitleSelectedColor);
        }
        // Reduced comparison for non-custom, non-highlighted markers whose weakening type is not
        // "0"; texts and colors are ignored here.
        return Objects.equals(pointSelectedImage, that.pointSelectedImage)
                && Objects.equals(pointImage, that.pointImage)
                && Objects.equals(weakeningType, that.weakeningType)
                && Objects.equals(templateType, that.templateType)
                && Objects.equals(isHighlighted, that.isHighlighted);
    }


    /**
     * isNull is true both for a missing key and for JSON null, and either returns the default.
     * Otherwise optString turns non-string values into text; for example, an id of 42 becomes
     * "42".
     */
    public static String getStringOrDefault(JSONObject json, String key, @NonNull String defaultValue) {
        if (json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    /**
     * Hands the fallback to StringUtils.parseColor along with the string.
     */
    public static int parseColorOrDefault(String color, int defaultColor) {
        return StringUtils.parseColor(color, defaultColor);
    }

    public static Set<String> parseIdSet(String ids) {
        return MarkConfig.parseMarkIds(ids);
    }

    /**
     * Entries are added in list order, so a later mark with the same itemId replaces an earlier
     * one. A null element in marks throws NullPointerException.
     */
    public static Map<String, StationMarker> indexById(@NonNull MarkConfig markConfig) {
        Map<String, StationMarker> result = new HashMap<>();
        for (StationMarker item : markConfig.marks) {
            result.put(item.itemId, item);
        }
        return result;
    }
}
