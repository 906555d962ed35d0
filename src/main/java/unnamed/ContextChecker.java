package unnamed;

import android.content.Context;

/**
 * Whether the process must end because the device has become unsafe (the security check's risk,
 * checked again when the app comes back to the foreground).
 */
public class ContextChecker {
    public static boolean shouldExitProcess(Context context) {
        return SecurityChecker.getInstance(context).isRiskFound();
    }
}
