/*
 * Holds order fields parsed from a JSON string. parse yields null for empty input or text that is
 * not a JSON object, and each missing key falls back to the optString or optInt default.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class OrderInfo3 {

    /**
     * 订单号
     */
    public String orderId;

    /**
     * 来源
     */
    public String source;

    /**
     * 段
     */
    public int segment;

    /**
     * serviceType
     */
    public String serviceType;

    /**
     * 行程标记
     */
    public int itinerarySign;

    /**
     * 订单类型
     */
    public int orderType;

    /**
     * 安全地址
     */
    public String securityUrl;

    /**
     * 标准来源
     */
    public String standardSource;

    /**
     * 场景类型
     */
    public int scenesType = -1;

    /**
     * 解析订单信息
     *
     * @param orderIdJson 订单信息 JSON 字符串
     * @return 订单信息，为空或解析失败时返回 null
     */
    public static OrderInfo3 parse(String orderIdJson) {
        // Both null and "" return null before any parsing.
        if (TextUtils.isEmpty(orderIdJson)) {
            return null;
        }

        // The JSONObject constructor throws on malformed text or on a non-object value such as
        // "[]"; the catch turns that into null.
        try {
            OrderInfo3 orderInfo3 = new OrderInfo3();
            JSONObject jsonObject = new JSONObject(orderIdJson);
            // optString gives "" rather than null for absent keys, and optInt gives 0 for absent
            // or non-numeric values, so a missing segment reads as 0.
            orderInfo3.orderId = jsonObject.optString("orderId");
            orderInfo3.source = jsonObject.optString("source");
            orderInfo3.segment = jsonObject.optInt("segment");
            orderInfo3.serviceType = jsonObject.optString("serviceType");
            orderInfo3.itinerarySign = jsonObject.optInt("itinerarySign");
            jsonObject.optInt("domain", 1);
            orderInfo3.orderType = jsonObject.optInt("orderType", 0);
            orderInfo3.securityUrl = jsonObject.optString("securityUrl");
            orderInfo3.standardSource = jsonObject.optString("standardSource");
            // The default -1 matches the field initializer, so an absent scenesType stays
            // distinguishable from an explicit 0.
            orderInfo3.scenesType = jsonObject.optInt("scenesType", -1);

            return orderInfo3;
        } catch (Exception e) {
            return null;
        }
    }
}
