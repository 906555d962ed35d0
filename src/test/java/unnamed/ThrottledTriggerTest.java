/*
 * Checks ThrottledTrigger's time window and count limit by moving its lastTriggerTime field back
 * rather than waiting.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThrottledTriggerTest {

    @Test
    public void firesOncePerWindowWhileUnderTheLimit() {
        ThrottledTrigger trigger = new ThrottledTrigger(true, null, 0, 3);
        assertTrue(trigger.shouldTrigger());
        assertFalse(trigger.shouldTrigger());

        // Ten minutes back is enough to leave the window, so it fires again.
        trigger.lastTriggerTime -= 600000;
        assertTrue(trigger.shouldTrigger());
    }

    @Test
    public void forcedFiresInsideTheWindowButNeverPastTheLimit() {
        ThrottledTrigger trigger = new ThrottledTrigger(true, null, 0, 3);
        trigger.shouldTrigger();
        trigger.setForced(true);
        assertTrue(trigger.shouldTrigger());

        // A count of 4 passes the limit of 3 given to the constructor, so even a forced trigger
        // outside the window returns false.
        trigger.addCount(4);
        trigger.lastTriggerTime -= 600000;
        assertFalse(trigger.shouldTrigger());
    }
}
