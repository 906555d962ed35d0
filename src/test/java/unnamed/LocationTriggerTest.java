/*
 * Tests each gathering trigger on its own on the main looper. Each trigger is started, fed the
 * condition it watches, and queried with isSatisfied, while a shared callback counts how many
 * times it reports a change. gnssFix simulates a GPS fix at a fixed point with a chosen speed and
 * advances the clock one second.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.bluetooth.AmapBluetooth;
import com.amap.location.support.bean.bluetooth.AmapBluetoothIBeacon;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamHostUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/**
 * The gathering triggers, each on the condition it watches.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTriggerTest {
    private final AmapLooper looper = new AmapLooper(Looper.getMainLooper());
    private LocationManager manager;
    private int changes;
    /**
     * JUnit creates a new instance for each test, so changes starts at 0 every time.
     */
    private final SensorTaskCallback callback = () -> changes++;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private void gnssFix(float speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(120.5);
        fix.setSpeed(speed);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        // Advancing a second delivers the fix and spaces it from the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void speedJumpIsToldOnlyWhenItStartsOrEnds() {
        // With bounds 5 and 20: speed 3 leaves the trigger unsatisfied and 9 satisfies it, the
        // first change. Speeds 25 and 26 add no change. By 19 it is unsatisfied, the second
        // change.
        GnssSpeedJumpStrategy task = new GnssSpeedJumpStrategy(looper, callback, 5f, 20f);
        task.start();
        gnssFix(3);
        assertFalse(task.isSatisfied());
        gnssFix(9);
        assertTrue(task.isSatisfied());
        gnssFix(25);
        gnssFix(26);
        assertEquals(1, changes);
        gnssFix(22);
        gnssFix(19);
        assertFalse(task.isSatisfied());
        assertEquals(2, changes);
        task.stop();
        // Once stopped, the trigger ignores even a fix at speed 40.
        gnssFix(40);
        assertFalse(task.isSatisfied());
    }

    @Test
    public void gnssTriggerHoldsWhileFixesArriveAndDropsAfterTheInterval() {
        // With a 5000 ms interval, a fix satisfies the trigger and five seconds without one
        // unsatisfies it, with one change counted across that hold and lapse; a new fix restores
        // it.
        GnssGatherStrategy task = new GnssGatherStrategy(looper, callback, 5000, 0);
        task.start();
        gnssFix(10);
        assertTrue(task.isSatisfied());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(task.isSatisfied());
        assertEquals(1, changes);
        gnssFix(10);
        assertTrue(task.isSatisfied());
        task.stop();
    }

    @Test
    public void iBeaconTriggerHoldsWhileAConnectedBeaconOfItsTypeIsSeen() {
        // The adapter is switched on before the scanner starts.
        BluetoothAdapter.getDefaultAdapter().enable();
        // Type 3 in the state is the beacon type that satisfies the trigger; the same connected
        // beacon reported as type 4 no longer does.
        IBeaconScanner task = new IBeaconScanner(looper, callback, new BluetoothState(1000L, 3));
        task.start();
        AmapBluetoothIBeacon beacon = new AmapBluetoothIBeacon();
        beacon.connected = true;
        beacon.subDeviceType = 3;
        AmapContext.getSignalManager().getBluetooth().onIBeaconsFound(2, Collections.singletonList((AmapBluetooth) beacon));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isSatisfied());

        beacon.subDeviceType = 4;
        AmapContext.getSignalManager().getBluetooth().onIBeaconsFound(2, Collections.singletonList((AmapBluetooth) beacon));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(task.isSatisfied());
        // Two changes: the trigger becoming satisfied and then ceasing to be.
        assertEquals(2, changes);
        task.stop();
    }

    @Test
    public void broadcastTriggerHoldsForTenSecondsAfterTheLatestBroadcast() {
        BroadcastTimeoutController task = new BroadcastTimeoutController(looper, callback);
        task.start();
        // A second broadcast at 6 s renews the window, so the trigger still holds at 12 s and has
        // lapsed at 17 s, 11 s after the latest broadcast; only the start and the lapse count as
        // changes.
        IcecreamHostUtils.sendBroadcast(1, 1, 0L, 0L, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        IcecreamHostUtils.sendBroadcast(1, 1, 0L, 0L, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(task.isSatisfied());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(task.isSatisfied());
        assertEquals(2, changes);
        task.stop();
    }
}
