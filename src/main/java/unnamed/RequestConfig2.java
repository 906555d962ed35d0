package unnamed;

public class RequestConfig2 {
    public StackItem entry;
    public final boolean animate;
    public final ChangeInfo changeInfo;
    public Transition transition;

    /**
     * A null config gives animate false and null changeInfo and transition; entry is left unset.
     */
    public RequestConfig2(ResultListener config) {
        animate = config != null && config.keepAlive;
        changeInfo = config != null ? config.dispatcher : null;
        transition = config != null ? config.interceptor : null;
    }
}
