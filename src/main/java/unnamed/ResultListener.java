package unnamed;

/**
 * How a page-stack change runs (read by RequestConfig2): keepAlive animates it, with the
 * transition interceptor (the navigator's when null) and its dispatcher's timing.
 */
public class ResultListener {
    public final boolean keepAlive;
    public final ChangeInfo dispatcher;
    public final Transition interceptor;

    public ResultListener(boolean keepAlive, ChangeInfo dispatcher, Transition interceptor) {
        this.keepAlive = keepAlive;
        this.dispatcher = dispatcher;
        this.interceptor = interceptor;
    }
}
