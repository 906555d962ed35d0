/*
 * Converts download entries (file name, MD5, URL, state) between JSON and BreakInfo objects, and
 * fills a caller-supplied map keyed by file name together with a parallel list of names.
 * parseFileList and addFromJson both go through parseInfo and add each result to both collections,
 * while toJsonArray writes the map's values back through toJson. The instance methods read only
 * their arguments, so any BreakInfo can act as the converter. JSON errors are logged through
 * ErrorLogger rather than thrown.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakInfo {
    public String fileName;
    public String md5;
    public String url;
    public int state;

    public BreakInfo() {}

    /**
     * 解析json文件
     */
    public void parseFileList(String jsonContent, Map<String, BreakInfo> breakInfoMap, List<String> fileNames) {
        try {
            JSONArray jsonArray = new JSONArray(jsonContent);
            int length = jsonArray.length();
            if (length <= 0) {
                return;
            }
            for (int i = 0; i < length; i++) {
                BreakInfo breakInfo= parseInfo(jsonArray.getString(i),true);
                breakInfoMap.put(breakInfo.fileName, breakInfo);
                fileNames.add(breakInfo.fileName);
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }

    }

    /**
     * Null map values are skipped, so the array can be shorter than the map; element order follows
     * the map's iteration order.
     */
    public String toJsonArray(Map<String, BreakInfo> infos){
        JSONArray jsonArray = new JSONArray();
        for (BreakInfo breakInfo : infos.values()){
            if(breakInfo != null){
                jsonArray.put(toJson(breakInfo));
            }
        }
        return jsonArray.toString();
    }

    /**
     * Missing keys leave fields at their defaults (null, or 0 for state). On malformed JSON the
     * partly filled object is still returned, so fileName may be null, and callers then use null
     * as the map key.
     */
    public final BreakInfo parseInfo(String jsonContent,boolean hasState) {
        BreakInfo breakInfo=new BreakInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            if (jsonObject.has("fileName")) {
                breakInfo.fileName = jsonObject.getString("fileName");
            }

            if (jsonObject.has("md5")) {
                breakInfo.md5 = jsonObject.getString("md5");
            }

            if (jsonObject.has("url")) {
                breakInfo.url = jsonObject.getString("url");
            }

            if(hasState){
                if (jsonObject.has("state")) {
                    breakInfo.state = jsonObject.getInt("state");
                }
            }else{
                //下载状态设为初始状态 ： 0
                breakInfo.state=0;
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
        return breakInfo;
    }

    public final JSONObject toJson(BreakInfo info){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileName",info.fileName);
            jsonObject.put("md5",info.md5);
            jsonObject.put("url",info.url);
            jsonObject.put("state",info.state);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return jsonObject;
    }

    /**
     * 添加json配置
     */
    public void addFromJson(String json, Map<String, BreakInfo> breakInfoMap, List<String> fileNames) {

        BreakInfo breakInfo = parseInfo(json,false);
        breakInfoMap.put(breakInfo.fileName, breakInfo);
        fileNames.add(breakInfo.fileName);
    }

    @NonNull
    @Override
    public String toString() {
        return "BreakInfo" +
                " \n fileName: " + fileName +
                "\n downLoadUrl: " + url  +
                "\n downLoadState: " + state +
                "\n md5: " + md5;
    }

    /**
     * Unlike parseInfo, this constructor leaves state at 0 and ignores any "state" key.
     */
    public BreakInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("fileName")) {
                fileName = jsonObject.getString("fileName");
            }

            if (jsonObject.has("md5")) {
                md5 = jsonObject.getString("md5");
            }

            if (jsonObject.has("url")) {
                url = jsonObject.getString("url");
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
    }
}
