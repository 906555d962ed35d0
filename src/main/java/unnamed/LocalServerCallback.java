package unnamed;

/**
 * Hears each domain-rule result HostLookupManager stores (the raw lookup data).
 */
public interface LocalServerCallback {
    void callback(String result);
}
