package unnamed;

import android.content.Context;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.global.AMapAppGlobal;

import java.util.Locale;

/**
 * The app's AjxMapBridge: opens AJX pages on the main screen's page stack, reads the app's string
 * resources by name, formats, toasts, and checks the location permission.
 */
public class AjxMapBridgeImpl implements AjxMapBridge {
    public JsFunctionCallback callback;

    @Override
    public boolean isEnabled() {
        return ItemRepository.pageManager != null;
    }

    /** Opens the AJX page of url id over the current page. */
    @Override
    public void openAjxPage(IAjxContext ajxContext, String id) {
        if (ItemRepository.pageManager == null) {
            return;
        }
        PageContext pageContext = new PageContext();
        pageContext.put("url", id);
        ItemRepository.pageManager.startPage(Ajx3Page.class, pageContext);
    }

    /** The app resource of that name; type 0 a string, otherwise a string array joined by ",". */
    @Override
    public String getResourceString(String key, int type) {
        Context context = AMapAppGlobal.getApplication();
        int id = context.getResources().getIdentifier(key, type == 0 ? "string" : "array", context.getPackageName());
        if (id == 0) {
            return "";
        }
        return type == 0 ? context.getString(id) : String.join(",", context.getResources().getStringArray(id));
    }

    @Override
    public void setCallback(JsFunctionCallback callback) {
        this.callback = callback;
    }

    @Override
    public String getFormattedString(String str, int args, boolean localeAware) {
        return String.format(localeAware ? Locale.getDefault() : Locale.US, str, args);
    }

    @Override
    public void showMessage(String msg) {
        ServiceLocator.get(ToastService.class).showToast(msg);
    }

    @Override
    public void release() {
        callback = null;
    }

    @Override
    public boolean checkPermission(Context context) {
        return ServiceLocator.get(PermissionManager.class).checkPermission("location") == 1;
    }
}
