package unnamed;

/**
 * The error of a failed Result2.
 */
public class ResultError {
}
