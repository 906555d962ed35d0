/*
 * Starts the main screen the way the app launches, before each test, then checks page navigation
 * around it. It covers a link intent delivered to the running activity, the web page a web link
 * opens, the backTo JS action on the page stack, and the pause, resume and cover states passed to
 * the home AJX view. ItemRepository holds the page stack with home at the bottom. open pushes an
 * AJX page on top, and idle advances the main looper so posted navigation runs.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.fenranex.driver.ManifestStart;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.webivew.page.WebViewPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.AppDispatcher;
import unnamed.AppInfo;
import unnamed.AppPaths;
import unnamed.ItemRepository;
import unnamed.JsActionContext;
import unnamed.PageContext;
import unnamed.PageLauncher;
import unnamed.ServiceLocator;
import unnamed.WebLaunchParams;

/**
 * The page helpers on the main screen, started from the app's manifest: incoming links
 * (IntentRouter), the web page they open, ajx.history.backTo and a page's show and hide.
 */
@RunWith(RobolectricTestRunner.class)
public class PageHelpersTest {
    /**
     * Kept so tests can deliver new intents and pause or resume the activity.
     */
    ActivityController<NewMapActivity> controller;
    NewMapActivity activity;
    Ajx3Page home;

    @Before
    public void startMainScreen() throws Exception {
        // The channel is cleared first, so the channel checks see only what a link sets.
        AppInfo.setChannel(null);
        ServiceLocator.get(AppDispatcher.class).onAgreePrivacy();
        Activity splash = ManifestStart.launch().get();
        assertTrue(ServiceLocator.get(ActivityRouter.class).openMainActivity(splash, new Intent()));
        controller = Robolectric.buildActivity(NewMapActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        activity = controller.get();
        idle(0);
        // After startup the home AJX page is the only page on the stack.
        home = (Ajx3Page) ItemRepository.getTop();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Launches an AJX page for url over the current top page and returns the new top once the
     * looper has run the launch.
     */
    Ajx3Page open(String url) {
        PageContext context = new PageContext();
        context.put("url", url);
        PageLauncher.launch(ItemRepository.getTop(), Ajx3Page.class, context);
        idle(0);
        return (Ajx3Page) ItemRepository.getTop();
    }

    /**
     * Stack entries are either AJX pages or web pages, and both give their url.
     */
    static String pageUrl(Object page) {
        return page instanceof Ajx3Page ? ((Ajx3Page) page).getUrl() : ((WebViewPage) page).getUrl();
    }

    @Test
    public void linkFromAnotherAppSetsTheChannelAndOpensAfterHalfASecondUnlessTheScriptSentIt() {
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("fenranexdriver://ajx?path=path%3A%2F%2Fbundle%2Forder.page.js&sourceApplication=partner")));
        // At 400 ms the channel is already partner and the router holds the link, but no page has
        // opened yet; by 600 ms the page is on top.
        idle(400);
        assertEquals(1, ItemRepository.getList().size());
        assertEquals("partner", AppInfo.getChannel());
        assertTrue(activity.intentRouter.isBound());
        idle(200);
        assertEquals("path://bundle/order.page.js", pageUrl(ItemRepository.getTop()));

        // The app's own source names keep the channel; a link the script opens goes at once.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("fenranexdriver://ajx?path=path%3A%2F%2Fbundle%2Fpay.page.js&sourceApplication=notify"))
                .putExtra("owner", "js"));
        // idle(0) is enough, and the stack is now home, order and pay: 3 pages.
        idle(0);
        assertEquals("partner", AppInfo.getChannel());
        assertEquals(3, ItemRepository.getList().size());
        assertEquals("path://bundle/pay.page.js", pageUrl(ItemRepository.getTop()));
    }

    @Test
    public void webLinkOpensTheWebPageWithTitleAndProgressFromItsParameters() {
        String link = "https://example.org/help?title=Help&hide_progress=0";
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // 600 ms covers the delayed open. The page loads the full link, shows the title parameter,
        // and hide_progress=0 keeps the progress bar visible.
        idle(600);

        WebViewPage page = (WebViewPage) ItemRepository.getTop();
        assertEquals(link, page.getUrl());
        assertEquals(link, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Help", page.titleView.getText().toString());
        assertEquals(View.VISIBLE, page.titleView.getVisibility());
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
    }

    @Test
    public void webLaunchParametersRules() {
        // Parameters after a '#' route are still read; no hide_progress hides the progress bar.
        WebLaunchParams hashRoute = new WebLaunchParams(Uri.parse("https://example.org/#/faq?hide_title=1&title="));
        // hide_title=1 hides the title, and the empty title parameter is read as an empty title.
        assertFalse(hashRoute.isTitleVisible());
        assertFalse(hashRoute.isProgressVisible());
        assertEquals("", hashRoute.getTitle());
        // open_immersion wins over hide_title.
        assertTrue(new WebLaunchParams(Uri.parse("https://example.org/?hide_title=1&open_immersion=0")).isTitleVisible());
        // hide_progress=1 hides the bar, the same result as leaving the parameter out.
        assertFalse(new WebLaunchParams(Uri.parse("https://example.org/?hide_progress=1")).isProgressVisible());
    }

    @Test
    public void backToNamedPageClosesThePagesAboveIt() throws Exception {
        // The stack is now home, list, detail, and the script runs in detail's context.
        Ajx3Page list = open("path://bundle/list.page.js");
        Ajx3Page detail = open("path://bundle/detail.page.js");
        List<String> answers = new ArrayList<>();
        JavaScriptMethods script = new JavaScriptMethods(new JsActionContext(activity, detail),
                (callbackId, json) -> answers.add(json));

        // A page that is not in the stack, or a page id that is not the page's: nothing closes.
        script.jsCall("{\"action\":\"backTo\",\"callback\":\"b\",\"page\":\"path://bundle/none.page.js\"}");
        script.jsCall("{\"action\":\"backTo\",\"callback\":\"b\",\"page\":\"path://bundle/list.page.js\",\"pageId\":\"x\"}");
        idle(0);
        // Both calls answer success 0 and leave all 3 pages.
        assertEquals(3, ItemRepository.getList().size());

        // Here home is given in the app's link form, with from=js and the encoded home URL as
        // path. It matches home, so list and detail close and home is shown again as the only
        // page. This third answer has success 1.
        script.jsCall("{\"action\":\"backTo\",\"callback\":\"b\",\"page\":\"fenranexdriver://ajx?from=js&path="
                + Uri.encode(AppPaths.HOME_URL) + "\"}");
        idle(0);

        assertEquals(1, ItemRepository.getList().size());
        assertSame(home, ItemRepository.getTop());
        assertTrue(home.getAjxView().shown);
        assertEquals(0, new JSONObject(answers.get(0)).getInt("success"));
        assertEquals(0, new JSONObject(answers.get(1)).getInt("success"));
        assertEquals(1, new JSONObject(answers.get(2)).getInt("success"));
        // The closed list page's view is no longer shown.
        assertFalse(list.getAjxView().shown);
    }

    @Test
    public void showAndHideReachTheAjxViewWithTheCoveredAndPausedState() {
        // At start home is shown, but that first show was not a resume.
        assertTrue(home.getAjxView().shown);
        assertFalse(home.getAjxView().lastShowResumed);

        // Pausing the activity hides the view and marks the page's visibility helper paused.
        // Resuming clears the mark, and that show counts as a resume.
        controller.pause();
        assertFalse(home.getAjxView().shown);
        assertTrue(home.visibilityHelper.paused);
        controller.resume();
        assertFalse(home.visibilityHelper.paused);
        assertTrue(home.getAjxView().lastShowResumed);

        // Opening another page covers home and hides its view; the back press on the top page's
        // own top item, run by idle(0), shows home again.
        open("path://bundle/order.page.js");
        assertFalse(home.getAjxView().shown);
        assertTrue(home.covered);
        ItemRepository.pageManager.getTopPage().getTop().onBackPressed();
        idle(0);
        assertTrue(home.getAjxView().shown);
        // Shown again after being covered: not a resume.
        assertFalse(home.getAjxView().lastShowResumed);
    }
}
