package unnamed;

/**
 * One line about a throwable: its class and message.
 */
public class ExceptionUtils {
    public static String describe(Throwable throwable) {
        return throwable == null ? "null" : throwable.getClass().getName() + ": " + throwable.getMessage();
    }
}
