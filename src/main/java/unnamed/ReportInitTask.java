package unnamed;

import java.util.Map;

/**
 * Sets the reporter going (Reporter2.initReporter, in the background): the risk request records
 * kept while they couldn't be sent (SecurityStorage) are posted, and each one the server took is
 * removed.
 */
public class ReportInitTask implements Runnable {
    @Override
    public void run() {
        SecurityStorage storage = SecurityStorage.getInstance();
        Map<String, ?> records = storage.getAll();
        if (records == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : records.entrySet()) {
            final String key = entry.getKey();
            Reporter2.postData(String.valueOf(entry.getValue()), Md5Utils.md5(String.valueOf(entry.getValue())), (httpCode, json) -> {
                if (Reporter2.isSuccessResponse(httpCode, json)) {
                    storage.remove(key);
                }
            });
        }
    }
}
