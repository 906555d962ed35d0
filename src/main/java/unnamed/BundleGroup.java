package unnamed;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Bundles that take effect together: the group is done when no task waits or runs, and ready
 * when every task succeeded or had nothing to do. Its string form is the JSON array of its tasks.
 */
public class BundleGroup {
    public List<BundleTask> tasks = new ArrayList<>();

    public void addTask(BundleTask task) {
        tasks.add(task);
    }

    public void cancel() {
        for (BundleTask task : tasks) {
            task.cancel();
        }
    }

    public void clear() {
        cancel();
        tasks.clear();
    }

    public boolean isDone() {
        for (BundleTask task : tasks) {
            if (task.status == BundleTask.STATUS_WAITING || task.status == BundleTask.STATUS_RUNNING) {
                return false;
            }
        }
        return true;
    }

    public boolean isReady() {
        for (BundleTask task : tasks) {
            if (task.status != BundleTask.STATUS_SUCCESS && task.status != BundleTask.STATUS_NOTHING_TO_DO) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        for (BundleTask task : tasks) {
            array.put(task.toString());
        }
        return tasks.isEmpty() ? "" : array.toString();
    }
}
