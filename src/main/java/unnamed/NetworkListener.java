package unnamed;

/**
 * Told when NetworkUtils sees the network type change.
 */
public interface NetworkListener {
    void onNetworkChanged(NetworkType type);
}
