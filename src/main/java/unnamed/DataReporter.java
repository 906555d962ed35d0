/*
 * The constructor builds a DataReportService as a lambda that posts a request to the gateway URL
 * synchronously over its own OkHttpClient. report queues a DataReportTask, built from this
 * reporter and the request, on the IoScheduler. getService exposes the lambda, and
 * setResult/getResult hold one result in a static field shared by all instances.
 */
package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads device-security data reports to the report gateway (a URL the caller gives, e.g. the app
 * config's hosts "tscenter") in the background (DataReportTask), and keeps the last result. The
 * RPC goes as JSON {bizType, bizData}; the gateway answers {success, resultCode}.
 */
public class DataReporter {
    /**
     * Static and volatile: there is one last result for every reporter, readable across threads
     * without a lock.
     */
    private static volatile DataReportResult result;

    private final DataReportService service;

    public DataReporter(final String gatewayUrl) {
        final OkHttpClient client = new OkHttpClient();
        // The lambda blocks the thread that calls it. bizData must itself be JSON object text, or
        // the JSONObject constructor throws.
        service = request -> {
            JSONObject body = new JSONObject().put("bizType", request.bizType).put("bizData", new JSONObject(request.bizData));
            Request call = new Request.Builder().url(gatewayUrl)
                    .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8"))).build();
            try (Response response = client.newCall(call).execute()) {
                // A non-2xx reply becomes an IOException carrying the code, for example "HTTP
                // 503".
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                JSONObject answer = new JSONObject(response.body().string());
                DataReportResult reportResult = new DataReportResult();
                // optBoolean and optString fall back to false and "" when the gateway omits a key.
                reportResult.success = answer.optBoolean("success");
                reportResult.resultCode = answer.optString("resultCode");
                return reportResult;
            }
        };
    }

    public static DataReportService getService(DataReporter reporter) {
        return reporter.service;
    }

    public static void setResult(DataReportResult reportResult) {
        result = reportResult;
    }

    public static DataReportResult getResult() {
        return result;
    }

    public void report(DataReportRequest request) {
        // Returns at once; the upload runs later on the IoScheduler.
        IoScheduler.getInstance().execute(new DataReportTask(this, request));
    }
}
