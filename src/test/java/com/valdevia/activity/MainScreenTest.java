/*
 * Drives NewMapActivity, the main screen, through Robolectric and checks one job per test: layout,
 * map and home page; the privacy gate; deep links through the splash; background AJX pages from
 * intent extras; layers; back handling; screenshots; route previews; lifecycle forwarding; the
 * background toast; and location. RecordingApp registers Recorder as a ComponentListener before
 * DriverApplication's own start-up. Each callback Recorder overrides then lands as a short string
 * in the static events list, which is cleared before each test. Most tests begin with
 * startMainScreen: consent, splash, router, setup, then an idle of the main looper. Assertions
 * read the activity's and the map's fields directly.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.fenranex.driver.DriverApplication;
import com.fenranex.driver.ManifestStart;
import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.global.AMapAppGlobal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.AppDispatcher;
import unnamed.AppPaths;
import unnamed.BaseRouterService;
import unnamed.ComponentListener;
import unnamed.ConfigServiceImpl;
import unnamed.ItemRepository;
import unnamed.LocationProvider;
import unnamed.LocationServiceImpl;
import unnamed.MapMarkerInfo;
import unnamed.ServiceLocator;
import unnamed.ServiceRegistry;

/**
 * The main screen's jobs, each from the app's start: the app starts from its manifest (with a
 * recording component among its own), the splash opens the main screen through the app's router
 * ("com.blm.main"). The main screen is never destroyed here: its destroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainScreenTest.RecordingApp.class)
public class MainScreenTest {
    /**
     * Static because Recorder is registered as a class, not an instance, so the tests reach its
     * log only through this list.
     */
    public static final List<String> events = new ArrayList<>();

    public static class RecordingApp extends DriverApplication {
        @Override
        public void onCreate() {
            // Registration comes before the application's own onCreate, so the recorder is in
            // place for everything that start-up sets off.
            ServiceRegistry.register(ComponentListener.class, "Recorder", Recorder.class, -1, true);
            super.onCreate();
        }
    }

    /**
     * Turns each main-screen callback it overrides into a string in events; for example a
     * permission result logs permission, its request code and its first permission.
     */
    public static class Recorder extends BaseRouterService {
        @Override
        public void onMainViewStart() {
            events.add("start");
        }

        @Override
        public void onMainViewResume() {
            events.add("resume");
        }

        @Override
        public void onMainViewPause() {
            events.add("pause");
        }

        @Override
        public void onMainViewStop() {
            events.add("stop");
        }

        @Override
        public void onMainViewResult(int requestCode, int resultCode, Intent data) {
            events.add("result " + requestCode + " " + resultCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            events.add("permission " + requestCode + " " + permissions[0]);
        }

        @Override
        public boolean onMainViewBackPressed() {
            events.add("back");
            // Returning false leaves the back press to the main screen, so the popup or page stack
            // still handles it.
            return false;
        }

        @Override
        public void onComponentAction(ComponentListener sender, String action, Bundle extras) {
            // Logs the action, followed by the extras' path when extras exist, e.g. exitPageStack
            // orderPages; onAjxShow arrives with no extras.
            events.add(action + (extras == null ? "" : " " + extras.getString("path")));
        }
    }

    /** Serves the media store's newest image: a screenshot. */
    public static class ImagesProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each query returns this one row in the DATA column, whatever the uri, projection or
            // selection, so the screenshot path is what the main screen finds.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/Pictures/Screenshots/Screenshot_1.png"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Controllers from the last start, kept so tests can move the splash and main screen through
     * pause, stop, resume or new intents.
     */
    public ActivityController<? extends Activity> splash;
    public ActivityController<NewMapActivity> controller;
    public NewMapActivity activity;

    @Before
    public void clearEvents() {
        events.clear();
    }

    /**
     * Starts the app from its manifest, has the router open the main screen from the splash with
     * the given data uri, and returns the intent the splash recorded as started.
     */
    public Intent mainScreenIntent(Uri data) throws Exception {
        splash = ManifestStart.launch();
        assertTrue(ServiceLocator.get(ActivityRouter.class).openMainActivity(splash.get(), new Intent().setData(data)));
        return Shadows.shadowOf(splash.get()).getNextStartedActivity();
    }

    /** The user has agreed to the privacy policy; the main screen is created, started, resumed. */
    public NewMapActivity startMainScreen(Uri data) throws Exception {
        ServiceLocator.get(AppDispatcher.class).onAgreePrivacy();
        controller = Robolectric.buildActivity(NewMapActivity.class, mainScreenIntent(data)).setup();
        // Running the due main-looper tasks lets posted start-up work, such as showing the home
        // page, finish before the test looks.
        idle(0);
        activity = controller.get();
        return activity;
    }

    public static void idle(long ms) {
        // Advances the main looper by ms and runs the tasks due within it; 0 runs only those
        // already due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static Ajx3Page topAjxPage() {
        return (Ajx3Page) ItemRepository.getTop();
    }

    @Test
    public void mainScreenStartsWithItsLayoutMapPageStackAndHomePage() throws Exception {
        startMainScreen(null);
        assertSame(activity, AMapAppGlobal.getNewMapActivity());
        assertSame(activity, ServiceLocator.get(AppDispatcher.class).getMainLayer().getActivity());
        assertTrue(activity.getSctxView().getChildAt(0) instanceof MapView);
        AMap map = activity.getMapController().getAMap();
        assertEquals(1, map.getMapType());
        assertFalse(map.isTrafficEnabled());
        // Right after start only the home page is on the stack.
        assertEquals(1, ItemRepository.getList().size());
        assertEquals(AppPaths.HOME_URL, topAjxPage().getAjxView().url);
        View view = topAjxPage().getAjxView();
        // Walks up the parents from the AJX view. Reaching fragmentContainer shows the home page
        // is laid out inside it; running out of parents ends at null and fails the next assert.
        while (view != null && view != activity.fragmentContainer) {
            view = (View) view.getParent();
        }
        assertSame(activity.fragmentContainer, view);
        assertTrue(topAjxPage().getAjxView().shown);
        // onAjxShow can come only through onComponentAction, since no other Recorder method logs
        // that string.
        assertTrue(events.contains("onAjxShow"));
        assertEquals(View.GONE, activity.splashBg.getVisibility());
    }

    @Test
    public void userWhoHasNotAgreedToPrivacyIsSentToTheSplash() throws Exception {
        // Only create runs. Without consent the main screen finishes and starts the splash before
        // any page is set up.
        NewMapActivity main = Robolectric.buildActivity(NewMapActivity.class, mainScreenIntent(null)).create().get();
        assertTrue(main.isFinishing());
        assertFalse(main.pageInitialized);
        assertEquals(SplashActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appSchemeLinkFromAnotherAppReachesTheSplashThenWaitsForAnAjxPageToOpenItsPage() throws Exception {
        Uri link = Uri.parse("fenranexdriver://ajx?path=path%3A%2F%2Fbundle%2Forder.page.js&data=%7B%7D");
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest routes this browsable VIEW intent to the splash.
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        // The positive button of the dialog the splash shows gives consent, after which the splash
        // starts the main screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The main screen is created and started but not resumed, so the link cannot be opened
        // yet.
        controller = Robolectric.buildActivity(NewMapActivity.class, Shadows.shadowOf(splash).getNextStartedActivity()).create().start();
        activity = controller.get();
        idle(200);
        // While the screen is not resumed, the link's intent waits in pendingIntents and the home
        // page stays unshown.
        assertEquals(link, activity.pendingIntents.peek().getData());
        assertFalse(topAjxPage().getAjxView().shown);

        // After resume and 600 ms the queued intent is consumed and its page pushed over home,
        // giving two pages.
        controller.resume();
        idle(600);
        assertTrue(activity.pendingIntents.isEmpty());
        assertEquals(2, ItemRepository.getList().size());
        assertEquals("path://bundle/order.page.js", topAjxPage().getAjxView().url);
    }

    @Test
    public void backgroundAjxPageOrDialogOpensFromIntentExtrasUnlessExpired() throws Exception {
        startMainScreen(null);
        long now = System.currentTimeMillis();
        // Valid for 1000 ms but stamped 5000 ms ago, so the page is expired and the stack stays at
        // one.
        controller.newIntent(new Intent().putExtra("intent_background_ajx_uri", "path://bundle/expired.page.js")
                .putExtra("intent_background_ajx_data", "{\"validTime\":1000,\"timeStamp\":" + (now - 5000) + "}"));
        idle(0);
        assertEquals(1, ItemRepository.getList().size());

        // Valid for 60000 ms and stamped now, with isDialogPage as the string true, so an
        // Ajx3DialogPage is pushed on top.
        controller.newIntent(new Intent().putExtra("intent_background_ajx_uri", "path://bundle/notice.page.js")
                .putExtra("intent_background_ajx_data", "{\"validTime\":60000,\"timeStamp\":" + now + ",\"isDialogPage\":\"true\"}"));
        idle(0);
        assertEquals(2, ItemRepository.getList().size());
        assertSame(Ajx3DialogPage.class, ItemRepository.getTop().getClass());
        assertEquals("path://bundle/notice.page.js", topAjxPage().getAjxView().url);
    }

    @Test
    public void layersShowTheirContentAndGo() throws Exception {
        startMainScreen(null);
        View bottom = new TextView(activity);
        View custom = new TextView(activity);
        // Layer 0 fills bottomView, 1 customView, 2 a popup window, and 3 governs topView, which
        // stays visible here even with a null view.
        activity.setLayerView(0, bottom);
        activity.setLayerView(1, custom);
        activity.setLayerView(2, new TextView(activity));
        activity.setLayerView(3, null);
        assertSame(bottom, activity.bottomView.getChildAt(0));
        assertEquals(View.VISIBLE, activity.customView.getVisibility());
        assertSame(custom, activity.customView.getChildAt(0));
        assertTrue(activity.popupWindow.isShowing());
        assertEquals(View.VISIBLE, activity.topView.getVisibility());

        // applyLayerAction on each layer clears it: both containers are emptied, the popup is
        // dismissed and dropped, and topView is hidden.
        for (int layer = 0; layer <= 3; layer++) {
            activity.applyLayerAction(layer);
        }
        assertEquals(0, activity.bottomView.getChildCount());
        assertEquals(0, activity.customView.getChildCount());
        assertNull(activity.popupWindow);
        assertEquals(View.GONE, activity.topView.getVisibility());

        // A null view on layer 0 hides bottomView.
        activity.setLayerView(0, null);
        assertEquals(View.GONE, activity.bottomView.getVisibility());
    }

    @Test
    public void exitPageAsksTheComponentsToCloseThatPageStack() throws Exception {
        startMainScreen(null);
        // exitPage hands the stack name to the components as the action exitPageStack, with the
        // name under path in the extras.
        activity.exitPage("orderPages");
        assertTrue(events.contains("exitPageStack orderPages"));
    }

    @Test
    public void screenshotGoesToTheJsCallbackWithItsFilePath() throws Exception {
        ConfigServiceImpl.config().values.put("ajx_cloud_screenshot", false);
        // Registers ImagesProvider under the media store's authority, so the main screen's image
        // queries reach it.
        Robolectric.setupContentProvider(ImagesProvider.class, MediaStore.AUTHORITY);
        startMainScreen(null);
        final List<Object> calls = new ArrayList<>();
        activity.setJsCallback(args -> calls.addAll(Arrays.asList(args)));

        // A change on external images triggers the main screen's observer, as a saved screenshot
        // would. The JS callback then gets one JSON object with screenCaptured and the path as a
        // file uri.
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        idle(0);
        assertEquals(1, calls.size());
        JSONObject result = (JSONObject) calls.get(0);
        assertTrue(result.getBoolean("screenCaptured"));
        assertEquals("file:///sdcard/Pictures/Screenshots/Screenshot_1.png", result.getString("imgFilePath"));
    }

    /**
     * Builds a drive-route request that varies only in timestamp, start and end; every other
     * argument is null, zero or an empty list.
     */
    public static MapMarkerInfo route(long timestamp, LatLng start, LatLng end) {
        return new MapMarkerInfo(true, timestamp, start, end, null, null, 0, 0, 0, 0,
                Collections.emptyList(), Collections.emptyList());
    }

    /**
     * Asserts that exactly one polyline is drawn and returns its points.
     */
    public static List<LatLng> routeLine(AMap map) {
        assertEquals(1, map.polylines.size());
        Polyline line = map.polylines.get(0);
        return line.getPoints();
    }

    @Test
    public void driveRoutePreviewKeepsOnlyTheNewestRequestAndDrawsItsRoute() throws Exception {
        startMainScreen(null);
        AMap map = activity.getMapController().getAMap();
        LatLng start = new LatLng(30.0, 120.0);
        LatLng end = new LatLng(30.1, 120.1);
        MapMarkerInfo older = route(1, new LatLng(31.0, 121.0), new LatLng(31.1, 121.1));
        MapMarkerInfo newest = route(2, start, end);

        // The second request replaces the first, so only newest stays in routeRequests and two
        // markers are drawn.
        activity.requestDriveRoute(older, null, Collections.emptyList());
        activity.requestDriveRoute(newest, null, Collections.singletonList(new LatLonPoint(30.2, 120.0)));
        idle(0);

        assertEquals(Collections.singletonList(newest), activity.routeRequests);
        // The via point, given as a LatLonPoint, lies between start and end on the drawn line.
        assertEquals(Arrays.asList(start, new LatLng(30.2, 120.0), end), routeLine(map));
        assertEquals(2, map.markers.size());
    }

    @Test
    public void requestsCancelledTogetherAllLeaveTheRequestList() throws Exception {
        startMainScreen(null);
        MapMarkerInfo first = route(1, new LatLng(30.0, 120.0), new LatLng(30.1, 120.1));
        MapMarkerInfo second = route(1, new LatLng(30.0, 120.0), new LatLng(30.2, 120.2));
        MapMarkerInfo third = route(3, new LatLng(30.0, 120.0), new LatLng(30.3, 120.3));
        activity.requestDriveRoute(first, null, Collections.emptyList());
        activity.requestDriveRoute(second, null, Collections.emptyList());
        // first and second both carry timestamp 1, below the 2 passed here, and afterwards the
        // list holds only third.
        activity.removeExpiredRoutes(2);
        activity.requestDriveRoute(third, null, Collections.emptyList());
        assertEquals(Collections.singletonList(third), activity.routeRequests);
    }

    @Test
    public void backClosesThePopupFirstThenTheTopPage() throws Exception {
        startMainScreen(null);
        // Opens a background AJX page so that a second page sits above home.
        controller.newIntent(new Intent().putExtra("intent_background_ajx_uri", "path://bundle/order.page.js"));
        idle(0);
        activity.setLayerView(2, new TextView(activity));
        events.clear();

        // The first back press dismisses the popup and leaves both pages.
        activity.onBackPressed();
        idle(0);
        assertNull(activity.popupWindow);
        assertEquals(2, ItemRepository.getList().size());

        activity.onBackPressed();
        // The second back press closes the top page; idling 1000 ms lets the close finish, leaving
        // home.
        idle(1000);
        assertEquals(1, ItemRepository.getList().size());
        assertEquals(AppPaths.HOME_URL, topAjxPage().getAjxView().url);
        // onAjxShow, logged when home shows again, is dropped so that only the two back presses
        // remain.
        events.remove("onAjxShow");
        assertEquals(Arrays.asList("back", "back"), events);
    }

    @Test
    public void lifecyclePermissionAndActivityResultsReachTheComponents() throws Exception {
        startMainScreen(null);
        final List<Boolean> ignored = new ArrayList<>();
        // Setting the auth listener starts the battery-optimization exemption request for a
        // result, which is read back and answered RESULT_OK.
        activity.setAuthListener(ignored::add);
        Intent request = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        controller.pause().stop();
        events.remove("onAjxShow");

        // The list starts at the first start, skipping earlier events; 10086 is the request code
        // the main screen used, and -1 is RESULT_OK.
        assertEquals(Arrays.asList("start", "resume", "result 10086 -1", "permission 7 android.permission.CAMERA",
                "pause", "stop"), events.subList(events.indexOf("start"), events.size()));
        // The auth listener receives true for the OK result.
        assertEquals(Collections.singletonList(true), ignored);
    }

    @Test
    public void appGoingToTheBackgroundShowsAToastButTheSplashClosingDoesNot() throws Exception {
        startMainScreen(null);
        // Stopping only the splash leaves the main screen in front, so no toast appears.
        splash.pause().stop();
        idle(600);
        assertNull(ShadowToast.getLatestToast());

        controller.pause().stop();
        idle(600);
        // Once the main screen stops too, the app counts as in the background, and after 600 ms
        // its toast appears.
        assertEquals("Driver\u5df2\u8fdb\u5165\u540e\u53f0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationRunsWhileTheMainScreenShowsOnceAllowed() throws Exception {
        startMainScreen(null);
        LocationServiceImpl location = (LocationServiceImpl) ServiceLocator.get(LocationProvider.class);
        // Location has not been granted yet, so showing the main screen does not start location.
        assertFalse(location.started);

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Pausing and resuming makes the main screen check the permission again, and location now
        // starts.
        controller.pause().resume();
        assertTrue(location.started);
        // The screen-off broadcast stops location and screen-on restarts it; idling lets the
        // receiver run.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertFalse(location.started);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertTrue(location.started);
        location.stopLocation();
    }
}
