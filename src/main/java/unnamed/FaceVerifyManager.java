/*
 * Wraps the face verification SDK singleton for one verification run. init stores the config and,
 * depending on its advanced-mode flag, starts either the plain or the advanced SDK login with a
 * bundle built from that config. Once the login listener reports success, startVerify opens
 * verification. Login failures and finished verifications are turned into a FaceVerifyResultModel
 * for the caller's listener, and the SDK is released after each of them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import org.json.JSONObject;

/**
 * 人脸核身sdk管理类
 *
 */
public final class FaceVerifyManager {
    /**
     * Set by init; read by the bundle builder, the video-report check and both SDK listeners for
     * the order number.
     */
    public FaceVerifyConfig config;


    public FaceVerifyManager() {

    }

    /**
     * A null context or config returns without calling the SDK or any listener and keeps the
     * previous config.
     */
    public void init(Context context, FaceVerifyConfig config, FaceVerifyInitListener initVerifyListener) {
        if (context == null || config == null) {
            return;
        }
        this.config = config;
        if (config.isAdvancedMode()) {
            initAdvSdk(context, initVerifyListener);
        } else {
            initSdk(context, initVerifyListener);
        }
    }

    public void startVerify(Activity activity, FaceVerifyResultCallback verifyResultListener) {
        // A null or finishing activity silently skips verification, and no callback fires.
        if (activity != null && !activity.isFinishing()) {
            WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity,
                    createResultListener(verifyResultListener));
        }
    }

    public final void initSdk(Context context, final FaceVerifyInitListener initVerifyCallback) {
        WbCloudFaceVerifySdk.getInstance().initSdk(context, buildInputBundle(),
                createLoginListener(initVerifyCallback));
    }

    public final void initAdvSdk(Context context, final FaceVerifyInitListener initVerifyCallback) {

        WbCloudFaceVerifySdk.getInstance().initAdvSdk(context, buildInputBundle(), createLoginListener(initVerifyCallback));
    }

    /**
     * Returns null when no config is set; init sets the config before either login method calls
     * this.
     */
    public final Bundle buildInputBundle() {
        if (config == null) {
            return null;
        }
        Bundle inputBundle = new Bundle();
        // The verification mode is fixed to GRADE for every run.
        inputBundle.putSerializable("inputData",
                new WbCloudFaceVerifySdk.InputData(config.getFaceId(), config.getOrderNo(),
                        config.getAppId(), config.getVersion(), config.getNonce(),
                        config.getUserId(), config.getSign(), FaceVerifyStatus.Mode.GRADE,
                        config.getKeyLicence()));
        // Stored as a boxed Boolean; voice prompts are always turned on.
        inputBundle.putSerializable("videoUpload", isVideoReportEnabled());
        inputBundle.putBoolean("playVoice", true);
        return inputBundle;
    }

    public final WbCloudFaceVerifyLoginListener createLoginListener(final FaceVerifyInitListener initVerifyListener) {
        return new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                // With no listener, a successful login goes unreported and the SDK is not
                // released.
                if (initVerifyListener == null) {
                    return;
                }
                initVerifyListener.onLoginSuccess();
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                if (initVerifyListener == null) {
                    // Failures release the SDK whether or not a listener is present.
                    FaceVerifyManager.this.release();
                    return;
                }
                FaceVerifyResultModel model = new FaceVerifyResultModel();
                // A null error still yields a model, but with no order number or error fields set.
                if (error != null) {
                    model.setOrderNo(config.getOrderNo());
                    model.setCode(error.getCode());
                    model.setReason(error.getReason());
                    model.setDomain(error.getDomain());
                    model.setDesc(error.getDesc());
                }
                initVerifyListener.onError(model);
                FaceVerifyManager.this.release();
            }
        };
    }

    public final WbCloudFaceVerifyResultListener createResultListener(final FaceVerifyResultCallback verifyResultListener) {
        return new WbCloudFaceVerifyResultListener() {
            @Override
            public void onFinish(WbFaceVerifyResult faceVerifyResult) {
                if (verifyResultListener == null) {
                    FaceVerifyManager.this.release();
                    return;
                }
                FaceVerifyResultModel model = new FaceVerifyResultModel();
                // Success is copied even when there is no error; the order number and error
                // details are filled only when the result carries an error.
                if (faceVerifyResult != null) {
                    model.setSuccess(faceVerifyResult.isSuccess());
                    WbFaceError wbFaceError = faceVerifyResult.getError();
                    if (wbFaceError != null) {
                        model.setOrderNo(config.getOrderNo());
                        model.setCode(wbFaceError.getCode());
                        model.setReason(wbFaceError.getReason());
                        model.setDomain(wbFaceError.getDomain());
                        model.setDesc(wbFaceError.getDesc());
                    }

                }
                verifyResultListener.onResult(model);
                // Released after the listener returns, so the listener runs while the SDK is still
                // held.
                FaceVerifyManager.this.release();
            }
        };
    }

    public void release() {
        WbCloudFaceVerifySdk.getInstance().release();
    }

    /**
     * Reads tx_video_report from the config's ext info JSON: {"tx_video_report":true} gives true,
     * a missing key gives false, and any exception while parsing is printed and gives false.
     */
    public boolean isVideoReportEnabled() {
        if (config == null) {
            return false;
        }
        try {
            String extInfo = config.getExtInfo();
            JSONObject jsonObject = new JSONObject(extInfo);
            return jsonObject.optBoolean("tx_video_report", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
