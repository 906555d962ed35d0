// Stand-in for the Tencent cloud face-verify SDK's entry (not served). No verify server or face
// engine here: a login needs the order's input data with a face id, order number, app id and
// sign (else it fails, domain "WBFaceErrorDomainParams"); a verification runs only after a
// login and answers, on the main thread, with the outcome set on the stand-in (the person in
// front of the camera), a failure until set. release() ends the login.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

/**
 * One shared instance holds the outcome and login state: verifySucceeds and verifyError choose the
 * answer, loggedIn keeps the accepted input, and advanced only records which init was called; both
 * inits share one login path.
 */
public class WbCloudFaceVerifySdk {
    static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    public boolean verifySucceeds;
    public WbFaceError verifyError = new WbFaceError("WBFaceErrorDomainCompareServer", "66660011", "比对失败", "face mismatch");
    public InputData loggedIn;
    public boolean advanced;
    final Handler main = new Handler(Looper.getMainLooper());

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        login(data, false, listener);
    }

    public void initAdvSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        login(data, true, listener);
    }

    void login(Bundle data, boolean advanced, WbCloudFaceVerifyLoginListener listener) {
        // The input is read from the bundle's "inputData" entry before posting, but checked only
        // when the posted task runs; a failed login keeps any earlier login.
        InputData input = data == null ? null : (InputData) data.getSerializable("inputData");
        main.post(() -> {
            if (input == null || TextUtils.isEmpty(input.faceId) || TextUtils.isEmpty(input.orderNo)
                    || TextUtils.isEmpty(input.appId) || TextUtils.isEmpty(input.sign)) {
                listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000", "传入参数有误", "input data incomplete"));
                return;
            }
            loggedIn = input;
            this.advanced = advanced;
            listener.onLoginSuccess();
        });
    }

    public void startWbFaceVerifySdk(Activity activity, WbCloudFaceVerifyResultListener listener) {
        main.post(() -> {
            if (loggedIn == null) {
                listener.onFinish(new WbFaceVerifyResult(false,
                        new WbFaceError("WBFaceErrorDomainNativeProcess", "41000", "未登录", "not logged in")));
            } else if (verifySucceeds) {
                listener.onFinish(new WbFaceVerifyResult(true, null));
            } else {
                listener.onFinish(new WbFaceVerifyResult(false, verifyError));
            }
        });
    }

    public void release() {
        loggedIn = null;
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode mode;
        public final String keyLicence;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }
    }
}
