/*
 * Reads ROM facts through RomUtils under Robolectric: first with the default system properties,
 * where neither ROM marker is set, then after ShadowSystemProperties overrides the two version
 * properties that isEmui, isMiui and getEmuiVersion read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class RomUtilsTest {

    @Test
    public void romFactsComeFromTheDevicesSystemProperties() {
        // "35" is the SDK level this Robolectric run emulates; a missing key gives back the
        // default passed in.
        assertEquals("35", RomUtils.getSystemProperty("ro.build.version.sdk", ""));
        assertEquals("none", RomUtils.getSystemProperty("ro.no.such.property", "none"));
        assertFalse(RomUtils.isMiui());
        assertFalse(RomUtils.isEmui());
        assertEquals("", RomUtils.getEmuiVersion());

        // The overrides change the answers within the same test, so each RomUtils call reads the
        // properties again rather than reusing an earlier result.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.1");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        assertTrue(RomUtils.isEmui());
        assertTrue(RomUtils.isMiui());
        assertEquals("EmotionUI_9.1", RomUtils.getEmuiVersion());
    }
}
