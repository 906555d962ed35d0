// Stand-in for the Megvii FaceID liveness SDK's listener (not served).
package com.megvii.lv5.sdk.manager;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;

public interface MegLiveDetectListener {
    void onPreDetectFinish(int code, String message);

    void onLivenessLocalFileCallBack(MegliveLocalFileInfo info);

    void onLivenessFileCallback(String imagePath);

    void onDetectFinish(int code, String message, String data);
}
