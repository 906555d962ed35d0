/*
 * Trace and warning hooks with empty bodies, so calls have no effect.
 */
package unnamed;

public class Reporter {

    public static void trace(String tag, String desc) {
    }

    public static void warn(String tag, String content) {

    }

}
