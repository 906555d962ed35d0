package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The daily limit on gathering uploads, counted in the app's store.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUploadLimitTest {
    @Test
    public void uploadsAreCountedPerDayAndTheLimitIsPassedOnlyAboveIt() {
        UploadCounter.storer = null;
        for (int i = 0; i < 5; i++) {
            UploadCounter.recordUpload();
        }
        assertFalse(UploadCounter.isUploadLimitReached(5));
        UploadCounter.recordUpload();
        assertTrue(UploadCounter.isUploadLimitReached(5));

        // A count kept from another day reads as none and starts again.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        UploadCounter.storer.putInt(UploadCounter.uploadTodayKey, today == 1 ? 2 : today - 1);
        UploadCounter.storer.save();
        assertEquals(0L, UploadCounter.getTodayUploadCount());
        UploadCounter.recordUpload();
        assertEquals(1L, UploadCounter.getTodayUploadCount());
    }
}
