/*
 * Single-method callback taking any number of untyped arguments.
 */
package unnamed;

public interface VarargsCallback {
    void callback(Object... args);
}
