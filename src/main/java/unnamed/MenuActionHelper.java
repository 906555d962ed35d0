package unnamed;

import java.util.Locale;

/**
 * The name a page's script knows a MenuAction by ("ok", "cancel"); "" for none.
 */
public class MenuActionHelper {

    public static String getActionName(NavigationActions.MenuAction action) {
        return action == null ? "" : action.name().toLowerCase(Locale.US);
    }
}
