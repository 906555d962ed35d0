/*
 * Starts the app from its manifest after privacy consent and follows the splash into
 * NewMapActivity. It then checks two links of the main screen's AJX wiring. The home page's create
 * trace, carrying its trace id and first render time, must appear in the EventTracker log. A
 * marker click must set the map view's tag and post a message to Ajx.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.minimap.ajx3.Ajx;
import com.fenranex.driver.ManifestStart;
import com.valdevia.ajx3.Ajx3Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import unnamed.ActivityRouter;
import unnamed.AppDispatcher;
import unnamed.ItemRepository;
import unnamed.ServiceLocator;

/**
 * On the main screen: its home AJX page reports its create trace once shown, and a marker click
 * reaches the AJX side through the app's ViewEventCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenAjxTest {
    @Test
    public void homePageTracesAndMarkerClickReachAjx() throws Exception {
        // Without consent the main screen finishes itself and sends the user back to the splash,
        // so consent is given first.
        ServiceLocator.get(AppDispatcher.class).onAgreePrivacy();
        Activity splash = ManifestStart.launch().get();
        // Robolectric records started activities instead of launching them, so the main screen is
        // built from the intent the router started on the splash.
        ServiceLocator.get(ActivityRouter.class).openMainActivity(splash, new Intent());
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        // Runs the main-looper tasks already due, so the home page is created and shown before its
        // trace is looked for.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ZERO);
        Ajx3Page home = (Ajx3Page) ItemRepository.getTop();
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(log ->
                log.msg.contains("traceId=" + home.getTraceId()) && log.msg.contains("firstRenderTime")));
        AMap map = activity.getMapController().getAMap();
        Marker marker = map.addMarker(new MarkerOptions());
        marker.setObject("order-7");
        // Messages posted during start-up are cleared so that index 0 holds the one sent by the
        // click.
        Ajx.getInstance().postedMessages.clear();

        // Calls the click listener the map controller set on the map, as a tap on the marker
        // would.
        map.onMarkerClickListener.onMarkerClick(marker);

        assertEquals("order-7", activity.getMapController().getView().getTag());
        assertArrayEquals(new String[]{"_on_marker_click", "order-7"}, Ajx.getInstance().postedMessages.get(0));
    }
}
