/*
 * Keeps one Wi-Fi Direct connection to a single peer, picked by its device name at init, and then
 * hands the link to a socket layer. The public methods only post messages, so every step runs in
 * order on one background HandlerThread inside WifiP2pHandler, which holds all the state. Calls
 * must go init, then startConnect; stopConnect tears the group down, and unInit clears everything
 * so init can be called again. After start, a discovery loop runs: a discovery, a peer-list
 * request 500 ms later, a connect when the name matches, and a connection-info request. The info
 * then either starts the socket server (group owner) or connects to the owner's address (client).
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.sophon.wifip2pclient.inner.SophonWifiP2pReceiver;

import java.io.File;

/**
 *
 * 提供wifi p2p场景下创建群组端和加入组端
 *     只管理Wi-Fi Direct（P2P）的连接与Socket通信
 *     负责设备发现、配对、组建P2P组、TCP Socket 的连接与释放
 */
public class SophonWifiP2pManager {

    /**
     * Also names the HandlerThread, so the worker thread shows up under this name.
     */
    private static final String TAG = "WifiP2pManager";

    /**
     * Every public call only queues a message here and returns at once; the real work happens
     * later on the handler thread.
     */
    private final Handler mHandler;
    /**
     * Set on the caller's thread by init from the app's external files directory; read by the
     * handler's init log and cleared by unInit.
     */
    private String nativePath = "";

    /**
     * Holder idiom: the JVM builds INSTANCE, and with it the worker thread, the first time
     * getInstance is called, and does so only once even with several calling threads.
     */
    static class InstanceHolder {
        private static final SophonWifiP2pManager INSTANCE = new SophonWifiP2pManager();

        public static SophonWifiP2pManager getInstance() {
            return INSTANCE;
        }
    }

    public static SophonWifiP2pManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The thread is started once for the singleton's whole life, and its looper is given to the
     * handler, so handleMessage runs off the main thread.
     */
    private SophonWifiP2pManager() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mHandler = new WifiP2pHandler(handlerThread.getLooper());
    }

    public void startConnect() {
        DebugLog.i(TAG, "startConnect()");
        // Has an effect only after MSG_INIT has created the system P2P manager, and only once
        // until unInit resets the started flag.
        mHandler.sendEmptyMessage(WifiP2pHandler.MSG_START);
    }

    public void stopConnect() {
        DebugLog.i(TAG, "stopConnect()");
        // Tears down the group and the socket but leaves the started flag set, so a later
        // startConnect is ignored until unInit and a new init.
        mHandler.sendEmptyMessage(WifiP2pHandler.MSG_STOP);
    }

    public String getNativePath() {
        return nativePath;
    }

    public void unInit() {
        DebugLog.i(TAG, "unInit()");
        // Drops every pending message, including discovery retries and init messages not yet run,
        // so MSG_UN_INIT is the next message handled after any that is already running.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(WifiP2pHandler.MSG_UN_INIT);
        nativePath = "";
    }

    /**
     * 初始化
     * @param application   传入Application
     * @param autoDeviceWiFiName  传入要连接的目标设备名称
     * @param port   传入Socket端口号
     */
    public boolean init(Application application, String autoDeviceWiFiName, int port, Callback2 callback, Logger logger) {
        // The callback is checked first because it is the only way to report the other errors;
        // this one is logged before the caller's logger is installed.
        if (callback == null){
            DebugLog.e(TAG, "init() error listener is null");
            return false;
        }
        DebugLog.setLogger(logger);
        DebugLog.i(TAG, "init() SDK_Build_Id:R_1.0.2");
        if (application == null) {
            DebugLog.e(TAG, "init() error application is null");
            callback.onError(1, "init() error application is null");
            return false;
        }
        // Only 1 to 65535 passes; for example, port 0 or 70000 gives onError(2, ...) and false.
        if (port <= 0 || port > 65535) {
            String msg = "init() error port is invalid port:" + port;
            DebugLog.e(TAG, msg);
            callback.onError(2, msg);
            return false;
        }
        // Android returns null here when shared storage is not available, so error code 3 covers
        // that case as well as a folder that does not exist.
        File workFolder = application.getExternalFilesDir("sophonWifiP2p");
        if (workFolder == null || !workFolder.exists()) {
            DebugLog.e(TAG, "init() error workFolder is null");
            callback.onError(3, "init() error workFolder is null");
            return false;
        }
        nativePath = workFolder.getAbsolutePath();
        // Both messages go to the same queue, so MSG_INIT_PARAM stores the application, port and
        // name before MSG_INIT reads them. Returning true means only that they were queued, not
        // that P2P setup has finished.
        Message message = mHandler.obtainMessage(WifiP2pHandler.MSG_INIT_PARAM);
        message.obj = application;
        message.arg1 = port;
        message.getData().putString(WifiP2pHandler.SOPHON_DEVICE_WIFI_NAME, autoDeviceWiFiName);
        mHandler.sendMessage(message);

        Message msg1 = mHandler.obtainMessage(WifiP2pHandler.MSG_INIT);
        msg1.obj = callback;
        mHandler.sendMessage(msg1);
        return true;
    }

    /**
     * The channel is created on the main looper, so the P2P listener callbacks below run on the
     * main thread, not on this handler's thread.
     */
    private static class WifiP2pHandler extends Handler {
        private static final String TAG = "WifiP2pManager-WifiP2pHandler";
        private static final String SOPHON_DEVICE_WIFI_NAME = "autoDeviceWiFiName";
        /**
         * MSG_INIT_PARAM must be handled before MSG_INIT, because init() reads the fields that it
         * fills in.
         */
        private static final int MSG_START = 3;
        private static final int MSG_STOP = 4;
        private static final int MSG_UN_INIT = 5;
        private static final int MSG_INIT_PARAM = 1;
        private static final int MSG_INIT = 2;
        private static final int MSG_DISCOVERY_PEERS = 6;
        private static final int MSG_REQUEST_PEERS = 7;
        private static final int MSG_CONNECT_REMOTE_DEVICE = 8;
        private static final int MSG_REQUEST_CONNECTION_INFO = 9;

        private Application application;
        private WifiManager wifiManager;
        private WifiP2pManager wifiP2pManager;
        private WifiP2pManager.Channel channel;
        private String deviceWifiName = "";
        private int port;
        private SophonWifiP2pManager.Callback2 callback;
        private SophonWifiP2pReceiver receiver;   // 广播监听器
        private SocketManager server;  // Socket服务（在P2P连接完成后启动）
        /**
         * Set by MSG_START and cleared only by MSG_UN_INIT; while it is set, MSG_INIT_PARAM,
         * MSG_INIT and MSG_START are all ignored.
         */
        private boolean initialized = false;

        /**
         * Runs each time requestPeers answers. It first removes any queued peer request, so at
         * most one poll stays pending.
         */
        private final WifiP2pManager.PeerListListener peerListListener = new WifiP2pManager.PeerListListener() {
            @Override
            public void onPeersAvailable(WifiP2pDeviceList peerList) {
                removeMessages(MSG_REQUEST_PEERS);
                // An empty list is treated like a missing one: the peers are asked for again in 10
                // s.
                if(peerList == null || peerList.getDeviceList().isEmpty()){
                    sendEmptyMessageDelayed(MSG_REQUEST_PEERS, 10 * 1000);
                    DebugLog.e(TAG, "onPeersAvailable() peerList is null");
                    return;
                }
                DebugLog.i(TAG, "onPeersAvailable() peerList:" + peerList);
                boolean found = false;
                for (WifiP2pDevice wifiP2pDevice : peerList.getDeviceList()) {
                    DebugLog.i(TAG, "onPeersAvailable() wifiP2pDevice:" + wifiP2pDevice);
                    if (wifiP2pDevice == null) {
                        DebugLog.e(TAG, "onPeersAvailable() wifiP2pDevice is null");
                        continue; // 安全保护
                    }
                    DebugLog.i(TAG, "onPeersAvailable() discover deviceName:" + wifiP2pDevice.deviceName);
                    DebugLog.i(TAG, "onPeersAvailable() target deviceName:" + deviceWifiName);
                    // The match is exact and case-sensitive. Each matching entry posts its own
                    // connect, so two peers with the same name give two connect requests.
                    if (deviceWifiName.equals(wifiP2pDevice.deviceName)) {
                        WifiP2pConfig config = new WifiP2pConfig();
                        config.deviceAddress = wifiP2pDevice.deviceAddress;
                        config.groupOwnerIntent = 15; // 设置为 15代表：最倾向于当组主
                        // 0代表：绝对不想当Group Owner,倾向于当Group Client
                        Message msg = obtainMessage(MSG_CONNECT_REMOTE_DEVICE);
                        msg.obj = config;
                        sendMessage(msg);
                        found = true;
                    } else {
                        // A device that does not match the target name is only logged here.
                        DebugLog.e(TAG, "onPeersAvailable() not find targetName:" + deviceWifiName);
                    }
                }
                if (!found) {
                    // The target is not in the list, so the peers are polled again in 10 s.
                    sendEmptyMessageDelayed(MSG_REQUEST_PEERS, 10 * 1000);
                }
            }
        };

        public WifiP2pHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Ignored once started; the stored name may be null if init was given a null name.
                case MSG_INIT_PARAM: {
                    if (initialized) {
                        DebugLog.e(TAG, "init() MSG_INIT_PARAM error mBInit is true");
                        return;
                    }
                    DebugLog.i(TAG, "MSG_INIT_PARAM");
                    application = (Application) msg.obj;
                    deviceWifiName = msg.getData().getString(SOPHON_DEVICE_WIFI_NAME);
                    port = msg.arg1;
                    break;
                }
                case MSG_INIT: {
                    if (initialized) {
                        DebugLog.e(TAG, "init() MSG_INIT error mBInit is true");
                        return;
                    }
                    DebugLog.i(TAG, "MSG_INIT");
                    callback = (SophonWifiP2pManager.Callback2) msg.obj;
                    init();
                    break;
                }
                // A second start is ignored until MSG_UN_INIT. MSG_STOP does not reset the flag. A
                // start before MSG_INIT or after MSG_UN_INIT does nothing and leaves it unset.
                case MSG_START: {
                    if (initialized) {
                        DebugLog.e(TAG, "init() MSG_START error mBInit is true");
                        return;
                    }
                    // Null here means MSG_INIT has not run, or unInit has cleared the manager.
                    if (wifiP2pManager == null){
                        DebugLog.e(TAG, "startConnect() mWifiP2pManager is null");
                        return;
                    }
                    DebugLog.i(TAG, "MSG_START");
                    startConnect();
                    initialized = true;
                    break;
                }
                case MSG_STOP: {
                    DebugLog.i(TAG, "MSG_STOP");
                    stopConnect();
                    break;
                }
                case MSG_UN_INIT: {
                    DebugLog.i(TAG, "MSG_UN_INIT");
                    // The flag is cleared before teardown, so a fresh init sequence queued
                    // afterwards is accepted.
                    initialized = false;
                    unInit();
                    break;
                }
                case MSG_DISCOVERY_PEERS: {
                    DebugLog.i(TAG, "MSG_DISCOVERY_PEERS");
                    discoverPeers();
                    break;
                }
                // Posted 500 ms after each successful discovery, and every 10 s by the peer
                // listener until the target is seen.
                case MSG_REQUEST_PEERS: {
                    DebugLog.i(TAG, "MSG_REQUEST_PEERS");
                    requestPeers();
                    break;
                }
                case MSG_CONNECT_REMOTE_DEVICE: {
                    DebugLog.i(TAG, "MSG_CONNECT_REMOTE_DEVICE");
                    connectRemoteDevice((WifiP2pConfig) msg.obj);
                    break;
                }
                case MSG_REQUEST_CONNECTION_INFO: {
                    DebugLog.i(TAG, "MSG_REQUEST_CONNECTION_INFO");
                    requestConnectionInfo();
                    break;
                }
                default:
                    DebugLog.e(TAG, "handleMessage() error msg.what:" + msg.what);
                    break;
            }
        }

        /**
         * When called again, it first releases the previous receiver and server. The new server is
         * built before the receiver because the receiver is handed that server. The socket port
         * config is set to the same port.
         */
        private  void init() {
            DebugLog.i(TAG, "init() "
                    + "application:" + application
                    + ",sophonDeviceWifiName:" + deviceWifiName
                    + ",port:" + port
                    + ",nativePath:" + SophonWifiP2pManager.getInstance().getNativePath()
            );
            if (receiver != null) {
                receiver.unregister(application);
            }
            if (server != null) {
                server.stop();
            }
            server = new SocketManager(port, callback);  // 创建Socket服务
            wifiP2pManager = (WifiP2pManager) application.getSystemService(Context.WIFI_P2P_SERVICE);
            // Binding the channel to the main looper decides which thread receives every P2P
            // callback in this class.
            channel = wifiP2pManager.initialize(application, Looper.getMainLooper(), null);
            wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
            SocketPortConfig.getInstance().init(port);
            receiver = new SophonWifiP2pReceiver(server);
            receiver.register(application);
        }

        /**
         * Tells the callback through onError(9, "") before dropping it. It then shuts down the
         * shared thread pool and nulls the fields, so later discovery or connect messages stop at
         * their null guards.
         */
        private void unInit() {
            DebugLog.i(TAG, "unInit()");
            if (callback != null) {
                callback.onError(9, "");
            }
            if (server != null) {
                server.stop();
            }
            ThreadPoolManager.getInstance().shutdown();
            if (receiver != null) {
                receiver.unregister(application);
            }
            wifiP2pManager = null;
            channel = null;
            receiver = null;
            application = null;
            callback = null;
            server = null;
            port = 0;
            deviceWifiName = "";
        }

        /**
         * Turns Wi-Fi on first, then runs the first discovery, which starts the self-repeating
         * discovery loop.
         */
        private void startConnect() {
            DebugLog.i(TAG, "startConnect()");
            openWifi();
            discoverPeers();
        }

        /**
         * Removes the four retry message types so that no discovery or connect loop restarts
         * itself. The group removal and connect cancel are asynchronous, and their results are
         * only logged.
         */
        private void stopConnect() {
            if (wifiP2pManager == null){
                DebugLog.e(TAG, "stopConnect() mWifiP2pManager is null");
                return;
            }
            DebugLog.i(TAG, "stopConnect()");
            removeMessages(MSG_DISCOVERY_PEERS);
            removeMessages(MSG_REQUEST_PEERS);
            removeMessages(MSG_CONNECT_REMOTE_DEVICE);
            removeMessages(MSG_REQUEST_CONNECTION_INFO);
            receiver.unregister(application);
            server.stop();
            wifiP2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    DebugLog.i(TAG, "removeGroup()-stopConnect() onSuccess");
                }

                @Override
                public void onFailure(int reason) {
                    DebugLog.e(TAG, "removeGroup()-stopConnect() onFailure reason:" + reason);
                }
            });
            wifiP2pManager.cancelConnect(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    DebugLog.i(TAG, "cancelConnect()-stopConnect() onSuccess");
                }

                @Override
                public void onFailure(int reason) {
                    DebugLog.e(TAG, "cancelConnect()-stopConnect() onFailure reason:" + reason);
                }
            });
        }

        private void openWifi() {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
                DebugLog.i(TAG, "openWifi(): wifi is open");
            } else {
                DebugLog.i(TAG, "openWifi(): wifi is already open");
            }
        }

        /**
         * Removing the queued discovery first keeps only one pending. On success: rediscover in 30
         * s and ask for peers in 500 ms. On failure: retry in 10 s. For example, a success at t=0
         * gives a peer request at 0.5 s, another at 10.5 s if the target is missing, and a new
         * discovery at 30 s.
         */
        private void discoverPeers() {
            if (wifiP2pManager == null){
                DebugLog.e(TAG, "discoverPeers() mWifiP2pManager is null");
                return;
            }
            removeMessages(MSG_DISCOVERY_PEERS);
            DebugLog.i(TAG, "discoverPeers()");
            wifiP2pManager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
                public void onSuccess() {
                    DebugLog.i(TAG, "discoverPeers() onSuccess");
                    sendEmptyMessageDelayed(MSG_DISCOVERY_PEERS, 30 * 1000);
                    sendEmptyMessageDelayed(MSG_REQUEST_PEERS, 500);
                }

                public void onFailure(int reasonCode) {
                    DebugLog.e(TAG, "discoverPeers() onFailure() reasonCode:" + reasonCode);
                    sendEmptyMessageDelayed(MSG_DISCOVERY_PEERS, 10 * 1000);
                }
            });
        }

        // 请求当前发现的设备列表
        private void requestPeers() {
            if (wifiP2pManager == null){
                DebugLog.e(TAG, "requestPeers() mWifiP2pManager is null");
                return;
            }
            DebugLog.i(TAG, "requestPeers()");
            // The answer arrives later on the main looper, through peerListListener.
            wifiP2pManager.requestPeers(channel, peerListListener);
        }

        private void connectRemoteDevice(WifiP2pConfig config) {
            DebugLog.i(TAG, "connectRemoteDevice() config:" + config);
            // A null config is logged and dropped, with no retry scheduled.
            if (wifiP2pManager == null || config == null) {
                DebugLog.e(TAG, "connectRemoteDevice() invalid param mWifiP2pManager:" + wifiP2pManager + ",config:" + config);
                return;
            }
            wifiP2pManager.connect(channel, config, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    DebugLog.i(TAG, "connect() onSuccess");
                    // Ends the 30 s rediscovery cycle and peer polling once a connection has been
                    // accepted.
                    removeMessages(MSG_DISCOVERY_PEERS);
                    removeMessages(MSG_REQUEST_PEERS);
                    // 连接成功，请求连接信息
                    sendEmptyMessage(MSG_REQUEST_CONNECTION_INFO);
                }

                @Override
                public void onFailure(int reason) {
                    DebugLog.e(TAG, "connect() onFailure reason:" + reason);
                    // Only BUSY schedules a fresh discovery, in 2 s. For other failures, the 30 s
                    // rediscovery already queued still runs, because nothing here removes it.
                    if (WifiP2pManager.BUSY == reason) {
                        // 框架忙，2s后重新发现设备
                        sendEmptyMessageDelayed(MSG_DISCOVERY_PEERS, 2000);
                    }
                }
            });
        }

        // 连接成功后，请求连接信息（ 在连接成功的回调中，去启动Socket服务或连接）
        private void requestConnectionInfo() {
            // Null after unInit, so a queued info request then does nothing.
            if (wifiP2pManager == null){
                DebugLog.e(TAG, "requestConnectionInfo() mWifiP2pManager is null");
                return;
            }
            DebugLog.i(TAG, "requestConnectionInfo()");
            wifiP2pManager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                @Override
                public void onConnectionInfoAvailable(WifiP2pInfo info) {
                    DebugLog.i(TAG, "onConnectionInfoAvailable() wifiP2pInfo:" + info);
                    // Null once unInit has run, which can happen before this main-thread callback
                    // arrives.
                    if (server == null) {
                        DebugLog.e(TAG, "onConnectionInfoAvailable() server is null");
                        return;
                    }
                    // 根据info来判断当前设备的身份：组主则启动Socket服务，组员则连接组主的Socket
                    if (info.groupFormed && info.isGroupOwner) {
                        DebugLog.i(TAG, "onConnectionInfoAvailable() This device is the Group Owner.");
                        server.startServer(); // 启动服务端，等待客户端
                    } else if (info.groupFormed) {
                        DebugLog.i(TAG, "onConnectionInfoAvailable() This device is a Group Client.");
                        // 连接到服务端
                        server.connectToServer(info.groupOwnerAddress.getHostAddress());
                    } else {
                        // Connect success removed the discovery and peer messages, so this 5 s
                        // delay is the only thing here that restarts the search.
                        DebugLog.i(TAG, "onConnectionInfoAvailable() No group has been formed yet.");
                        // 未连接，重新发现设备
                        sendEmptyMessageDelayed(MSG_DISCOVERY_PEERS, 5 * 1000);
                    }
                }
            });
        }
    }

    /**
     * Caller's result sink: init reports codes 1 to 3 through onError, and unInit reports code 9
     * with an empty message.
     */
    public interface Callback2 {
        void onSuccess(String ipAddress);
        void onError(int error, String message);
    }

    /**
     * Installed through DebugLog.setLogger at the start of each init call that has a callback.
     */
    public interface Logger extends DebugLog.Printer {
        void i(String tag, String msg);
        void e(String tag, String msg);
    }
}
