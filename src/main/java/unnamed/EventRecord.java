/*
 * Holds one event report's fields as public mutable values and turns them into JSON under keys
 * that match the field names.
 */
package unnamed;

import org.json.JSONObject;

/**
 * One CRO event report (Reporter2.buildAndSend).
 */
public class EventRecord {
    public String uin;
    public String customKV;
    public String tableName;
    public String method;
    public int errorCode;
    public int costTime;
    public boolean isSuccess;
    public String extraInfo;
    public int requestSize;
    public int responseSize;
    public int netWorkKind;
    public String eventDesc;
    public int subIDType;

    public JSONObject toJson() throws Exception {
        // A null string field is left out, since JSONObject.put with a null value removes the key.
        // The numbers and the flag are always written.
        return new JSONObject().put("uin", uin).put("customKV", customKV).put("tableName", tableName)
                .put("method", method).put("errorCode", errorCode).put("costTime", costTime)
                .put("isSuccess", isSuccess).put("extraInfo", extraInfo).put("requestSize", requestSize)
                .put("responseSize", responseSize).put("netWorkKind", netWorkKind)
                .put("eventDesc", eventDesc).put("subIDType", subIDType);
    }
}
