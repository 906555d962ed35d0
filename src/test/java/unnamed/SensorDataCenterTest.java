/*
 * Drives one SensorDataCenter through start, posts and stop, with a GPS source that collects each
 * relayed batch; posts are handled on the centre's own thread, so the test polls fetchAudio and
 * the batch list before asserting.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sophon.securitydefence.bean.GpsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Sophon data centre on its own thread: GPS points are relayed at most once a second and only
 * the new ones; audio is kept and fetched by time; after stop, posts are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorDataCenterTest {

    @Test
    public void relaysOnlyNewGpsPointsAtMostOnceASecond() throws Exception {
        List<LinkedList<GpsInfo>> relayed = new CopyOnWriteArrayList<>();
        SensorDataCenter center = new SensorDataCenter();
        center.setGpsSource(relayed::add);
        center.startDataCenter();
        GpsInfo p1 = new GpsInfo(39.9, 116.3, 10, 1);
        GpsInfo p2 = new GpsInfo(39.91, 116.3, 10, 2);
        GpsInfo p3 = new GpsInfo(39.92, 116.3, 10, 3);
        center.postGpsInfo(p1);
        center.postGpsInfo(p2);
        // Four samples with a count of 3: only 1, 2, 3 are kept, as the later fetch over 1000 to
        // 1040 shows.
        center.postAudioChunk(new short[]{1, 2, 3, 9}, 3, 1000, 1020, 8000);
        center.postAudioChunk(new short[]{4, 5, 6}, 3, 1020, 1040, 8000);
        // 1030 to 1050 overlaps only the 1020 to 1040 chunk, so 3 samples mean the second chunk is
        // in.
        AudioPlayRecordTest.waitFor(() -> center.fetchAudio(1030, 1050).length == 3);
        assertEquals(1, relayed.size());
        assertEquals(List.of(p1), relayed.get(0));

        // After more than a second the next post relays what is still unsent, p2 together with p3.
        Thread.sleep(1100);
        center.postGpsInfo(p3);
        AudioPlayRecordTest.waitFor(() -> relayed.size() == 2);
        assertEquals(List.of(p2, p3), relayed.get(1));
        assertArrayEquals(new short[]{1, 2, 3, 4, 5, 6}, center.fetchAudio(1000, 1040));

        center.stopDataCenter();
        assertNull(center.fetchAudio(1000, 1040));
    }
}
