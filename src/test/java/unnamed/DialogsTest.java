/*
 * Shows each dialog on a plain Activity, finds its window with ShadowDialog.getLatestDialog, and
 * checks its texts, visibility, window attributes and what its buttons report. CompatDialog is set
 * up with setters, built with buildDialog and then shown with showDialog. ButtonAlertDialog builds
 * its layout from a JSON spec and answers its callback with the chosen button index, or -1 on
 * dismiss. UpdateDialogHandler takes message and url from a map, opens the url on update, and
 * shows its same dialog again on a later call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenranex.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs: the compat alert (plain and download style), the JSON-built alert that answers
 * its script, and the app-update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Built and set up, so the dialogs have an activity window and started activities can be read
     * back from its shadow.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Expects id to name a TextView in the dialog; a missing id throws a NullPointerException.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Every text view's text under view, in order. */
    static List<String> texts(View view, List<String> out) {
        // TextView subclasses such as Button count too, which is how button labels appear in the
        // lists below; children are walked depth-first in index order.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void compatDialogShowsItsTextsAndReportsTheButtonPressed() {
        List<Object> clicks = new ArrayList<>();
        CompatDialog compat = new CompatDialog(activity);
        compat.setTitle("Title");
        compat.setMessage("Message");
        // The positive listener records only which, while the negative one also records the
        // dialog, so the expected list checks both the id passed and that the dialog given is the
        // CompatDialog itself.
        compat.setPositiveButton(R.string.update_dialog_update, (DialogClickListener<CompatDialog>) (dialog, which) -> clicks.add(which));
        compat.setNegativeButton(R.string.update_dialog_later, (DialogClickListener<CompatDialog>) (dialog, which) -> {
            clicks.add(dialog);
            clicks.add(which);
        });
        compat.buildDialog();
        compat.showDialog();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Title", text(shown, R.id.alertTitle));
        assertEquals("Message", text(shown, R.id.message));
        assertEquals("立即更新", text(shown, R.id.button1));
        shown.findViewById(R.id.button1).performClick();
        shown.findViewById(R.id.button2).performClick();
        // which equals the clicked button's view id.
        assertEquals(List.of(R.id.button1, compat, R.id.button2), clicks);
    }

    @Test
    public void downloadStyleDialogIsFullWidthWithItsGravityAndOneButton() {
        // true selects the download style: the title panel, the second button and its divider are
        // gone, the window spans the full width, and it takes the gravity that was set.
        CompatDialog compat = new CompatDialog(activity, true);
        compat.setMessage("Downloading");
        compat.setPositiveButtonWithColor(R.string.update_dialog_update, R.color.c_3, (DialogClickListener<CompatDialog>) (dialog, which) -> { });
        compat.setGravity(Gravity.BOTTOM);
        compat.buildDialog();
        compat.showDialog();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, shown.findViewById(R.id.topPanel).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.button2).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.divide_right).getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, shown.getWindow().getAttributes().width);
        assertEquals(Gravity.BOTTOM, shown.getWindow().getAttributes().gravity);
        // The button text uses the colour given to setPositiveButtonWithColor.
        assertEquals(activity.getColor(R.color.c_3), ((TextView) shown.findViewById(R.id.button1)).getCurrentTextColor());
    }

    @Test
    public void buttonAlertFromJsonReportsTheChosenIndexOrMinusOneOnDismiss() {
        List<Object> answers = new ArrayList<>();
        String spec = "{\"title\":\"Pick\",\"message\":\"One of three\",\"buttons\":[\"A\",\"B\",\"C\"],"
                + "\"buttonTextColors\":[\"#FF0000\",\"#00FF00\",\"#0000FF\"]}";
        // The callback gets its answer as args[0].
        new ButtonAlertDialog().show(activity, spec, args -> answers.add(args[0]));
        Dialog shown = ShadowDialog.getLatestDialog();
        View content = shown.getWindow().getDecorView();
        assertEquals(List.of("Pick", "One of three", "A", "B", "C"), texts(content, new ArrayList<>()));
        ArrayList<View> buttons = new ArrayList<>();
        content.findViewsWithText(buttons, "B", View.FIND_VIEWS_WITH_TEXT);
        // B is the second button, so the answer is index 1, and the dialog closes.
        buttons.get(0).performClick();
        assertFalse(shown.isShowing());

        new ButtonAlertDialog().show(activity, spec, args -> answers.add(args[0]));
        ShadowDialog.getLatestDialog().dismiss();
        // Idling the main looper runs the dismiss handling, which reports -1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, -1), answers);
    }

    @Test
    public void buttonAlertWithoutButtonsShowsItsTextsAndReportsMinusOneOnDismiss() {
        List<Object> answers = new ArrayList<>();
        // With no buttons, only the title and the message appear, and dismissing still answers -1.
        new ButtonAlertDialog().show(activity, "{\"title\":\"Notice\",\"message\":\"Saved\"}", args -> answers.add(args[0]));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(List.of("Notice", "Saved"), texts(shown.getWindow().getDecorView(), new ArrayList<>()));
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(-1), answers);
    }

    @Test
    public void updateDialogShowsTheNewVersionAndUpdateOpensTheDownload() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("message", "Version 2 is out");
        params.put("url", "https://127.0.0.1/app.apk");
        UpdateDialogHandler handler = new UpdateDialogHandler(activity);
        handler.showDialog(params);

        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", text(shown, R.id.alertTitle));
        assertEquals("Version 2 is out", text(shown, R.id.message));
        shown.findViewById(R.id.button1).performClick();
        // The update button closes the dialog and starts an activity whose data is the url.
        assertFalse(shown.isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://127.0.0.1/app.apk", opened.getDataString());

        // A second call with an empty map shows the same dialog again rather than a new one.
        handler.showDialog(new ArrayMap<>());
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(shown.isShowing());
    }
}
