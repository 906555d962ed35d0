/*
 * Robolectric tests of SophonWifiP2pManager run against a real local socket. Both tests use the
 * shared instance from getInstance, and each ends with unInit, so the next test can init it again.
 * The first test drives the receiver by hand with a connection broadcast. It then waits on the
 * shared event list, because the results arrive asynchronously. The second test checks only that
 * init still registers the receiver after an early startConnect.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.sophon.wifip2pclient.inner.SophonWifiP2pReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Sophon Wi-Fi Direct manager: once the group forms with this device as owner its socket
 * server starts and a client connects on loopback; un-init reports 9 and unregisters the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiP2pTest {
    /**
     * Callbacks add to this list while the test thread polls it in waitFor, so a copy-on-write
     * list lets both touch it without locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private SophonWifiP2pManager.Callback2 callback(String side) {
        return new SophonWifiP2pManager.Callback2() {
            public void onSuccess(String ipAddress) {
                events.add(side + " connected " + ipAddress);
            }

            public void onError(int error, String message) {
                events.add(side + " error " + error);
            }
        };
    }

    /**
     * Asks Robolectric's shadow application whether a SophonWifiP2pReceiver is among the
     * registered receivers. Tests use it to wait for init's registration and for unInit's removal.
     */
    private boolean receiverRegistered(Application app) {
        return shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof SophonWifiP2pReceiver);
    }

    @Test
    public void ownerServesAndClientConnectsOnLoopback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port;
        // Binding port 0 makes the OS pick a free port. Closing the probe releases that port for
        // the manager's server.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        SophonWifiP2pManager manager = SophonWifiP2pManager.getInstance();
        assertTrue(manager.init(app, "car-box", port, callback("owner"), null));
        // The receiver must be registered before the broadcast below, or the intent would reach no
        // one.
        AudioPlayRecordTest.waitFor(() -> receiverRegistered(app));

        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = true;
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info));
        // Robolectric delivers broadcasts on the main looper, so idling it runs the receiver now.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        new SocketManager(port, callback("client")).connectToServer("127.0.0.1");
        // The two successes can come in either order, hence contains rather than a fixed sequence.
        AudioPlayRecordTest.waitFor(() -> events.size() == 2);
        assertTrue(events.toString(), events.contains("client connected 127.0.0.1") && events.contains("owner connected 127.0.0.1"));

        manager.unInit();
        // After unInit there must be exactly one more event and no receiver left.
        AudioPlayRecordTest.waitFor(() -> events.size() == 3 && !receiverRegistered(app));
        assertEquals("owner error 9", events.get(2));
    }

    @Test
    public void aStartBeforeInitIsIgnoredAndInitStillApplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SophonWifiP2pManager manager = SophonWifiP2pManager.getInstance();
        manager.startConnect();
        assertTrue(manager.init(app, "car-box", 8988, callback("owner"), null));
        AudioPlayRecordTest.waitFor(() -> receiverRegistered(app));

        // unInit also frees the shared manager for any later test.
        manager.unInit();
        AudioPlayRecordTest.waitFor(() -> !receiverRegistered(app));
    }
}
