package unnamed;

/**
 * A request to the page stack: the container class (screenClass) that hosts the page class
 * (targetClass), the launch flags (1 push, 16 overlay, 2/4/8 bring an open page to the front),
 * the page's arguments, and an optional request for its result.
 */
public final class NavigationRequest extends RequestConfig2 {
    public final PageController controller;
    public final Class<? extends ChatItem> screenClass;
    public final Class<?> targetClass;
    public final int startMode;
    public final int index;
    public final LoadOptions loadOptions;
    public final PageContext arguments;
    public final RequestConfig config;

    public NavigationRequest(PageController controller, Class<? extends ChatItem> screenClass, int flags,
                             LoadOptions options, RequestConfig config, ResultListener listener) {
        super(listener);
        this.controller = controller;
        this.screenClass = screenClass;
        this.startMode = flags;
        this.loadOptions = options != null ? options : new LoadOptions(null, null);
        this.targetClass = loadOptions.pageClass;
        this.index = loadOptions.index;
        this.arguments = loadOptions.context;
        this.config = config;
    }

    public boolean hasFlag(int flag) {
        return (startMode & flag) != 0;
    }
}
