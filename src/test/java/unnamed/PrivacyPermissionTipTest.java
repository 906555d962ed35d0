/*
 * Checks the tip that the permission helper publishes to its observers before asking for
 * permissions. A config flag turns the tip on. With the flag set, each permission not yet granted
 * gets one tip, published before the Activity's request is made. The later grant is fed back
 * through the application's dispatcher and reaches the batch's onResult.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.fenranex.driver.DriverApplication;
import com.fenranex.driver.ManifestStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

/**
 * The config-gated permission tip, shown before a request for each denied permission.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPermissionTipTest {

    /** The permission engine is one per process: no request of another test is left pending. */
    @Before
    public void forgetPendingRequests() {
        PermissionManager2.getInstance().pendingRequests.clear();
        PermissionManager2.getInstance().requestInProgress = false;
    }

    @Test
    public void aTipShowsBeforeTheRequestForEachDeniedPermissionAndTheGrantComesBack() throws Exception {
        Activity splash = ManifestStart.launch().get();
        AppEnvironment env = ServiceLocator.get(AppProvider.class).getEnvironment();
        // This cloud config value turns the tip on by setting permissionDesDialogShow to 1.
        env.getConfig().putValue("ajx_cloud_nativeCloud", "{\"COMMON\":{\"permissionDesDialogShow\":1}}");
        // Audio is granted beforehand, so only camera and contacts are denied and get a tip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<String> tips = new ArrayList<>();
        Observer observer = (notifier, tip) -> {
            // Fails if a tip arrives after the Activity has already asked for permissions.
            assertNull("before the request", shadowOf(splash).getLastRequestedPermission());
            tips.add(((PermissionHelper.PermissionTip) tip).getTitle());
        };
        List<PermissionResult> results = new ArrayList<>();
        PermissionHelper.registerObserver(observer);
        try {
            String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS};
            ServiceLocator.get(PermissionManager.class).requestPermissions(asked, new BatchEventDispatcher(env, () -> splash) {
                @Override
                public void onResult(PermissionResult result) {
                    results.add(result);
                }
            });
        } finally {
            // Removed in finally so this observer can't receive tips from later tests.
            PermissionHelper.unregisterObserver(observer);
        }
        // One tip per denied permission, in the order the permissions were asked.
        assertEquals(Arrays.asList("获取相机权限说明", "获取通讯录权限说明"), tips);

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Two grant codes, one for each of the two permissions that were actually requested.
        DriverApplication.dispatcher().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(results.get(0).isAllGranted());
    }

    @Test
    public void noTipWithoutTheConfigAndAStateNeedsNoActivity() throws Exception {
        Activity splash = ManifestStart.launch().get();
        List<Object> tips = new ArrayList<>();
        Observer observer = (notifier, tip) -> tips.add(tip);
        PermissionHelper.registerObserver(observer);
        PermissionHelper.showPermissionTip(ServiceLocator.get(AppProvider.class).getEnvironment(), () -> splash,
                Manifest.permission.CAMERA, null);
        PermissionHelper.unregisterObserver(observer);
        assertTrue(tips.isEmpty());
        // The state is read with a null Activity and still comes back as 2 for camera.
        assertEquals(2, PermissionHelper.getPermissionState(null, "camera"));
    }
}
