package unnamed;

import org.json.JSONObject;

/**
 * A bundle as bundle_info.json describes it: name, file, scope ("web", "all" or none), version
 * and version code.
 */
public class BundleMeta {
    public String name;
    public String fileName;
    public String scope;
    public String version;
    public int versionCode;

    public static BundleMeta fromJson(JSONObject json) {
        BundleMeta meta = new BundleMeta();
        meta.name = json.optString("name");
        meta.fileName = json.optString("fileName", meta.name + ".ajx");
        meta.scope = json.optString("scope");
        meta.version = json.optString("version");
        meta.versionCode = json.optInt("versionCode");
        return meta;
    }
}
