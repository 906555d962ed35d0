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
        animate = config != null && config.animate;
        changeInfo = config != null ? config.changeInfo : null;
        transition = config != null ? config.transition : null;
    }
}
