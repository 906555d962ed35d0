package unnamed;

/**
 * Facts about the payment SDK the app carries.
 */
public interface PayInfoProvider {
    /**
     * The version of the bundled Alipay SDK, null when the build carries none.
     */
    String getAlipayVersion();
}
