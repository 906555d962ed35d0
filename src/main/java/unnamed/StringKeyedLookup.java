package unnamed;

public interface StringKeyedLookup {
    /**
     * Looks up the PreferenceStore by a site string. Null handling is left to implementations.
     */
    public PreferenceStore get(String mSite);
}
