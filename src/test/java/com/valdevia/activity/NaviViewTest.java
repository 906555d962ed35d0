package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.ajx3.views.Ajx3SpeedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ConfigServiceImpl;
import unnamed.ItemRepository;
import unnamed.NaviManager;

/**
 * The navigation's &lt;speed&gt; widget on the main screen's home AJX page: the dashboard is laid
 * out and styled from its attributes, and the section-speed part follows the interval styles.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviViewTest {

    @Test
    public void speedWidgetLaysOutAndStylesTheDashboardAndItsSection() throws Exception {
        NewMapActivity activity = MapOverlaysTest.startMainScreen();
        ConfigServiceImpl.config().values.put("ajx_cloud_Tachometer_Config", "{\"sw\":1}");
        Ajx3SpeedView speed = new Ajx3SpeedView(((Ajx3Page) ItemRepository.getTop()).getAjxView().getAjxContext(), activity);
        speed.updateAttribute("height", "150");
        assertEquals(null, speed.getLayoutParams());
        speed.updateAttribute("width", "100");
        speed.updateAttribute("height", "150");
        speed.updateAttribute("color", "#FF0000");
        speed.updateAttribute("intervalBgColor", "#00FF00");
        speed.updateAttribute("intervalOverSpeedBgColor", "#FF00FF");
        speed.updateAttribute("shadow", "none");

        assertEquals((int) DimensionUtils.standardUnitToPixelPrecise(82), speed.getmTextView().getLayoutParams().width);
        assertEquals((int) DimensionUtils.standardUnitToPixelPrecise(150), speed.getLayoutParams().height);
        assertEquals(Color.RED, speed.getmTextView().getCurrentTextColor());
        assertEquals(View.GONE, speed.getSectionParentLayout().getVisibility());
        assertEquals("none", speed.property.attributes.get("shadow"));

        NaviManager.getInstance().getSectionSpeedHelper().updateSectionLayout(2);
        assertEquals(View.VISIBLE, speed.getSectionParentLayout().getVisibility());
        assertEquals(Color.MAGENTA, ((ColorDrawable) speed.getmRoundRectLayout().getBackground()).getColor());
        speed.updateAttribute("intervalOverSpeedBgColor", "#0000FF");
        assertEquals(Color.BLUE, ((ColorDrawable) speed.getmRoundRectLayout().getBackground()).getColor());
        NaviManager.getInstance().getSectionSpeedHelper().updateSectionLayout(0);
        assertTrue(speed.getSectionParentLayout().getVisibility() == View.GONE);
    }
}
