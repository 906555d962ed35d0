/*
 * Downloads the custom fonts listed under "fontList" in a cloud config into per-family folders
 * under the app's files directory, checks each file against its MD5, and registers valid ones with
 * the Ajx text engine. init registers a listener for font load errors, then queues every valid
 * list entry. Each download runs through the IO scheduler as a FontDownloadTask, which reuses a
 * local file whose MD5 matches and otherwise deletes it and downloads again. loadedFonts, a status
 * map shared by these threads, allows one download per family at a time and decides when a failed
 * font load may retry.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.platform.impl.TextMeasurement;
import com.valdevia.global.AMapAppGlobal;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontManager {

    //字体文件存储目录
    public static final String FONT_DIR = AMapAppGlobal.getApplication().getApplicationContext().getFilesDir() + "/fontResourse/";
    /**
     * Families whose download has started; a later load error can retry with this stored info
     * without rereading the config.
     */
    public final ConcurrentHashMap<String, FontInfo> loadingFonts = new ConcurrentHashMap<>();
    /**
     * "1" marks a queued or running download. "0" marks an attempt that ended, after which a load
     * error may queue the family again. A downloaded file that passes its MD5 check removes the
     * entry, and an absent entry also permits a retry.
     */
    public final ConcurrentHashMap<String, String> loadedFonts = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the instance is built when the holder class is first initialized, which the
     * JVM performs once and thread-safely.
     */
    public static class InstanceHolder {
        public static final FontManager INSTANCE = new FontManager();

        public static FontManager getInstance() {
            return INSTANCE;
        }
    }

    public static FontManager getInstance() {
        return FontManager.InstanceHolder.getInstance();
    }

    /**
     * Returns null for a blank config, a missing or empty "fontList", or a parse error.
     */
    public static JSONArray readFontList() {
        if (TextUtils.isEmpty(
                ServiceLocator.get(ConfigService.class).getString("ajx_cloud_nativeCloud", ""))) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(
                    ServiceLocator.get(ConfigService.class).getString(
                "ajx_cloud_nativeCloud", ""));
            JSONArray jsonArray = object.optJSONArray("fontList");
            if (jsonArray != null && jsonArray.length() > 0) {
                return jsonArray;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return null;
    }

    public void queueFontDownload(final FontInfo info) {
        // put swaps in "1" atomically and returns the old value, so among threads queueing one
        // family only the first sees a value other than "1" and goes on. For example, a family at
        // "0" becomes "1" and is downloaded again.
        if (TextUtils.equals(loadedFonts.put(info.family, "1"), "1")) {
            return;
        }
        //开始下载字体文件
        IoScheduler.getInstance().execute(() -> startFontDownload(info));
    }

    private void startFontDownload(final FontInfo info) {
        new FontDownloadTask(info).start();
    }

    // 注册字体加载监听
    public void registerTypefaceListener() {
        Ajx.getInstance().registerCustomTypefaceListener(new TextMeasurement.CreateTypefaceFromSdCard() {
            @Override
            public void loadFontFileError(String family) {
                if (TextUtils.isEmpty(family)) {
                    return;
                }
                // Retries only when no download is pending, that is when the status is absent or
                // "0"; while it is "1", load errors are ignored.
                if (loadedFonts.get(family) == null
                        || TextUtils.equals(loadedFonts.get(family), "0")) {
                    //重试下载，再次获取字体信息可能为空
                    FontInfo info = loadingFonts.get(family);
                    // Stored info is preferred; if there is none, or it is invalid, the cloud list
                    // is searched by family name instead.
                    if (info != null && info.isValid()) {
                        queueFontDownload(info);
                        return;
                    }
                    //云端读取不到的话，也去下载字体
                    fetchFontFromList(family);
                }

            }
        });
    }

    public void init() {
        registerTypefaceListener();
        loadFontList();
    }


    public final void loadFontList() {
        JSONArray fontList = readFontList();
        if (fontList == null || fontList.length() < 1) {
            return;
        }
        for (int i = 0; i < fontList.length(); i++) {
            try {
                JSONObject obj = fontList.getJSONObject(i);
                if (obj != null) {
                    String fontFamily = obj.optString("fontFamily", "");
                    String url = obj.optString("fontUrl", "");
                    String md5 = obj.optString("fontMd5", "");
                    FontInfo info = new FontInfo(fontFamily, url, md5);
                    // The folder is created before queueing, and an entry whose mkdirs fails is
                    // skipped; a JSON error on one entry is logged and the loop goes on.
                    if (info.isValid() && ensureFontDir(fontFamily)) {
                        queueFontDownload(info);
                    }
                }
            } catch (JSONException e) {
                ErrorLogger.logException(e);
            }
        }
    }

    // 根据字体名称，删除字体文件
    public boolean deleteFontFile(String family) {
        // Deletes only the first regular file found in the family folder and returns that result;
        // it returns false for a blank name, a missing folder or a folder with no files.
        if (!TextUtils.isEmpty(family)) {
            File fontDir = new File(FONT_DIR + family);
            // 判断font目录是否存在
            boolean exists = fontDir.exists();
            if (exists) {
                File[] files = fontDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file.isFile()) {
                            return file.delete();
                        }
                    }
                }
            }
        }
        return false;
    }

    // 根据字体名称，创建字体目录
    public boolean ensureFontDir(String family) {
        // True if the folder already exists or mkdirs created it.
        File firstDir = new File(FONT_DIR + family);
        if (!firstDir.exists()) {
            return firstDir.mkdirs();
        }
        return true;
    }

    // 根据传入字体名称，判断本地是否存在该字体文件,存在返回字体文件路径
    public String getFontFilePath(String fontFamily) {
        // Returns the first regular file in the family folder, whatever its name, or "" when there
        // is none; listFiles gives no defined order.
        if (!TextUtils.isEmpty(fontFamily)) {
            File fontDir = new File(FONT_DIR + fontFamily);
            // 判断font目录是否存在
            boolean exists = fontDir.exists();
            if (exists) {
                File[] files = fontDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file.isFile()) {
                            return file.getPath();
                        }
                    }
                }
            }
        }
        return "";
    }

    public static String getFontDir() {
        return FONT_DIR;
    }

    /**
     * Works like loadFontList but queues only entries whose fontFamily equals the given name;
     * optJSONObject skips non-object entries instead of throwing.
     */
    public final void fetchFontFromList(String fontFamily) {
        JSONArray fontList = readFontList();
        if (fontList != null && fontList.length() >= 1) {
            for (int i = 0; i < fontList.length(); i++) {
                JSONObject obj = fontList.optJSONObject(i);
                if (obj != null) {
                    String family = obj.optString("fontFamily", "");
                    String url = obj.optString("fontUrl", "");
                    String md5 = obj.optString("fontMd5", "");
                    FontInfo info = new FontInfo(family, url, md5);
                    if (TextUtils.equals(family, fontFamily)
                            && info.isValid() && ensureFontDir(family)) {
                        queueFontDownload(info);
                    }
                }
            }
        }
    }

    /**
     * start is called from inside the IO task, so each download check runs on a new thread of its
     * own.
     */
    public class FontDownloadTask extends Thread{
        public final FontInfo fontInfo;

        public FontDownloadTask(FontInfo fontInfo) {
            this.fontInfo = fontInfo;
        }

        @Override
        public void run() {
            super.run();
            // A file already present is reused if its MD5 matches; a mismatched file that cannot
            // be deleted ends the attempt with "0" instead of downloading.
            String fontFilePath = getFontFilePath(fontInfo.family);
            if(!TextUtils.isEmpty(fontFilePath)) {
                File localFontFile = new File(fontFilePath);
                String localMd5 = FileMd5Util.md5(localFontFile);
                if (TextUtils.equals(fontInfo.md5, localMd5)) {
                    //本地字体文件有效
                    if (!Ajx.getInstance().checkHasRegisterFontName(fontInfo.family)) {
                        Ajx.getInstance().registerCustomTypefaceFromSdCard(fontInfo.family, fontFilePath);
                    }
                    loadedFonts.put(fontInfo.family, "0");
                    return;
                } else {
                    //删除本地错误字体文件，重新下载
                    boolean fontFileDeleted = deleteFontFile(fontInfo.family);
                    if (!fontFileDeleted) {
                        //文件删除失败，不再下载
                        loadedFonts.put(fontInfo.family, "0");
                        return;
                    }
                }
            }

            // Recorded before the request so that loadFontFileError can retry with this info.
            loadingFonts.put(fontInfo.family, fontInfo);
            //文件不存在或者md5校验失败，下载后使用
            JSONObject paramObject = new JSONObject();
            try {
                paramObject.put("url", fontInfo.url);
                // The target is FONT_DIR/<family>/<family>.otf, for example "Foo/Foo.otf" under
                // FONT_DIR for family Foo, the file getFontFilePath later finds.
                paramObject.put("file_path", FontManager.getFontDir() + fontInfo.family + "/" + fontInfo.family + ".otf");
                paramObject.put("needCheckNetworkType", true);
                paramObject.put("isSupportRange", true);
            } catch (JSONException e) {
            }
            NativeBridge bridge = ServiceLocator.get(NativeBridge.class);
            bridge.addListener(paramObject.toString(),  new DownloadCallback() {
                @Override
                public void onResponse(long contentLength, Map<String, List<String>> requestHeads, int httpCode) {
                }

                @Override
                public void onProgress(long progress, long total) {
                }

                @Override
                public void onSuccess(DownloadResponse response) {
                    // The status is set to "0" first, so a failed check or an exception below
                    // leaves the family retryable; only a matching MD5 removes the entry.
                    loadedFonts.put(fontInfo.family, "0");
                    try {
                        //下载成功后再对字体文件md5校验
                        String localMd5 = FileMd5Util.md5(new File(getOuter().getFontFilePath(fontInfo.family)));
                        if (!TextUtils.equals(fontInfo.md5, localMd5)) {
                            //校验失败，删除字体文件
                            getOuter().deleteFontFile(fontInfo.family);
                        } else {
                            loadedFonts.remove(fontInfo.family);
                            //校验成功，注册自定义字体
                            Ajx.getInstance().registerCustomTypefaceFromSdCard(fontInfo.family, getOuter().getFontFilePath(fontInfo.family));
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }

                @Override
                public void onFailure(int errorCode, int httpCode) {
                    // Failure only resets the status; nothing is scheduled here, and any retry
                    // waits for the next load error.
                    loadedFonts.put(fontInfo.family, "0");
                }
            });
        }

        final FontManager getOuter() {
            return FontManager.this;
        }
    }
}
