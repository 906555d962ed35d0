/*
 * Builds a set of sensor tasks, chosen by bit masks in the gather config, and switches a
 * LocationGatherer on or off as those tasks report state changes. All tasks share one callback. On
 * each change the manager first checks the active subset to start or stop the gatherer's
 * collectors, then checks all tasks to start the gatherer or to stop it, either at once or after a
 * configured delay. Tasks get the looper of the handler created in the constructor, and that
 * handler also carries the delayed stop. Construct, then call start; stop halts every task and
 * cancels a pending delayed stop.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.uptunnel.UpTunnel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationTaskManager {
    /**
     * Receives start and stop for gathering as a whole, and startCollectors and stopCollectors for
     * the active subset.
     */
    public LocationGatherer listener;

    /**
     * Holds every enabled task; activeTasks holds the same objects for those whose bit is also set
     * in the active mask.
     */
    public List<SensorTask> sensorTasks = new ArrayList();
    public List<SensorTask> activeTasks = new ArrayList();
    public AmapHandler handler;
    /**
     * Starts true, so until all tasks have first been satisfied, an unsatisfied state neither
     * stops the gatherer nor schedules a stop.
     */
    public boolean isPaused = true;

    /**
     * Runs the active-subset check before the full check on every task state change.
     */
    public SensorTaskCallback taskCallback = new SensorTaskCallback() {
        @Override
        public void onStateChanged() {
            LocationTaskManager.this.updateActiveStatus();
            LocationTaskManager.this.updateStatus();
        }
    };

    /**
     * Posted by updateStatus to stop the gatherer after the configured delay; removed when all
     * tasks are satisfied again and on stop.
     */
    public Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            LocationTaskManager.this.listener.stop();
        }
    };

    public LocationTaskManager(AmapLooper looper, LocationGatherer listener) {
        // Must run before initTasks, which reads GatherConfigManager.config.
        GatherConfigManager.init();
        this.handler = AmapContext.getHandlerThreadManager().createHandler(looper, null);
        this.listener = listener;
        this.initTasks();
    }

    public final void initTasks() {
        GatherConfig config = GatherConfigManager.config;
        // Each bit enables one task type. With taskMask 3 and activeTaskMask 1, the cell and Wi-Fi
        // tasks are both built and started, but only the cell task decides collector state; an
        // active bit without its task bit adds nothing.
        int taskMask = config.taskMask;
        int activeTaskMask = config.activeTaskMask;
        if ((taskMask & 1) == 1) {
            CellScanTask cellScanTask = new CellScanTask(this.handler.getLooper(), this.taskCallback, GatherConfigManager.config.cellTaskInterval, GatherConfigManager.config.cellTaskTimeout);
            this.sensorTasks.add(cellScanTask);
            if ((activeTaskMask & 1) == 1) {
                this.activeTasks.add(cellScanTask);
            }
        }

        if ((taskMask & 2) == 2) {
            WifiScanTask wifiScanTask = new WifiScanTask(this.handler.getLooper(), this.taskCallback, GatherConfigManager.config.wifiTaskInterval);
            this.sensorTasks.add(wifiScanTask);
            if ((activeTaskMask & 2) == 2) {
                this.activeTasks.add(wifiScanTask);
            }
        }

        if ((taskMask & 4) == 4) {
            BleScanTask bleScanTask = new BleScanTask(this.handler.getLooper(), this.taskCallback, GatherConfigManager.config.bleTaskInterval, GatherConfigManager.config.bleTaskTimeout);
            this.sensorTasks.add(bleScanTask);
            if ((activeTaskMask & 4) == 4) {
                this.activeTasks.add(bleScanTask);
            }
        }

        if ((taskMask & 8) == 8) {
            // The GPS timeout task: holds once no GNSS fix has come for the interval.
            GnssGatherStrategy gpsTimeoutTask = new GnssGatherStrategy(this.handler.getLooper(), this.taskCallback, GatherConfigManager.config.gpsTimeoutInterval, 1);
            this.sensorTasks.add(gpsTimeoutTask);
            if ((activeTaskMask & 8) == 8) {
                this.activeTasks.add(gpsTimeoutTask);
            }
        }

        // Bit 16 has no task here, so setting it enables nothing.
        if ((taskMask & 32) == 32) {
            BaroTask baroTask = new BaroTask(this.handler.getLooper(), this.taskCallback);
            this.sensorTasks.add(baroTask);
            if ((activeTaskMask & 32) == 32) {
                this.activeTasks.add(baroTask);
            }
        }

        if ((taskMask & 64) == 64) {
            GnssSpeedJumpStrategy speedJumpTask = new GnssSpeedJumpStrategy(this.handler.getLooper(), this.taskCallback, GatherConfigManager.config.speedJumpThreshold, GatherConfigManager.config.speedJumpMinSpeed);
            this.sensorTasks.add(speedJumpTask);
            if ((activeTaskMask & 64) == 64) {
                this.activeTasks.add(speedJumpTask);
            }
        }

        if ((taskMask & 128) == 128) {
            SatelliteScanTask satelliteTask = new SatelliteScanTask(this.handler.getLooper(), this.taskCallback, GatherConfigManager.config.satelliteTaskInterval, GatherConfigManager.config.satelliteTaskTimeout);
            this.sensorTasks.add(satelliteTask);
            if ((activeTaskMask & 128) == 128) {
                this.activeTasks.add(satelliteTask);
            }
        }

        if ((taskMask & 256) == 256) {
            IBeaconScanner iBeaconTask = new IBeaconScanner(this.handler.getLooper(), this.taskCallback, new BluetoothState(GatherConfigManager.config.iBeaconTaskInterval, GatherConfigManager.config.iBeaconDeviceType));
            this.sensorTasks.add(iBeaconTask);
            if ((activeTaskMask & 256) == 256) {
                this.activeTasks.add(iBeaconTask);
            }
        }

        if ((taskMask & 512) == 512) {
            StorageTask storageTask = new StorageTask(this.handler.getLooper(), this.taskCallback);
            this.sensorTasks.add(storageTask);
            if ((activeTaskMask & 512) == 512) {
                this.activeTasks.add(storageTask);
            }
        }

        if ((taskMask & 1024) == 1024) {
            BroadcastTimeoutController broadcastTimeoutController = new BroadcastTimeoutController(this.handler.getLooper(), this.taskCallback);
            this.sensorTasks.add(broadcastTimeoutController);
            if ((activeTaskMask & 1024) == 1024) {
                this.activeTasks.add(broadcastTimeoutController);
            }
        }

    }

    /**
     * Starts tasks in mask order; the state changes they report come back through taskCallback.
     */
    public void start() {
        Iterator taskIterator = this.sensorTasks.iterator();

        while(taskIterator.hasNext()) {
            SensorTask task = (SensorTask)taskIterator.next();
            task.start();
        }

    }

    public void stop() {
        Iterator taskIterator = this.sensorTasks.iterator();

        while(taskIterator.hasNext()) {
            SensorTask task = (SensorTask)taskIterator.next();
            task.stop();
        }

        if (this.handler != null) {
            this.handler.removeCallbacks(this.retryRunnable);
        }

    }

    /**
     * Collectors start only when every active task is satisfied. The loop stops at the first
     * unsatisfied task, and an empty active list changes nothing.
     */
    public final void updateActiveStatus() {
        if (this.activeTasks.size() > 0) {
            boolean isSatisfied = false;
            Iterator taskIterator = this.activeTasks.iterator();

            while(taskIterator.hasNext()) {
                SensorTask task = (SensorTask)taskIterator.next();
                isSatisfied = task.isSatisfied();
                if (!isSatisfied) {
                    break;
                }
            }

            if (isSatisfied) {
                this.listener.startCollectors();
                UpTunnel.addCount(190102);
            } else {
                this.listener.stopCollectors();
            }
        }

    }

    /**
     * Applies the same all-satisfied test to every task. With stopDelayMillis 5000, a task turning
     * unsatisfied marks the manager paused and posts the stop for 5 seconds later; if all tasks
     * are satisfied again before then, the post is removed and the gatherer is started again.
     */
    public final void updateStatus() {
        if (this.sensorTasks.size() > 0) {
            boolean isSatisfied = false;
            Iterator taskIterator = this.sensorTasks.iterator();

            while(taskIterator.hasNext()) {
                SensorTask task = (SensorTask)taskIterator.next();
                isSatisfied = task.isSatisfied();
                if (!isSatisfied) {
                    break;
                }
            }

            if (isSatisfied) {
                this.isPaused = false;
                if (this.handler != null) {
                    // Cancels any pending delayed stop so it cannot undo this start.
                    this.handler.removeCallbacks(this.retryRunnable);
                }

                this.listener.start();
                UpTunnel.addCount(190101);
            } else if (GatherConfigManager.config.stopDelayMillis > 0 && !this.isPaused) {
                this.isPaused = true;
                if (this.handler != null) {
                    this.handler.removeCallbacks(this.retryRunnable);
                    this.handler.postDelayed(this.retryRunnable, (long)GatherConfigManager.config.stopDelayMillis);
                }
            } else if (!this.isPaused) {
                this.listener.stop();
            }
        }

    }
}
