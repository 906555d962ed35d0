package unnamed;

/**
 * A condition that decides whether an action runs now; triggers can be chained to a parent.
 */
public abstract class BaseTrigger {
    public final BaseTrigger parent;

    public BaseTrigger(BaseTrigger parent) {
        this.parent = parent;
    }

    public abstract boolean shouldTrigger();

    public abstract int getPriority();
}
