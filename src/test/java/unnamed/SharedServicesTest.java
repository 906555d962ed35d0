/*
 * Checks the services the app's start registers, each fetched through ServiceLocator, with
 * Robolectric standing in for the system: activities come from Robolectric.buildActivity,
 * permissions and locations go through shadows, and answers an activity would pass on are fed to
 * DriverApplication.dispatcher() by hand. Permission requests go out through the activity set as
 * the global current one, so each permission test sets one first.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenranex.driver.DriverApplication;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.global.AMapAppGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The services every part looks up, as the app's start registers them.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedServicesTest {

    /**
     * A bare page whose view is an empty View, enough for PageManager to start.
     */
    public static class Page extends AbstractBasePage<BasePage> {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
            return new View(parent.getContext());
        }
    }

    @Test
    public void configValuesComeFromTheAppConfig() {
        ConfigService config = ServiceLocator.get(ConfigService.class);
        // The env and debug keys come from the app config over the defaults; the nativeCloud key
        // has no value there, so its default "x" comes back.
        assertEquals("release", config.getString("env", "x"));
        assertEquals("x", config.getConfigValue("ajx_cloud_nativeCloud", "x"));
        assertFalse(config.getBoolean("debug", true));
        assertTrue(config.getBoolean("ajx_cloud_screenshot", true));
    }

    @Test
    public void aPermissionIsAskedThroughTheTopActivityAndTheResultComesBackThroughTheBus() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AMapAppGlobal.setActivity(activity);
        PermissionManager permissions = ServiceLocator.get(PermissionManager.class);
        assertFalse(permissions.hasPermission(Manifest.permission.CAMERA));
        // checkPermission takes a short name: 0 while camera is not granted, 1 after, and -1 for
        // an unknown name.
        assertEquals(0, permissions.checkPermission("camera"));
        List<PermissionResult> results = new ArrayList<>();

        permissions.requestPermission(Manifest.permission.CAMERA, results::add);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        // The listener is answered through the dispatcher with the request's own code and
        // permissions, as an activity would pass them on.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DriverApplication.dispatcher().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        assertTrue(results.get(0).isGranted());
        assertTrue(permissions.hasPermission(Manifest.permission.CAMERA));
        assertEquals(1, permissions.checkPermission("camera"));
        assertFalse(permissions.isPermissionDenied(Manifest.permission.CAMERA));
    }

    @Test
    public void aDeniedPermissionIsRememberedAndALocationRequestAsksForBoth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AMapAppGlobal.setActivity(activity);
        PermissionManager permissions = ServiceLocator.get(PermissionManager.class);
        List<PermissionResult> results = new ArrayList<>();

        permissions.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, "to show you on the map", results::add);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Asking for fine location requests coarse and fine together, coarse first.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                asked.requestedPermissions);
        DriverApplication.dispatcher().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // Both denied: the first result is not granted and names coarse, the first of the pair,
        // and fine is then remembered as denied.
        assertFalse(results.get(0).isGranted());
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, results.get(0).getPermission());
        assertTrue(permissions.isPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(-1, permissions.checkPermission("unknown"));
    }

    @Test
    public void privacyCountsAsAgreedOnceTheBusSaysSo() {
        PermissionManager permissions = ServiceLocator.get(PermissionManager.class);
        assertFalse(permissions.isPrivacyAccepted());
        // The privacy flag turns true once the dispatcher relays the agreement.
        DriverApplication.dispatcher().onAgreePrivacy();
        assertTrue(permissions.isPrivacyAccepted());
    }

    @Test
    public void locationFixesReachTheListenersUntilLocatingStops() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        LocationProvider provider = ServiceLocator.get(LocationProvider.class);
        List<Location> fixes = new ArrayList<>();
        LocationCallback listener = fixes::add;
        provider.addListener(listener);

        provider.startLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("adcode", "110105");
        fix.setExtras(extras);
        // The simulated location reaches the provider through the main looper, so idling it
        // delivers it; the adcode extra is what getAdcode reports.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        assertEquals(39.9, provider.getLastLocation(false).getLatitude(), 1e-9);
        assertEquals("110105", provider.getAdcode());

        provider.stopLocation();
        // After stopLocation a copy of the same location reaches no listener: the count stays at
        // 1.
        shadowOf(manager).simulateLocation(new Location(fix));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
        // The listener is removed at the end so it does not stay on the provider.
        provider.removeListener(listener);
    }

    @Test
    public void fixesAreShiftedIntoTheMapsCoordinatesOnlyInsideChina() {
        LocationProvider provider = ServiceLocator.get(LocationProvider.class);
        Location beijing = new Location(LocationManager.GPS_PROVIDER);
        beijing.setLatitude(39.9);
        beijing.setLongitude(116.4);
        // The point at 39.9, 116.4 comes back moved by about 0.0014 in latitude and 0.0062 in
        // longitude, within 2e-4, and the input keeps its 39.9.
        Location shifted = provider.convertLocation(beijing);
        assertEquals(39.9014, shifted.getLatitude(), 2e-4);
        assertEquals(116.4062, shifted.getLongitude(), 2e-4);
        assertEquals(39.9, beijing.getLatitude(), 0);

        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.85);
        paris.setLongitude(2.35);
        // The point at 48.85, 2.35 keeps its longitude exactly.
        assertEquals(2.35, provider.convertLocation(paris).getLongitude(), 0);
    }

    @Test
    public void theAjxBridgeTellsTheEnvironmentChosenOnTheDeviceAndTheSplashState() {
        AjxBridge bridge = ServiceLocator.get(AjxBridge.class);
        assertFalse(bridge.isEnvEnabled());
        // The environment counts as enabled once the save_mult_cp store holds a productId, which
        // getEnvConfig then returns as JSON.
        ServiceLocator.get(StringKeyedLookup.class).get(ConfigKey.save_mult_cp.toString()).putString("productId", "p7");
        assertTrue(bridge.isEnvEnabled());
        assertTrue(bridge.getEnvConfig().contains("\"productId\":\"p7\""));
        assertEquals("release", bridge.getEnvironmentTagValue());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageManager pages = new PageManager(activity, new FrameLayout(activity), DefaultFragment.class,
                new AlertViewHolder(new FrameLayout(activity)));
        pages.getNavigator().start();
        // With the navigator started but no page the splash stays; once a page is started and the
        // looper idled to run the start, it may be hidden.
        assertFalse(bridge.shouldHideSplash(pages));
        pages.startPage(Page.class, new PageContext());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bridge.shouldHideSplash(pages));

        // setSplashVisible answers true only for a change: a second true returns false, and after
        // release even a switch to false returns false.
        assertTrue(bridge.setSplashVisible(true));
        assertFalse(bridge.setSplashVisible(true));
        bridge.release();
        assertFalse(bridge.setSplashVisible(false));
    }
}
