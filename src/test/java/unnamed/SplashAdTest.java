/*
 * Drives the splash ad flow under Robolectric. Each test stores an ad server JSON config and a
 * cached PNG creative through AdDataManager, launches the manifest entry activity and inspects the
 * splash views. Countdowns and delayed starts run only when idle moves the paused main looper's
 * clock. Started intents and ShadowLog messages show how the ad closed. Setup resets the privacy
 * flag, tracker key, shown flag and log before every test, because each launch reads them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenranex.driver.ManifestStart;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.advertised.core.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The splash ad, launched from the manifest after the privacy agreement: the ad the test stores
 * (as the ad server's JSON and a cached creative) shows on the splash, and its close opens the
 * main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * The jump link put into every scroll item; the click tests compare the data of the started
     * ACTION_VIEW intent with it.
     */
    static final String LINK = "https://127.0.0.1/landing";

    @Before
    public void agreedAndConfigured() {
        PermissionManagerImpl.store().putBoolean(PermissionManagerImpl.PRIVACY_AGREED, true).apply();
        AdTracker.config().putValue("adAppKey", "test");
        // The shown flag outlives a launch (the last test depends on that), so a flag left set by
        // an earlier test would make this test's splash skip its ad.
        AdDataManager.setAdShown(false);
        // Cleared so the close-type and event assertions see only messages logged by this test.
        ShadowLog.clear();
    }

    /**
     * A creative file in the ad cache, named by its MD5 and listed in the cached-file records.
     */
    static File cacheCreative(String... ids) throws Exception {
        // One file per id in the ad cache dir, each a 4x4 PNG, and one {id, file_path} record per
        // id, all saved in a single call; the last file written is returned, or null when no ids
        // are given.
        JSONArray records = new JSONArray();
        File file = null;
        for (String id : ids) {
            file = new File(CacheDirManager.getInstance().getCacheDir(), id);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            records.put(new JSONObject().put("id", id).put("file_path", file.getPath()));
        }
        AdDataManager.saveFileCacheData(records.toString());
        return file;
    }

    /**
     * The server's JSON: one config of the type, its window around now, one item per id.
     */
    static String adJson(int adType, long from, long to, String link, String... ids) throws Exception {
        JSONArray scroll = new JSONArray();
        for (String id : ids) {
            // The MD5 field is set to the id itself, the same name cacheCreative gives the file,
            // which ties each item to its cached creative.
            scroll.put(new JSONObject().put("backgroundImgUrl", "http://127.0.0.1/" + id)
                    .put("backgroundImgMd5", id).put("jumpLink", link).put("backgroundColor", "#102030"));
        }
        // from and to are millisecond offsets from now; launchWithAd passes -60_000 and 60_000, a
        // window from one minute ago to one minute ahead, so the ad is current at launch. showTime
        // 3 is the three-second countdown the timeout tests wait out.
        long now = System.currentTimeMillis();
        return new JSONArray().put(new JSONObject().put("adType", adType).put("startTime", now + from)
                .put("endTime", now + to).put("advertisingLabel", 1).put("showTime", 3).put("channel", 1)
                .put("channelId", "c1").put("scroll", scroll)).toString();
    }

    /**
     * The creatives are cached and the config saved before launch, since the splash reads both
     * when it starts; the activity the launch yields is returned.
     */
    static Activity launchWithAd(int adType, String... ids) throws Exception {
        cacheCreative(ids);
        AdDataManager.saveServiceData(adJson(adType, -60_000, 60_000, LINK, ids));
        return ManifestStart.launch().get();
    }

    /**
     * Runs every main-looper task due within the given time while moving the shadow clock, so
     * countdown ticks happen without real waiting.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each call consumes one recorded start, or returns null when none is left, so order matters:
     * after an ad click the main screen's intent comes before the link's.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Close types seen in these tests: 0 when the countdown ends, 1 on an ad click, 2 on skip.
     */
    static void assertClosedThenMainOpens(Activity splash, int closeType) {
        assertTrue(ShadowLog.getLogsForTag(SplashAdComponent.TAG).stream().anyMatch(l -> l.msg.equals("closed " + closeType)));
        assertEquals(NewMapActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void imageAdShowsWithLabelAndCountdownAndOnTimeoutTheMainScreenOpens() throws Exception {
        Activity splash = launchWithAd(1, "a1");
        assertNotNull(((ImageView) splash.findViewById(R.id.ad_imageView)).getDrawable());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_advertisement).getVisibility());
        TextView countdown = splash.findViewById(R.id.ad_time);
        // The countdown begins at the config's showTime of 3.
        assertEquals("3s跳过", countdown.getText().toString());
        idle(1000);
        assertEquals("2s跳过", countdown.getText().toString());
        // One second into the countdown nothing has started and the splash is still open.
        assertNull("the main screen waits for the ad", nextStarted());
        assertFalse(splash.isFinishing());
        // The remaining two of the three seconds end the countdown, which closes with type 0.
        idle(2000);
        assertClosedThenMainOpens(splash, 0);
    }

    @Test
    public void skipClosesWithTypeTwoAndAClickOpensTheLinkAndClosesWithTypeOne() throws Exception {
        Activity skipped = launchWithAd(1, "a1");
        // A click on the countdown view is the skip.
        skipped.findViewById(R.id.ad_time).performClick();
        assertClosedThenMainOpens(skipped, 2);
        // The close event logs the config's channelId "c1" as the start of its JSON.
        assertTrue(ShadowLog.getLogsForTag(EventTracker.TAG).stream()
                .anyMatch(l -> l.msg.startsWith("dri-eventopenapppage/eventopenapppage_close {\"channelId\":\"c1\"")));

        // The stored config and creative from the first launch are reused; only the shown flag is
        // cleared so the ad appears again.
        AdDataManager.setAdShown(false);
        Activity clicked = ManifestStart.launch().get();
        clicked.findViewById(R.id.ad_imageView).performClick();
        // Runs main-looper tasks that are already due, without moving the clock, before the
        // checks.
        idle(0);
        assertClosedThenMainOpens(clicked, 1);
        // After the main screen's intent, the next start is the ACTION_VIEW for the jump link.
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(LINK, link.getDataString());
    }

    @Test
    public void pagedAdMovesItsDotsWithThePagesAndTracksALinkClick() throws Exception {
        // adType 3 with two ids is the paged form, with one dot per page.
        Activity splash = launchWithAd(3, "p1", "p2");
        LinearLayout dots = splash.findViewById(R.id.pos_points_layout);
        assertEquals(2, dots.getChildCount());
        ViewPager pager = splash.findViewById(R.id.viewpager);
        pager.setCurrentItem(1, true);
        // The smooth scroll only settles once the animation time has passed and computeScroll has
        // been called, after which a final short idle runs what that posts.
        idle(600);
        pager.computeScroll();
        pager.computeScroll();
        idle(16);
        assertEquals(1, pager.getCurrentItem());
        // getCreatedFromResId tells which drawable resource each dot was built from: the
        // highlighted one for page 1, the plain one for page 0.
        int highlighted = shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId();
        assertEquals(com.valdevia.widget.ui.R.drawable.guide_pos_points_hl, highlighted);
        assertEquals(com.valdevia.widget.ui.R.drawable.guide_pos_points, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        View page = pager.getChildAt(1);
        page.performClick();
        idle(2000);
        Intent link = nextStarted();
        assertEquals(LINK, link.getDataString());
        assertTrue(ShadowLog.getLogsForTag(EventTracker.TAG).stream().anyMatch(l -> l.msg.equals("AdTracker/link_click " + LINK)));
        // Unlike a click on the single-image ad, a page click opens the link and only logs
        // link_click, leaving the splash running.
        assertFalse("the link alone does not close the ad", splash.isFinishing());
    }

    @Test
    public void aOnePagePagedAdClosesWhenItsCountdownEnds() throws Exception {
        // With a single page nothing moves, so only the three-second countdown closes the ad, with
        // type 0.
        Activity splash = launchWithAd(3, "p1");
        idle(3000);
        assertClosedThenMainOpens(splash, 0);
    }

    @Test
    public void theShownFlagIsKeptSoTheNextSplashGoesOnAtOnce() throws Exception {
        Activity first = launchWithAd(1, "a1");
        assertTrue(AdDataManager.isAdShown());
        first.findViewById(R.id.ad_time).performClick();
        // Consumes the first splash's main-screen intent so the check below sees only the second
        // launch's.
        nextStarted();

        Activity second = ManifestStart.launch().get();
        // The second splash never inflates the ad image view and goes straight on to the main
        // screen.
        assertNull(second.findViewById(R.id.ad_imageView));
        assertEquals(NewMapActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }
}
