/*
 * Parses a JSON snapshot holding a zoom level, an animation flag and an array of marks, keeping
 * each mark object as its JSON text. parse returns the snapshot only when at least one mark was
 * collected, and null when the array is missing, empty or yields no marks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapSnapshot {
    public List<String> marks;
    public boolean playAnime;
    public int zoomLevel;

    /**
     * Returns null when no marks are present; on malformed JSON the partly filled snapshot is returned.
     */
    public static MapSnapshot parse(String str) {
        MapSnapshot mapSnapshot = new MapSnapshot();
        try {
            JSONObject root = new JSONObject(str);
            // Missing keys default to zoom level 0 and no animation.
            mapSnapshot.zoomLevel = root.optInt("zoomLevel", 0);
            mapSnapshot.playAnime = root.optBoolean("playAnime", false);
            mapSnapshot.marks = new ArrayList<>();
            JSONArray marksArray = root.optJSONArray("marks");
            if (marksArray == null || marksArray.length() < 1) {
                return null;
            }
            // getJSONObject throws for an entry that is not an object, which ends parsing through
            // the catch with only the marks gathered before it.
            for (int i = 0; i < marksArray.length(); i++) {
                JSONObject mark = marksArray.getJSONObject(i);
                if (mark != null) {
                    mapSnapshot.marks.add(mark.toString());
                }
            }
            if (mapSnapshot.hasMarks()) {
                return mapSnapshot;
            }
            return null;
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        // Reached only after a JSONException. At that point the marks list may be null, partly
        // filled or empty, so hasMarks tells whether it holds anything.
        return mapSnapshot;
    }

    public final boolean hasMarks() {
        List<String> list = this.marks;
        return (list == null || list.isEmpty()) ? false : true;
    }
}
