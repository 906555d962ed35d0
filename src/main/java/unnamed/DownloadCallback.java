package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Hears how a download through NativeBridge goes: the response's length, headers and HTTP code,
 * the bytes so far, then success or failure.
 */
public interface DownloadCallback {
    void onResponse(long contentLength, Map<String, List<String>> headers, int httpCode);

    void onProgress(long progress, long total);

    void onSuccess(DownloadResponse response);

    /**
     * errorCode is one of NativeBridgeImpl's ERROR_ codes; httpCode is 0 when no response came.
     */
    void onFailure(int errorCode, int httpCode);
}
