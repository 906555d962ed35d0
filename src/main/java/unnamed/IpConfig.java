package unnamed;

import com.autonavi.minimap.ajx3.util.FileUtil;

public class IpConfig {

    /**
     * The path is resolved once, when the class loads.
     */
    public static final String IP_FILE_PATH = FileUtil.getExternalStorageDirectory() + "/ip.txt";


    public boolean isIpAllowed(String ip) {
        throw null;
    }
}
