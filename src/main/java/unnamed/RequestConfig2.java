package unnamed;

public class RequestConfig2 {
    public StackItem sessionConfig;
    public final boolean keepAlive;
    public final ChangeInfo dispatcher;
    public Transition interceptor;

    /**
     * A null config gives keepAlive false and null dispatcher and interceptor; sessionConfig is
     * left unset.
     */
    public RequestConfig2(ResultListener config) {
        keepAlive = config != null && config.keepAlive;
        dispatcher = config != null ? config.dispatcher : null;
        interceptor = config != null ? config.interceptor : null;
    }
}
