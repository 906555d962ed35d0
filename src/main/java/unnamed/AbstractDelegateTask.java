/*
 * Base AsyncChain that holds a fixed Subscribable delegate for subclasses.
 */
package unnamed;

public abstract class AbstractDelegateTask extends AsyncChain {
    public final Subscribable delegate;

    public AbstractDelegateTask(Subscribable delegate) {
        this.delegate = delegate;
    }
}
