/*
 * Keeps a config file in the environment root's cro directory in line with an expected md5.
 * fetchConfig serves the cached file when its text hashes to that md5; otherwise it downloads to
 * the same path through Downloader2, hashes the result again, and reports either the content or an
 * error through ConfigCallback. The volatile downloading flag is raised inside the synchronized
 * fetchConfig and lowered in the download outcome callbacks, so no new download starts until the
 * previous one reports back. readLocalConfig returns whatever the file holds, without an md5
 * check.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * cro 配置下载与读取
 */
public class CroConfigManager {

    /**
     * Returns the single instance held by SingletonHolder, which is created when that holder class
     * is first initialized.
     */
    public static CroConfigManager getInstance() {
        return CroConfigManager.SingletonHolder.getInstance();
    }

    /**
     * Volatile so that the resets written from the download callbacks are seen by later
     * fetchConfig calls.
     */
    public volatile boolean downloading = false;

    public static final class SingletonHolder {

        public static final CroConfigManager instance = new CroConfigManager();

        public static CroConfigManager getInstance() {
            return SingletonHolder.instance;
        }

    }

    public CroConfigManager() {}

    /**
     * 下载配置
     * @param configUrl 配置 url
     * @param configMd5 配置文件的 md5 校验值
     */
    public synchronized void fetchConfig(String configUrl, String configMd5, final ConfigCallback callback) {
        // The same path, <rootDir>/cro/config, is both the cache that is checked here and the
        // download target used below.
        final File file = getConfigFile();
        log("CroFileUtils#getConfig filePath: " + file.getAbsolutePath());

        // A cached file is used only when the md5 of its text equals configMd5; on any mismatch
        // the code falls through to a download into the same file.
        if (file.exists()) {
            String content = FileUtils2.readFileToString(file.getAbsolutePath());
            if (TextUtils.equals(Md5Utils.md5(content), configMd5)) {
                log("CroFileUtils#getConfig read from local file.");
                if (callback != null) {
                    callback.onSuccess(content);
                }
                return;
            }
        }

        // 下载
        if (downloading) {
            // While a download is in flight, this call returns without ever invoking its own
            // callback, so only the first caller hears the outcome.
            return;
        }

        // The flag is raised before the download starts, and only the onSuccess and onFailure
        // paths below lower it again.
        downloading = true;

        log("CroFileUtils#getConfig download url: " + configUrl);

        Downloader2.download(configUrl, file, new DownloadCallback() {

            @Override
            public void onResponse(long l, Map<String, List<String>> headers, int i) {

                log("CroFileUtils#getConfig onStart total=" + l + ", responseCode=" + i);
            }

            @Override
            public void onProgress(long l, long l1) {

                log("CroFileUtils#getConfig onProgressUpdate position=" + l + ", total=" + l1);
            }

            @Override
            public void onSuccess(DownloadResponse response) {
                log("CroFileUtils#getConfig onFinish " + "currentThread: " + Thread.currentThread().getName());
                // A success report from the downloader is checked again against the disk, and a
                // missing file is turned into an error.
                if (!file.exists()) {
                    log("CroFileUtils#getConfig onFinish config download failed!");
                    failWith("config download failed!");
                    downloading = false;
                    return;
                }
                String downloadContent = FileUtils2.readFileToString(file.getAbsolutePath());
                String downloadMd5 = Md5Utils.md5(downloadContent);
                if (!TextUtils.equals(downloadMd5, configMd5)) {
                    log("CroFileUtils#getConfig onFinish md5 not matched!");
                    failWith("md5 not matched!");
                    // The mismatched file is deleted so that readLocalConfig and the next fetch do
                    // not pick up the wrong content.
                    FileUtils2.deletePath(file.getAbsolutePath());
                    downloading = false;
                    return;
                }
                // Every exit of onSuccess and onFailure clears downloading after notifying the
                // callback.
                succeedWith(downloadContent);
                downloading = false;
            }

            @Override
            public void onFailure(int errorCode, int i1) {
                log("CroFileUtils#getConfig onError " + "currentThread: " + Thread.currentThread().getName() + ", errorCode=" + errorCode + ", statusCode=" + i1);
                failWith("config download error! errorCode=" + errorCode + ", statusCode=" + i1);
                // The file is removed on failure so that no partial download remains at the cache
                // path.
                FileUtils2.deletePath(file.getAbsolutePath());
                downloading = false;
            }

            // failWith and succeedWith only guard against a null callback; all outcome reporting
            // goes through them.
            public final void failWith(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }

            public final void succeedWith(String content) {
                if (callback != null) {
                    callback.onSuccess(content);
                }
            }

        });
    }

    /**
     * 读取本地配置
     * @return 配置文件不存在时返回 null
     */
    @Nullable
    public String readLocalConfig() {
        // Unlike fetchConfig, this read skips the md5 check and returns the file's text as it is.
        final File file = getConfigFile();
        if (file.exists()) {
            return FileUtils2.readFileToString(file.getAbsolutePath());
        } else {
            return null;
        }
    }

    public final void log(String format) {
        EnvManager.getInstance().log(format);
    }

    @NonNull
    public File getConfigFile() {
        return new File(getCroDir(), "config");
    }

    /**
     * 配置文件的本地目录
     */
    public final String getCroDir() {
        // Built as the EnvManager root directory plus the separator plus "cro", for example
        // "/root" becomes "/root/cro".
        return EnvManager.getInstance().getPathConfig().getRootDir() + File.separator + "cro";
    }

    public interface ConfigCallback {
        /**
         * @param content 配置文件内容
         */
        void onSuccess(String content);

        /**
         * @param errorMsg 错误信息
         */
        void onError(String errorMsg);
    }
}
