/*
 * Runs location gathering against an in-process HTTP server that records each request body. setUp
 * points UpTunnel's upload URL at that server and seeds the GatherConfig statics; tearDown puts
 * them back so no test inherits another's settings. Each body is Base64 text of a gzipped
 * FlatBuffer: decode unwraps it and the nested Reader reads fields by vtable slot. The tests cover
 * a full round up to the daily limit, the host-broadcast trigger reached through the service,
 * collectors stopping when their trigger lapses, and speed-filtered fixes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Base64;

import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamHostUtils;
import com.amap.location.support.uptunnel.UpTunnel;
import com.google.flatbuffers.Table;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * A gathering round: the collectors' data packed into FlatBuffers, gzipped, Base64'd and uploaded
 * to a local server, until the day's limit.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationGatherTest {
    private HttpServer server;
    /**
     * Synchronized because the server's handler thread appends while the test thread polls the
     * size.
     */
    private final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<>());

    /**
     * Reads a table by slot, as the schema's generated readers would.
     */
    static class Reader extends Table {
        /**
         * In FlatBuffers, the int at the start of a table is a signed distance back to its vtable,
         * and the vtable's first short is its own size.
         */
        Reader(ByteBuffer buffer, int position) {
            bb = buffer;
            bb_pos = position;
            vtable_start = bb_pos - bb.getInt(bb_pos);
            vtable_size = bb.getShort(vtable_start);
        }

        /**
         * Vtable entries start after two shorts, so slot n sits at byte 4 + 2n; for example, slot
         * 2 is at byte 8. __offset returns 0 for a field that is absent or beyond the vtable.
         */
        int field(int slot) {
            return __offset(4 + slot * 2);
        }

        /**
         * Each scalar and string reader returns the default, 0 or null, when the field is absent.
         */
        long longAt(int slot) {
            return field(slot) == 0 ? 0L : bb.getLong(bb_pos + field(slot));
        }

        int intAt(int slot) {
            return field(slot) == 0 ? 0 : bb.getInt(bb_pos + field(slot));
        }

        String stringAt(int slot) {
            return field(slot) == 0 ? null : __string(bb_pos + field(slot));
        }

        /**
         * A nested table is stored as an unsigned offset from the field, which __indirect follows.
         */
        Reader tableAt(int slot) {
            return field(slot) == 0 ? null : new Reader(bb, __indirect(bb_pos + field(slot)));
        }

        int length(int slot) {
            return field(slot) == 0 ? 0 : __vector_len(field(slot));
        }

        /**
         * A vector of tables holds 4-byte offsets, so element i is read at the vector start plus
         * 4i. floatOf reads 4-byte floats stored inline in the same way. Both expect the field to
         * be present.
         */
        Reader element(int slot, int index) {
            return new Reader(bb, __indirect(__vector(field(slot)) + index * 4));
        }

        float floatOf(int slot, int index) {
            return bb.getFloat(__vector(field(slot)) + index * 4);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the upload URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gather", exchange -> {
            uploads.add(exchange.getRequestBody().readAllBytes());
            // A length of -1 sends the 200 response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        UpTunnel.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/gather";
        UploadCounter.storer = null;
        GatherConfig.collectorConfigs = Arrays.asList(new GnssConfig(7, 5), new GnssConfig(4, 0), new GnssConfig(3, 0));
        GatherConfig.periodicIntervalMs = 60000;
        // A limit of one upload a day, which the round test relies on to stop after its second
        // upload.
        GatherConfig.uploadLimit = 1;
        GatherConfig.appTag = "driver-7";
    }

    @After
    public void tearDown() {
        UpTunnel.uploadUrl = null;
        // Every static set by setUp or by a test goes back to its default, including an unlimited
        // upload count.
        GatherConfig.collectorConfigs = new ArrayList<>();
        GatherConfig.periodicIntervalMs = 0;
        GatherConfig.uploadLimit = Integer.MAX_VALUE;
        GatherConfig.taskMask = 0;
        GatherConfig.activeTaskMask = 0;
        GatherConfig.minSpeed = 0;
        GatherConfig.minFreeStorageBytes = 0;
        server.stop(0);
    }

    private void awaitUploads(int count) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about five seconds, then asserts the exact count, so
        // an extra upload fails the test as surely as a missing one.
        for (int i = 0; i < 100 && uploads.size() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, uploads.size());
    }

    private static Reader decode(byte[] upload) throws Exception {
        // Reverses the upload encoding: Base64 without line breaks, then gzip, then a
        // little-endian FlatBuffer whose first int is the offset of the root table.
        byte[] gzipped = Base64.decode(new String(upload), Base64.NO_WRAP);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzipped))) {
            in.transferTo(out);
        }
        ByteBuffer buffer = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        return new Reader(buffer, buffer.getInt(0));
    }

    @Test
    public void roundPacksTheCollectorsDataUploadsItAndStopsAtTheDailyLimit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // One light sensor and one Wi-Fi scan result give the collectors known data to pack.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        ScanResult network = new ScanResult();
        network.SSID = "depot";
        network.BSSID = "00:11:22:33:44:55";
        network.level = -55;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(network));
        int[] finished = new int[1];
        // While this is set, the round also writes its upload text to the file, as the comparison
        // below shows.
        GatherConfig.cacheFile = new File(app.getCacheDir(), "gather-cache");

        // The callback counts how many times the gatherer reports that it has finished.
        LocationGatherer gatherer = new LocationGatherer(new AmapLooper(Looper.getMainLooper()), () -> finished[0]++);
        gatherer.start();
        gatherer.startCollectors();
        // A light reading of 320 with accuracy 3, which shows up below as the first sensor sample.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {320f}).setAccuracy(3).build());
        shadowOf(Looper.getMainLooper()).idle();

        awaitUploads(1);
        // Cleared after the first upload; the file compared next holds that upload's text followed
        // by a newline.
        GatherConfig.cacheFile = null;
        assertEquals(new String(uploads.get(0)) + "\n", new String(Files.readAllBytes(new File(app.getCacheDir(), "gather-cache").toPath())));
        Reader root = decode(uploads.get(0));
        // Root slots: 2 is the app tag; 4 is 0 here and 1 in the second upload; 5 holds a table
        // that only this first round carries; 14 lists the sensor samples and 9 the Wi-Fi
        // networks.
        assertEquals("driver-7", root.stringAt(2));
        assertEquals(0, root.intAt(4));
        assertNotNull(root.tableAt(5));
        Reader sample = root.element(14, 0);
        assertEquals(3, sample.intAt(2));
        assertEquals(320f, sample.floatOf(3, 0), 0f);
        Reader wifi = root.element(9, 0);
        assertEquals("depot", wifi.stringAt(2));
        assertEquals(-55, wifi.intAt(1));
        // The BSSID is carried as a 48-bit number built from its six hex bytes.
        assertEquals(0x001122334455L, wifi.longAt(4));

        // The second upload passes the limit of one a day: the gatherer stops and says so.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Sixty seconds on, the periodic interval runs a second round.
        awaitUploads(2);
        Reader second = decode(uploads.get(1));
        assertEquals(1, second.intAt(4));
        assertNull(second.tableAt(5));
        assertEquals(0, second.length(14));
        // The gatherer reported its end exactly once.
        assertEquals(1, finished[0]);
        // Two more minutes add nothing, so the day's count stays at the two uploads made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(2L, UploadCounter.getTodayUploadCount());
    }

    @Test
    public void theServicesTriggerStartsGatheringOnEachHostBroadcastAndStopsAfterItsTimeout() throws Exception {
        // The mask holds only the host-broadcast bit, which is also marked active, and the limit
        // is lifted so the count reflects the trigger alone.
        GatherConfig.taskMask = 1024;
        GatherConfig.activeTaskMask = 1024;
        GatherConfig.uploadLimit = Integer.MAX_VALUE;
        LocationService service = ServiceLocator.get(LocationProvider.class);
        service.init();
        service.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        // Starting location without a broadcast uploads nothing.
        assertEquals(0L, UploadCounter.getTodayUploadCount());

        // A host broadcast starts gathering, which leads to one upload.
        IcecreamHostUtils.sendBroadcast(1, 1, 0L, 0L, null);
        shadowOf(Looper.getMainLooper()).idle();
        awaitUploads(1);

        // Ten seconds let the broadcast trigger lapse, and the further two minutes bring no more
        // uploads, so the count stays at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(1L, UploadCounter.getTodayUploadCount());
        // A new broadcast starts gathering again and gives a second upload.
        IcecreamHostUtils.sendBroadcast(1, 1, 0L, 0L, null);
        shadowOf(Looper.getMainLooper()).idle();
        awaitUploads(2);
        service.release();
    }

    @Test
    public void theCollectorsStopListeningWhenAnActiveTriggerNoLongerHolds() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        // The host's broadcast is the active trigger; the storage trigger never holds.
        GatherConfig.taskMask = 1024 | 512;
        GatherConfig.activeTaskMask = 1024;
        GatherConfig.minFreeStorageBytes = Long.MAX_VALUE;
        AmapLooper looper = new AmapLooper(Looper.getMainLooper());
        // The manager turns the gatherer's collectors on and off as the combined trigger state
        // changes.
        LocationTaskManager manager = new LocationTaskManager(looper, new LocationGatherer(looper, () -> { }));
        manager.start();
        IcecreamHostUtils.sendBroadcast(1, 1, 0L, 0L, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The light sensor's listener is registered while the broadcast holds.
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // Ten seconds after the broadcast the trigger lapses and the listener is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, shadowOf(sensors).getListeners().size());
        manager.stop();
    }

    @Test
    public void aFixFasterThanTheOnlySpeedBoundIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // An interval of 0 gives no periodic round, so the upload awaited below follows the fix,
        // whose speed of 10 is above the minimum of 5.
        GatherConfig.periodicIntervalMs = 0;
        GatherConfig.minSpeed = 5;
        LocationGatherer gatherer = new LocationGatherer(new AmapLooper(Looper.getMainLooper()), () -> { });
        gatherer.start();
        // Reuses the service test's helpers to build the fix and feed it through the system
        // location shadow.
        Location fix = LocationServiceTest.fix(LocationManager.GPS_PROVIDER, 30.5, 120.5);
        fix.setSpeed(10);
        LocationServiceTest.feed(fix);
        awaitUploads(1);
        gatherer.stop();
    }
}
