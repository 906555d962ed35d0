/*
 * Drives the face checks from the app's main screen under Robolectric. Setup agrees to privacy,
 * launches the start activity, routes to the main activity and builds it, then clears any stored
 * camera permission answer. Liveness tests call FaceDetectHelper.startFaceVerify and script the
 * outcome through the SDK singleton's detectCode and detectMessage. Verification tests run
 * FaceVerifyManager.init and call startVerify from its login listener. Every outcome is collected
 * in call order and checked after idling the main looper, so posted work has run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenranex.driver.ManifestStart;
import com.megvii.lv5.sdk.manager.MegLiveManager;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.valdevia.activity.NewMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Face checks from the main screen: the liveness check (Megvii SDK stand-in) after the camera
 * permission, and the face verification (Tencent SDK stand-in) after its login; each reports
 * success or failure as the person in front of the camera (the stand-in's outcome) does.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckTest {
    NewMapActivity activity;
    /**
     * Shared by every callback from recorder(), so one list shows the order of callbacks across
     * successive checks in a test.
     */
    final List<String> told = new ArrayList<>();

    @Before
    public void startMainScreen() throws Exception {
        ServiceLocator.get(AppDispatcher.class).onAgreePrivacy();
        Activity splash = ManifestStart.launch().get();
        ServiceLocator.get(ActivityRouter.class).openMainActivity(splash, new Intent());
        // The main screen is built from the Intent the splash actually started, so it carries
        // whatever the router put into it.
        activity = Robolectric.buildActivity(NewMapActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Removing the stored CAMERA entry starts each test with no remembered answer; the denial
        // test relies on a fresh permission request being made.
        PermissionManager2.getInstance().preferences.edit().remove(Manifest.permission.CAMERA).apply();
    }

    static void idle() {
        // Runs every task due on the main looper, so callbacks posted by a check are delivered
        // before the assertions read told.
        shadowOf(Looper.getMainLooper()).idle();
    }

    FaceVerifyCallback recorder() {
        // Each callback becomes one string, such as "pre 1000" then "finish 1000 SUCCESS", so a
        // single list comparison checks both order and content.
        return new FaceVerifyCallback() {
            public void onFail(int code) {
                told.add("fail " + code);
            }

            public void onPreFinish(FaceResult result) {
                told.add("pre " + result.getCode());
            }

            public void onFinish(FaceResult result) {
                told.add("finish " + result.getCode() + " " + result.getMessage());
            }
        };
    }

    @Test
    public void livenessCheckReportsTheOutcomeAfterTheCameraPermission() {
        // Granting CAMERA beforehand lets the check go straight to the SDK without a permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MegLiveManager sdk = MegLiveManager.getInstance();
        sdk.detectCode = 1000;
        sdk.detectMessage = "SUCCESS";
        FaceDetectHelper.startFaceVerify(activity, "biz-1", recorder());
        idle();
        // lastConfig records the token that was passed in and the host that the helper configured.
        assertEquals("biz-1", sdk.lastConfig.bizToken);
        assertEquals("https://api.megvii.com", sdk.lastConfig.host);

        // Only the detect result changes for the second run. The expected "pre 1000" on both runs
        // shows that the pre-finish report stays 1000 even when detectCode is 3000.
        sdk.detectCode = 3000;
        sdk.detectMessage = "LIVENESS_FAILURE";
        FaceDetectHelper.startFaceVerify(activity, "biz-2", recorder());
        idle();
        assertEquals(List.of("pre 1000", "finish 1000 SUCCESS", "pre 1000", "finish 3000 LIVENESS_FAILURE"), told);
    }

    @Test
    public void livenessCheckWithoutACallbackRunsToItsEnd() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MegLiveManager sdk = MegLiveManager.getInstance();
        sdk.detectCode = 1000;
        sdk.detectMessage = "SUCCESS";
        // A null callback must not stop the flow; the SDK is still configured with the token.
        FaceDetectHelper.startFaceVerify(activity, "biz-4", null);
        idle();
        assertEquals("biz-4", sdk.lastConfig.bizToken);
    }

    @Test
    public void livenessCheckWithoutTokenOrWithTheCameraDeniedFails() {
        // A null token fails at once with code 0. "biz-3" leads to a CAMERA request, which is
        // answered with a denial below and produces code 2.
        FaceDetectHelper.startFaceVerify(activity, null, recorder());
        FaceDetectHelper.startFaceVerify(activity, "biz-3", recorder());
        // The shadow keeps the last request, so its code and permissions can be passed back
        // exactly as the system would return them.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(List.of("fail 0", "fail 2"), told);
        // The denial also shows a toast whose text is the permission manager's description of
        // CAMERA.
        assertEquals(ServiceLocator.get(PermissionManager.class).describePermission(Manifest.permission.CAMERA),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only the sign varies; every other getter returns a constant, and the assertions match one of
     * them, the order number "order-1".
     */
    static FaceVerifyConfig order(String sign) {
        return new FaceVerifyConfig() {
            public boolean isAdvancedMode() {
                return false;
            }

            public String getFaceId() {
                return "face-1";
            }

            public String getOrderNo() {
                return "order-1";
            }

            public String getAppId() {
                return "app-1";
            }

            public String getVersion() {
                return "1.0.0";
            }

            public String getNonce() {
                return "nonce";
            }

            public String getUserId() {
                return "driver-1";
            }

            public String getSign() {
                return sign;
            }

            public String getKeyLicence() {
                return "licence";
            }

            public String getExtInfo() {
                return "{\"tx_video_report\":true}";
            }
        };
    }

    @Test
    public void faceVerificationLogsInThenReportsSuccessOrTheError() {
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
        List<FaceVerifyResultModel> results = new ArrayList<>();
        // Runs the whole login-then-verify flow twice, each time with a new manager: first with
        // the SDK set to succeed, then to fail. One result model is expected per run, in that
        // order.
        for (boolean succeeds : new boolean[] {true, false}) {
            sdk.verifySucceeds = succeeds;
            FaceVerifyManager manager = new FaceVerifyManager();
            manager.init(activity, order("sign"), new FaceVerifyInitListener() {
                public void onLoginSuccess() {
                    // Verification starts only after login reports success, and results::add
                    // serves as the result listener.
                    manager.startVerify(activity, results::add);
                }

                public void onError(FaceVerifyResultModel result) {
                    results.add(result);
                }
            });
            idle();
        }
        // A success carries no code. The failure carries the order number from the config and the
        // code of the SDK's verifyError.
        assertTrue(results.get(0).success);
        assertNull(results.get(0).code);
        assertFalse(results.get(1).success);
        assertEquals("order-1", results.get(1).orderNo);
        assertEquals(sdk.verifyError.getCode(), results.get(1).code);
        // loggedIn is null again after the second run, so the manager releases the login once
        // verification ends.
        assertNull("released after the verification", sdk.loggedIn);
    }

    @Test
    public void faceVerificationLoginWithoutSignFails() {
        List<FaceVerifyResultModel> errors = new ArrayList<>();
        // With an empty sign, login must fail: onError fires once, and onLoginSuccess, which would
        // add null, must not run.
        new FaceVerifyManager().init(activity, order(""), new FaceVerifyInitListener() {
            public void onLoginSuccess() {
                errors.add(null);
            }

            public void onError(FaceVerifyResultModel result) {
                errors.add(result);
            }
        });
        idle();
        assertEquals(1, errors.size());
        assertEquals("order-1", errors.get(0).orderNo);
        assertEquals("11000", errors.get(0).code);
    }
}
