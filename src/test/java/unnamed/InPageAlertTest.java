/*
 * Builds an AlertViewNew through its Builder with a message and two buttons that share one
 * listener. It adds the alert to a FrameLayout as a view in the page, then checks the message, the
 * hidden top panel and the button labels. It clicks both buttons and checks that the listener got
 * the alert and the button constant for each click, and that the alert has left its parent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.valdevia.widget.ui.AlertViewNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * An in-page alert built the way QrImageHelper builds one: message, cancel and settings buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class InPageAlertTest {

    @Test
    public void alertShowsItsMessageAndButtonsAndReportsTheClickedButtonThenCloses() {
        final List<Object> clicks = new ArrayList<>();
        // Each click adds two entries, the alert and the button code, so two clicks make four.
        DialogClickListener listener = (alertView, which) -> {
            clicks.add(alertView);
            clicks.add(which);
        };
        AlertViewNew alert = new AlertViewNew.Builder(RuntimeEnvironment.getApplication())
                .setMessage("no storage permission")
                .setNegativeButton("cancel", listener)
                .setPositiveButton("settings", listener)
                .setCanceledOnTouchOutside(true)
                .build();
        FrameLayout page = new FrameLayout(RuntimeEnvironment.getApplication());
        // A parent is needed so that removal after a click shows up through getParent.
        page.addView(alert);

        assertEquals("no storage permission", ((TextView) alert.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, alert.findViewById(R.id.topPanel).getVisibility());
        Button cancel = alert.findViewById(R.id.button1);
        // button1 carries the negative label and button2 the positive one.
        Button settings = alert.findViewById(R.id.button2);
        assertEquals("cancel", cancel.getText().toString());
        assertEquals("settings", settings.getText().toString());

        settings.performClick();
        cancel.performClick();
        // Lets any work posted by the clicks, such as closing the alert, run before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, clicks.size());
        assertSame(alert, clicks.get(0));
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicks.get(1));
        // Index 3 holds the button code of the second click, the cancel button.
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicks.get(3));
        assertNull("a button closes the alert", alert.getParent());
    }
}
