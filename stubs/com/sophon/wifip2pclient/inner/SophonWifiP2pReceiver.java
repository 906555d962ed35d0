// Stands in for the Sophon Wi-Fi Direct SDK's broadcast receiver: on a P2P connection change with
// a formed group, the owner starts the socket server and a member connects to the owner; on a
// lost connection the sockets close.
package com.sophon.wifip2pclient.inner;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import unnamed.DebugLog;
import unnamed.SocketManager;

/**
 * Registers for P2P state and connection broadcasts behind a synchronized flag, so a repeated
 * register or unregister does nothing; state changes are only logged, and a member without an
 * owner address is ignored.
 */
public class SophonWifiP2pReceiver extends BroadcastReceiver {
    private static final String TAG = "SophonWifiP2pReceiver";
    private final SocketManager socketManager;
    private boolean registered;

    public SophonWifiP2pReceiver(SocketManager socketManager) {
        this.socketManager = socketManager;
    }

    public synchronized void register(Application application) {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        application.registerReceiver(this, filter);
        registered = true;
    }

    public synchronized void unregister(Application application) {
        if (!registered) {
            return;
        }
        application.unregisterReceiver(this);
        registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(intent.getAction())) {
            DebugLog.i(TAG, "onReceive() " + intent.getAction());
            return;
        }
        WifiP2pInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
        DebugLog.i(TAG, "onReceive() connection changed " + info);
        if (info == null || !info.groupFormed) {
            socketManager.stop();
        } else if (info.isGroupOwner) {
            socketManager.startServer();
        } else if (info.groupOwnerAddress != null) {
            socketManager.connectToServer(info.groupOwnerAddress.getHostAddress());
        }
    }
}
