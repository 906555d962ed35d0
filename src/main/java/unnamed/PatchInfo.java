package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of a patch, stored as a JSON text under its patch key.
 */
public class PatchInfo {
    public final JSONObject values;

    public PatchInfo(JSONObject values) {
        this.values = values;
    }

    /** An empty or unreadable text gives an info with no values. */
    public static PatchInfo parse(String text) {
        try {
            return new PatchInfo(new JSONObject(text));
        } catch (JSONException e) {
            return new PatchInfo(new JSONObject());
        }
    }
}
