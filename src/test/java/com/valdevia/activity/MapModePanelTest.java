/*
 * Drives the map mode panel on a real main screen. openPanel inflates the panel layout, gives the
 * panel its listener and the activity's map controller, binds its views and puts the root on layer
 * 2, which must open the activity's popup window. The tests then click the panel's choices and
 * check both the stored preference strings and the map state. They then follow either the 8 second
 * close timer or the complete button until the popup window and the panel's root are gone.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.amap.sctx.SCTXNaviViewOptions;
import com.autonavi.minimap.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.MapModePanel;
import unnamed.MapViewController;
import unnamed.NaviViewOptionsWrapper;
import unnamed.SettingsHelper;

/**
 * The navigation settings panel in the main screen's panel layer: each choice is stored and
 * applied to the main map; the panel closes on "complete" or 8 s after the last tap.
 */
@RunWith(RobolectricTestRunner.class)
public class MapModePanelTest {
    /**
     * Set by openPanel, which each test calls first, so these are null until then.
     */
    public NewMapActivity activity;
    public View root;
    public MapModePanel panel;

    public void openPanel() throws Exception {
        activity = MapOverlaysTest.startMainScreen();
        // Settings are refreshed before the panel is built and bound, so the panel starts from the
        // settings as now stored.
        SettingsHelper.getInstance().refresh();
        root = LayoutInflater.from(activity).inflate(R.layout.map_mode_panel, null);
        panel = new MapModePanel(activity);
        panel.setRootView(root);
        panel.setModeListener(new NaviViewOptionsWrapper());
        panel.setMapController(activity.getMapController());
        // bindViews runs after root, listener and map controller are set, because the clicks it
        // wires apply choices through the map controller and the stored settings.
        panel.bindViews();
        // Putting the root on layer 2 is what opens the popup window that the assertion checks.
        activity.setLayerView(2, root);
        assertTrue(activity.popupWindow.isShowing());
    }

    @Test
    public void choicesAreStoredAndAppliedToTheMapThenThePanelClosesAfterEightSeconds() throws Exception {
        openPanel();
        MapViewController map = activity.getMapController();
        root.findViewById(R.id.nightmode_select_night).performClick();
        root.findViewById(R.id.navi_2d_north_radio_btn).performClick();
        root.findViewById(R.id.auto_change).performClick();
        root.findViewById(R.id.rly_btn_center).performClick();

        // The night choice shows on the map as map type 3 and is stored as viewMode "3"; the day
        // choice at the end gives type 1.
        assertEquals(3, map.getAMap().getMapType());
        assertEquals(SCTXNaviViewOptions.NaviAngleMode.NORTH_UP_MODE, map.options.naviAngleMode);
        assertTrue(map.options.autoChangeNaviZoom);
        // These preference strings are checked right after the clicks and before any close, so
        // they are written at click time.
        assertEquals("3", SettingsHelper.getInstance().getPreferences().getString("viewMode", ""));
        assertEquals("2", SettingsHelper.getInstance().getPreferences().getString("caption", ""));
        assertEquals("2", SettingsHelper.getInstance().getPreferences().getString("playsound", ""));

        // The close timer counts from the last tap. At 7 s the popup still shows, and the last 1 s
        // reaches 8 s, which drops the popup window and the panel's root view.
        MapOverlaysTest.idle(7000);
        assertTrue(activity.popupWindow.isShowing());
        MapOverlaysTest.idle(1000);
        assertNull(activity.popupWindow);
        assertNull(panel.mRootView);

        // The detached root's day button still applies map type 1 after the close, so closing
        // leaves its click handlers working.
        root.findViewById(R.id.nightmode_select_day).performClick();
        assertEquals(1, map.getAMap().getMapType());
    }

    @Test
    public void completeClosesAtOnce() throws Exception {
        openPanel();
        // A choice starts the timer, then complete closes at once. The panel's root is still null
        // 9 s later, after the 8 s timer would have fired.
        root.findViewById(R.id.rly_btn_left).performClick();
        root.findViewById(R.id.select_complete).performClick();
        assertNull(activity.popupWindow);
        MapOverlaysTest.idle(9000);
        assertNull(panel.mRootView);
    }

    @Test
    public void theAutoViewModeStaysAutoOnTheMap() throws Exception {
        openPanel();
        root.findViewById(R.id.nightmode_select_auto).performClick();
        // The auto choice reaches the map options as AUTO rather than being resolved to day or
        // night.
        assertEquals(SCTXNaviViewOptions.NaviViewMapMode.AUTO, activity.getMapController().options.naviViewMapMode);
    }
}
