/*
 * Thin wrapper over the security key-value store held by EnvManager, reached through a singleton
 * that is created on first use. put skips empty keys and writes only while fewer than 30 entries
 * exist. saveRiskReqData builds a JSON record from a RiskReqData and stores it under a key made
 * unique by a millisecond timestamp.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public class SecurityStorage {

    /**
     * The store is fetched on every call rather than cached, so each operation uses whatever store
     * EnvManager currently returns.
     */
    public final KeyValueStore getStore() {
        return EnvManager.getInstance().getSecurityStore();
    }

    public void remove(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        getStore().remove(str);
    }

    public void put(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // at most 30 entries are kept
        int size = size();
        // For example, once 30 entries are stored, any further put is dropped silently, even one
        // that would only overwrite an existing key.
        if (size < 30) {
            getStore().put(str, str2);
        }
    }

    public int size() {
        Map<String, ?> all = getAll();
        if (all != null) {
            return all.size();
        }
        return 0;
    }

    public Map<String, ?> getAll() {
        return getStore().getAll();
    }

    public static String withTimestamp(String str) {
        // For example, asrRiskData becomes asrRiskData_ followed by the current epoch
        // milliseconds.
        return str + "_" + System.currentTimeMillis();
    }

    public void saveRiskReqData(RiskReqData data) {
        try {
            JSONObject json = new JSONObject();
            json.put("body", data.body);
            // transfer and nonsupportType are fixed values and are not taken from data.
            json.put("transfer", true);
            json.put("source", data.source);
            json.put("serviceType", data.serviceType);
            json.put("itinerarySign", data.itinerarySign);
            json.put("nonsupportType", 0);
            json.put("orderId", data.orderId);
            json.put("ts", data.ts);
            json.put("orderType", data.orderType);
            json.put("securityUrl", data.securityUrl);
            json.put("standardSource", data.standardSource);
            json.put("scenesType", data.scenesType);
            String jsonString = json.toString();
            log("SecurityStorage#saveRiskReqData:" + jsonString);
            put(withTimestamp("asrRiskData"), jsonString);
        } catch (Exception e) {
            log("SecurityStorage#saveRiskReqData exception:" + e);
        }
    }

    public final void log(String str) {
        EnvManager.getInstance().log(str);
    }

    public static final class SingletonHolder {
        public static final SecurityStorage INSTANCE = new SecurityStorage();

        public static SecurityStorage get() {
            return INSTANCE;
        }
    }

    public static SecurityStorage getInstance() {
        return SingletonHolder.get();
    }
}
