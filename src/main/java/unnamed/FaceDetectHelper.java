/*
 * Runs a camera-based liveness check through the MegLive SDK and reports each outcome.
 * startFaceVerify checks its input and asks for the camera permission when needed. Both paths end
 * in startLivenessDetect, which builds an SDK config from a cloud setting and starts detection.
 * The SDK listener turns each of its two finish callbacks into a FaceResult, hands it to the
 * caller's callback and then to reportFaceResult. That logs a tracking event and, for any code
 * other than 1000, also sends a server event and a component error report. The callback may be
 * null; every call to it is guarded.
 */
package unnamed;

import android.app.Activity;
import android.media.projection.MediaProjection;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.megvii.lv5.sdk.manager.MegLiveManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectHelper {

    public static void startFaceVerify(Activity activity, String bizToken, FaceVerifyCallback callback) {
        // Failure code 0 means a missing activity or token; the error report is sent even when
        // callback is null, and no permission or SDK call is made.
        if (activity == null || bizToken == null) {
            if (callback != null) {
                callback.onFail(0);
            }
            ComponentErrorReporter.reportError("face", "face-megvii", "token is null", "-1");
            return;
        }
        PermissionManager pm = ServiceLocator.get(PermissionManager.class);
        // Only the camera permission is checked; when it is already granted, detection starts
        // synchronously within this call.
        if (!pm.hasPermission("android.permission.CAMERA")) {
            requestCameraPermission(activity, bizToken, callback);
        } else {
            startLivenessDetect(activity, bizToken, callback);
        }
    }

    /**
     * Asynchronous: the lambda runs when the permission result arrives. A denial shows the
     * permission's description as a toast and fails with code 2, which tells it apart from the
     * code 0 of invalid input.
     */
    public static void requestCameraPermission(Activity activity, String bizToken, FaceVerifyCallback callback) {
        ServiceLocator.get(PermissionManager.class).requestPermission(
                "android.permission.CAMERA",
                result -> {
                    if (result.isGranted()) {
                        startLivenessDetect(activity, bizToken, callback);
                    } else {
                        String desc = ServiceLocator.get(PermissionManager.class)
                                .describePermission(result.getPermission());
                        ServiceLocator.get(ToastService.class).showToast(desc);
                        if (callback != null) {
                            callback.onFail(2);
                        }
                    }
                }
        );
    }

    public static void startLivenessDetect(Activity activity, String bizToken, FaceVerifyCallback callback) {
        Map<String, String> trackMap = new ArrayMap<>();
        trackMap.put("bizToken", bizToken);
        trackMap.put("action", "ksStart");
        // The start event goes to the same "kssdk" channel that trackEvent uses later, tagged with
        // the same bizToken so that start and finish records can be matched.
        ServiceLocator.get(LogService.class).report("kssdk", trackMap);

        Pair<Integer, String> hostPair = readDetectHostConfig();
        FaceDetectConfigImpl config = new FaceDetectConfigImpl();
        config.setBizToken(bizToken);
        // An empty hostURL, including the default left by a parse failure, falls back to the fixed
        // host; for example the pair (2, "") gives verticalDetection 2 and the default host.
        String hostUrl = TextUtils.isEmpty(hostPair.second) ? "https://api.megvii.com" : hostPair.second;
        config.setHostUrl(hostUrl);
        config.setVerticalDetection(hostPair.first);

        // Results come back only through this anonymous listener, which captures bizToken and
        // callback; nothing is returned to the caller.
        MegLiveManager.getInstance().startDetect(activity, buildMegLiveConfig(config), new MegLiveDetectListener() {
            @Override
            public void onPreDetectFinish(int code, String message) {
                ErrorLogger.log("faceidv5", "onPreDetectFinish : errorCode=" + code + ",errorMessage=" + message);
                FaceResult result = new FaceResult();
                result.setCode(code);
                result.setMessage(message);
                if (callback != null) {
                    callback.onPreFinish(result);
                }
                // Step 1 of reporting: code 1000 here becomes "ksInit.success", anything else
                // "ksInit.failure".
                reportResult(bizToken, result, 1);
            }

            @Override
            public void onLivenessLocalFileCallBack(MegliveLocalFileInfo info) {
            }

            @Override
            public void onLivenessFileCallback(String imagePath) {
                ErrorLogger.log("faceidv5", "onLivenessFileCallback : livenessFilePath=" + imagePath);
            }

            @Override
            public void onDetectFinish(int code, String message, String data) {
                ErrorLogger.log("faceidv5", "onDetectFinish : errorCode=" + code + ",errorMessage=" + message);
                FaceResult result = new FaceResult();
                result.setCode(code);
                result.setMessage(message);
                // Only the final callback carries data; it is copied into the result before the
                // caller sees it, and the result is then reported as step 2.
                result.setData(data);
                if (callback != null) {
                    callback.onFinish(result);
                }
                reportResult(bizToken, result, 2);
            }
        });
    }

    /**
     * Reads a JSON config string, takes its "kuangShiDetectConfig" entry and parses that as a
     * second JSON object. Any failure, such as a blank config or a missing entry that makes the
     * inner parse throw, is logged and leaves the defaults 2 and "". Example: an entry holding
     * {"verticalDetection":1} gives (1, "").
     */
    public static Pair<Integer, String> readDetectHostConfig() {
        int verticalDetection = 2;
        String hostURL = "";
        try {
            ConfigService cs = ServiceLocator.get(ConfigService.class);
            String cloudConfig = new JSONObject(cs.getString("ajx_cloud_nativeDepend", ""))
                    .optString("kuangShiDetectConfig");
            JSONObject json = new JSONObject(cloudConfig);
            verticalDetection = json.optInt("verticalDetection", 2);
            hostURL = json.optString("hostURL", "");
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return new Pair<>(verticalDetection, hostURL);
    }

    /**
     * Thin wrapper; step 1 means the pre-detection callback and any other value means the final
     * one.
     */
    public static void reportResult(String bizToken, FaceResult faceResult, int step) {
        reportFaceResult(bizToken, faceResult, step);
    }

    public static void reportFaceResult(String bizToken, FaceResult faceResult, int step) {
        int code = faceResult.getCode();
        String actionKey;
        // Any step other than 1 is treated as the scan step; for example step 2 with code 1001
        // gives "ksScan.failure".
        if (step == 1) {
            actionKey = code == 1000 ? "ksInit.success" : "ksInit.failure";
        } else {
            actionKey = code == 1000 ? "ksScan.success" : "ksScan.failure";
        }
        trackEvent(bizToken, faceResult, actionKey);
        reportToServer(bizToken, faceResult);
        // Successes skip the component error report; a failure with a null message still reports,
        // with the code converted to text.
        if (code != 1000) {
            String msg = faceResult.getMessage();
            ComponentErrorReporter.reportError("face", "face-megvii", msg, code + "");
        }
    }

    /**
     * Runs for every result, success or failure, sending code, message, token and action as
     * strings to the "kssdk" channel.
     */
    public static void trackEvent(String bizToken, FaceResult faceResult, String action) {
        int code = faceResult.getCode();
        Map<String, String> map = new ArrayMap<>();
        map.put("code", code + "");
        map.put("msg", faceResult.getMessage());
        map.put("bizToken", bizToken);
        map.put("action", action);
        ServiceLocator.get(LogService.class).report("kssdk", map);
    }

    public static void reportToServer(String bizToken, @NonNull FaceResult faceResult) {
        int code = faceResult.getCode();
        // Code 1000 returns before any JSON is built, so only failures reach the "ksFaceCode"
        // event.
        if (1000 == code) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("bizToken", bizToken);
            json.put("code", code);
            json.put("msg", faceResult.getMessage());
            ServiceLocator.get(LogService.class).reportEvent("ksFaceCode", json, null);
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Plain holder passed to buildMegLiveConfig. startLivenessDetect sets only bizToken, hostUrl
     * and verticalDetection. The other text and number fields keep their Java defaults (null, 0),
     * which are skipped as unset, and the two flags pass on as false.
     */
    public static class FaceDetectConfigImpl implements FaceDetectConfig {
        public String bizToken;
        public String modelPath;
        public String hostUrl;
        public boolean showLogo;
        public boolean autoAdjustVolume;
        public int suggestVolume;
        public MediaProjection mediaProjection;
        public String path1;
        public String path2;
        public int reRequest;
        public int maxTime;
        public int verticalDetection;
        public String language;

        @Override
        public String getLanguage() {
            return language;
        }

        @Override
        public String getHostUrl() {
            return hostUrl;
        }

        @Override
        public MediaProjection getMediaProjection() {
            return mediaProjection;
        }

        @Override
        public int getSuggestVolume() {
            return suggestVolume;
        }

        public void setBizToken(String bizToken) {
            this.bizToken = bizToken;
        }

        @Override
        public boolean isAutoAdjustVolume() {
            return autoAdjustVolume;
        }

        @Override
        public String getBizToken() {
            return bizToken;
        }

        @Override
        public String getModelPath() {
            return modelPath;
        }

        @Override
        public boolean isShowLogo() {
            return showLogo;
        }

        @Override
        public int getVerticalDetection() {
            return verticalDetection;
        }

        public void setVerticalDetection(int verticalDetection) {
            this.verticalDetection = verticalDetection;
        }

        @Override
        public int getMaxTime() {
            return maxTime;
        }

        @Override
        public String getPath2() {
            return path2;
        }

        @Override
        public String getPath1() {
            return path1;
        }

        @Override
        public int getReRequest() {
            return reRequest;
        }

        public void setHostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
        }

        public FaceDetectConfigImpl() {
        }
    }

    /**
     * Copies only values that are set: blank strings, a null projection and non-positive numbers
     * leave the SDK defaults in place, while bizToken and the two flags are always copied.
     */
    public static MegLiveDetectConfig buildMegLiveConfig(FaceDetectConfig config) {
        MegLiveDetectConfig detectConfig = new MegLiveDetectConfig();
        detectConfig.setBizToken(config.getBizToken());

        if (!TextUtils.isEmpty(config.getModelPath())) {
            detectConfig.setModelPath(config.getModelPath());
        }
        if (!TextUtils.isEmpty(config.getHostUrl())) {
            detectConfig.setHost(config.getHostUrl());
        }
        if (!TextUtils.isEmpty(config.getLanguage())) {
            detectConfig.setLanguage(config.getLanguage());
        }

        detectConfig.setShowLogo(config.isShowLogo());
        detectConfig.setAutoAdjustVolume(config.isAutoAdjustVolume());
        // The suggested volume applies only when auto-adjust is on; for example auto-adjust false
        // with suggestVolume 60 copies nothing.
        if (config.isAutoAdjustVolume() && config.getSuggestVolume() > 0) {
            detectConfig.setSuggestVolume(config.getSuggestVolume());
        }
        if (config.getVerticalDetection() > 0) {
            detectConfig.setVerticalDetection(config.getVerticalDetection());
        }
        if (config.getMediaProjection() != null) {
            detectConfig.setMediaProjection(config.getMediaProjection());
        }
        if (!TextUtils.isEmpty(config.getPath1())) {
            detectConfig.setPath1(config.getPath1());
        }
        if (!TextUtils.isEmpty(config.getPath2())) {
            detectConfig.setPath2(config.getPath2());
        }
        if (config.getReRequest() > 0) {
            detectConfig.setConfig_re_request(config.getReRequest());
        }
        if (config.getMaxTime() > 0) {
            detectConfig.setConfig_max_time(config.getMaxTime());
        }
        return detectConfig;
    }
}
