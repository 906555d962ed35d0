package unnamed;

/**
 * The network type NetworkUtils reports; getValue is its name in events.
 */
public enum NetworkType {
    NONE("none"),
    UNKNOWN("unknown"),
    G2("2g"),
    G3("3g"),
    G4("4g"),
    WIFI("wifi");

    public final String value;

    NetworkType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
