/*
 * Builds navigation widgets on the AJX context of the main screen's top page and checks them
 * through their views. The speed test sets attributes one by one and drives the section-speed
 * helper to show, recolor and hide the interval part. The custom views test gives
 * NaviCustomViewProvider one JSON config with top, center and bottom parts, then taps icons and
 * drags the slide bar. It checks the callback's ids, the loading view's animator, the stored
 * broadcast mode and the exit log. png and drag are helpers for an icon file and a full slider
 * gesture.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.ajx3.views.Ajx3SpeedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AnimationViewService;
import unnamed.ConfigServiceImpl;
import unnamed.ItemRepository;
import unnamed.NaviCustomViewProvider;
import unnamed.NaviManager;
import unnamed.NaviPresenter;
import unnamed.ServiceLocator;
import unnamed.SettingsHelper;
import unnamed.ViewOperations;

/**
 * The navigation's &lt;speed&gt; widget on the main screen's home AJX page: the dashboard is laid
 * out and styled from its attributes, and the section-speed part follows the interval styles. The
 * navigation page's custom views (icon, banner, slide-to-confirm bar) for a script on that page.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviViewTest {

    @Test
    public void speedWidgetLaysOutAndStylesTheDashboardAndItsSection() throws Exception {
        NewMapActivity activity = MapOverlaysTest.startMainScreen();
        ConfigServiceImpl.config().values.put("ajx_cloud_Tachometer_Config", "{\"sw\":1}");
        Ajx3SpeedView speed = new Ajx3SpeedView(((Ajx3Page) ItemRepository.getTop()).getAjxView().getAjxContext(), activity);
        // Height alone gives no layout params; they appear only once width is set too, which is
        // why height is set again after width.
        speed.updateAttribute("height", "150");
        assertEquals(null, speed.getLayoutParams());
        speed.updateAttribute("width", "100");
        speed.updateAttribute("height", "150");
        speed.updateAttribute("color", "#FF0000");
        speed.updateAttribute("intervalBgColor", "#00FF00");
        speed.updateAttribute("intervalOverSpeedBgColor", "#FF00FF");
        speed.updateAttribute("shadow", "none");

        // With width 100 the text view is 82 standard units wide. Both sizes go through
        // DimensionUtils' standard-unit to pixel conversion and are cut to int.
        assertEquals((int) DimensionUtils.standardUnitToPixelPrecise(82), speed.getmTextView().getLayoutParams().width);
        assertEquals((int) DimensionUtils.standardUnitToPixelPrecise(150), speed.getLayoutParams().height);
        assertEquals(Color.RED, speed.getmTextView().getCurrentTextColor());
        // The section part starts hidden, and shadow "none" is kept as given in the attribute map.
        assertEquals(View.GONE, speed.getSectionParentLayout().getVisibility());
        assertEquals("none", speed.property.attributes.get("shadow"));

        // updateSectionLayout(2) shows the section part. Its rounded background takes
        // intervalOverSpeedBgColor (#FF00FF), not intervalBgColor. Changing that attribute while
        // the part shows recolors it at once, and updateSectionLayout(0) hides the part again.
        NaviManager.getInstance().getSectionSpeedHelper().updateSectionLayout(2);
        assertEquals(View.VISIBLE, speed.getSectionParentLayout().getVisibility());
        assertEquals(Color.MAGENTA, ((ColorDrawable) speed.getmRoundRectLayout().getBackground()).getColor());
        speed.updateAttribute("intervalOverSpeedBgColor", "#0000FF");
        assertEquals(Color.BLUE, ((ColorDrawable) speed.getmRoundRectLayout().getBackground()).getColor());
        NaviManager.getInstance().getSectionSpeedHelper().updateSectionLayout(0);
        assertTrue(speed.getSectionParentLayout().getVisibility() == View.GONE);
    }

    /**
     * Writes a 16 by 16 blank PNG named name into dir and returns its absolute path, so the config
     * can point at a real icon file.
     */
    public static String png(File dir, String name) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Replays one gesture through the slider's own listener: start tracking, each progress step,
     * stop tracking, then idle(0) to run what the stop posted.
     */
    public static void drag(SeekBar slider, int... steps) {
        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(slider).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(slider);
        for (int step : steps) {
            slider.setProgress(step);
        }
        listener.onStopTrackingTouch(slider);
        MapOverlaysTest.idle(0);
    }

    @Test
    public void navigationViewsShowAndTheSlideBarConfirms() throws Exception {
        NewMapActivity activity = MapOverlaysTest.startMainScreen();
        String icon = png(activity.getCacheDir(), "icon.png");
        NaviPresenter presenter = new NaviPresenter(((Ajx3Page) ItemRepository.getTop()).getAjxView().getAjxContext(), "o1");
        NaviCustomViewProvider views = new NaviCustomViewProvider(presenter);
        List<Object> taps = new ArrayList<>();
        // topLeft has an id and a slider icon; center has two colored text lines, a background and
        // two actions; bottom is the slide bar with id confirm.
        views.setup(args -> taps.add(args[0]), activity, "{\"topLeft\":{\"id\":\"top\",\"sliderIcon\":\"" + icon + "\"},"
                + "\"center\":{\"desc1\":\"Go\",\"desc1FontColor\":\"#FFFFFF\",\"desc2\":\"now\",\"desc2FontColor\":\"red\","
                + "\"bgColor\":\"black\",\"actions\":[{\"id\":\"call\",\"path\":\"" + icon + "\"},{\"id\":\"sms\",\"path\":\"" + icon + "\"}]},"
                + "\"bottom\":{\"id\":\"confirm\",\"msg\":\"Slide\",\"msgFontColor\":\"#FFFFFF\",\"bgColor\":\"#0000FF\",\"sliderIcon\":\"" + icon + "\"}}");
        assertTrue(views.getCustomMiddleView() instanceof ViewGroup);
        assertTrue(views.getCustomNaviView() instanceof ViewGroup);
        assertTrue(views.getCustomNaviBottomView() instanceof ViewGroup);
        assertTrue(presenter.naviViewShown);
        // The center text joins desc1 and desc2 with no space between them.
        assertEquals("Gonow", views.centerText.getText().toString());
        // The action container has 3 children for the 2 configured actions.
        assertEquals(3, views.actionContainer.getChildCount());
        // Each tap passes the tapped item's id to the callback: first the top icon, then the
        // second action, sms.
        views.topIcon.performClick();
        views.actionIcons.get(1).performClick();
        assertEquals(Arrays.asList("top", "sms"), taps);

        // A drag that stops at 60 springs back to 0 and sends nothing. One that reaches 80 swaps
        // the slider for the loading view and sends the bottom id, confirm.
        drag(views.slider, 5, 30, 60);
        assertEquals(0, views.slider.getProgress());
        assertEquals(2, taps.size());
        drag(views.slider, 5, 40, 80);
        assertEquals(View.VISIBLE, views.loadingView.getVisibility());
        assertEquals(View.GONE, views.slider.getVisibility());
        assertEquals("confirm", taps.get(2));
        AnimationViewService animations = (AnimationViewService) ServiceLocator.getService(ViewOperations.class);
        // The loading view plays while it shows (its animation is started), and is cleared when hidden.
        assertNotNull(animations.animators.get(views.loadingView.getChildView()));

        // showSliderFor with the bottom id puts the slider back at 0 and hides the loading view,
        // which clears its animator.
        views.showSliderFor("confirm");
        MapOverlaysTest.idle(0);
        assertEquals(View.GONE, views.loadingView.getVisibility());
        assertEquals(View.VISIBLE, views.slider.getVisibility());
        assertEquals(0, views.slider.getProgress());
        assertNull(animations.animators.get(views.loadingView.getChildView()));

        // onBroadcastModeChanged stores the mode as the playsound string.
        views.onBroadcastModeChanged(3);
        assertEquals("3", SettingsHelper.getInstance().getPreferences().getString("playsound", ""));
        // The log is cleared so the check sees only what onExitPage writes: an exit line naming
        // the id given to the presenter, o1.
        ShadowLog.clear();
        views.onExitPage(0);
        assertFalse(presenter.naviViewShown);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sdk/sdk_exit_navi") && l.msg.contains("o1")));
    }

    @Test
    public void anEmptyConfigGivesNoNavigationViews() throws Exception {
        NewMapActivity activity = MapOverlaysTest.startMainScreen();
        NaviPresenter presenter = new NaviPresenter(((Ajx3Page) ItemRepository.getTop()).getAjxView().getAjxContext(), "o1");
        NaviCustomViewProvider views = new NaviCustomViewProvider(presenter);
        // An empty config string gives no navi view and no bottom view.
        views.setup(args -> null, activity, "");
        assertNull(views.getCustomNaviView());
        assertNull(views.getCustomNaviBottomView());
    }
}
