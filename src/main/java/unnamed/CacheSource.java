/*
 * Names which cached form of data applies, with NONE for none.
 */
package unnamed;

public enum CacheSource {
    SOURCE,
    TRANSFORMED,
    NONE
}
