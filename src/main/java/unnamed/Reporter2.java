/*
 * Static entry points for reporting. Each method hands its work to the RiskProvider that
 * CroManager returns at call time, so the class keeps no state. reportEvent goes through
 * buildAndSend, which packs the arguments into an EventRecord, and the two log methods differ only
 * in their log type string. initReporter runs ReportInitTask on the IO scheduler, and
 * isSuccessResponse reads a server reply.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.io.File;

import org.json.JSONObject;

public class Reporter2 {

    public static void reportEvent(@Nullable String uin, String customKV, String tableName, String method,
                                   int errorCode, int costTime, boolean isSuccess, int netWorkKind,
                                   String eventDesc, int subIDType, ResponseCallback callback) {
        // This shorter entry point sends no extra info and passes -1 for both request and response
        // size.
        buildAndSend(uin, customKV, tableName, method, errorCode, costTime, isSuccess,
                null, -1, -1, netWorkKind,
                eventDesc, subIDType, callback);
    }

    public static void postData(String data, String sign, ResponseCallback callback) {
        Reporter2.getReporter().postData(data, sign, callback);
    }

    /**
     * True only for type 200 whose body parses as a JSON object with code 1. (200, {"code":1})
     * gives true. (200, "not json") and (404, anything) give false, since parse errors are
     * swallowed.
     */
    public static boolean isSuccessResponse(int type, String result) {
        // code == 1 成功
        boolean success = false;
        if (type == 200) {
            try {
                JSONObject jo = new JSONObject(result);
                // optInt yields 0 when "code" is missing or not numeric, which counts as failure.
                if (jo.optInt("code") == 1) {
                    success = true;
                }
            } catch (Exception ignored) {
            }
        }
        return success;
    }

    public static void initReporter() {
        IoScheduler.getInstance().execute(new ReportInitTask());
    }

    /**
     * Fetched on every call instead of cached, so each report uses whichever provider CroManager
     * holds at that moment.
     */
    public static RiskProvider getReporter() {
        return CroManager.getInstance().getRiskProvider();
    }

    public static void buildAndSend(@Nullable String uin, String customKV, String tableName, String method,
            int errorCode, int costTime, boolean isSuccess, String extraInfo, int requestSize, int responseSize,
            int netWorkKind, String eventDesc, int subIDType, ResponseCallback callback) {
        EventRecord record = new EventRecord();
        record.uin = uin;
        record.customKV = customKV;
        record.tableName = tableName;
        record.errorCode = errorCode;
        record.costTime = costTime;
        record.isSuccess = isSuccess;
        record.extraInfo = extraInfo;
        record.requestSize = requestSize;
        record.responseSize = responseSize;
        record.netWorkKind = netWorkKind;
        record.method = method;
        record.eventDesc = eventDesc;
        record.subIDType = subIDType;
        Reporter2.getReporter().report(record, callback);
    }

    /**
     * 上报配置日志
     *
     * @param uin      用户信息
     * @param extra    扩展信息
     * @param logTime  日志时间
     * @param callback 回调
     */
    public static void reportConfigLog(String uin, String extra, long logTime, ResponseCallback callback) {
        Reporter2.getReporter().reportLog(uin, extra, "sdk_config_log", logTime, callback);
    }

    /**
     * 上报SDK日志
     *
     * @param uin      用户信息
     * @param extra    扩展信息
     * @param logTime  日志时间
     * @param callback 回调
     */
    public static void reportProjectLog(String uin, String extra, long logTime, ResponseCallback callback) {
        Reporter2.getReporter().reportLog(uin, extra, "sdk_project_log", logTime, callback);
    }

    /**
     * 上传文件
     *
     * @param type     数据类型
     * @param file     数据内容
     * @param callback 回调
     */
    public static void uploadFile(String type, File file, DownloadCallback callback) {
        Reporter2.getReporter().uploadFile(type, file, callback);
    }
}
