/*
 * Runs the share flows with Robolectric: handlers come from ServiceLocator, outgoing requests are
 * read back as the next started activity on the shadow application, and answers are delivered by
 * building DDShareActivity or WXEntryActivity with the intent the share app would start it with.
 * setUp clears the registered APIs and the log before each test, and tracked() reads events from
 * ShadowLog under EventTracker.TAG.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.fenranex.driver.ddshare.DDShareActivity;
import com.fenranex.driver.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    Application app;
    /**
     * Listeners record "code msg", with the path added in the mini-program test, so results
     * compare as one string in arrival order.
     */
    List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The share handlers are process singletons: forget the API an earlier test's app registered.
        ShareHandler handler = ServiceLocator.getService(SharePresenterFactory.class).create(null);
        ((DingTalkShareActivity) ((ShareDelegate) handler).delegate).shareApi = null;
        // The WeChat manager's API is cleared too, so each test starts with no app registered
        // there.
        WxApiManager.getInstance().api = null;
        // Clears the log so tracked() sees only this test's events.
        ShadowLog.clear();
    }

    @Test
    public void aDingTalkShareIsAnsweredToTheHandlerThatSentItAndThePageCloses() {
        // Makes the share app look installed and able to take the share intent, which
        // isAppInstalled and isSupported then report.
        installDingTalk();
        ShareHandler sharer = ServiceLocator.getService(SharePresenterFactory.class).create(null);
        sharer.registerApp(app, "dd-app", false);
        assertTrue(sharer.isAppInstalled() && sharer.isSupported());
        assertTrue(sharer.sendReq(new BaseReq(), (code, msg) -> results.add(code + " " + msg)));
        // The request goes out as an activity intent aimed at the share app's package, carrying
        // the app id given to registerApp.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(DDShareApiFactory.DD_PACKAGE, sent.getPackage());
        assertEquals("dd-app", sent.getStringExtra(DDShareApiFactory.KEY_APP_ID));

        // The answer page passes the response to the handler that sent it, whose listener gets "0
        // ok"; the page finishes, and the result is tracked with type 11 and status 0, then
        // share/finished.
        DDShareActivity page = answerFromDingTalk(0, "ok");
        assertSame(sharer, page.presenter);
        assertEquals("[0 ok]", results.toString());
        assertTrue(page.isFinishing());
        assertTrue(tracked("share/result", "\"msg\":\"ok\"", "\"type\":\"11\"", "\"status\":\"0\""));
        assertTrue(tracked("share/finished "));
    }

    @Test
    public void aCancelledDingTalkShareIsNotTrackedAFailedOneIsTrackedAsFailed() {
        installDingTalk();
        ShareHandler sharer = ServiceLocator.getService(SharePresenterFactory.class).create(null);
        sharer.registerApp(app, "dd-app", false);
        sharer.sendReq(new BaseReq(), (code, msg) -> results.add(code + " " + msg));
        // A cancel, code -2, reaches the listener but logs no share/result; the failure -5 that
        // follows is logged with status -1 and its message.
        answerFromDingTalk(-2, "cancel");
        assertFalse(tracked("share/result"));
        answerFromDingTalk(-5, "denied");
        assertEquals("[-2 cancel, -5 denied]", results.toString());
        assertTrue(tracked("share/result", "\"msg\":\"denied\"", "\"status\":\"-1\""));
    }

    @Test
    public void withoutARegisteredDingTalkApiTheAnswerPageClosesAtOnce() {
        // setUp left no registered API, and the page still finishes and tracks share/finished.
        DDShareActivity page = answerFromDingTalk(0, "ok");
        assertTrue(page.isFinishing());
        assertTrue(tracked("share/finished "));
    }

    @Test
    public void aWeChatMiniProgramAnswerReachesItsListenerAndTheEntryPageCloses() throws Exception {
        WxApiHandler wx = (WxApiHandler) ServiceLocator.getService(WxApiService.class);
        wx.registerApp(app, "wx-app");
        // No WeChat on this host: the real SDK refuses to send, the listener waits for an answer.
        assertFalse(wx.isWxInstalled());
        assertFalse(wx.isApiSupported());
        // The listener is kept though nothing could be sent; the answer below reaches it with the
        // path given here added.
        wx.launchMiniProgram("gh_mini", "pages/order", 0, (code, msg, path) -> results.add(code + " " + msg + " " + path));

        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = 0;
        resp.errStr = "done";
        // Creating the entry page delivers the answer intent to the registered API; the listener
        // gets code 0, "done" and the launch path.
        WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp, ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)).create().get();
        assertEquals("[0 done pages/order]", results.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDroppedWeChatAnswerStillClosesTheEntryPage() throws Exception {
        // before any app registered the API (a restarted process), the answer is dropped
        Intent answer = fromWeChat(new WXLaunchMiniProgram.Resp(), ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM);
        // The page finishes even with nothing to hand the answer to.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
        WxApiHandler wx = (WxApiHandler) ServiceLocator.getService(WxApiService.class);
        wx.registerApp(app, "wx-app");
        wx.sendReq(new WXLaunchMiniProgram.Req(), (code, msg, path) -> results.add(code + " " + msg));
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        Intent forged = fromWeChat(resp, ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM);
        // A one-byte checksum no longer matches the one computed for these extras, so the answer
        // is dropped: the listener stays silent while the page still finishes.
        forged.putExtra(ConstantsAPI.CHECK_SUM, new byte[] {1});
        WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class, forged).create().get();
        assertTrue(page.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void aLinkIsCopiedWithItsToastAndResult() {
        new ClipboardShare("https://example.org/trip/1", true).copyLink();
        // Idling the main looper runs any work copyLink left there: the clip, the success toast
        // and the share/result event with type 6, status 0 and an empty msg.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/trip/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(com.valdevia.share.core.R.string.copy_link_share_get_content_success), ShadowToast.getTextOfLatestToast());
        assertTrue(tracked("share/result", "\"msg\":\"\"", "\"type\":\"6\"", "\"status\":\"0\""));
    }

    @Test
    public void aShareRequestParsesFromJson() throws Exception {
        // Fields come from JSON strings: shareType "2" makes isShareTypeTwo true, and wxMiniType
        // and isWord become the ints 1 and 1. With no message key the message is empty, which is
        // the double space in the joined string; an empty object is not share type two.
        ShareMessage message = ShareMessage.fromJson(new JSONObject(
                "{\"title\":\"Trip\",\"url\":\"https://example.org\",\"shareType\":\"2\",\"wxMiniType\":\"1\","
                        + "\"wxMiniUserName\":\"gh_mini\",\"wxMiniPath\":\"pages/a\",\"isWord\":\"1\"}"));
        assertEquals("Trip https://example.org  gh_mini pages/a", message.title + " " + message.url + " " + message.message
                + " " + message.miniUserName + " " + message.miniPath);
        assertTrue(message.isShareTypeTwo());
        assertEquals(1, message.miniType);
        assertEquals(1, message.wordFlag);
        assertFalse(ShareMessage.fromJson(new JSONObject("{}")).isShareTypeTwo());
    }

    void installDingTalk() {
        // Installs a package with a ShareActivity and a filter for the share action in the default
        // category, so the share intent resolves to it; a failure adding the filter ends the test
        // as an AssertionError.
        PackageInfo info = new PackageInfo();
        info.packageName = DDShareApiFactory.DD_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(DDShareApiFactory.DD_PACKAGE, DDShareApiFactory.DD_PACKAGE + ".ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        try {
            IntentFilter filter = new IntentFilter(DDShareApiFactory.ACTION_SHARE);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The intent DingTalk starts the app's callback page with. */
    DDShareActivity answerFromDingTalk(int code, String msg) {
        // toBundle writes the response into the extras and the command extra marks them as a
        // response; create() runs onCreate, which handles the intent.
        BaseResp resp = new BaseResp();
        resp.mErrCode = code;
        resp.mErrStr = msg;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent answer = new Intent().setClassName(app, DDShareActivity.class.getName()).putExtras(extras)
                .putExtra(DDShareApiFactory.KEY_COMMAND, DDShareApiFactory.COMMAND_RESP);
        return Robolectric.buildActivity(DDShareActivity.class, answer).create().get();
    }

    /** The intent WeChat starts the app's entry page with, checksummed as the OpenSDK checks it. */
    Intent fromWeChat(WXLaunchMiniProgram.Resp resp, int command) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The app id in the content is the one the tests pass to registerApp.
        String content = "weixin://sendresp?appid=wx-app";
        int sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        // The checksum is computed from the same content, SDK version and package that go into the
        // extras.
        return new Intent().setClassName(app, WXEntryActivity.class.getName()).putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, sdkVersion)
                .putExtra(ConstantsAPI.APP_PACKAGE, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME))
                .putExtra("_wxapi_command_type", command);
    }

    /**
     * True if one message under EventTracker.TAG starts with the event and contains every part;
     * with no parts, any message starting with the event matches.
     */
    boolean tracked(String event, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventTracker.TAG)) {
            boolean all = item.msg.startsWith(event);
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
