package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.EventInfo;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.autonavi.utils.encrypt.MD5Util;
import com.valdevia.ajx3.views.Ajx3Pag;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PAG动画组件属性处理器
 * 负责处理PAG动画的属性更新、文件加载、播放控制和事件传递
 */
public class PagProperty extends BaseProperty<Ajx3Pag> {
    /**
     * Resolved once at class load. Each src gets a subfolder here named by its MD5, which holds
     * source.pag after a download.
     */
    public static final String pagCacheDir = StorageUtils.getDataDir() + "/pag/ajx";
    public static final String sourceFileSuffix = File.separator + "source.pag";
    public boolean attached = false;
    /**
     * Read by WeakAnimationListener when the animation ends, where true suppresses the pagEnd
     * event. pause sets it; play, resume, cancel and onPageDestroy clear it.
     */
    public volatile boolean paused = false;
    public boolean stopped = false;
    /**
     * Last accepted src. setSrc ignores a repeat of it, and download callbacks compare against it
     * to drop results for a src that has since changed.
     */
    public String currentSrc = "";
    /**
     * Created once per instance and registered by bindAnimationListener; it holds this property
     * only weakly.
     */
    public final AnimationCallback animationListener = new WeakAnimationListener(this);

    /**
     * 构造方法，初始化PAG组件
     *
     * @param view       Ajx3Pag视图组件
     * @param ajxContext AJX上下文
     */
    public PagProperty(@NonNull Ajx3Pag view, @NonNull IAjxContext ajxContext) {
        super(view, ajxContext);
        mView.setDrawingCacheEnabled(true);
    }

    /**
     * The static forwarders below let the anonymous download callback and the nested listener
     * reach instance members by taking an explicit PagProperty argument.
     */
    public static void loadFromFilePath(PagProperty pagProperty, String str) {
        pagProperty.loadFromPath(str);
    }

    public static void dispatchEvent(PagProperty pagProperty, String str, String str2, String str3) {
        pagProperty.sendEvent(str, str2, str3);
    }

    public static void reportError(PagProperty pagProperty, String str, String str2) {
        pagProperty.reportErrorState(str, str2);
    }

    public static String getSourceFileSuffix() {
        return sourceFileSuffix;
    }

    /**
     * 对非Latin-1字符按UTF-8字节做百分号编码，其余字符原样保留
     */
    public static String encodeUrl(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            // Characters 0 to 255 pass through unchanged, so é (233) stays raw; anything above is
            // percent-encoded as its UTF-8 bytes. For example, U+4E2D becomes the bytes E4 B8 AD
            // and so %E4%B8%AD.
            if (charAt < 0 || charAt > 255) {
                byte[] bytes = new byte[0];
                try {
                    bytes = String.valueOf(charAt).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                for (byte b : bytes) {
                    // Java bytes are signed, so 0xE4 reads as -28, and adding 256 restores 228,
                    // which prints as E4. Every UTF-8 byte of a character above 255 is at least
                    // 0x80, so each byte always gives two hex digits.
                    int i2 = b;
                    if (i2 < 0) {
                        i2 += 256;
                    }
                    sb.append("%");
                    sb.append(Integer.toHexString(i2).toUpperCase());
                }
            } else {
                sb.append(charAt);
            }
        }
        return sb.toString();
    }

    public static boolean isPaused(PagProperty pagProperty) {
        return pagProperty.paused;
    }

    public static String getPagCacheDir() {
        return pagCacheDir;
    }

    /**
     * 暂停PAG动画播放
     * 设置paused和stopped状态标志，暂停PAG视图动画
     */
    public final void pause() {
        this.paused = true;
        // pause also marks stopped; only resume, cancel and onPageDestroy clear that flag again.
        this.stopped = true;
        mView.pauseAnimation();
    }

    /**
     * 设置PAG渲染缩放比例
     * 解析字符串配置的缩放比例并应用到PAG视图
     * <p>
     * 解析失败时使用默认值0.5
     *
     * @param obj 缩放比例字符串
     */
    public final void setRenderScale(Object obj) {
        if (!(obj instanceof String)) {
            return;
        }
        String str = (String) obj;
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // Default used when the string isn't a number: "abc" gives 0.5 while "2" gives 2.0. Null,
        // non-string or empty values return earlier and change nothing.
        float scale = 0.5F;
        try {
            scale = Float.parseFloat(str);
        } catch (NumberFormatException e) {
            // 解析失败时保持默认值
        }
        ServiceLocator.getService(PagService.class).setRenderScale(mView.getChildView(), scale);
    }

    /**
     * 从二进制数据加载PAG动画
     * 通过PAG服务加载PAG数据
     * <p>
     * 加载失败时报告错误"加载PAG二进制数据异常"
     *
     * @param bArr PAG二进制数据
     */
    public final void loadFromBytes(byte[] bArr) {
        // Code 2 is sent for failures after a URL has been accepted: missing data, failed loads
        // and engine read errors.
        if (bArr == null) {
            reportErrorState("2", "加载PAG二进制数据为空");
            return;
        }
        if (!ServiceLocator.getService(PagService.class).loadPagBytes(mView.getChildView(), bArr, 0)) {
            reportErrorState("2", "加载PAG二进制数据异常");
        } else {
            notifyLoadFinish();
        }
    }

    /**
     * 尝试加载缓存文件
     * 解析下载后的文件路径并加载
     *
     * @param downloadedFile 下载的缓存文件（不为null）
     */
    public final boolean tryLoadCachedFile(@NonNull File downloadedFile) {
        // The file here is the MD5-named cache entry. PagService.findPagFile picks the PAG file
        // inside it, and a null result sends the caller on to download.
        if (!downloadedFile.exists()) {
            return false;
        }
        File resolvedFile = resolveCachedFile(downloadedFile.getAbsolutePath());
        if (resolvedFile == null) {
            return false;
        }
        loadFromPath(resolvedFile.getAbsolutePath());
        return true;
    }

    /**
     * 恢复PAG动画播放
     * 重置paused和stopped状态，恢复PAG视图动画
     */
    public final void resume() {
        if (mView.isPlaying()) {
            return;
        }
        this.paused = false;
        this.stopped = false;
        mView.resumeAnimation();
    }

    /**
     * PAG属性更新分发
     * 根据属性名称分发到对应的处理方法
     * <p>
     * 支持的属性：src、data、loop、play、pause、cancel、resume、renderScale、animation
     *
     * @param str 属性名称
     * @param obj 属性值
     */
    @Override
    public void updateAttribute(String str, Object obj) {
        // The literal attribute name "default" goes to handleDefault, while names not listed here
        // fall through to BaseProperty.
        switch (str) {
            case "animation":
                bindAnimationListener();
                break;
            case "cancel":
                cancel();
                break;
            case "data":
                setData(obj);
                break;
            case "loadFinish":
                handleLoadFinish(obj);
                break;
            case "loop":
                setLoop(obj);
                break;
            case "onError":
                handleOnError(obj);
                break;
            case "pause":
                pause();
                break;
            case "play":
                play();
                break;
            case "renderScale":
                setRenderScale(obj);
                break;
            case "resume":
                resume();
                break;
            case "src":
                setSrc(obj);
                break;
            case "default":
                handleDefault();
                break;
            default:
                super.updateAttribute(str, obj);
                break;
        }
    }

    public final void handleDefault() {
    }

    public final void play() {
        // If the view is already playing, paused is left as it is; stopped is never changed here.
        if (mView.isPlaying()) {
            return;
        }
        this.paused = false;
        mView.playAnimation();
    }

    /**
     * 设置PAG循环播放
     * 当值为"true"时以-1调用循环设置
     * <p>
     * 非字符串类型或非true值忽略
     *
     * @param obj 循环配置值
     */
    public final void setLoop(Object obj) {
        if (!(obj instanceof String)) {
            return;
        }
        // Boolean.parseBoolean accepts "true" in any letter case; "false" or any other value
        // leaves the current repeat count untouched, so this attribute only ever turns infinite
        // repeat on.
        if (Boolean.parseBoolean((String) obj)) {
            ServiceLocator.getService(PagService.class).setRepeatCount(mView.getChildView(), -1);
        }
    }

    /**
     * 从文件路径加载PAG动画
     * <p>
     * 加载失败时报告错误"加载PAG文件异常"
     *
     * @param str PAG文件路径
     */
    public final void loadFromPath(String str) {
        if (TextUtils.isEmpty(str)) {
            reportErrorState("2", "加载PAG文件路径为空");
            return;
        }
        if (!ServiceLocator.getService(PagService.class).loadPathAtFrame(mView.getChildView(), str, 0)) {
            reportErrorState("2", "加载PAG文件异常");
        } else {
            notifyLoadFinish();
        }
    }

    /**
     * 发送PAG事件到AJX容器
     * 构建事件信息并传递给JS
     *
     * @param str  事件名称
     * @param str2 附加内容键
     * @param str3 附加内容值
     */
    public final void sendEvent(String str, String str2, String str3) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        // The event targets this view's node in the AJX DOM tree; a null or empty name is sent as
        // an empty string.
        EventInfo.Builder nodeId = new EventInfo.Builder().setEventName(str).setNodeId(mAjxContext.getDomTree().getNodeId(mView));
        // Content is attached only when the key is non-empty, and its value is passed as given.
        if (!TextUtils.isEmpty(str2)) {
            nodeId.addContent(str2, str3);
        }
        mAjxContext.invokeJsEvent(nodeId.build());
    }

    /**
     * 取消PAG动画
     * 重置paused和stopped状态，取消PAG视图动画
     */
    public final void cancel() {
        // cancel clears both flags without the isPlaying check that play and resume make.
        this.paused = false;
        this.stopped = false;
        mView.cancelAnimation();
    }

    /**
     * 设置PAG源文件路径
     * 相同源不重复加载
     * <p>
     * 根据URL类型选择加载路径，并应用缓存机制
     *
     * @param obj PAG源文件路径字符串
     */
    public final void setSrc(@Nullable Object obj) {
        if (!(obj instanceof String)) {
            reportErrorState("1", "PAG url 非字符串");
            return;
        }
        String src = (String) obj;
        if (TextUtils.isEmpty(src)) {
            reportErrorState("1", "PAG url 为空");
            return;
        } else if (TextUtils.equals(this.currentSrc, src)) {
            return;
        } else {
            // currentSrc is updated before loading, so a later identical src is ignored even if
            // this load fails.
            this.currentSrc = src;
        }
        // The MD5 of the whole src names the cache folder pagCacheDir/<md5>, and downloadAndLoad
        // writes <md5>/source.pag inside it.
        String md5 = MD5Util.getStringMD5(src);
        File cachedFile = new File(pagCacheDir, md5);
        if (src.startsWith("path://")) {
            loadFromBundlePath(src);
        } else if (!tryLoadCachedFile(cachedFile)) {
            downloadAndLoad(src, md5);
        }
    }

    /**
     * Resets both flags, stops the view paused at frame 0, detaches the listener and clears
     * attached, so a later animation attribute can bind again.
     */
    public void onPageDestroy() {
        this.stopped = false;
        this.paused = false;
        ServiceLocator.getService(PagService.class).pauseAtFrame(mView.getChildView(), 0);
        ServiceLocator.getService(PagService.class).removeListener(mView.getChildView());
        this.attached = false;
    }

    /**
     * 设置PAG配置数据
     * 解析JSON中的filePath字段并交给PAG服务
     *
     * @param obj PAG配置数据JSON字符串
     */
    public final void setData(Object obj) {
        if (!(obj instanceof String)) {
            return;
        }
        String str = (String) obj;
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            // Only the filePath field is read. A missing or empty filePath does nothing, and
            // malformed JSON is only logged.
            String optString = new JSONObject(str).optString("filePath", "");
            if (TextUtils.isEmpty(optString)) {
                return;
            }
            ServiceLocator.getService(PagService.class).loadAssetPath(mView.getChildView(), optString, 0);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
    }

    /**
     * 处理PAG加载完成属性
     * 空方法
     *
     * @param obj 加载完成状态值
     */
    public final void handleLoadFinish(Object obj) {
    }

    public final void downloadAndLoad(String str, final String str2) {
        String normalizedUrl = normalizeUrl(str);
        // Builds pagCacheDir/<md5>/source.pag, the same file onFinish checks, so a later setSrc of
        // this URL finds it through tryLoadCachedFile.
        String targetPath = PathUtils.join(pagCacheDir + "/", "/" + str2 + sourceFileSuffix);
        ServiceLocator.getService(PagService.class).downloadPag(normalizedUrl, targetPath, new PagLoadCallback() {
            /**
             * PAG动画文件下载失败
             */
            @Override
            public void onError() {
                // Code 3 is sent only when the network download fails.
                reportError(PagProperty.this, "3", "网络下载PAG动画失败");
            }

            /**
             * 下载完成后检查本地缓存文件并加载
             */
            @Override
            public void onFinish() {
                // The src changed while this download was in flight, so its result is dropped
                // without loading anything or reporting an error.
                if (!TextUtils.equals(PagProperty.this.currentSrc, str)) {
                    return;
                }
                File file = new File(getPagCacheDir() + File.separator + str2 + getSourceFileSuffix());
                if (!file.exists()) {
                    reportError(PagProperty.this, "2", "网络下载PAG动画成功, 文件发生异常");
                } else {
                    loadFromFilePath(PagProperty.this, file.getAbsolutePath());
                }
            }
        });
    }

    public final void handleOnError(Object obj) {
    }

    public final void notifyLoadFinish() {
        sendEvent("loadFinish", null, null);
    }

    /**
     * 去掉开头的BOM后再编码
     */
    public final String normalizeUrl(String str) {
        // A leading byte-order mark (U+FEFF) is stripped first; left in place it would be encoded
        // as %EF%BB%BF.
        if (str.startsWith("\ufeff")) {
            str = str.substring(1);
        }
        return encodeUrl(str);
    }

    public final void reportErrorState(String str, String str2) {
        // Script always receives onError with pagState set to the code. The message goes only to
        // EventLogger and is skipped when empty.
        sendEvent("onError", "pagState", str);
        if (!TextUtils.isEmpty(str2)) {
            EventLogger.log("native", "pagAnimationSate", str2);
        }
    }

    /**
     * 从AJX资源包路径加载PAG动画
     * 自动处理补丁文件索引和数据加载
     * <p>
     * URL以path://开头
     * <p>
     * 异常捕获并报告错误
     *
     * @param str AJX资源包PAG路径
     */
    public final void loadFromBundlePath(String str) {
        if (str.length() < 7) {
            reportErrorState("1", "PAG url 长度小于7");
            return;
        }
        String substring = str.substring(7);
        String bundleName = AjxFileInfo.getBundleName(substring);
        if (TextUtils.isEmpty(bundleName)) {
            reportErrorState("1", String.format("PAG url = %s, url不包含bundleName", str));
            return;
        }
        // Data is read from the bundle's latest patch. Any Throwable from the read is reported
        // with code 2, and null data is handled by loadFromBytes.
        int latestPatchIndex = AjxFileInfo.getLatestPatchIndex(bundleName);
        try {
            loadFromBytes(AjxFileInfo.getFileDataByPath(substring, latestPatchIndex));
        } catch (Throwable th) {
            reportErrorState("2", "引擎读取PAG动画data异常");
        }
    }

    /**
     * 绑定动画监听器
     * 每个实例只绑定一次
     * <p>
     * 通过PAG服务绑定自定义动画监听器
     */
    public final void bindAnimationListener() {
        // attached stops the same listener being registered twice; onPageDestroy clears it.
        if (this.attached) {
            return;
        }
        this.attached = true;
        ServiceLocator.getService(PagService.class).addAnimationListener(mView.getChildView(), this.animationListener);
    }

    @Nullable
    public final File resolveCachedFile(String str) {
        // Null when PagService finds no PAG file for the path, which makes tryLoadCachedFile fall
        // back to downloading.
        return ServiceLocator.getService(PagService.class).findPagFile(str);
    }

    /**
     * Listener registered with PagService. The weak reference stops it from keeping the
     * PagProperty alive, and events that arrive after the property is collected are ignored.
     */
    public static class WeakAnimationListener implements AnimationCallback {
        public final WeakReference<PagProperty> hostRef;

        public WeakAnimationListener(PagProperty pagProperty) {
            this.hostRef = new WeakReference<>(pagProperty);
        }

        @Override
        public void onAnimationCancel() {
        }

        @Override
        public void onAnimationEnd() {
            PagProperty pagProperty = this.hostRef.get();
            if (pagProperty == null) {
                return;
            }
            // pagEnd is sent under content key state only when playback ended while not paused;
            // the other animation callbacks do nothing.
            if (!PagProperty.isPaused(pagProperty)) {
                PagProperty.dispatchEvent(pagProperty, "animation", "state", "pagEnd");
            }
        }

        @Override
        public void onAnimationRepeat() {
        }

        @Override
        public void onAnimationStart() {
        }

        @Override
        public void onAnimationUpdate() {
        }
    }
}
