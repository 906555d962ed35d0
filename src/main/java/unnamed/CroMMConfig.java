package unnamed;

import org.json.JSONObject;

/**
 * The CRO switches: CRO on or off, and the memory gate (on or off, and the free memory in MiB
 * that activation needs). Without a config CRO is on and the gate is off.
 */
public class CroMMConfig {
    public boolean croEnable = true;
    public boolean croMMControlEnable;
    public long croMMLimit;

    /**
     * {"croEnable":1,"croMMControlEnable":1,"croMMLimit":300}; text that doesn't parse gives the
     * defaults.
     */
    public static CroMMConfig parse(String text) {
        CroMMConfig config = new CroMMConfig();
        try {
            JSONObject json = new JSONObject(text);
            config.croEnable = json.optInt("croEnable", 1) == 1;
            config.croMMControlEnable = json.optInt("croMMControlEnable", 0) == 1;
            config.croMMLimit = json.optLong("croMMLimit", 0);
        } catch (Exception ignored) {
        }
        return config;
    }

    public boolean isCroEnable() {
        return croEnable;
    }

    public boolean isCroMMControlEnable() {
        return croMMControlEnable;
    }
}
