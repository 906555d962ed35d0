// Stands in for the NUI speech SDK's native engine (offline TTS). No speech engine here: each
// text becomes 16-bit mono PCM at 24 kHz, a tone whose length follows the text (120 ms a
// character) and whose pitch comes from the voice file, delivered in chunks through the same
// callbacks (START, data, END), one task after another on the engine's own thread, as fast as
// it plays.
package com.alibaba.mit.nui;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class NativeNui {
    public static final int SAMPLE_RATE = 24000;
    public static final int MILLIS_PER_CHARACTER = 120;
    public static final int CHUNK_SAMPLES = 2400;

    public final Constants.ModeType mode;
    public final Map<String, String> params = new HashMap<>();
    public final LinkedList<String[]> tasks = new LinkedList<>();
    public INativeTtsCallback callback;
    public Thread worker;
    public String currentTask;
    public boolean paused;
    public boolean cancelled;

    public NativeNui(Constants.ModeType mode) {
        this.mode = mode;
    }

    /** The ticket must name an existing workspace folder ({"workspace": path}); 0 on success. */
    public synchronized int tts_initialize(INativeTtsCallback callback, String ticket, Constants.LogLevel level, boolean saveLog) {
        try {
            String workspace = new org.json.JSONObject(ticket).optString("workspace", "");
            if (workspace.isEmpty() || !new File(workspace).isDirectory()) {
                params.put("error_msg", "workspace not found: " + workspace);
                return -2;
            }
        } catch (org.json.JSONException e) {
            params.put("error_msg", "bad ticket");
            return -1;
        }
        this.callback = callback;
        worker = new Thread(this::runTasks, "nui-tts");
        worker.setDaemon(true);
        worker.start();
        params.put("error_msg", "");
        return 0;
    }

    /** Stops the engine's thread and drops its queue; 0 on success. */
    public synchronized int tts_release() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        tasks.clear();
        return 0;
    }

    /** "extend_font_name" must be a readable voice file. */
    public synchronized int setparamTts(String key, String value) {
        if ("extend_font_name".equals(key) && !new File(value).isFile()) {
            params.put("error_msg", "font not found: " + value);
            return -10;
        }
        params.put(key, value);
        return 0;
    }

    public synchronized String getparamTts(String key) {
        return params.get(key);
    }

    public synchronized int startTts(String priority, String taskId, String text) {
        if (callback == null) {
            return -3;
        }
        tasks.add(new String[]{taskId, text});
        notifyAll();
        return 0;
    }

    /** An empty id cancels the running task and every queued one. */
    public synchronized int cancelTts(String taskId) {
        if (callback == null) {
            return -3;
        }
        for (java.util.Iterator<String[]> it = tasks.iterator(); it.hasNext(); ) {
            String[] task = it.next();
            if (taskId.isEmpty() || taskId.equals(task[0])) {
                it.remove();
                callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_CANCEL, task[0], 0);
            }
        }
        if (currentTask != null && (taskId.isEmpty() || taskId.equals(currentTask))) {
            cancelled = true;
            paused = false;
            notifyAll();
        }
        return 0;
    }

    public synchronized int pauseTts() {
        if (currentTask == null) {
            return -4;
        }
        paused = true;
        callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE, currentTask, 0);
        return 0;
    }

    public synchronized int resumeTts() {
        if (!paused) {
            return -4;
        }
        paused = false;
        notifyAll();
        callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME, currentTask, 0);
        return 0;
    }

    public void runTasks() {
        while (true) {
            String[] task;
            synchronized (this) {
                if (worker != Thread.currentThread()) {
                    return;
                }
                while (tasks.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                task = tasks.removeFirst();
                currentTask = task[0];
                cancelled = false;
                // Under the lock, so a cancel comes either before the task starts or after START.
                callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_START, task[0], 0);
            }
            speakTask(task[0], task[1]);
        }
    }

    public void speakTask(String taskId, String text) {
        int total = text.length() * MILLIS_PER_CHARACTER * SAMPLE_RATE / 1000;
        double pitch = voicePitch();
        for (int done = 0; done < total; done += CHUNK_SAMPLES) {
            synchronized (this) {
                while (paused && !cancelled) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (cancelled) {
                    currentTask = null;
                    callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_CANCEL, taskId, 0);
                    return;
                }
            }
            int samples = Math.min(CHUNK_SAMPLES, total - done);
            byte[] pcm = new byte[samples * 2];
            for (int i = 0; i < samples; i++) {
                short value = (short) (8000 * Math.sin(2 * Math.PI * pitch * (done + i) / SAMPLE_RATE));
                pcm[2 * i] = (byte) value;
                pcm[2 * i + 1] = (byte) (value >> 8);
            }
            callback.onTtsDataCallback("", 0, pcm);
            // The audio comes as fast as it plays.
            synchronized (this) {
                if (!cancelled && !paused) {
                    try {
                        wait(samples * 1000L / SAMPLE_RATE);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
        synchronized (this) {
            currentTask = null;
        }
        callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_END, taskId, 0);
    }

    /** The voice file's text is its pitch in Hz; 220 Hz without a readable one. */
    public synchronized double voicePitch() {
        try {
            String font = params.get("extend_font_name");
            return Double.parseDouble(new String(Files.readAllBytes(new File(font).toPath()), StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            return 220;
        }
    }
}
