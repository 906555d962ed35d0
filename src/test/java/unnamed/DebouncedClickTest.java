package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A view's click reaches the handler, a repeat within 1 s does not, one after it does.
 */
@RunWith(RobolectricTestRunner.class)
public class DebouncedClickTest {

    @Test
    public void repeatClicksWithinOneSecondAreIgnored() {
        int[] clicks = new int[1];
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                clicks[0]++;
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(listener);
        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);

        // The accepted click was more than a second ago.
        listener.lastClickTime -= 1001;
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
