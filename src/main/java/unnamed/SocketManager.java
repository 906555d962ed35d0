package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The TCP link over Wi-Fi Direct: the group owner serves on the port and a member connects to the
 * owner's address. Each side reports onSuccess with the other side's address once connected, or
 * onError (4 server failed, 5 connect failed).
 */
public class SocketManager {
    private static final String TAG = "SocketManager";
    public static final int CONNECT_TIMEOUT_MS = 5000;

    private final int port;
    private final SophonWifiP2pManager.Callback2 callback;
    private ServerSocket serverSocket;
    private Socket socket;

    public SocketManager(int port, SophonWifiP2pManager.Callback2 callback) {
        this.port = port;
        this.callback = callback;
    }

    /**
     * Serves on the port until stop (a second call while serving does nothing).
     */
    public synchronized void startServer() {
        if (serverSocket != null) {
            return;
        }
        final ServerSocket server;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            DebugLog.e(TAG, "startServer() " + e);
            callback.onError(4, "server failed: " + e.getMessage());
            return;
        }
        serverSocket = server;
        DebugLog.i(TAG, "startServer() port:" + port);
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                Socket client = server.accept();
                setSocket(client);
                callback.onSuccess(client.getInetAddress().getHostAddress());
            } catch (IOException e) {
                DebugLog.e(TAG, "accept() " + e);
            }
        });
    }

    public void connectToServer(final String host) {
        ThreadPoolManager.getInstance().execute(() -> {
            Socket client = new Socket();
            try {
                client.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                setSocket(client);
                callback.onSuccess(host);
            } catch (IOException e) {
                DebugLog.e(TAG, "connectToServer() " + e);
                callback.onError(5, "connect failed: " + e.getMessage());
            }
        });
    }

    private synchronized void setSocket(Socket client) {
        IoUtils2.closeQuietly(socket);
        socket = client;
    }

    public synchronized Socket getSocket() {
        return socket;
    }

    public synchronized void stop() {
        IoUtils2.closeQuietly(socket);
        socket = null;
        IoUtils2.closeQuietly(serverSocket);
        serverSocket = null;
    }
}
