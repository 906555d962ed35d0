/*
 * Holds the fields of one share request: text, link, image URL, a share type code and an optional
 * target given by user name, path and type. Instances are filled either by the all-argument
 * constructor or by fromJson, which reads them from a JSON object with defaults for missing keys.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import org.json.JSONObject;

public class ShareMessage {
    public Bitmap image;
    public String type;
    public String title;
    public String url;
    public String message;
    public boolean flag;
    public int code;
    public int index;
    public String imgUrl;
    public String unusedText;
    public int level = 0;

    /**
     * Fields not passed here (type, image, miniUserName, miniPath) keep their defaults, and
     * shareType stays "0".
     */
    public ShareMessage(int code, String title, String msg, String url, boolean flag, int index, String imgUrl, String unusedText, int level, int miniType, int wordFlag) {
        this.code = code;
        this.title = title;
        this.url = url;
        this.message = msg;
        this.flag = flag;
        this.index = index;
        this.imgUrl = imgUrl;
        this.level = level;
        this.miniType = miniType;
        this.wordFlag = wordFlag;
    }

    public int wordFlag = 0;
    public int miniType;
    public String miniUserName;
    public String miniPath;
    public String shareType = "0";

    public boolean isShareTypeTwo() {
        // True only when shareType is exactly "2". fromJson sets "0" when the key is absent, so
        // such a message returns false.
        return this.shareType != null && TextUtils.equals(this.shareType, "2");
    }

    public static ShareMessage fromJson(JSONObject json) {
        ShareMessage message = new ShareMessage();
        message.type = json.optString("type");
        message.title = json.optString("title");
        message.message = json.optString("message");
        message.url = json.optString("url");
        message.imgUrl = json.optString("imgUrl");
        message.shareType = json.optString("shareType", "0");
        // optString yields "" for a missing key, which the isEmpty check below treats as absent,
        // leaving miniType at 0.
        String miniType = json.optString("wxMiniType");
        message.miniUserName = json.optString("wxMiniUserName");
        message.miniPath = json.optString("wxMiniPath");
        // A missing or non-numeric "isWord" gives 0.
        message.wordFlag = json.optInt("isWord", 0);
        if (message.wordFlag == 1) {
            json.optString("shortMessage");
            json.optString("backgroundColor");
            json.optString("buttonColor");
            json.optString("fontColor");
            json.optString("activityId");
        }
        if (!TextUtils.isEmpty(miniType)) {
            // "3" becomes 3. A non-numeric string such as "x" throws NumberFormatException out of
            // fromJson.
            message.miniType = Integer.parseInt(miniType);
        }
        return message;
    }

    public ShareMessage() {
    }
}
