/*
 * Counts location uploads per day in a key-value store that init creates on first use, keeping the
 * day of year of the last upload and the count for that day. recordUpload and getTodayUploadCount
 * each call init first, then compare the stored day with today to decide whether the stored count
 * still applies.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.storage.KeyValueStorer;

import java.util.Calendar;

/**
 * 位置上传次数记录器，通过本地 KV 存储追踪每日上传次数。
 */
public class UploadCounter {

    /** KV 存储实例 */
    public static KeyValueStorer storer = null;

    /** 存储名称 */
    public static String storerName = "location_icecream";
    /** 记录当日上传次数 key */
    public static String uploadTimesKey = "upload_times";
    /** 记录日期 key（day of year） */
    public static String uploadTodayKey = "upload_today";

    public static void init() {
        if (storer == null) {
            storer = AmapContext.getKeyValueStorerManager().create(storerName);
        }
    }

    /** 记录一次上传，同一天内累加，跨天重新计数 */
    public static void recordUpload() {
        init();
        int todayRecorded = storer.getInt(uploadTodayKey, 0);
        int total = storer.getInt(uploadTimesKey, 0);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The stored day defaults to 0 and day of year starts at 1, so the first upload gives 1.
        // Example: stored day 120 with count 4 gives 5 on day 120 and 1 on day 121.
        int newTotal = (todayRecorded == today) ? total + 1 : 1;
        storer.putInt(uploadTodayKey, today);
        storer.putInt(uploadTimesKey, newTotal);
        storer.save();
    }

    /**
     * 今日上传是否超过限制。
     *
     * @param maxCount 每日最大上传次数
     * @return 今日上传次数是否已超过 maxCount
     */
    public static boolean isUploadLimitReached(int maxCount) {
        // Strictly greater: with maxCount 5, a count of 5 gives false and 6 gives true.
        return getTodayUploadCount() > maxCount;
    }

    /** 获取今日已上传次数 */
    public static long getTodayUploadCount() {
        init();
        int todayRecorded = storer.getInt(uploadTodayKey, 0);
        int total = storer.getInt(uploadTimesKey, 0);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        return (todayRecorded == today) ? (long) total : 0L;
    }
}
