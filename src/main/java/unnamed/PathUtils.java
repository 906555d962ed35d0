package unnamed;

/**
 * File path helpers.
 */
public class PathUtils {
    /**
     * The two parts with one separator between them, however many each side brings.
     */
    public static String join(String first, String second) {
        String head = first;
        while (head.endsWith("/")) {
            head = head.substring(0, head.length() - 1);
        }
        String tail = second;
        while (tail.startsWith("/")) {
            tail = tail.substring(1);
        }
        return head + "/" + tail;
    }
}
