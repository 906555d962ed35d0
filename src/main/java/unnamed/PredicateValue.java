/*
 * Base for a context-evaluated value: by default it matches every context and returns the stored
 * value.
 */
package unnamed;

public abstract class PredicateValue {

    public Object value;

    public boolean matches(PredicateContext context) {
        return true;
    }

    public Object getValue(PredicateContext context) {
        return value;
    }

}
