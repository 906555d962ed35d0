package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Consumer;

/**
 * The ticket the TTS engine is initialised with: its workspace and device, made once and kept
 * until the engine rejects it (clearTicket). It holds no key.
 */
public class TtsInitHelper {
    public static volatile String ticket = "";

    /** Gives the kept ticket, or a new one; "" when none can be made. */
    public static void fetchTicket(Context context, AppConfig settings, Consumer<String> callback) {
        if (TextUtils.isEmpty(ticket)) {
            try {
                JSONObject json = new JSONObject();
                json.put("workspace", VoiceFileHelper.getWorkspace(context).getAbsolutePath());
                json.put("device_id", settings.getString("eid"));
                json.put("mode_type", "0");
                ticket = json.toString();
            } catch (JSONException e) {
                ErrorLogger.logError(e);
            }
        }
        callback.accept(ticket);
    }

    public static void clearTicket(String value) {
        ticket = value;
    }
}
