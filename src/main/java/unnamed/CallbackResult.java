package unnamed;

/**
 * The result an AuthHandler hands to its Callback2.
 */
public class CallbackResult {
}
