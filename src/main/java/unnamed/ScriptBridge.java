package unnamed;

import com.autonavi.minimap.ajx3.Ajx;

/**
 * Hands native events (JSON) to the script side, as module messages named after the call.
 */
public class ScriptBridge {
    public static final ScriptBridge INSTANCE = new ScriptBridge();

    public void callJs(String json) {
        Ajx.getInstance().postModuleMessageToAjx("callJs", json);
    }

    public void sendJs(String json) {
        Ajx.getInstance().postModuleMessageToAjx("sendJs", json);
    }
}
