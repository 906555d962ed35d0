/*
 * Extends AjxService with a host bridge for AJX pages: opening pages, looking up and formatting
 * strings, showing messages, checking permissions, holding a JsFunctionCallback and a release
 * call.
 */
package unnamed;

import android.content.Context;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

public interface AjxMapBridge extends AjxService {

    boolean isEnabled();

    void openAjxPage(IAjxContext ajxContext, String id);

    String getResourceString(String key, int type);

    void setCallback(JsFunctionCallback callback);

    String getFormattedString(String str, int args, boolean localeAware);

    void showMessage(String msg);

    void release();

    boolean checkPermission(Context context);
}
