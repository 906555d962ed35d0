package unnamed;

public interface StringKeyedLookup {
    /**
     * Looks up AdPrefs by a site string. Null handling is left to implementations.
     */
    public AdPrefs get(String mSite);
}
