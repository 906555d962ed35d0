/*
 * Checks the splash-ad pipeline from stored server JSON to the show decision. A test writes JSON
 * with saveServiceData, stored() reads it back through getServiceData and parseServerData, and
 * applyAdConfig decides whether the parsed config may be shown. Creatives are cached on disk first
 * by SplashAdTest.cacheCreative. The tests then check when applyAdConfig keeps or deletes a
 * creative, and when it fills in the creative's cached path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The splash-ad data in the started app: the server's JSON the test writes, the per-user stores
 * and the cached creatives.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDataManagerTest {

    /**
     * Runs before every test so that applyAdConfig sees a non-empty adAppKey; the first test
     * clears the key at its end to show the refusal.
     */
    @Before
    public void configured() {
        AdTracker.config().putValue("adAppKey", "test");
    }

    /**
     * Reads back what saveServiceData last stored and parses it, so the assertions exercise the
     * stored copy rather than a JSON string passed in directly.
     */
    static AdConfig stored() {
        return AdDataManager.parseServerData(AdDataManager.getServiceData());
    }

    @Test
    public void storesAConfigFromJsonAndItIsShowableInsideItsWindowWithTheCachedFile() throws Exception {
        File creative = SplashAdTest.cacheCreative("m1");
        // The two offsets bracket the present, starting 60000 before and ending 60000 after,
        // unlike the later config whose window starts 60000 ahead and the expired one whose window
        // ended 60000 ago.
        AdDataManager.saveServiceData(SplashAdTest.adJson(1, -60_000, 60_000, SplashAdTest.LINK, "m1"));
        AdConfig config = stored();
        assertEquals(1, config.adType);
        assertEquals(3, config.showTime);
        assertEquals(1, config.advertisingLabel);
        assertEquals("c1", config.channelId);
        assertEquals(SplashAdTest.LINK, config.deviceInfos.get(0).brand);
        assertEquals("#102030", config.deviceInfos.get(0).osVersion);

        // Accepting the in-window config also writes the cached creative's path into the first
        // device entry's appVersion field, as the next assertion checks.
        assertTrue(AdDataManager.applyAdConfig(config));
        assertEquals(creative.getPath(), config.deviceInfos.get(0).appVersion);

        // Parsed straight from JSON without saving, so the stored config still refers to creative
        // m1 while this one, opening 60000 ahead, is refused.
        AdConfig later = AdDataManager.parseServerData(SplashAdTest.adJson(1, 60_000, 120_000, null, "m1"));
        assertFalse("not yet in its window", AdDataManager.applyAdConfig(later));
        assertTrue("kept while the stored config sharing it runs", creative.exists());

        // With the key emptied, even the stored in-window config becomes unshowable.
        AdTracker.config().putValue("adAppKey", "");
        assertFalse("no ad key, no ad", AdDataManager.applyAdConfig(stored()));
    }

    @Test
    public void anExpiredConfigIsNotShowableAndItsCreativeIsDeleted() throws Exception {
        File creative = SplashAdTest.cacheCreative("old");
        // Both offsets are negative, so the window closed before now; applyAdConfig rejects it and
        // removes the creative file.
        AdDataManager.saveServiceData(SplashAdTest.adJson(1, -120_000, -60_000, null, "old"));
        assertFalse(AdDataManager.applyAdConfig(stored()));
        assertFalse(creative.exists());
    }

    @Test
    public void unreadableJsonAndACreativeMissingOnDiskShowNoAd() throws Exception {
        // A JSON null, an empty array and an entry holding only adType all parse to null, so
        // parseServerData needs more than adType to build a config.
        assertNull(AdDataManager.parseServerData("null"));
        assertNull(AdDataManager.parseServerData("[]"));
        assertNull(AdDataManager.parseServerData("[{\"adType\":1}]"));

        File creative = SplashAdTest.cacheCreative("gone");
        AdDataManager.saveServiceData(SplashAdTest.adJson(1, -60_000, 60_000, null, "gone"));
        // The file is removed after saving, so the refusal below comes from the creative check and
        // not from the window, which is current.
        assertTrue(creative.delete());
        assertFalse(AdDataManager.applyAdConfig(stored()));
    }
}
