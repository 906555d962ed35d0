/*
 * Holds an order's fields as public mutable values, filled by fromJson from a JSON object string.
 * fromJson returns null for a null or empty string and for any parsing failure; otherwise each key
 * is read with an opt getter, so missing keys give defaults rather than errors.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 订单信息
 */
public class OrderInfo2 {

    /**
     * 订单号
     */
    public String orderId;

    /**
     * 订单类型
     */
    public int orderType;

    /**
     * 领域
     */
    public int domain;

    /**
     * 来源
     */
    public String source;

    /**
     * 标准来源
     */
    public String standardSource;

    /**
     * 链接
     */
    public String url;

    /**
     * 分段
     */
    public int segment;

    /**
     * 服务类型
     */
    public String serviceType;

    /**
     * 行程标识
     */
    public int itinerarySign;

    // 场景类型，默认 -1
    public int scenesType = -1;

    public static OrderInfo2 fromJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            OrderInfo2 orderInfo = new OrderInfo2();
            JSONObject obj = new JSONObject(str);
            orderInfo.orderId = obj.optString("orderId");
            orderInfo.source = obj.optString("source");
            orderInfo.segment = obj.optInt("segment");
            orderInfo.serviceType = obj.optString("serviceType");
            orderInfo.itinerarySign = obj.optInt("itinerarySign");
            // Missing text keys give empty strings and missing ints give 0, except domain, which
            // defaults to 1, and scenesType, which keeps -1 like its field initializer.
            orderInfo.domain = obj.optInt("domain", 1);
            orderInfo.orderType = obj.optInt("orderType", 0);
            orderInfo.standardSource = obj.optString("standardSource");
            orderInfo.url = obj.optString("url");
            orderInfo.scenesType = obj.optInt("scenesType", -1);
            return orderInfo;
        } catch (Exception e) {
            return null;
        }
    }

}
