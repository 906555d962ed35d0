package unnamed;

/**
 * One step of the NIO HTTP client's exchange: a handler acts on the protocols it knows and
 * leaves the others to the next step (these defaults do nothing and write nothing).
 */
public abstract class RequestHandler {
    public void prepareRequest(ClientHooks.RequestSentData request) {
    }

    public boolean writeRequest(ClientHooks.HeaderExchangeData request) {
        return false;
    }
}
