package unnamed;

import com.autonavi.minimap.ajx3.util.FileUtil;

import java.io.BufferedReader;
import java.io.FileReader;

public class IpConfig {

    /**
     * The path is resolved once, when the class loads.
     */
    public static final String IP_FILE_PATH = FileUtil.getExternalStorageDirectory() + "/ip.txt";


    /**
     * Whether ip is one of the lines of the allow-list file; a missing or unreadable file allows none.
     */
    public boolean isIpAllowed(String ip) {
        try (BufferedReader reader = new BufferedReader(new FileReader(IP_FILE_PATH))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.trim().equals(ip)) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
