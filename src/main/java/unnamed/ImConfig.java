package unnamed;

/**
 * What the IM service is initialised with: the app's IM account.
 */
public class ImConfig {
    public final String account;

    public ImConfig(String account) {
        this.account = account;
    }
}
