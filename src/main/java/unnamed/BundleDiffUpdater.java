/*
 * Runs two sequential bundle pipelines and saves their progress so an unchanged input can resume.
 * handleDiffConfig parses groups of bundles into waitingTasks, and dispatchNextDiff runs one diff
 * task at a time, with onDiffSuccess and onDiffSkipped moving the queue on and finishDownloads
 * handing ready groups to BundleManager. handleDiffResponse does the same for download tasks
 * through completedTasks, activeTasks and dispatchNextTask. There, onStart, onProgress, onSuccess
 * and onDiffFailed update per-bundle BreakInfo state and post DiffListener calls to the main
 * thread, and finishAppend hands ready groups on. The loading and appending flags mark each
 * pipeline as running, and saved groups let restoreDiff and restoreFromDisk resume.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each task callback first checks that the task is in the matching running list, so reports from
 * cleared or cancelled tasks are dropped; onDiffFailed is the exception, since it always saves its
 * status.
 */
public class BundleDiffUpdater implements BundleTask.DownloadCallback, BundleTask.DownloadStateListener {
    /**
     * Shared by all instances; every DiffListener call is posted through it, so listener methods
     * run on the main looper's thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Queue of diff tasks for the loading pipeline, filled by addDiffBundle or restoreDiff and
     * drained in order by dispatchNextDiff.
     */
    public List<BundleTask> waitingTasks = new ArrayList<>();
    /**
     * Holds the diff task in progress; dispatchNextDiff adds to it only while it is empty.
     */
    public List<BundleTask> runningTasks = new ArrayList<>();
    /**
     * Queue of download tasks not yet started in the appending pipeline, filled by addBundle or
     * restoreFromDisk and drained in order by dispatchNextTask.
     */
    public List<BundleTask> completedTasks = new ArrayList<>();
    /**
     * The download task in progress; dispatchNextTask adds to it only while it is empty, and
     * onSuccess or onDiffFailed remove it.
     */
    public List<BundleTask> activeTasks = new ArrayList<>();
    /**
     * Groups of the loading pipeline; finishDownloads removes ready or empty ones and
     * saveRestoreState persists what remains.
     */
    public List<BundleGroup> groups = new ArrayList<>();
    /**
     * Groups of the appending pipeline, built by handleDiffResponse or read back by
     * restoreFromDisk; finishAppend and saveGroupState treat them as finishDownloads and
     * saveRestoreState treat groups.
     */
    public List<BundleGroup> restoredGroups = new ArrayList<>();
    /**
     * True from the start of a loading run until finishDownloads or an early exit; restoreDiff
     * returns at once and saveAllDiffs acts only while it is set.
     */
    public boolean loading = false;
    /**
     * True while an appending run is in progress; restoreFromDisk returns at once, and
     * savePendingDiff and finishAppend act only while it is set.
     */
    public boolean appending = false;
    public DiffListener listener;
    /**
     * BreakInfo per bundle keyed by task name; updateBundleStatus sets state 1 on start, 2 on
     * success and -1 on failure, and writes the whole map to storage on each change.
     */
    public HashMap<String, BreakInfo> bundleInfos = new HashMap<>();
    /**
     * Bundle names of the last stored or received list; areAllBundlesReady and hasNewBundles walk
     * it.
     */
    public List<String> bundleNames = new ArrayList<>();
    public String bundleDir;
    /**
     * Taken from the totalSize field of each response group, so with several groups the last one's
     * value is kept.
     */
    public long totalSize = 0;
    /**
     * diffCount and diffSize count the bundles, and their bytes, that are treated as already
     * fetched; getDiffStats reports them and updateBundleList resets them when it rebuilds the
     * list.
     */
    public long diffCount;
    public long diffSize;
    public Context context;
    /**
     * Scratch directory whose top-level files deleteTmpFiles removes at the start of each new
     * loading run.
     */
    public File tmpDir;
    public String lastPublishOrderId = "";
    /**
     * Counts attempts at one loading config: reset to 1 for a changed config and after the
     * completion report, raised by each restoreDiff, and sent as time.
     */
    public int sequence = 1;
    public boolean forceUpdate;
    /**
     * Number of bundles in the most recent response group; shouldDownloadBundle lowers it as it
     * queues finished bundles again.
     */
    public long pendingCount;
    /**
     * Set by handleDiffConfig and cleared by restoreDiff; when false, isBundleAllowed rejects
     * bundles with scope web.
     */
    public boolean webAllowed;
    /**
     * Id from the latest config or response; cleared once reported, so a later empty queue does
     * not report it again.
     */
    public String publishOrderId;
    /**
     * Directory where shouldDownloadBundle looks for partial files of bundles in state 1.
     */
    public File cpTmpDir;

    public BundleDiffUpdater(Context context) {
        // Keeps the application context, so the updater does not keep a shorter-lived context
        // alive.
        this.context = context.getApplicationContext();
        tmpDir = new File(context.getCacheDir(), "ajx_diff_tmp");
        cpTmpDir = new File(context.getCacheDir(), "ajx_cp_diff_tmp");
    }

    private void notifyFinished() {
        // The notify methods call listener without a null check; every caller checks listener
        // before posting them.
        this.listener.onFinished();
    }

    private void notifyProgress(long p, long total) {
        this.listener.onProgress(p, total);
    }

    private void notifyStart(long totalSize) {
        this.listener.onStart(totalSize);
    }

    private void notifyAllDone() {
        this.listener.onAllDone();
    }

    private void notifyReady() {
        this.listener.onReady();
    }

    public final void saveVersionJson(String bundles) {
        // Writes the bundle list to diff_version.json in the BundleManager root dir, only when
        // RuntimeConfig is enabled; an empty string writes nothing.
        if (RuntimeConfig.INSTANCE.isEnabled() && !TextUtils.isEmpty(bundles)) {
            FileUtils.writeFile(bundles, BundleManager.getInstance().getRootDir() + "/diff_version.json");
        }
    }

    public boolean isAppending() {
        return this.appending;
    }

    @Override
    public void onDiffFailed(BundleTask task) {
        // Saved before the membership check, so the failure status is stored even for a task that
        // was already cleared.
        DiffStorage.saveStatus(2, this.context, -1);
        if (this.activeTasks.contains(task)) {
            if (this.listener != null) {
                mainHandler.post(() -> notifyReady());
            }
            // State -1 is not 2, so shouldDownloadBundle queues this bundle again when the same
            // list arrives.
            updateBundleStatus(task, -1);
            this.activeTasks.remove(task);
            // The failed task is not queued again. Its group stays unready, so finishAppend saves
            // it for a later run, and the next task starts here.
            dispatchNextTask();
        }
    }

    @Override
    public void onStart(BundleTask task, long totalSize) {
        if (DebugLog.isDebug()) {
            String message = "onStartDownLoad: " + totalSize;
        }
        if (this.activeTasks.contains(task)) {
            if (this.listener != null) {
                mainHandler.post(() -> notifyStart(totalSize));
            }
            // With state 1 stored, a later shouldDownloadBundle adds the size of any partial file
            // in cpTmpDir to diffSize.
            updateBundleStatus(task, 1);
        }
    }

    public final boolean areAllBundlesReady() {
        // True when every name in bundleNames has state 2, and also when the list is empty;
        // expects each name to have an entry in bundleInfos.
        for (int i = 0; i < this.bundleNames.size(); i++) {
            BreakInfo info = this.bundleInfos.get(this.bundleNames.get(i));
            if (info.state != 2) {
                return false;
            }
        }
        return true;
    }

    public final void addBundle(String bundle, BundleGroup group) {
        if (TextUtils.isEmpty(bundle)) {
            return;
        }
        // The third argument is forceUpdate here, while addDiffBundle passes webAllowed.
        BundleTask task = new BundleTask(this.context, bundle, this.forceUpdate);
        DiffStorage.saveBundleName(this.context, task.name);
        BundleManager.getInstance().registerTask(task);
        // A task joins the group whenever it needs a download and its scope is allowed. It is
        // queued only if shouldDownloadBundle also agrees, and that check runs last because it
        // changes diffCount and diffSize. Each task that is not queued gets status 4, including
        // group members already in state 2.
        if (task.needsDownload() && isBundleAllowed(task)) {
            group.addTask(task);
        }
        if (task.needsDownload() && isBundleAllowed(task) && shouldDownloadBundle(task)) {
            this.completedTasks.add(task);
        } else {
            task.status = 4;
        }
    }

    public final boolean isBundleAllowed(BundleTask task) {
        // The task's own scope wins, otherwise BundleManager metadata supplies it. Only scope web,
        // ignoring case, with webAllowed false is rejected: WEB with webAllowed false gives false,
        // while all or an empty scope gives true.
        String scope = "";
        if (!TextUtils.isEmpty(task.scope)) {
            scope = task.scope;
        } else {
            BundleMeta meta = BundleManager.getInstance().getBundleMeta(task.bundleKey);
            if (meta != null) {
                scope = meta.scope;
            }
        }
        if (TextUtils.isEmpty(scope)) {
            return true;
        }
        if (!"all".equalsIgnoreCase(scope) && "web".equalsIgnoreCase(scope) && !this.webAllowed) {
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(BundleTask task) {
        if (DebugLog.isDebug()) {
            String message = " onSuccessed: " + task.bundleKey;
        }
        if (this.activeTasks.contains(task)) {
            if (this.listener != null) {
                mainHandler.post(() -> notifyFinished());
            }
            // State 2 is stored before the next task starts, so a restart sees this bundle as
            // finished.
            updateBundleStatus(task, 2);
            this.activeTasks.remove(task);
            dispatchNextTask();
        }
    }

    public final boolean hasNewBundles(JSONArray array) {
        // Returns true at the first entry whose fileName is not in bundleNames; an empty array or
        // a JSON error gives false.
        try {
            for (int i = 0; i < array.length(); i++) {
                BreakInfo info = new BreakInfo(array.getString(i));
                if (this.bundleNames.contains(info.fileName)) {
                    continue;
                }
                return true;
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }

        return false;
    }

    @Override
    public void onDiffSuccess(BundleTask task) {
        if (DebugLog.isDebug()) {
            String message = " onSuccessed: " + task.bundleKey;
        }
        // onDiffSuccess and onDiffSkipped move the diff queue on in the same way, removing the
        // task and starting the next.
        if (this.runningTasks.contains(task)) {
            this.runningTasks.remove(task);
            dispatchNextDiff();
        }
    }

    public boolean restoreDiff() {
        // Resumes the loading pipeline from groups saved by saveRestoreState. Returns true when a
        // run is already going or was started, and false only when nothing is saved, so
        // handleDiffConfig then builds a new run.
        this.webAllowed = false;
        // Raised before the early return, so each restore attempt counts toward the reported time:
        // a new config starts at 1, one interrupted run restored later reports 2.
        this.sequence++;
        if (DebugLog.isDebug()) {

        }
        if (isLoading()) {
            return true;
        }
        this.groups.clear();
        this.runningTasks.clear();
        this.waitingTasks.clear();
        String diffConfig = DiffStateStore.readGroups(this.context);
        if (DebugLog.isDebug()) {
            String message = "  ^ ^restore: " + diffConfig;
        }
        if (TextUtils.isEmpty(diffConfig)) {
            return false;
        }
        // A JSON error stops parsing but keeps the groups read so far.
        try {
            JSONArray diffArray = new JSONArray(diffConfig);
            for (int i = 0, length = diffArray.length(); i < length; i++) {
                BundleGroup group = parseGroup(diffArray.getString(i));
                if (group != null) {
                    this.groups.add(group);
                }
            }
        } catch (JSONException ignored) {
        }

        for (BundleGroup group : this.groups) {
            this.waitingTasks.addAll(group.tasks);
        }
        this.loading = true;
        if (DebugLog.isDebug()) {
            String message = "  ^ ^restore begin: " + this.waitingTasks.size();
        }
        // The saved groups are cleared once loaded; saveAllDiffs writes them again if this run is
        // cancelled.
        DiffStateStore.saveGroups(this.context, "");
        dispatchNextDiff();
        return true;
    }

    public final synchronized void dispatchNextDiff() {
        // Starts waiting tasks in order only while none is running, so diffs run one at a time.
        // When both lists are empty it reports the publish order, tells BundleManager all bundles
        // are downloaded, and closes the run.
        while (this.waitingTasks.size() > 0 && this.runningTasks.size() < 1) {
            BundleTask task = this.waitingTasks.remove(0);
            this.runningTasks.add(task);
            task.startDiff(this);
        }
        if (this.waitingTasks.size() <= 0 && this.runningTasks.size() <= 0) {
            if (!TextUtils.isEmpty(this.publishOrderId)) {
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put("publishOrderId", this.publishOrderId);
                    dataJson.put("time", this.sequence);
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
                this.publishOrderId = "";
                EventReporter.report("ajxHotUpdate", dataJson.toString());
                if (ReportSwitch.isEnabled()) {
                    AnalyticsReporter.report("ajx_publish", "res_ready", dataJson);
                }
                // The next config starts counting attempts from 1.
                this.sequence = 1;
            }
            BundleManager.getInstance().notifyAllDownloaded();
            // Returns at once if loading is already false, so a second empty-queue call does not
            // hand groups on again.
            finishDownloads();
        }
    }

    public final void recordDiffSize(long size) {
        // Starting from zero, calls with 300 and 200 leave diffCount 2 and diffSize 500.
        this.diffCount++;
        this.diffSize += size;
    }

    public long[] getDiffStats() {
        // Size comes first, then count.
        return new long[]{this.diffSize, this.diffCount};
    }

    public final void saveGroupState() {
        // Persists restoredGroups as a JSON array of each group's string form, which
        // restoreFromDisk reads back through parseGroup; groups with an empty string are skipped
        // and an empty result is stored as an empty string.
        if (this.restoredGroups.size() <= 0) {
            DiffStorage.saveDiffList(this.context, "");
            return;
        }
        JSONArray array = new JSONArray();
        for (BundleGroup group : this.restoredGroups) {
            String item = group.toString();
            if (!TextUtils.isEmpty(item)) {
                array.put(item);
            }
        }
        if (DebugLog.isDebug()) {
            String message = "  - -- - saveState: " + array.toString();
        }
        DiffStorage.saveDiffList(this.context, array.length() > 0 ? array.toString() : "");
    }

    public final void saveRestoreState() {
        // Same as saveGroupState, but for groups, stored with DiffStateStore for restoreDiff.
        if (this.groups.size() <= 0) {
            DiffStateStore.saveGroups(this.context, "");
            return;
        }
        JSONArray array = new JSONArray();
        for (BundleGroup group : this.groups) {
            String item = group.toString();
            if (!TextUtils.isEmpty(item)) {
                array.put(item);
            }
        }
        if (DebugLog.isDebug()) {
            String message = "  - -- - saveState: " + array.toString();
        }
        String str = "";
        if (array.length() > 0) {
            str = array.toString();
        }
        DiffStateStore.saveGroups(this.context, str);
    }

    public void savePendingDiff() {
        if (DebugLog.isDebug()) {

        }
        // Only while appending: each restored group is cancelled and saved for the next
        // restoreFromDisk; the appending flag is left as it is.
        if (isAppending()) {
            for (BundleGroup group : this.restoredGroups) {
                group.cancel();
            }
            saveGroupState();
        }
    }

    public void saveAllDiffs() {
        if (DebugLog.isDebug()) {

        }
        // Only while loading: each group is cancelled and saved for the next restoreDiff; the
        // loading flag is left as it is.
        if (isLoading()) {
            for (BundleGroup group : this.groups) {
                group.cancel();
            }
            saveRestoreState();
        }
    }

    @Override
    public void onDiffSkipped(BundleTask task) {
        if (this.runningTasks.contains(task)) {
            this.runningTasks.remove(task);
            dispatchNextDiff();
        }
    }

    public void clearAll() {
        if (DebugLog.isDebug()) {

        }
        // Drops the appending pipeline's queues and groups without cancelling any group, unlike
        // cancelAll.
        this.activeTasks.clear();
        this.completedTasks.clear();
        this.restoredGroups.clear();
    }

    public void setAppending(boolean appending) {
        this.appending = appending;
    }

    public final void addDiffBundle(String bundle, BundleGroup group) {
        if (TextUtils.isEmpty(bundle)) {
            return;
        }
        // Each nonempty bundle is registered with BundleManager, but it is queued and added to the
        // group only if the task is valid and its scope is allowed.
        BundleTask task = new BundleTask(this.context, bundle, this.webAllowed);
        if (RuntimeConfig.INSTANCE.isEnabled()) {
            DiffStorage.saveBundleName(this.context, task.name);
        }
        BundleManager.getInstance().registerDiffTask(task);
        if (task.isValid() && isBundleAllowed(task)) {
            this.waitingTasks.add(task);
            group.addTask(task);
        }
    }

    public final void finishAppend() {
        if (DebugLog.isDebug()) {
            String message = "  onDownloadFinished , begin to append: " + this.appending;
        }
        // Closes an appending run. Empty groups are dropped, and ready groups hand all their tasks
        // to BundleManager and are dropped; the rest stay for saveGroupState. Groups that are
        // empty, ready with two tasks, and not ready give two tasks, one saved group and success
        // false.
        if (!this.appending) {
            return;
        }
        // success also becomes false when any group is not done, even if that group is ready.
        boolean success = true;
        for (BundleGroup group : this.restoredGroups) {
            if (!group.isDone()) {
                success = false;
            }
        }

        List<BundleTask> downloadTasks = new ArrayList<>();
        List<BundleGroup> removeList = new ArrayList<>();
        for (BundleGroup group : this.restoredGroups) {
            if (group.tasks.size() <= 0) {
                removeList.add(group);
            } else if (group.isReady()) {
                downloadTasks.addAll(group.tasks);
                removeList.add(group);
            } else {
                success = false;
            }
        }
        for (BundleGroup group : removeList) {
            this.restoredGroups.remove(group);
        }
        if (success) {
            // Only when every group is handed on are the saved response and list cleared, so the
            // next response cannot match and is processed anew.
            DiffStorage.saveDiffResponse(this.context, "");
            DiffStorage.saveDiffList(this.context, "");
        } else {
            saveGroupState();
        }
        DiffStorage.saveStatus(1, this.context, 1);
        // Called even when the list is empty.
        BundleManager.getInstance().startDiffDownload(downloadTasks, "1");
        if (this.listener != null) {
            mainHandler.post(() -> notifyAllDone());
        }
        this.appending = false;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public final void updateBundleStatus(BundleTask task, int status) {
        // Names without a BreakInfo are ignored; otherwise the whole map is rewritten under the
        // RuntimeConfig version key, where updateBundleList reloads it.
        BreakInfo info = this.bundleInfos.get(task.name);
        if (info != null) {
            info.state = status;
            String json = info.toJsonArray(this.bundleInfos);
            DiffStorage.writeVersion(this.context, RuntimeConfig.INSTANCE.getVersionKey(), json);
        }
    }

    public synchronized void dispatchNextTask() {
        // Download counterpart of dispatchNextDiff: one task at a time from completedTasks. When
        // both lists are empty it reports the publish order without a time field and calls
        // finishAppend.
        while (this.completedTasks.size() > 0 && this.activeTasks.size() < 1) {
            BundleTask task = this.completedTasks.remove(0);
            this.activeTasks.add(task);
            task.startDownload(this);
        }
        if (this.completedTasks.size() <= 0 && this.activeTasks.size() <= 0) {
            if (!TextUtils.isEmpty(this.publishOrderId)) {
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put("publishOrderId", this.publishOrderId);
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
                this.publishOrderId = "";
                EventReporter.report("ajxHotUpdate", dataJson.toString());
            }
            finishAppend();
        }
    }

    public int handleDiffResponse(String bundleGroups, boolean force, ResponseResult result) {
        // Builds an appending run and returns how many download tasks were queued. It returns 0
        // when nothing was queued, when the response was restored, or on a JSON error. Unless
        // force is set, an unchanged response resumes through restoreFromDisk.
        this.forceUpdate = force;
        // An empty or null response clears the saved one and still calls startDiffDownload with no
        // tasks.
        if (TextUtils.isEmpty(bundleGroups) || "null".equals(bundleGroups)) {
            DiffStorage.saveDiffResponse(this.context, "");
            BundleManager.getInstance().startDiffDownload(null, "1");
            return 0;
        }

        if (!this.forceUpdate) {
            String preDiffRespose = DiffStorage.readDiffResponse(this.context);
            if (DebugLog.isDebug()) {
                String message = " received the response: " + bundleGroups + " , the old one: " + preDiffRespose;
            }
            if (!bundleGroups.equals(preDiffRespose)) {
                // A different response makes the saved group list useless, so it is dropped.
                DiffStorage.saveDiffList(this.context, "");
                clearAll();
            } else if (restoreFromDisk()) {
                return 0;
            }
        }
        // Set before parsing so savePendingDiff and restoreFromDisk see a run in progress; each
        // early exit below clears it.
        this.appending = true;
        clearAll();
        DiffStorage.saveDiffList(this.context, "");
        try {
            JSONObject json = new JSONObject(bundleGroups);
            if (json.has("publishOrderId")) {
                this.publishOrderId = json.optString("publishOrderId");
            }
            if (!json.has("groups")) {
                this.appending = false;
                BundleManager.getInstance().startDiffDownload(null, "1");
                return 0;
            }
            String groups = json.getString("groups");
            // bundle_info.json is written only when RuntimeConfig is enabled and both bundleInfo
            // and groups are nonempty; a bundleInfo object without bundles throws, and the whole
            // call returns 0.
            if (RuntimeConfig.INSTANCE.isEnabled() && json.has("bundleInfo") && !TextUtils.isEmpty(json.getString("bundleInfo")) && !TextUtils.isEmpty(groups)) {
                String bundleInfoStr = json.getString("bundleInfo");
                JSONObject bundleInfoJson = new JSONObject(bundleInfoStr);
                String bundles = bundleInfoJson.getString("bundles");
                if (!TextUtils.isEmpty(bundles)) {
                    JSONArray bundlesArray = new JSONArray(bundles);
                    if (bundlesArray.length() > 0) {
                        FileUtils.writeFile(json.getString("bundleInfo"), BundleManager.getInstance().getBundleDir() + "/bundle_info.json");
                    }
                }
            }
            if (TextUtils.isEmpty(groups)) {
                this.appending = false;
                BundleManager.getInstance().startDiffDownload(null, "1");
                return 0;
            }
            JSONArray groupArray = new JSONArray(groups);
            int groupCount = groupArray.length();
            if (groupCount <= 0) {
                this.appending = false;
                BundleManager.getInstance().startDiffDownload(null, "1");
                return 0;
            }
            String bundles = "";
            for (int i = 0; i < groupCount; i++) {
                String groupString = groupArray.getString(i);
                if (!TextUtils.isEmpty(groupString)) {
                    json = new JSONObject(groupString);
                    if (json.has("bundles")) {
                        bundles = json.getString("bundles");
                        if (!TextUtils.isEmpty(bundles)) {
                            // Overwritten per group, so the last group with bundles sets
                            // totalSize.
                            this.totalSize = json.optLong("totalSize");
                            JSONArray bundlesArray = new JSONArray(bundles);
                            if (bundlesArray.length() > 0) {
                                BundleTask task = new BundleTask(this.context, bundlesArray.getString(0), this.forceUpdate);
                                // Only the first bundle is checked: if its type is 1 and it has a
                                // patch URL, the group's list goes to diff_version.json.
                                if (1 == task.type && !TextUtils.isEmpty(task.getPatchUrl())) {
                                    saveVersionJson(bundles);
                                }
                            }
                            BundleGroup tmpGroup = new BundleGroup();
                            this.restoredGroups.add(tmpGroup);
                            int bundleSize = bundlesArray.length();
                            this.bundleDir = BundleManager.getInstance().getBundleDir();
                            // pendingCount and updateBundleList must be set before addBundle,
                            // because shouldDownloadBundle reads them.
                            this.pendingCount = bundleSize;
                            updateBundleList(bundlesArray);
                            for (int j = 0; j < bundleSize; j++) {
                                addBundle(bundlesArray.getString(j), tmpGroup);
                            }
                            // Overwritten per group, like totalSize.
                            result.count = bundleSize;
                        }
                    }
                }
            }
            result.totalSize = this.totalSize;
            DiffStorage.saveDiffResponse(this.context, bundleGroups);
            // Counted before dispatchNextTask, which removes tasks from completedTasks as it
            // starts them.
            int totalSize = this.completedTasks.size();
            dispatchNextTask();
            return totalSize;
        } catch (JSONException e) {
            this.appending = false;
            return 0;
        }
    }

    public boolean restoreFromDisk() {
        // Resumes an appending run from the list saved by saveGroupState. Returns true when a run
        // is in progress or one was started, and false when nothing is saved. Each valid restored
        // task is queued again without shouldDownloadBundle.
        this.forceUpdate = false;
        if (DebugLog.isDebug()) {

        }
        if (isAppending()) {
            return true;
        }
        this.restoredGroups.clear();
        this.activeTasks.clear();
        this.completedTasks.clear();
        String cache = DiffStorage.readDiffList(this.context);
        if (DebugLog.isDebug()) {
            String message = "  ^ ^restore: " + cache;
        }
        if (TextUtils.isEmpty(cache)) {
            return false;
        }
        try {
            JSONArray diffArray = new JSONArray(cache);
            for (int i = 0, length = diffArray.length(); i < length; i++) {
                BundleGroup group = parseGroup(diffArray.getString(i));
                if (group != null) {
                    this.restoredGroups.add(group);
                }
            }
        } catch (JSONException ignored) {
        }

        for (BundleGroup group : this.restoredGroups) {
            this.completedTasks.addAll(group.tasks);
        }
        this.appending = true;
        if (DebugLog.isDebug()) {
            String message = "  ^ ^restore begin: " + this.waitingTasks.size();
        }
        // Cleared after loading; savePendingDiff saves it again if this run is cancelled.
        DiffStorage.saveDiffList(this.context, "");
        dispatchNextTask();
        return true;
    }

    public void handleDiffConfig(String bundleConfig, boolean isWeb) {
        // Builds a loading run from a config. With isWeb false, an unchanged config resumes
        // through restoreDiff and reports 0. With isWeb true, the saved config is never compared
        // and the run is always rebuilt.
        this.webAllowed = isWeb;
        if (TextUtils.isEmpty(bundleConfig) || "null".equals(bundleConfig)) {
            DiffStateStore.saveConfig(this.context, "");
            BundleManager.getInstance().startDownload(null);
            return;
        }
        String preDiffData;
        if (!this.webAllowed) {
            preDiffData = DiffStateStore.readConfig(this.context);
            if (!bundleConfig.equals(preDiffData)) {
                // A changed config restarts the attempt count and discards the saved groups.
                this.sequence = 1;
                DiffStateStore.saveGroups(this.context, "");
                reset();
            } else if (restoreDiff()) {
                BundleManager.getInstance().reportResult("0");
                return;
            }
        }
        this.loading = true;
        reset();
        deleteTmpFiles();
        DiffStateStore.saveGroups(this.context, "");
        try {
            String groupList;
            JSONObject json = new JSONObject(bundleConfig);
            if (json.has("publishOrderId")) {
                this.publishOrderId = json.optString("publishOrderId");
                this.lastPublishOrderId = this.publishOrderId;
            }
            if (!json.has("groups")) {
                this.loading = false;
                BundleManager.getInstance().startDownload(null);
                return;
            }
            groupList = json.getString("groups");
            if (TextUtils.isEmpty(groupList)) {
                this.loading = false;
                BundleManager.getInstance().startDownload(null);
                return;
            }
            JSONArray groupArray = new JSONArray(groupList);
            int groupCount = groupArray.length();
            if (groupCount <= 0) {
                this.loading = false;
                BundleManager.getInstance().startDownload(null);
                return;
            }
            for (int i = 0; i < groupCount; i++) {
                String groupItem = groupArray.getString(i);
                if (!TextUtils.isEmpty(groupItem)) {
                    json = new JSONObject(groupItem);
                    if (json.has("bundles")) {
                        groupList = json.getString("bundles");
                        if (!TextUtils.isEmpty(groupList)) {
                            JSONArray bundleArray = new JSONArray(groupList);
                            if (bundleArray.length() > 0) {
                                // Any nonempty bundle list is written, whereas handleDiffResponse
                                // checks the first bundle first.
                                saveVersionJson(groupList);
                            }
                            // Added even if none of its bundles is accepted; finishDownloads later
                            // drops it as empty.
                            BundleGroup group = new BundleGroup();
                            this.groups.add(group);
                            int bundleCount = bundleArray.length();
                            for (int j = 0; j < bundleCount; j++) {
                                addDiffBundle(bundleArray.getString(j), group);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // On a JSON error the config is not saved, so the next call cannot restore it.
            this.loading = false;
            BundleManager.getInstance().reportResult("0");
            return;
        }
        // Saved only after a full parse, so a later identical config can resume through
        // restoreDiff.
        DiffStateStore.saveConfig(this.context, bundleConfig);
        dispatchNextDiff();
    }

    public void cancelAll() {
        // Cancels the appending groups and drops both queues without saving; the appending flag
        // stays as it is.
        for (BundleGroup group : this.restoredGroups) {
            group.cancel();
        }
        this.activeTasks.clear();
        this.completedTasks.clear();
        this.restoredGroups.clear();
    }

    @Override
    public void onProgress(BundleTask task, long progress, long total) {
        if (this.activeTasks.contains(task) && this.listener != null) {
            mainHandler.post(() -> notifyProgress(progress, total));
        }
    }

    /**
     * Receives appending-pipeline events on the main thread: onReady after a failed task, onStart
     * with its size, onProgress, onFinished per success, and onAllDone after finishAppend.
     */
    public interface DiffListener {
        void onReady();

        void onStart(long j);

        void onProgress(long j, long j2);

        void onFinished();

        void onAllDone();
    }

    // Returns true when the bundle still has to be downloaded.
    public final boolean shouldDownloadBundle(BundleTask task) {
        // A bundle without a BreakInfo is always downloaded.
        boolean needDownload = true;
        BreakInfo info = this.bundleInfos.get(task.name);
        if (info != null) {
            int state = info.state;
            if (state == 2) {
                // A finished bundle is queued again only if every name in bundleNames is in
                // state 2 and the listing of bundleDir (empty when it is missing) lacks this name.
                // For example, pendingCount 3, totalSize 1000 and task.size 300 give pendingCount
                // and diffCount 2 and diffSize 700. A name that is found in the listing is neither
                // counted nor queued.
                if (areAllBundlesReady()) {
                    if (!FileUtils.listBundleNames(this.bundleDir).contains(task.name)) {
                        this.diffCount = this.pendingCount -= 1;
                        this.diffSize = this.totalSize - task.size;
                        return true;
                    }
                } else {
                    // Some bundle is unfinished, so this bundle counts as already fetched.
                    recordDiffSize(task.size);
                }
            } else if (state == 1) {
                // A partial file left by an interrupted run adds its bytes to diffSize, though the
                // bundle is still downloaded.
                File file = new File(this.cpTmpDir, info.fileName);
                if (file.exists()) {
                    long size = file.length();
                    this.diffSize += size;
                }
            }

            // Any state except 2, including -1 after a failure, means download.
            needDownload = info.state != 2;
        }
        return needDownload;
    }

    public final void updateBundleList(JSONArray bundleJsonArray) throws JSONException {
        // Loads the stored BreakInfo list only while bundleNames is empty. It keeps that list when
        // the new one has the same length and no new names, so states from an earlier run survive;
        // otherwise counters, map and stored list are rebuilt. Three stored names and a response
        // with the same three keep their states, while a fourth name forces a rebuild.
        String str = RuntimeConfig.INSTANCE.getVersionKey();
        BreakInfo info = new BreakInfo();
        String json = DiffStorage.readVersion(this.context, str);
        if (!TextUtils.isEmpty(json) && this.bundleNames.isEmpty()) {
            info.parseFileList(json, this.bundleInfos, this.bundleNames);
        }
        int length = bundleJsonArray.length();
        if (length > 0 && (TextUtils.isEmpty(json) || this.bundleNames.size() != length || hasNewBundles(bundleJsonArray))) {
            this.diffSize = 0;
            this.diffCount = 0;
            this.bundleNames.clear();
            this.bundleInfos.clear();
            // Cleared before rebuilding, so an error in the loop leaves an empty stored list
            // rather than the old one.
            DiffStorage.writeVersion(this.context, str, "");
            for (int i = 0; i < length; i++) {
                info.addFromJson(bundleJsonArray.getString(i), this.bundleInfos, this.bundleNames);
            }
            json = info.toJsonArray(this.bundleInfos);
            DiffStorage.writeVersion(this.context, str, json);
        }
    }

    public final void finishDownloads() {
        // Loading-pipeline counterpart of finishAppend, using groups and DiffStateStore. With
        // RuntimeConfig enabled the ready tasks go to startDiffDownload with 2 and are logged;
        // otherwise they go to startDownload.
        if (!this.loading) {
            return;
        }
        boolean success = true;
        for (BundleGroup group : this.groups) {
            if (!group.isDone()) {
                success = false;
            }
        }
        List<BundleTask> downloadTasks = new ArrayList<>();
        List<BundleGroup> removeList = new ArrayList<>();
        for (BundleGroup group : this.groups) {
            if (group.tasks.size() <= 0) {
                removeList.add(group);
            } else if (group.isReady()) {
                downloadTasks.addAll(group.tasks);
                removeList.add(group);
            } else {
                success = false;
            }
        }
        for (BundleGroup group : removeList) {
            this.groups.remove(group);
        }
        if (success) {
            DiffStateStore.saveConfig(this.context, "");
            DiffStateStore.saveGroups(this.context, "");
        } else {
            saveRestoreState();
        }
        if (RuntimeConfig.INSTANCE.isEnabled()) {
            BundleManager.getInstance().startDiffDownload(downloadTasks, "2");
            ServiceLocator.get(LogService.class)
                    .log("oneAPP", "oneAPP", "onDownloadFinished: " + success + " listSize: " + downloadTasks.size());
        } else {
            BundleManager.getInstance().startDownload(downloadTasks);
        }
        this.loading = false;
    }

    public final BundleGroup parseGroup(String str) {
        // Reverses a group's string form: a JSON array of task strings, each passed to
        // BundleTask.fromString. Returns null for an empty string, bad JSON, or a group with no
        // valid task.
        if (DebugLog.isDebug()) {
            String message = " BundleGroup generateFromString: " + str;
        }
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(str);
            int count = array.length();
            List<BundleTask> tasks = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                String taskString = array.getString(i);
                BundleTask task = BundleTask.fromString(this.context, taskString);
                if (task != null && task.isValid()) {
                    tasks.add(task);
                }
            }
            if (tasks.size() > 0) {
                BundleGroup group = new BundleGroup();
                group.tasks = tasks;
                return group;
            }
        } catch (JSONException ignored) {
        }

        return null;
    }

    public void reset() {
        if (DebugLog.isDebug()) {

        }
        // Clears each group before dropping the loading lists and groups; handleDiffConfig calls
        // it before rebuilding a run.
        for (BundleGroup group : this.groups) {
            group.clear();
        }
        this.runningTasks.clear();
        this.waitingTasks.clear();
        this.groups.clear();
    }

    public final void deleteTmpFiles() {
        // Removes only regular files directly inside tmpDir; subdirectories and cpTmpDir are left
        // alone.
        if (this.tmpDir.exists() && this.tmpDir.isDirectory()) {
            File[] list = this.tmpDir.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    if (file.isFile()) {
                        FileDeleter.delete(file);
                    }
                }
            }
        }
    }

    public void setListener(DiffListener listener) {
        // Events are posted only while a listener is set.
        this.listener = listener;
    }
    
}
