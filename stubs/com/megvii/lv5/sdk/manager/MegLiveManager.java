// Stand-in for the Megvii FaceID liveness SDK's entry (not served). There is no liveness engine
// or camera here: a check answers, on the main thread, with the outcome set on the stand-in (the
// person in front of the camera): first the pre-detect result, then, if that is 1000 (success),
// the detect result. Until set, the check fails its detection (code 3000).
package com.megvii.lv5.sdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MegLiveManager {
    static final MegLiveManager INSTANCE = new MegLiveManager();

    public int preDetectCode = 1000;
    public String preDetectMessage = "SUCCESS";
    public int detectCode = 3000;
    public String detectMessage = "LIVENESS_FAILURE";
    public String detectData = "";
    public MegLiveDetectConfig lastConfig;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void startDetect(Activity activity, MegLiveDetectConfig config, MegLiveDetectListener listener) {
        lastConfig = config;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onPreDetectFinish(preDetectCode, preDetectMessage);
            if (preDetectCode == 1000) {
                listener.onDetectFinish(detectCode, detectMessage, detectData);
            }
        });
    }
}
