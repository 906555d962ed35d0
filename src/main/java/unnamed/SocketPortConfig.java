package unnamed;

/**
 * The socket port of the Wi-Fi Direct link, set at init.
 */
public class SocketPortConfig {
    private static final SocketPortConfig INSTANCE = new SocketPortConfig();
    private volatile int port;

    public static SocketPortConfig getInstance() {
        return INSTANCE;
    }

    public void init(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }
}
