package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/*
MarkConfig：站点配置数据类

用途：
- 存储一组 StationMarker；
- 提供 JSON 解析入口 parse(String) 与 parseMarkIds(String)。
*/

public class MarkConfig {
    public final List<StationMarker> marks = new ArrayList<>();

    /**
     * Value of the "playAnime" flag, copied to every parsed marker.
     */
    public boolean playAnime;

    /**
     * 解析 JSON 配置。
     *
     * @param json 配置 JSON
     * @return 解析成功的 MarkConfig；解析失败或没有 marks 时返回 null
     */
    public static MarkConfig parse(String json) {
        final MarkConfig config = new MarkConfig();
        try {
            final JSONObject obj = new JSONObject(json);
            config.playAnime = obj.optBoolean("playAnime", false);

            final JSONArray marksArr = obj.optJSONArray("marks");
            // Missing or empty marks yields null. If every item is skipped, a config with no marks
            // is still returned, so check hasMarks.
            if (marksArr == null || marksArr.length() < 1) {
                return null;
            }

            for (int i = 0; i < marksArr.length(); i++) {
                // getJSONObject throws on a non-object entry, which makes the whole parse return
                // null. parseMarkIds instead skips such entries.
                JSONObject item = marksArr.getJSONObject(i);
                if (item == null) {
                    continue;
                }

                StationMarker sp = StationMarker.fromJson(item);
                if (sp == null) {
                    continue;
                }

                // 只保留校验通过的 marker
                if (!sp.isRenderable(sp)) continue;

                // playAnime is written to each marker's isVisible.
                boolean anime = config.playAnime;
                sp.isVisible = anime;
                // isVisible feeds the geometry hash, which fromJson computed first.
                sp.geometryHash = StationMarker.computeGeometryHash(sp);
                config.marks.add(sp);
            }

            return config;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * 仅从 JSON 中提取所有 marks 的 id 集合，用于校验
     *
     * @param json 配置 JSON
     * @return id 集合；解析失败或没有 marks 时返回 null
     */
    public static Set<String> parseMarkIds(String json) {
        // Duplicate ids collapse, and items with no id or an empty id are dropped. The result can
        // be empty but non-null.
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray marksArr = obj.optJSONArray("marks");
            if (marksArr == null || marksArr.length() == 0) {
                return null;
            }

            Set<String> ids = new HashSet<>();
            for (int i = 0; i < marksArr.length(); i++) {
                JSONObject it = marksArr.optJSONObject(i);
                if (it == null) continue;
                String id = it.optString("id", "");
                if (!TextUtils.isEmpty(id)) ids.add(id);
            }
            return ids;
        } catch (Throwable ignored) {
            return null; // JSON 解析失败
        }
    }

    public boolean hasMarks() {
        return !marks.isEmpty();
    }
}
