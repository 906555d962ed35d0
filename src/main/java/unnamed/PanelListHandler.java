/*
 * JavaScript action that reads the list, action and hiddenNativePop fields from data, turns each
 * list entry into a string, and then shows a panel list. It shows the list only when action is
 * showPanellist, the list is non-empty, and an Activity is available.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanelListHandler extends JsAction {

    @Override
    public void handleAction(JSONObject data, JsActionRequest req) {


        JavaScriptMethods javascriptMethods = getJavaScriptMethods();
        if (javascriptMethods == null) {
            return;
        }

        JSONArray array = data.optJSONArray("list");
        String action = data.optString("action");
        // Defaults to 0 when the key is missing.
        int hiddenNativePop = data.optInt("hiddenNativePop", 0);
        if (array != null && array.length() > 0) {

            int length = array.length();

            List<String> itemList = new ArrayList<String>(length);
            for (int i = 0; i < length; i++) {
                // 解析json字符串列表里面的字符串，返回字符串列表
                try {
                    // Tests the entry's text for the substring title. For example,
                    // {"title":"A","content":"B"} becomes A$B. If an entry contains title but is
                    // not an object, or lacks content, getJSONObject or getString throws, the
                    // entry is logged, and it is skipped.
                    if (array.optString(i).contains("title")) {
                        String content = array.getJSONObject(i).getString("content");
                        String title = array.getJSONObject(i).getString("title");
                        itemList.add(title + "$" + content);
                    } else {
                        // Other entries are stored as their string form.
                        itemList.add(array.optString(i));
                    }
                } catch (JSONException e) {
                    Log2.log(e);
                }
            }

            // Any other action parses the list but does nothing with it.
            if ("showPanellist".equals(action)) {
                if (ActivityProvider.getActivity() != null) {
                    // 显示 panellist
                    PanelController.getInstance().showPanelList(itemList, ActivityProvider.getActivity(), hiddenNativePop);

                }
            }
        }
    }
}
