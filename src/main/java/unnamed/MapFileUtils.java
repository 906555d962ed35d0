package unnamed;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.AMapAppGlobal;

import java.io.File;

/**
 * The map's custom style files (MapBridge): each style, downloaded by the script, lies in the
 * style folder as NAME.data with an optional NAME_extra.data.
 */
public class MapFileUtils {
    public static final String TAG = "MapFileUtils";

    public static String getStylePath() {
        return new File(AMapAppGlobal.getApplication().getFilesDir(), "map_style").getAbsolutePath();
    }

    public static File getStyleDataFile(String name) {
        return new File(getStylePath(), name + ".data");
    }

    public static File getStyleExtraFile(String name) {
        return new File(getStylePath(), name + "_extra.data");
    }

    /**
     * The map view opened: the script gets the style folder, made if missing, to put its styles in.
     */
    public static void notifyMapOpened(String name, JsFunctionCallback callback) {
        File folder = new File(getStylePath());
        boolean ready = folder.isDirectory() || folder.mkdirs();
        log("notifyMapOpened", name + ";" + ready);
        if (callback != null) {
            callback.callback(ready ? folder.getAbsolutePath() : "");
        }
    }

    public static void log(String action, String message) {
        ErrorLogger.log(TAG, action + (message == null ? "" : " " + message));
    }
}
