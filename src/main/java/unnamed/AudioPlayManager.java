/*
 * Plays queued audio tasks one at a time through a single AudioFilePlayer. addTask stores tasks in
 * arrival order and calls playNext when idle; playNext takes the oldest task, wraps it in an
 * ActiveTask and makes that the player's listener. Player callbacks reach the ActiveTask, which
 * restores the saved volume at once and then finishes on AudioExecutor. Finishing reports to the
 * task, drops the shared focus tag and, for a successful result 1, moves on to the next source or
 * the next task. Stop methods report 0 to the tasks they remove, and the paused flag stops
 * playNext from starting anything.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioPlayManager {
    /**
     * The task now playing, or null when idle; addTask starts playback only when this is null.
     */
    public ActiveTask currentTask;
    public AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Queue keyed by task id in insertion order; re-adding an existing id replaces the task but
     * keeps its original place.
     */
    public final LinkedHashMap<Long, PlayTask> pendingTasks = new LinkedHashMap<>();
    public AudioFilePlayer playbackController = new AudioFilePlayer();

    public class ActiveTask implements LoadListener2 {
        /**
         * Set by the first completion that gets past its check; later finishTask or
         * finishWithError calls then return without reporting again.
         */
        public AtomicBoolean finished = new AtomicBoolean(false);
        // Also saved here, so a task that never starts writes back the volume as it was.
        public int savedVolume = AudioFocusManager.getInstance().getVolume();
        public PlayTask task;

        public ActiveTask(@NonNull PlayTask playTask) {
            this.task = playTask;
        }

        /**
         * Unlike finishTask, an error always moves the queue on to the next task.
         */
        private void finishWithError(AudioException audioException) {
            if (this.finished.get()) {
                return;
            }
            this.finished.set(true);
            PlayTask task = this.task;
            if (task != null) {
                task.onFinished(audioException);
            }
            releaseTask();
            AudioPlayManager.this.playNext();
        }

        @NonNull
        public PlayTask getTask() {
            return this.task;
        }

        // A finished source task moves on to its next source before it reports completion.
        private void finishTask(int result) {
            SourcePlayTask.PlaySource source;
            if (result == 1) {
                PlayTask task = this.task;
                // With result 1 and another source left, the same ActiveTask plays that source and
                // nothing is reported yet; a failure to start it goes through onFinished.
                if ((task instanceof SourcePlayTask) && (source = ((SourcePlayTask) task).nextSource()) != null) {
                    try {
                        AudioPlayManager.this.startWithSource(this, source);
                        return;
                    } catch (AudioException e) {
                        onFinished(e);
                        return;
                    }
                }
            }
            if (this.finished.get()) {
                return;
            }
            this.finished.set(true);
            PlayTask task2 = this.task;
            if (task2 != null) {
                task2.onProgress(result);
            }
            releaseTask();
            // Only result 1 moves the queue on here; the stop paths that pass 0 call playNext
            // themselves where they need to.
            if (result == 1) {
                AudioPlayManager.this.playNext();
            }
        }

        public final void releaseTask() {
            // Cleared only if it is still current, so a task that finishes after a newer one has
            // started leaves currentTask alone.
            if (AudioPlayManager.this.currentTask == this) {
                AudioPlayManager.this.currentTask = null;
            }
            adjustVolume();
            AudioFocusManager.getInstance().abandonFocus("tag_play");
        }

        private void applyFocus() {
            // Mode 2 asks for plain transient focus, mode 3 asks for ducking focus, and other
            // modes play without asking; the task's onStart follows in every case.
            long requestFocusMode = this.task.getFocusMode();
            if (requestFocusMode == 2) {
                AudioFocusManager.getInstance().requestFocus("tag_play", false);
            } else if (requestFocusMode == 3) {
                AudioFocusManager.getInstance().requestFocus("tag_play", true);
            }
            PlayTask task = this.task;
            if (task != null) {
                task.onStart();
            }
        }

        @Override
        public void onProgress(final int progress) {
            adjustVolume();
            AudioExecutor.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    AudioPlayManager.ActiveTask.this.finishTask(progress);
                }
            });
        }

        @Override
        public void onStart() {
            // Saved again here so the value restored later is the volume at playback start, not at
            // task creation.
            this.savedVolume = AudioFocusManager.getInstance().getVolume();
            AudioExecutor.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    AudioPlayManager.ActiveTask.this.applyFocus();
                }
            });
        }

        // Restores the stream volume saved when playback started.
        public final void adjustVolume() {
            int max = AudioFocusManager.getInstance().getMaxVolume();
            // Turns the saved index back into a fraction for setVolume; for example, saved 7 with
            // a maximum of 15 gives about 0.467, which setVolume multiplies by 15 and truncates.
            AudioFocusManager.getInstance().setVolume((this.savedVolume * 1.0f) / max);
        }

        @Override
        public void onFinished(final AudioException e) {
            adjustVolume();
            AudioExecutor.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    AudioPlayManager.ActiveTask.this.finishWithError(e);
                }
            });
        }
    }

    /**
     * Returns the task's id, which is the key for stopTaskById. While paused, playNext returns
     * early, so the task waits for resumePlay.
     */
    public long addTask(@NonNull PlayTask playTask) {
        synchronized (this.pendingTasks) {
            this.pendingTasks.put(Long.valueOf(playTask.getId()), playTask);
        }
        if (this.currentTask == null) {
            playNext();
        }
        return playTask.getId();
    }

    public void pausePlay() {
        if (this.paused.get()) {
            return;
        }
        this.paused.set(true);
        // The flag is set either way, but the player is paused only when it is playing or tasks
        // are waiting.
        if (hasPendingOrPlaying()) {
            this.playbackController.pause();
        }
    }

    public void resumePlay() {
        if (!this.paused.get()) {
            return;
        }
        this.paused.set(false);
        // With no current task, resuming starts the oldest queued task instead.
        if (this.currentTask != null) {
            this.playbackController.resume();
        } else {
            playNext();
        }
    }

    public void stopAllPlay() {
        List<PlayTask> taskList;
        // The queue is copied and cleared under its lock, and the callbacks run after the lock is
        // released.
        synchronized (this.pendingTasks) {
            taskList = new ArrayList<>(this.pendingTasks.values());
            this.pendingTasks.clear();
        }
        ActiveTask current = this.currentTask;
        if (current != null) {
            AudioLog.log("AudioPlayManager", "task " + current.getTask().getId() + " interrupted by stopAllPlay.");
            // No playNext follows, since the queue has just been emptied.
            releaseCurrentTask(0);
        }
        if (!taskList.isEmpty()) {
            for (PlayTask playTask : taskList) {
                playTask.onProgress(0);
                AudioLog.log("AudioPlayManager", "task " + playTask.getId() + " interrupted by stopAllPlay.");
            }
        }
    }

    public void stopCurrentPlay(int retCode) {
        ActiveTask current = this.currentTask;
        if (current != null) {
            AudioLog.log("AudioPlayManager", "task " + current.getTask().getId() + " interrupted by stopCurrentPlay.");
            releaseCurrentTask(retCode);
        }
        // Runs even when nothing was playing, which starts the oldest queued task.
        playNext();
    }

    public void stopPlayWithOwnerId(short ownerId) {
        List<PlayTask> ownedTasks = null;
        synchronized (this.pendingTasks) {
            // Ids are collected first and removed after the loop, because removing from the map
            // while iterating its entrySet would throw ConcurrentModificationException.
            List<Long> taskIdToRemoves = new ArrayList<>();
            for (Map.Entry<Long, PlayTask> entry : this.pendingTasks.entrySet()) {
                PlayTask task = entry.getValue();
                if (task != null && task.getOwnerId() == ownerId) {
                    taskIdToRemoves.add(Long.valueOf(task.getId()));
                }
            }
            if (!taskIdToRemoves.isEmpty()) {
                ownedTasks = new ArrayList<>();
                for (Long id : taskIdToRemoves) {
                    ownedTasks.add(this.pendingTasks.remove(id));
                }
            }
        }
        if (ownedTasks != null && !ownedTasks.isEmpty()) {
            for (PlayTask playTask : ownedTasks) {
                playTask.onProgress(0);
                AudioLog.log("AudioPlayManager", "task " + playTask.getId() + " interrupted by stopPlayWithOwnerId: " + ((int) ownerId));
            }
        }
        ActiveTask current = this.currentTask;
        if (current != null && current.getTask().getOwnerId() == ownerId) {
            AudioLog.log("AudioPlayManager", "task " + current.getTask().getId() + " interrupted by stopPlayWithOwnerId: " + ((int) ownerId));
            releaseCurrentTask(0);
            playNext();
        }
    }

    public void stopTaskById(long taskId) {
        synchronized (this.pendingTasks) {
            PlayTask task = this.pendingTasks.remove(Long.valueOf(taskId));
            // A queued match is reported with 0 and removed, and the current task keeps playing.
            if (task != null) {
                task.onProgress(0);
                return;
            }
        }
        ActiveTask current = this.currentTask;
        if (current != null && current.getTask().getId() == taskId) {
            releaseCurrentTask(0);
            playNext();
        }
    }

    public boolean hasPendingOrPlaying() {
        return this.playbackController.isPlaying() || !this.pendingTasks.isEmpty();
    }

    /**
     * currentTask is cleared and the listener detached before stop(), so the stop does not reach
     * the old task through the player. The result is then reported directly with retCode, which
     * posts finishTask.
     */
    public final void releaseCurrentTask(int retCode) {
        ActiveTask tmp = this.currentTask;
        this.currentTask = null;
        this.playbackController.setListener(null);
        if (this.playbackController.isPlaying()) {
            this.playbackController.stop();
        }
        if (tmp != null) {
            tmp.onProgress(retCode);
        }
    }

    public final void startTask(@NonNull ActiveTask task) {
        // Type 2 tasks must be SourcePlayTask; with no source at all, result 1 is reported, which
        // finishes the task and moves the queue on.
        SourcePlayTask.PlaySource source = ((SourcePlayTask) task.getTask()).nextSource();
        if (source != null) {
            try {
                startWithSource(task, source);
                return;
            } catch (AudioException e) {
                task.onFinished(e);
                return;
            }
        }
        task.onProgress(1);
    }

    public final void startWithSource(@NonNull ActiveTask task, @NonNull SourcePlayTask.PlaySource source) throws AudioException {
        // Only source type 1 is played; any other type throws AudioException with code -10.
        int type = source.getType();
        switch (type) {
            case 1:
                this.playbackController.setListener(task);
                try {
                    // Sources always play at 0.9f volume.
                    this.playbackController.play(source.getData(), 0.8999999761581421d);
                    return;
                } catch (AudioException e) {
                    // The listener is detached before rethrowing so a failed source leaves none on
                    // the player, and the caller reports the error.
                    this.playbackController.setListener(null);
                    throw e;
                }
            default:
                throw new AudioException(-10, "not support type: " + source.getType());
        }
    }

    public final void playNext() {
        PlayTask next;
        if (this.paused.get()) {
            return;
        }
        // Stops any task that is still current and reports 0 for it, so calling this during
        // playback cuts that task off.
        releaseCurrentTask(0);
        synchronized (this.pendingTasks) {
            Iterator<Map.Entry<Long, PlayTask>> taskIterator = this.pendingTasks.entrySet().iterator();
            Map.Entry<Long, PlayTask> entry = null;
            // Takes the oldest entry, which comes first in LinkedHashMap iteration order.
            if (taskIterator.hasNext() && (entry = taskIterator.next()) != null) {
                next = entry.getValue();
                this.pendingTasks.remove(entry.getKey());
            } else {
                next = null;
            }
        }
        if (next == null) {
            return;
        }
        switch (next.getType()) {
            case 1:
                ActiveTask activeTask = new ActiveTask(next);
                this.currentTask = activeTask;
                this.playbackController.setListener(activeTask);
                try {
                    // Type 1 tasks are DataPlayTask and play at the task's own volume rather than
                    // the 0.9 used for sources.
                    this.playbackController.play(((DataPlayTask) next).getData(), next.getVolume());
                    return;
                } catch (AudioException e) {
                    this.playbackController.setListener(null);
                    activeTask.onFinished(e);
                    return;
                }
            case 2:
                this.currentTask = new ActiveTask(next);
                startTask(this.currentTask);
                return;
            default:
                // An unsupported task fails with -10 and the next one is tried at once; a run of
                // such tasks recurses once per task.
                next.onFinished(new AudioException(-10, "not supported task type:" + next));
                playNext();
                return;
        }
    }
}
