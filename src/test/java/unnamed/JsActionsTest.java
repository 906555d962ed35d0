/*
 * Builds a JavaScriptMethods on a WebViewPage inside a Robolectric activity, with a sink that
 * records each callback id and JSON answer. It calls a series of actions through jsCall and checks
 * their side effects and answers. call() clears the sink, requires jsCall to return true, and
 * parses the first answer. It returns null when the action sent none, which relies on answers
 * arriving before jsCall returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import com.autonavi.minimap.common.R;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.webivew.page.WebViewPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each JS action, called by its registered name with a JSON request, answers its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class JsActionsTest {
    /**
     * Each entry holds the callback id at [0] and the JSON answer at [1].
     */
    public final List<String[]> answers = new ArrayList<>();

    public JSONObject call(JavaScriptMethods methods, String json) throws Exception {
        answers.clear();
        assertTrue(json, methods.jsCall(json));
        return answers.isEmpty() ? null : new JSONObject(answers.get(0)[1]);
    }

    @Test
    public void actionsAnswerByName() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered so actions that need the current activity can find it.
        ActivityProvider.register(activity);
        WebViewPage page = new WebViewPage();
        page.context = activity;
        page.arguments = new PageContext();
        // The view must exist before the status bar check, which looks up R.id.statusBar in the
        // page's content view.
        page.createView(LayoutInflater.from(activity), null);
        JavaScriptMethods methods = new JavaScriptMethods(new JsActionContext(activity, page),
                (callbackId, json) -> answers.add(new String[]{callbackId, json}));

        // An unknown action makes jsCall return false.
        assertFalse(methods.jsCall("{\"action\":\"noSuchAction\"}"));

        call(methods, "{\"action\":\"openUrl\",\"callback\":\"c1\",\"url\":\"https://example.org/x\"}");
        // openUrl starts an ACTION_VIEW intent whose data is the given url.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/x", started.getDataString());
        assertEquals("c1", answers.get(0)[0]);
        assertEquals(1, new JSONObject(answers.get(0)[1]).getInt("success"));

        // The camera permission is not granted in this environment, so the answer names it under
        // rejectPermission.
        assertEquals("camera", call(methods, "{\"action\":\"checkPermission\",\"callback\":\"c2\",\"permission\":\"camera\"}")
                .getString("rejectPermission"));

        assertTrue(call(methods, "{\"action\":\"setStatusBarBgColor\",\"callback\":\"c3\",\"statusBarBgColor\":\"f00\"}")
                .getBoolean("setStatusBarBgColorSuccess"));
        // The three-digit "f00" becomes opaque red 0xFFFF0000: each digit is doubled and the alpha
        // is FF.
        assertEquals(0xFFFF0000, ((ColorDrawable) page.getContentView().findViewById(R.id.statusBar).getBackground()).getColor());

        call(methods, "{\"action\":\"showPanellist\",\"list\":[\"a\",{\"title\":\"t\",\"content\":\"c\"}]}");
        // The plain string and the title/content object each give one dialog item, for 2 in total.
        assertEquals(2, Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

        call(methods, "{\"action\":\"logBody\",\"body\":{\"k\":\"v\"}}");
        // The body object is logged as its JSON text.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("{\"k\":\"v\"}")));

        // reportState with state 1 answers with result "0".
        assertEquals("0", call(methods, "{\"action\":\"reportState\",\"callback\":\"c4\",\"state\":1}").getString("result"));
        assertEquals(1, call(methods, "{\"action\":\"nearbyStore\",\"callback\":\"c5\"}")
                .getJSONObject("featrueList").getInt("nearbyStore"));

        // The default callback takes answers that name no callback.
        call(methods, "{\"action\":\"registerDefaultCallback\",\"callback\":\"d\"}");
        call(methods, "{\"action\":\"reportState\",\"state\":2}");
        // With no callback named, the answer goes to the registered default id "d".
        assertEquals("d", answers.get(0)[0]);

        List<Object> received = new ArrayList<>();
        AjxMessageHub.getInstance().addReceiver("k", "test", (key, values) -> received.add(values[0]));
        call(methods, "{\"action\":\"sendBroadcast\",\"key\":\"k\",\"value\":[\"v\"]}");
        // The receiver is removed from the shared hub before asserting, so a failed assertion does
        // not leave it behind.
        AjxMessageHub.getInstance().removeReceiversByOwner("test");
        assertEquals("v", received.get(0));

        call(methods, "{\"action\":\"setActionConfigurable\",\"buttonText\":\"Go\"}");
        // The button text is kept on the methods object's actionConfigurable.
        assertEquals("Go", methods.actionConfigurable.getButtonText());
    }
}
