/*
 * Keeps two downloaded files, config and mode, in a security folder under the EnvManager root and
 * hands them to callers. Each fetch compares the local file's MD5 with the expected value and
 * reuses the file on a match; otherwise it downloads into a temp file, checks the MD5 there and
 * only then moves it over the real file. The mode file is unpacked through securityDecoTemp into
 * securityDeco, and its callback receives that folder's path. One shared instance serves the
 * process, and a volatile flag per file allows one download of that file at a time.
 */
package unnamed;

import android.text.TextUtils;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.Nullable;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SecurityFileManager {
    /**
     * True while a download of config or mode is running; set inside the synchronized fetch
     * methods but cleared by download callbacks that run outside them, hence volatile.
     */
    public volatile boolean configDownloading;
    public volatile boolean modeDownloading;

   /**
    * fetchConfig passes the config file's text to onSuccess, fetchMode the path of the unpacked
    * folder; onFailure receives a readable reason.
    */
   public interface Callback2 {
        void onSuccess(String result);

        void onFailure(String message);
    }

    /**
     * The instance is created when Holder is first loaded, on the first getInstance call, so
     * EnvManager's path config must be ready by then.
     */
    public static final class Holder {
        public static final SecurityFileManager INSTANCE = new SecurityFileManager();

        public static SecurityFileManager getInstance() {
            return INSTANCE;
        }
    }

    public static SecurityFileManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * Creates the security and securityDeco folders up front; securityDecoTemp is created later,
     * by unzipModeFile.
     */
    public SecurityFileManager() {
        ensureSecurityDir();
        ensureDecoDir();
    }

    public String getSecurityDir() {
        return EnvManager.getInstance().getPathConfig().getRootDir() + File.separator + "security";
    }

    @NonNull
    public File getConfigFile() {
        return new File(getSecurityDir(), "config");
    }

    @NonNull
    public File getModeFile() {
        return new File(getSecurityDir(), "mode");
    }

    @NonNull
    public File getConfigTempFile() {
        return new File(getSecurityDir(), "configTemp");
    }

    @NonNull
    public File getModeTempFile() {
        return new File(getSecurityDir(), "modeTemp");
    }

    public final void ensureSecurityDir() {
        String securityFilePath = getSecurityDir();
        File securityFile = new File(securityFilePath);
        if (!securityFile.exists()) {
            securityFile.mkdirs();
        }
    }

    public String getDecoDir() {
        return EnvManager.getInstance().getPathConfig().getRootDir() + File.separator + "securityDeco";
    }

    public final void ensureDecoDir() {
        String modeDecoPath = getDecoDir();
        File securityFile = new File(modeDecoPath);
        if (!securityFile.exists()) {
            securityFile.mkdirs();
        }
    }

    public String getDecoTempDir() {
        return EnvManager.getInstance().getPathConfig().getRootDir() + File.separator + "securityDecoTemp";
    }

    public final void ensureDecoTempDir() {
        String modeDecoTempPath = getDecoTempDir();
        File securityFile = new File(modeDecoTempPath);
        if (!securityFile.exists()) {
            securityFile.mkdirs();
        }
    }

    /**
     * Returns the MD5 hash of the config file, not its text, or an empty string when the file is
     * absent.
     */
    @Nullable
    public String readConfigContent() {
        File file = getConfigFile();
        return file.exists() ? Md5Utils.getFileMd5(file) : "";
    }

    /**
     * Same as readConfigContent, for the mode file.
     */
    @Nullable
    public String readModeContent() {
        File file = getModeFile();
        return file.exists() ? Md5Utils.getFileMd5(file) : "";
    }

    public final void log(String msg) {
        EnvManager.getInstance().log(msg);
    }

    /**
     * An empty url or md5, or a matching local file, calls back at once on the calling thread;
     * otherwise the result arrives later through the download callbacks.
     */
    public synchronized void fetchConfig(String url, final String md5, final Callback2 callback) {
        // Without url or md5, any existing config file is returned without an MD5 check; only a
        // missing file fails.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            log("SecurityFileUtils#getConfig url or md5 empty");
            File filePath = getConfigFile();
            log("SecurityFileUtils#getConfig filePath: " + filePath.getAbsolutePath());
            if (!filePath.exists()) {
                callback.onFailure("url or md5 empty");
                return;
            }
            log("SecurityFileUtils#getConfig url or md5 empty read from local file.");
            callback.onSuccess(FileUtils2.readFileToString(filePath.getAbsolutePath()));
        } else {
            final File configFile = getConfigFile();
            log("SecurityFileUtils#getConfig filePath: " + configFile.getAbsolutePath());
            // A local file whose MD5 matches skips the download entirely.
            if (configFile.exists() && TextUtils.equals(Md5Utils.getFileMd5(configFile), md5)) {
                log("SecurityFileUtils#getConfig read from local file.");
                callback.onSuccess(FileUtils2.readFileToString(configFile.getAbsolutePath()));
                return;
            }
            final File fileTemp = getConfigTempFile();
            log("SecurityFileUtils#getConfig fileTempPath: " + fileTemp.getAbsolutePath());
            // While a download is running, later calls return without invoking their callback;
            // only the first caller hears the result, and the temp file it writes is left alone.
            if (this.configDownloading) {
                return;
            }
            // A temp file left by an earlier run is removed so the download starts from empty.
            if (fileTemp.exists()) {
                FileUtils2.deleteFile(fileTemp);
            }
            // Set before the download starts and cleared first thing in both outcomes, so a later
            // fetch can start again.
            this.configDownloading = true;
            log("SecurityFileUtils#getConfig download url: " + url);
            Downloader2.download(url, fileTemp, new DownloadCallback() {
                @Override
                public void onResponse(long total, Map<String, List<String>> headers, int responseCode) {
                    SecurityFileManager.this.log("SecurityFileUtils#getConfig onStart");
                }

                @Override
                public void onProgress(long position, long total) {
                    SecurityFileManager securityFileManager = SecurityFileManager.this;
                    securityFileManager.log("SecurityFileUtils#getConfig onProgressUpdate position=" + position + ", total=" + total);
                }

                @Override
                public void onFailure(int errorCode, int statusCode) {
                    SecurityFileManager.this.configDownloading = false;
                    SecurityFileManager securityFileManager = SecurityFileManager.this;
                    securityFileManager.log("SecurityFileUtils#getConfig onError currentThread: " + Thread.currentThread().getName() + ", errorCode=" + errorCode + ", statusCode=" + statusCode);
                    notifyFailure("config download error! errorCode=" + errorCode + ", statusCode=" + statusCode);
                    FileUtils2.deleteFile(fileTemp);
                }

                @Override
                public void onSuccess(DownloadResponse response) {
                    SecurityFileManager.this.configDownloading = false;
                    SecurityFileManager securityFileManager = SecurityFileManager.this;
                    securityFileManager.log("SecurityFileUtils#getConfig onFinish currentThread: " + Thread.currentThread().getName());
                    // A reported success with no temp file on disk still counts as a failure.
                    if (!fileTemp.exists()) {
                        SecurityFileManager.this.log("SecurityFileUtils#getConfig onFinish config download failed!");
                        notifyFailure("config download failed!");
                    } else if (!TextUtils.equals(Md5Utils.getFileMd5(fileTemp), md5)) {
                        SecurityFileManager.this.log("SecurityFileUtils#getConfig onFinish md5 not matched!");
                        notifyFailure("md5 not matched!");
                        FileUtils2.deletePath(fileTemp.getAbsolutePath());
                    } else {
                        // The moved file is read back, and its text is what the caller receives.
                        FileUtils2.moveFile(fileTemp, configFile);
                        String content = FileUtils2.readFileToString(configFile.getAbsolutePath());
                        SecurityFileManager securityFileManager2 = SecurityFileManager.this;
                        securityFileManager2.log("SecurityFileUtils#getConfig onSuccess content: " + content);
                        notifySuccess(content);
                    }
                }

                public final void notifyFailure(String message) {
                    if (callback != null) {
                        callback.onFailure(message);
                    }
                }

                public final void notifySuccess(String result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        }
    }

    /**
     * Makes sure securityDeco holds unpacked mode files and reports its path; with no url or md5,
     * only the folder's current contents decide the result.
     */
    public synchronized void fetchMode(String url, final String md5, final Callback2 callback) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            log("SecurityFileUtils#getMode url or md5 empty");
            reportModeResult(callback);
        } else {
            final File filePath = getModeFile();
            log("SecurityFileUtils#getMode filePath: " + filePath.getAbsolutePath());
            // Download only when the mode file is missing or its MD5 differs; otherwise the local
            // file is reused below.
            if (!filePath.exists() || !TextUtils.equals(Md5Utils.getFileMd5(filePath), md5)) {
                final File fileTemp = getModeTempFile();
                log("SecurityFileUtils#getMode fileTempPath: " + fileTemp.getAbsolutePath());
                // As in fetchConfig, a call made during a running download returns without
                // invoking its callback and leaves its temp file alone.
                if (!this.modeDownloading) {
                    if (fileTemp.exists()) {
                        FileUtils2.deleteFile(fileTemp);
                    }
                    this.modeDownloading = true;
                    log("SecurityFileUtils#getMode download url: " + url);
                    Downloader2.download(url, fileTemp, new DownloadCallback() {
                        @Override
                        public void onResponse(long total, Map<String, List<String>> headers, int responseCode) {
                            SecurityFileManager securityFileManager = SecurityFileManager.this;
                            securityFileManager.log("SecurityFileUtils#getMode onStart total=" + total + ", responseCode=" + responseCode);
                        }

                        @Override
                        public void onProgress(long position, long total) {
                            SecurityFileManager securityFileManager = SecurityFileManager.this;
                            securityFileManager.log("SecurityFileUtils#getMode onProgressUpdate position=" + position + ", total=" + total);
                        }

                        @Override
                        public void onFailure(int errorCode, int statusCode) {
                            SecurityFileManager.this.modeDownloading = false;
                            SecurityFileManager securityFileManager = SecurityFileManager.this;
                            securityFileManager.log("SecurityFileUtils#getMode onError currentThread: " + Thread.currentThread().getName() + ", errorCode=" + errorCode + ", statusCode=" + statusCode);
                            notifyFailure("mode download error! errorCode=" + errorCode + ", statusCode=" + statusCode);
                            FileUtils2.deleteFile(fileTemp);
                        }

                        @Override
                        public void onSuccess(DownloadResponse response) {
                            SecurityFileManager.this.modeDownloading = false;
                            SecurityFileManager securityFileManager = SecurityFileManager.this;
                            securityFileManager.log("SecurityFileUtils#getMode onFinish currentThread: " + Thread.currentThread().getName());
                            if (!fileTemp.exists()) {
                                SecurityFileManager.this.log("SecurityFileUtils#getMode onFinish config download failed!");
                                notifyFailure("mode download failed!");
                            } else if (!TextUtils.equals(Md5Utils.getFileMd5(fileTemp), md5)) {
                                SecurityFileManager.this.log("SecurityFileUtils#getMode onFinish md5 not matched!");
                                notifyFailure("md5 not matched!");
                                FileUtils2.deleteFile(fileTemp);
                            } else {
                                // The archive replaces the mode file before unpacking, so later
                                // fetches can match its MD5 and skip the download.
                                FileUtils2.moveFile(fileTemp, filePath);
                                // 解压失败时上报错误码 4
                                if (!SecurityFileManager.this.unzipModeFile(filePath)) {
                                    EnvManager.getInstance().reportError(4);
                                }
                                SecurityFileManager.this.reportModeResult(callback);
                            }
                        }

                        // Only failures use this helper; the success path goes through
                        // reportModeResult, which also skips a null callback.
                        public final void notifyFailure(String message) {
                            if (callback != null) {
                                callback.onFailure(message);
                            }
                        }
                    });
                }
            } else {
                log("SecurityFileUtils#getMode read from local file.");
                // A matching mode file is unpacked only when securityDeco is missing or empty, so
                // an existing unpacked folder is reused without comparing it with the archive.
                if (!hasModeFiles()) {
                    unzipModeFile(filePath);
                }
                reportModeResult(callback);
            }
        }
    }

    /**
     * True only when securityDeco exists and lists at least one entry; File.list returns null for
     * a non-directory or an I/O error, which counts as empty.
     */
    public final boolean hasModeFiles() {
        String modeDecoPath = getDecoDir();
        File securityFile = new File(modeDecoPath);
        boolean result;
        log("SecurityFileUtils#getMode modeDecoPath: " + modeDecoPath);
        result = securityFile.exists();
        if(result) {
            String[] list = securityFile.list();
            result = list != null && list.length > 0;
            log("SecurityFileUtils#getMode onSuccess modeDecoPath: " + modeDecoPath);
        }
        return result;
    }

    /**
     * Returns false for a null file or when unzip yields no files; in both cases securityDeco is
     * left untouched.
     */
    public final boolean unzipModeFile(File modeFile) {
        if (modeFile == null) {
            return false;
        }
        boolean result;
        // 将 mode 文件解压到临时目录，成功后再移到 securityDeco 目录
        String decoTempPath = getDecoTempDir();
        log("SecurityFileUtils#unZipModeFile decoTemp: " + decoTempPath);
        File decoTemp = new File(decoTempPath);
        // Clearing and recreating the temp folder keeps leftovers of a previous unpack out of this
        // one.
        if (decoTemp.exists()) {
            FileUtils2.deleteDirectory(decoTempPath);
        }
        ensureDecoTempDir();
        List<File> fileList = FileUtils2.unzip(modeFile.getAbsolutePath(), decoTempPath);
        if (fileList.size() == 0) {
            FileUtils2.deleteDirectory(decoTempPath);
            result = false;
        } else {
            result = true;
            String modeDecoPath = getDecoDir();
            // Because unpacking goes to the temp folder first, a failed unpack never reaches
            // securityDeco.
            FileUtils2.moveDirectory(new File(decoTempPath), new File(modeDecoPath));
        }
        return result;
    }

    /**
     * Does nothing for a null callback; success passes the securityDeco path, not any file
     * content.
     */
    public final void reportModeResult(Callback2 callback) {
        if (callback == null) {
            return;
        }
        if (hasModeFiles()) {
            callback.onSuccess(getDecoDir());
        } else {
            callback.onFailure("no files in " + getDecoDir());
        }
    }
}
