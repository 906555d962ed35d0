package unnamed;

import com.amap.sctx.driver.overlay.CustomOverlayScene;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the navigation view's custom overlay scene from the script's description (a JSON object
 * with its "id"); null for data that is no JSON object.
 */
public class OverlaySceneFactory {
    public static CustomOverlayScene createScene(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return new CustomOverlayScene(json.optString("id"), json);
        } catch (JSONException | NullPointerException e) {
            Logger2.logException(e);
            return null;
        }
    }
}
