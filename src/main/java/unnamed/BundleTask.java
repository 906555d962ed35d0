/*
 * Runs one bundle's update job. The constructor parses the task's JSON, and startDownload or
 * startDiff queue work on a single static background thread. A download streams through fetch into
 * a cache file, checks the MD5 when one is given, then moves the file into the bundle folder. A
 * patch download is unzipped into the next numbered folder under the bundle key's patches folder.
 * The volatile status is read by fetch between buffers, so cancel from another thread stops a
 * running transfer. Results reach the caller through its listener, from the worker thread once the
 * work has been queued.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * One bundle of an update, from its JSON {"fileName", "bundleKey", "scope", "type", "size",
 * "url", "md5", "patchUrl"}. startDownload fetches the whole bundle into the bundle folder,
 * resuming a partial file left by an interrupted run (HTTP Range); startDiff fetches its patch (a
 * zip of changed files) and applies it as the bundle's next patch, which the engine reads first.
 * Work runs on one background thread; the string form is the JSON, to resume from.
 */
public class BundleTask {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_NOTHING_TO_DO = 4;
    public static final int STATUS_CANCELLED = 5;
    /**
     * There is one thread for all BundleTask instances, so downloads and patches of every task run
     * one after another, in the order they were submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final Context context;
    public final String json;
    public final boolean force;
    public String name;
    public String bundleKey;
    public String scope;
    public String url;
    public String md5;
    public String patchUrl;
    public int type;
    public long size;
    /**
     * Volatile because cancel writes it on the caller's thread while the worker thread reads it
     * after each buffer in fetch.
     */
    public volatile int status = STATUS_WAITING;

    public BundleTask(Context context, String json, boolean force) {
        this.context = context.getApplicationContext();
        this.json = json;
        this.force = force;
        try {
            JSONObject object = new JSONObject(json);
            name = object.optString("fileName");
            // The default key is fileName without its last extension: "map.ajx" gives "map",
            // "a.b.ajx" gives "a.b", and a name with no dot stays as it is.
            bundleKey = object.optString("bundleKey", name.replaceFirst("\\.[^.]*$", ""));
            scope = object.optString("scope");
            url = object.optString("url");
            md5 = object.optString("md5");
            patchUrl = object.optString("patchUrl");
            type = object.optInt("type");
            size = object.optLong("size");
        } catch (JSONException e) {
            // On malformed JSON the fields stay unset; name stays null, so isValid returns false.
            ErrorLogger.log(e);
        }
    }

    public static BundleTask fromString(Context context, String json) {
        // Tasks rebuilt from a stored string are never forced, so needsDownload then depends only
        // on whether the bundle file exists.
        return TextUtils.isEmpty(json) ? null : new BundleTask(context, json, false);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(name);
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public File bundleFile() {
        return new File(BundleManager.getInstance().getBundleDir(), name);
    }

    /** A bundle is fetched when forced or when the bundle folder lacks it. */
    public boolean needsDownload() {
        return force || !bundleFile().exists();
    }

    public void cancel() {
        // Tasks that have succeeded, failed or had nothing to do keep their status.
        if (status == STATUS_WAITING || status == STATUS_RUNNING) {
            status = STATUS_CANCELLED;
        }
    }

    public void startDownload(final DownloadCallback callback) {
        start();
        executor.execute(() -> {
            // The partial file keeps the same path across runs, so fetch can resume from its
            // current length.
            File partial = new File(new File(context.getCacheDir(), "ajx_cp_diff_tmp"), name);
            try {
                // fetch returns false only when the task is cancelled; its total size is passed to
                // onStart through the StartListener.
                if (!fetch(url, partial, task -> callback.onStart(this, task), callback)) {
                    callback.onDiffFailed(this);
                    return;
                }
                // The comparison ignores case. A mismatching file is deleted so the next attempt
                // starts from zero instead of resuming bad bytes.
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(Md5Utils.getFileMd5(partial))) {
                    FileDeleter.delete(partial);
                    throw new IOException("md5 mismatch " + name);
                }
                File target = bundleFile();
                FileUtils.createFile(target);
                // REPLACE_EXISTING lets a forced download overwrite the bundle already in place.
                Files.move(partial.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                status = STATUS_SUCCESS;
                callback.onSuccess(this);
            } catch (IOException e) {
                ErrorLogger.logError("BundleTask", name + " " + e);
                status = STATUS_FAILED;
                callback.onDiffFailed(this);
            }
        });
    }

    /** A task cancelled while queued stays cancelled, and its fetch ends at once. */
    public void start() {
        if (status != STATUS_CANCELLED) {
            status = STATUS_RUNNING;
        }
    }

    public void startDiff(final DownloadStateListener listener) {
        // With no patch URL the skip is reported at once, on the caller's thread, and nothing is
        // queued.
        if (TextUtils.isEmpty(patchUrl)) {
            status = STATUS_NOTHING_TO_DO;
            listener.onDiffSkipped(this);
            return;
        }
        start();
        executor.execute(() -> {
            File patch = new File(new File(context.getCacheDir(), "ajx_diff_tmp"), name + ".patch");
            // Any leftover patch is deleted first, so fetch always starts from byte 0; patch
            // downloads are not resumed.
            FileDeleter.delete(patch);
            try {
                if (!fetch(patchUrl, patch, null, null)) {
                    listener.onDiffSkipped(this);
                    return;
                }
                File patches = new File(BundleManager.getInstance().getBundleDir(), bundleKey + "/patches");
                // The patch goes into the folder one past the number latestPatch reports; for
                // example, 2 gives folder "3".
                unzip(patch, new File(patches, String.valueOf(BundleManager.latestPatch(patches) + 1)));
                FileDeleter.delete(patch);
                status = STATUS_SUCCESS;
                listener.onDiffSuccess(this);
            } catch (IOException e) {
                ErrorLogger.logError("BundleTask", name + " " + e);
                status = STATUS_FAILED;
                listener.onDiffSkipped(this);
            }
        });
    }

    /**
     * Downloads url into file, going on from the bytes it already has; false when cancelled.
     */
    public boolean fetch(String from, File file, StartListener start, DownloadCallback progress) throws IOException {
        // A task cancelled before connecting makes no request.
        if (status == STATUS_CANCELLED) {
            return false;
        }
        FileUtils.createFile(file);
        long have = file.length();
        HttpURLConnection connection = (HttpURLConnection) new URL(from).openConnection();
        if (have > 0) {
            // A Range header is sent only when earlier bytes exist, asking for the rest of the
            // file from that offset.
            connection.setRequestProperty("Range", "bytes=" + have + "-");
        }
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            throw new IOException("HTTP " + code);
        }
        // A 200 response means the server ignored the range. The file is then rewritten from the
        // start and counting restarts at 0.
        boolean append = code == HttpURLConnection.HTTP_PARTIAL;
        long done = append ? have : 0;
        // Example: with 1000 bytes already on disk, a 206 response with Content-Length 500 gives
        // done 1000 and total 1500. An unknown length (-1) counts as 0.
        long total = done + Math.max(0, connection.getContentLengthLong());
        if (start != null) {
            start.onStart(total);
        }
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Bytes read after a cancel are not written; the file keeps what was written
                // before, so a later run can resume from it.
                if (status == STATUS_CANCELLED) {
                    return false;
                }
                out.write(buffer, 0, read);
                done += read;
                if (progress != null) {
                    progress.onProgress(this, done, total);
                }
            }
        } finally {
            connection.disconnect();
        }
        // A stream that ends early is a failure, and the partial file stays. When the length was
        // unknown, total equals only the earlier bytes, so this check does not fire.
        if (done < total) {
            throw new IOException("interrupted at " + done + " of " + total);
        }
        // A cancel that arrives after the last read still makes fetch return false.
        return status != STATUS_CANCELLED;
    }

    public static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // An entry such as "../x" that resolves outside dir aborts the unzip. The
                // separator is added so that a sibling such as "35" does not pass as a child of
                // "3".
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                FileUtils.createFile(out);
                // Files.copy reads only up to the end of the current entry, because ZipInputStream
                // stops each entry at its boundary.
                Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    @Override
    public String toString() {
        // Returns the raw JSON so that fromString can rebuild the task.
        return json;
    }

    public interface StartListener {
        void onStart(long total);
    }

    /** Hears a bundle download. */
    public interface DownloadCallback {
        void onStart(BundleTask task, long totalSize);

        void onProgress(BundleTask task, long progress, long total);

        void onSuccess(BundleTask task);

        /** The download failed or was cancelled; the partial file stays to resume from. */
        void onDiffFailed(BundleTask task);
    }

    /** Hears a bundle's patch: applied, or skipped (none, failed or cancelled). */
    public interface DownloadStateListener {
        void onDiffSuccess(BundleTask task);

        void onDiffSkipped(BundleTask task);
    }
}
