package com.amap.location.support.uptunnel;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the location support library's upload tunnel, which is not part of this build.
 * Counters and events are counted here; block data is POSTed, in order on the tunnel's own thread
 * (never the caller's), to uploadUrl (a setting; nothing is sent while it is unset), with the block
 * id in the "block-id" header; a failed post is logged.
 */
public class UpTunnel {
    public static volatile String uploadUrl;
    public static final Map<Integer, Integer> counts = new ConcurrentHashMap<>();
    public static final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static void addCount(int id) {
        counts.merge(id, 1, Integer::sum);
    }

    public static void reportEvent(int id, byte[] data) {
        addCount(id);
    }

    public static void reportBlockData(int id, byte[] data) {
        final String url = uploadUrl;
        if (url == null) {
            return;
        }
        sender.execute(() -> {
            try {
                post(url, id, data);
            } catch (Exception e) {
                Log.w("UpTunnel", "upload failed", e);
            }
        });
    }

    public static void post(String url, int id, byte[] data) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("block-id", String.valueOf(id));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new Exception("upload refused: " + code);
            }
        } finally {
            connection.disconnect();
        }
    }
}
