package unnamed;

/**
 * Reports, once per order, whether the CRO module ran for it (success), why it didn't (failure
 * with a code: 1 memory, 7 no model files), or that it stayed off (inactive); and why its setup
 * didn't run (init failure: 2 no location or city). Reports go out as CRO events through Reporter2.
 */
public class CroStatusReporter {
    private static final CroStatusReporter INSTANCE = new CroStatusReporter();

    /**
     * Set once this order's status went out; CroManager clears it for a new order.
     */
    public volatile boolean reported;

    public static CroStatusReporter getInstance() {
        return INSTANCE;
    }

    public void reportSuccess(String orderId) {
        report(orderId, "success", 0, true);
    }

    public void reportFailure(String orderId, int code) {
        report(orderId, "failure", code, false);
    }

    public void reportInactive(String orderId) {
        report(orderId, "inactive", 0, false);
    }

    public void reportInitFailure(int code) {
        send(null, "initFailure", code, false);
    }

    private synchronized void report(String orderId, String method, int code, boolean success) {
        if (reported) {
            return;
        }
        reported = true;
        send(orderId, method, code, success);
    }

    private void send(String orderId, String method, int code, boolean success) {
        try {
            Reporter2.buildAndSend(null, "cro_status", "cro", method, code, 0, success, orderId, -1, -1, 0, "", 0,
                    (httpCode, json) -> CroManager.getInstance().logDebug("CroStatusReporter#" + method + " httpCode:" + httpCode));
        } catch (RuntimeException e) {
            ErrorLogger.logError(e);
        }
    }
}
