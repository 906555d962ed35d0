package unnamed;

/**
 * Keeps the page the page layer last reported a navigation result for (CallbackRegistry's
 * result callback), the page the next views attach to.
 */
public class ViewAttacher {
    public static ActivityKey attachedPage;

    public static void attach(ActivityKey page) {
        attachedPage = page;
    }
}
