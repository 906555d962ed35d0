/*
 * Checks the static helpers AppEnvInfo and AdiuHelper, and the environment services the app's
 * start registers in ServiceLocator. config() returns the shared AppConfig the tests write values
 * into, and the helpers are expected to read those values back, as with productId and the
 * nativeCloud switch. Other tests follow calls through the environment: an AJX page opened via a
 * registered main activity, user and login events reaching EnvManager, and the emulator check and
 * foreground monitor, which start only after privacy consent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.fenranex.driver.DriverApplication;
import com.fenranex.driver.ManifestStart;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * AppEnvInfo, AdiuHelper and the environment component as the app's start wires them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEnvironmentTest {

    /**
     * The app provider's environment config; its values map is written directly so that AppEnvInfo
     * and AdiuHelper see the change on their next read.
     */
    public static AppConfig config() {
        return ((AppProvider) ServiceLocator.get(AppProvider.class)).getEnvironment().getConfig();
    }

    @Test
    public void appEnvInfoAnswersFromTheEnvironment() throws Exception {
        assertEquals("fenranexdriver", AppEnvInfo.APP_SCHEME);
        assertEquals("release", AppEnvInfo.getEnvironmentTag());
        AppInfo.setChannel("store");
        assertEquals("store", AppEnvInfo.getAppChannel());
        config().values.put("productId", "p9");
        assertEquals("p9", AppEnvInfo.getProductId());
        // The serverHost saved under the save_mult_cp key both enables the env config and becomes
        // the server host.
        ServiceLocator.get(StringKeyedLookup.class).get(ConfigKey.save_mult_cp.toString()).putString("serverHost", "https://h.example");
        assertTrue(AppEnvInfo.isEnvConfigEnabled());
        assertEquals("https://h.example", AppEnvInfo.getServerHost());

        // The SDK versions JSON has one entry per map SDK, and each value must match that SDK's
        // own getVersion.
        JSONObject versions = new JSONObject(AppEnvInfo.getSdkVersionsJson());
        assertEquals(com.amap.api.maps.MapsInitializer.getVersion(), versions.getString("Map"));
        assertEquals(com.amap.sctx.SCTXConfig.getVersion(), versions.getString("Navi"));
        assertEquals(com.amap.api.services.core.SearchUtils.getVersion(), versions.getString("Search"));
        // Only those SDK entries appear; no alipay entry is added.
        assertFalse(versions.has("alipay"));
    }

    /**
     * Empty activity registered as the target of the com.blm.main action, so the started intent
     * can be matched by class name.
     */
    public static class MainScreen extends Activity {
    }

    @Test
    public void anAjxPageIsOpenedThroughTheMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        ((AppProvider) ServiceLocator.get(AppProvider.class)).getEnvironment().getActionProvider()
                .register("com.blm.main", MainScreen.class);

        // The int 42 arrives as the string extra "42", and the owner extra is set to from_owner.
        AppEnvInfo.launchAjxIntent("fenranexdriver://ajx?page=orders", 42);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("fenranexdriver://ajx?page=orders", started.getDataString());
        assertEquals("from_owner", started.getStringExtra("owner"));
        assertEquals("42", started.getStringExtra("ajxData"));
    }

    @Test
    public void theAdiuIsTheNetworkOneUnlessTheCloudSwitchPrefersTheLocalOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String network = AppInfo.getAdiu();
        // The network adiu read through AppInfo is 32 characters long.
        assertEquals(32, network.length());
        // Writes a local adiu file with a trailing newline; the assertion below expects the value
        // back without the newline.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), AdiuReader.FILE_NAME))) {
            out.write("local-adiu\n".getBytes(StandardCharsets.UTF_8));
        }
        // Clearing the loaded flag makes AdiuHelper read again instead of reusing its earlier
        // answer.
        AdiuHelper.flagLoaded = false;

        // isReplaceNetworkDiu 0 yields the local file's value, and 1 yields the network adiu.
        config().values.put("ajx_cloud_nativeCloud", "{\"isReplaceNetworkDiu\":0}");
        assertEquals("local-adiu", AdiuHelper.getAdiu(app));
        config().values.put("ajx_cloud_nativeCloud", "{\"isReplaceNetworkDiu\":1}");
        assertEquals(network, AdiuHelper.getAdiu(app));
    }

    @Test
    public void userAndLoginEventsReachTheEnvironmentManager() {
        EnvService env = ServiceLocator.get(EnvService.class);
        env.onUserChanged("u1");
        env.onTrackEvent("order", 3);
        // Clearing a different user, u2, leaves u1 in place; only clearing u1 sets userId to null.
        env.onUserCleared("u2");
        assertEquals("u1", EnvManager.getInstance().userId);
        assertEquals(Integer.valueOf(3), EnvManager.getInstance().trackedEvents.get("order"));
        env.onUserCleared("u1");
        assertNull(EnvManager.getInstance().userId);

        // loginTime starts at 0: the logout action leaves it there, and the login action sets it
        // to a positive value.
        EnvManager.getInstance().loginTime = 0;
        DriverApplication.dispatcher().onComponentAction(null, "onLogout", new Bundle());
        assertEquals(0, EnvManager.getInstance().loginTime);
        DriverApplication.dispatcher().onComponentAction(null, "onLogin", new Bundle());
        assertTrue(EnvManager.getInstance().loginTime > 0);
    }

    @Test
    public void onceAgreedTheMainViewStartsTheMonitorThatChecksTheDeviceInTheForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Both statics are reset to null so the check below can show they stay unset until consent
        // is given.
        AppEnvInfo.emulatorFlag = null;
        EnvMonitor.environment = null;
        ManifestStart.startProviders();
        ActivityController<? extends Activity> splash = ManifestStart.launch();
        // foregroundTime is positive once the splash activity is up.
        assertTrue(EnvManager.getInstance().foregroundTime > 0);

        ActivityController<Activity> mainScreen = Robolectric.buildActivity(Activity.class).setup();
        Activity main = mainScreen.get();
        DriverApplication.dispatcher().onMainViewCreate(main, null);
        assertNull("not before the privacy agreement", AppEnvInfo.emulatorFlag);

        config().values.put("isAgreePrivacy", true);
        // With isAgreePrivacy true, a second onMainViewCreate runs the emulator check, which
        // reports false in this test environment.
        DriverApplication.dispatcher().onMainViewCreate(main, null);
        assertNotNull(AppEnvInfo.emulatorFlag);
        assertFalse(AppEnvInfo.emulatorFlag);

        // Stopping both activities and idling the main looper for one second leaves no activity
        // started, so EnvMonitor reports the app as not in the foreground.
        mainScreen.pause().stop();
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(EnvMonitor.foreground);
    }
}
