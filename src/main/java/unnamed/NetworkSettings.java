package unnamed;

import java.net.Inet6Address;
import java.net.InetAddress;

/**
 * IPv6 settings of the gateway client: whether a failed IPv6 attempt degrades to the main URL,
 * how long the IPv6 attempt may take, and whether a host has an IPv6 address.
 */
public class NetworkSettings {
    public static volatile boolean initialized;
    public static volatile boolean ipv6DegradeEnabled;
    public static volatile int ipv6ConnectTimeout;

    public static synchronized void init() {
        if (initialized) return;
        ipv6DegradeEnabled = true;
        ipv6ConnectTimeout = 3000;
        initialized = true;
    }

    public static boolean isIpv6Available(String host) {
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet6Address) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
