/*
 * Runs the screen helper under Robolectric on a 400dp by 700dp mdpi screen, where one dp is one
 * pixel, and checks that it answers the display metrics and keeps the first width it measured.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreenSizeHelperTest {

    @Test
    @Config(qualifiers = "w400dp-h700dp-mdpi")
    public void answersTheDeviceScreenSizeAndKeepsItOnceMeasured() {
        Context context = RuntimeEnvironment.getApplication();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        assertEquals(metrics.widthPixels, ScreenSizeHelper.getScreenWidth(context));
        assertEquals(metrics.heightPixels, ScreenSizeHelper.getScreenHeight(context));
        assertEquals(400, ScreenSizeHelper.getScreenWidth(context));

        RuntimeEnvironment.setQualifiers("w500dp-h700dp-mdpi");
        assertEquals(400, ScreenSizeHelper.getScreenWidth(context));
        // The span count of 5 for an item width of 100 matches the new 500dp width, 500 / 100, not
        // the kept 400.
        assertEquals(5, DisplayUtils.getSpanCount(context, 100));
    }
}
