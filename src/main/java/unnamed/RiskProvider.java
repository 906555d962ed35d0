package unnamed;

import java.io.File;

/**
 * Where the CRO module's reports go (Reporter2): signed data, event records, logs and files.
 */
public interface RiskProvider {
    void postData(String data, String sign, ResponseCallback callback);

    void report(EventRecord record, ResponseCallback callback);

    void reportLog(String uin, String extra, String logType, long logTime, ResponseCallback callback);

    void uploadFile(String type, File file, DownloadCallback callback);
}
