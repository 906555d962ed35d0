/*
 * Two public mutable static int codes, shared process-wide, each starting at zero.
 */
package unnamed;

public class ShareCodes {

    public static int primaryCode;
    public static int secondaryCode;
}
