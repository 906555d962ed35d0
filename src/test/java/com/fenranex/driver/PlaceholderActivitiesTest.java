/*
 * Checks the manifest's placeholder activities. It keeps each declared activity whose name matches
 * a lowercase-plus-digits package part and a Name-plus-digits-Activity class, and expects 24 of
 * them. It then launches each one through Robolectric. The first child of each content view must
 * be tagged with a layout name built from the class name.
 */
package com.fenranex.driver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaceholderActivitiesTest {
    @Test
    public void eachPlaceholderActivityStartsFromTheManifestAndShowsItsLayout() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] declared = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> placeholders = new ArrayList<>();
        for (ActivityInfo info : declared) {
            if (info.name.matches("com\\.fenranex\\.driver\\.[a-z]+[0-9]+\\.[A-Za-z]+[0-9]+Activity")) {
                placeholders.add(info.name);
            }
        }
        // 24 is the number of matching activities the manifest declares; adding or removing one
        // there changes this count.
        assertEquals(24, placeholders.size());
        for (String name : placeholders) {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            // setup runs create, start and resume, so the layout is in the content view when it is
            // read.
            Activity activity = Robolectric.buildActivity(type, new Intent(context, type)).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            String[] parts = name.split("\\.");
            // For example com.fenranex.driver.abc1.Xyz2Activity splits into five parts: parts[3]
            // is abc1, and parts[4] without Activity, lowercased, is xyz2, giving
            // blm_com_fenranex_driver_abc1_activity_xyz2.
            String layout = "blm_com_fenranex_driver_" + parts[3] + "_activity_"
                    + parts[4].replace("Activity", "").toLowerCase();
            // The class name is the failure message, so a mismatch names the activity whose tag
            // differs.
            assertEquals(name, layout, content.getChildAt(0).getTag());
        }
    }
}
