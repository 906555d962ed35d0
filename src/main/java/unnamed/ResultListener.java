package unnamed;

/**
 * How a page-stack change runs (read by RequestConfig2): animate animates it, with the
 * transition (the navigator's when null) and its changeInfo's timing.
 */
public class ResultListener {
    public final boolean animate;
    public final ChangeInfo changeInfo;
    public final Transition transition;

    public ResultListener(boolean animate, ChangeInfo changeInfo, Transition transition) {
        this.animate = animate;
        this.changeInfo = changeInfo;
        this.transition = transition;
    }
}
