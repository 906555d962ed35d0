/*
 * Declares one method that supplies a string value on demand.
 */
package unnamed;

public interface ValueProvider {
    String getValue();
}
