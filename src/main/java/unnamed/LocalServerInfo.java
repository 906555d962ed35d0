package unnamed;

import org.json.JSONObject;

/**
 * Domain rules from a lookup host: "server" (the rules by key and path), "lookUp" (lookup hosts)
 * and "lookIp" (IP→host mappings), each kept as JSON text; null when the data is not JSON.
 */
public class LocalServerInfo {
    public String server = "";
    public String lookUp = "";
    public String lookIp = "";

    public static LocalServerInfo parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            LocalServerInfo info = new LocalServerInfo();
            info.server = json.optString("server", "");
            info.lookUp = json.optString("lookUp", "");
            info.lookIp = json.optString("lookIp", "");
            return info;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
