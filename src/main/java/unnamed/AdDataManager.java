/*
 * Keeps ad data in key-value stores, mainly a server config as JSON and a JSON record of cached
 * files. saveServiceData stores the config, and parseServerData turns it into an AdConfig with one
 * DeviceInfo per "scroll" item. applyAdConfig checks that config against the current time and
 * against the cached-file record read by getFileCacheData and parseCachedAdItems. In drive mode
 * each config is saved under a per-user key, and a comma-joined index of those keys lets
 * applyAdConfig and cleanOldAdFiles compare the given config with every stored one before deleting
 * files. Cached files sit directly in the cache directory, named by a DeviceInfo's deviceId.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.utils.io.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that read and write ad configs and cached-file records in key-value stores.
 * AdTracker.isDriveMode() chooses between the "yy_sp_ad" and "yy_sp_ad_pc" stores.
 */
public class AdDataManager {

    /**
     * Written here only by setAdShown and read by isAdShown; it is public, so other code can also
     * write it directly.
     */
    public static boolean adShown = false;

    /**
     * Returns only records whose file still exists, and an empty list when no record is stored for
     * the current mode.
     */
    public static List<CachedAdItem> getCachedAdItems() {
        String fileCacheData = getFileCacheData();
        return parseCachedAdItems(fileCacheData);
    }

    /**
     * Linear scan seeded with arr[0], so arr must hold at least one element or an
     * ArrayIndexOutOfBoundsException is thrown; e.g. {5, 9, 7} gives 9.
     */
    public static long getMaxLong(long[] arr) {
        long max = arr[0];
        for (int i = 1; i < arr.length; i++) {
            if (arr[i] > max) {
                max = arr[i];
            }
        }
        return max;
    }

    /**
     * Returns true only when the config is inside its time window and each DeviceInfo with both a
     * model and a deviceId has a cached file. It copies each matching file path onto its
     * DeviceInfo, into the field chosen by adType. Outside the window it returns false, and in
     * drive mode it may first delete this config's cached files.
     */
    public static boolean applyAdConfig(AdConfig adConfig) {
        if (adConfig == null || adConfig.deviceInfos == null) {
            return false;
        }
        if (!isConfigured()) {
            return false;
        }
        // Both times are epoch milliseconds as decimal strings; a null or non-numeric value makes
        // Long.parseLong throw, and nothing in this method catches it.
        String startTime = adConfig.startTime;
        String endTime = adConfig.endTime;
        Date startDate = new Date(Long.parseLong(startTime));
        Date endDate = new Date(Long.parseLong(endTime));
        Date currentDate = new Date();
        // Both comparisons are strict, so a current time exactly equal to the start or end counts
        // as outside the window.
        if (!(currentDate.before(endDate) && currentDate.after(startDate))) {
            // The warning with the formatted start, end and current times is produced only in
            // debug builds.
            if (AdTracker.isDebug()) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                AdTracker.reportWarning("开屏广告展示时间已过期【" + simpleDateFormat.format(startDate) + "(" + startTime + ")," + simpleDateFormat.format(endDate) + "(" + endTime + ")】，当前时间:" + simpleDateFormat.format(currentDate) + ",不展示", null);
            }
            // Expired configs are cleaned up only in drive mode; in other modes the method simply
            // returns false.
            if (AdTracker.isDriveMode()) {
                PreferenceStore sp = ServiceLocator.get(StringKeyedLookup.class).get("yy_sp_ad_pc");
                String oldKey = sp.getString("yy_sp_key_service_data_pc_name", "");
                if (!TextUtils.isEmpty(oldKey)) {
                    // The index can list a key more than once, so a set removes duplicates before
                    // each stored config is parsed; configs that fail to parse are skipped.
                    String[] keys = oldKey.split(",");
                    Set<String> set = new HashSet<>();
                    List<AdConfig> dataList = new ArrayList<>();
                    Collections.addAll(set, keys);
                    for (String key : set) {
                        String oldData = sp.getString(key, "");
                        AdConfig otherAdConfig = parseServerData(oldData);
                        if (otherAdConfig != null) {
                            dataList.add(otherAdConfig);
                        }
                    }
                    // If the index names keys but none of them parse, nothing is deleted.
                    if (dataList.size() > 0) {
                        int size = dataList.size();
                        int size1 = adConfig.deviceInfos.size();
                        // Collects the endTime of every stored config that shares at least one
                        // non-empty deviceId with this one; in a set, equal end times count once.
                        Set<Long> device_set = new HashSet<>();
                        for (int j = 0; j < size; j++) {
                            List<DeviceInfo> curDeviceInfos = dataList.get(j).deviceInfos;
                            if (curDeviceInfos != null && curDeviceInfos.size() > 0) {
                                for (int k = 0; k < curDeviceInfos.size(); k++) {
                                    for (int l = 0; l < size1; l++) {
                                        if (!TextUtils.isEmpty(curDeviceInfos.get(k).deviceId)
                                                && !TextUtils.isEmpty(adConfig.deviceInfos.get(l).deviceId)) {
                                            if (TextUtils.equals(curDeviceInfos.get(k).deviceId, adConfig.deviceInfos.get(l).deviceId)) {
                                                device_set.add(Long.parseLong(dataList.get(j).endTime));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!device_set.isEmpty()) {
                            Iterator<Long> iterator = device_set.iterator();
                            long[] timeList = new long[device_set.size()];
                            int i = 0;
                            while (iterator.hasNext()) {
                                timeList[i] = iterator.next();
                                i++;
                            }
                            // The latest end time among configs that share a file name. Example: a
                            // stored config with a shared deviceId ends tomorrow, so the method
                            // returns false here and deletes nothing.
                            long maxTime = getMaxLong(timeList);
                            Date maxDate = new Date(maxTime);
                            if (new Date().before(maxDate)) {
                                return false;
                            }
                            // Every config that shares a deviceId has already ended, so this
                            // config's files are removed.
                            deleteAdFiles(adConfig);
                        } else {
                            // No stored config shares a deviceId, so this config's files are
                            // removed as well.
                            deleteAdFiles(adConfig);
                        }
                    }
                }
            }
            // Any expired config yields false, whether or not files were deleted.
            return false;
        }
        // Inside the window, each cached record's id is mapped to its file path. With duplicate
        // ids the later record wins.
        ArrayList<CachedAdItem> adFiles1 = parseCachedAdItems(getFileCacheData());
        if (adFiles1 != null && adFiles1.size() > 0) {
            Map<String, String> idFileMap = new HashMap<>();
            for (CachedAdItem fileModel : adFiles1) {
                idFileMap.put(fileModel.id, fileModel.filePath);
            }
            for (DeviceInfo deviceInfo : adConfig.deviceInfos) {
                try {
                    // Entries missing a model or a deviceId are skipped and do not block the
                    // result. Any entry with both must have a cached file, or the whole config is
                    // rejected at once. Example: deviceIds a and b with only a cached gives false,
                    // and a's path has already been assigned.
                    if (!TextUtils.isEmpty(deviceInfo.model)
                            && !TextUtils.isEmpty(deviceInfo.deviceId)) {
                        if (!idFileMap.containsKey(deviceInfo.deviceId)) {
                            return false;
                        }
                        // adType picks which field receives the file path: 1 sets appVersion, 2
                        // sets channel and 3 sets imsi. Any other type still requires the file but
                        // stores no path.
                        if (adConfig.adType == 1) {
                            deviceInfo.appVersion = idFileMap.get(deviceInfo.deviceId);
                        } else if (adConfig.adType == 2) {
                            deviceInfo.channel = idFileMap.get(deviceInfo.deviceId);
                        } else if (adConfig.adType == 3) {
                            deviceInfo.imsi = idFileMap.get(deviceInfo.deviceId);
                        }
                    }
                } catch (Exception e) {
                    // An exception for one entry is logged, and the loop moves on to the next
                    // entry.
                    Logger2.logError(e);
                }
            }
            return true;
        }
        // An empty cached-record list gives false, even when no entry would have needed a file.
        return false;
    }

    /**
     * Runs only in drive mode with flag set, and only when the key index is non-empty. It deletes
     * each cached file whose deviceId is in some stored config but in none of adConfig's entries.
     * If no indexed key parses, all of adConfig's files are deleted instead; adConfig.deviceInfos
     * must be non-null.
     */
    public static void cleanOldAdFiles(AdConfig adConfig, boolean flag) {
        if (AdTracker.isDriveMode()) {
            if (flag) {
                PreferenceStore sp = ServiceLocator.get(StringKeyedLookup.class).get("yy_sp_ad_pc");
                String oldKey = sp.getString("yy_sp_key_service_data_pc_name", "");
                if (!TextUtils.isEmpty(oldKey)) {
                    String[] keys = oldKey.split(",");
                    Set<String> set = new HashSet<>();
                    List<AdConfig> dataList = new ArrayList<>();
                    Collections.addAll(set, keys);
                    for (String key : set) {
                        String oldData = sp.getString(key, "");
                        AdConfig otherAdConfig = parseServerData(oldData);
                        if (otherAdConfig != null) {
                            dataList.add(otherAdConfig);
                        }
                    }
                    if (!dataList.isEmpty() && dataList.size() > 0) {
                        int size = dataList.size();
                        int size1 = adConfig.deviceInfos.size();
                        List<DeviceInfo> deviceInfoList = new ArrayList<>();
                        for (int j = 0; j < size; j++) {
                            if (dataList.get(j).deviceInfos != null && dataList.get(j).deviceInfos.size() > 0) {
                                deviceInfoList.addAll(dataList.get(j).deviceInfos);
                            }
                        }
                        for (int m = 0; m < deviceInfoList.size(); m++) {
                            String oldDeviceId = deviceInfoList.get(m).deviceId;
                            // Counts how often this old deviceId occurs in the new config, and
                            // zero means the file is deleted. Example: stored ids {a, b} and new
                            // ids {b, c} remove only a's file.
                            int exists_nums = 0;
                            for (int j = 0; j < size1; j++) {
                                String newDeviceId = adConfig.deviceInfos.get(j).deviceId;
                                if (!TextUtils.isEmpty(oldDeviceId) && !TextUtils.isEmpty(newDeviceId) && TextUtils.equals(oldDeviceId, newDeviceId)) {
                                    exists_nums++;
                                }
                            }
                            if (exists_nums == 0 && !TextUtils.isEmpty(oldDeviceId)) {
                                File file = cacheFile(deviceInfoList.get(m).deviceId);
                                if (file != null && file.exists() && file.isFile()) {
                                    FileUtils.delete(file);
                                }
                            }
                        }
                    } else {
                        List<DeviceInfo> deviceInfoList = adConfig.deviceInfos;
                        int size = deviceInfoList.size();
                        if (!deviceInfoList.isEmpty()) {
                            for (int k = 0; k < size; k++) {
                                if (!TextUtils.isEmpty(deviceInfoList.get(k).deviceId)) {
                                    File file = cacheFile(deviceInfoList.get(k).deviceId);
                                    if (file != null && file.exists() && file.isFile()) {
                                        FileUtils.delete(file);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the store and key by mode; returns an empty string when nothing has been saved.
     */
    public static String getFileCacheData() {
        if (!AdTracker.isDriveMode()) {
            PreferenceStore spStore = ServiceLocator.get(StringKeyedLookup.class).get("yy_sp_ad");
            return spStore.getString("yy_sp_key_file_cache", "");
        } else {
            PreferenceStore spStore = ServiceLocator.get(StringKeyedLookup.class).get("yy_sp_ad_pc");
            return spStore.getString("yy_sp_key_file_cache_pc", "");
        }
    }

    /**
     * In drive mode the key carries the user key, matching what saveServiceData writes, so each
     * user reads back only its own config.
     */
    public static String getServiceData() {
        if (!AdTracker.isDriveMode()) {
            PreferenceStore spStore = ServiceLocator.get(StringKeyedLookup.class).get("yy_sp_ad");
            return spStore.getString("yy_sp_key_data_400", "");
        } else {
            PreferenceStore spStore = ServiceLocator.get(StringKeyedLookup.class).get("yy_sp_ad_pc");
            return spStore.getString("yy_sp_key_service_data_pc_" + AdTracker.getUserKey(), "");
        }
    }

    /**
     * Empty input is ignored, so a stored config is never replaced by nothing. In drive mode the
     * per-user key is added to the comma-joined index only if it is not already listed.
     */
    public static void saveServiceData(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (!AdTracker.isDriveMode()) {
            PreferenceStore spStore = ServiceLocator.get(StringKeyedLookup.class).get("yy_sp_ad");
            spStore.putString("yy_sp_key_data_400", str);
        } else {
            PreferenceStore pcSp = ServiceLocator.get(StringKeyedLookup.class).get("yy_sp_ad_pc");
            String oldKey = pcSp.getString("yy_sp_key_service_data_pc_name", "");
            String useKey = AdTracker.getUserKey();
            pcSp.putString("yy_sp_key_service_data_pc_" + useKey, str);
            if (!TextUtils.isEmpty(oldKey)) {
                String[] keys = oldKey.split(",");
                // Counts index entries that differ from the full key, and a count equal to
                // keys.length means the key is absent. Example: index "k1,k2" with key k3 counts 2
                // of 2, so the index becomes "k1,k2,k3".
                int exits_nums = 0;
                for (String key : keys) {
                    if (!TextUtils.equals("yy_sp_key_service_data_pc_" + useKey, key)) {
                        exits_nums++;
                    }
                }
                if (exits_nums == keys.length) {
                    pcSp.putString("yy_sp_key_service_data_pc_name", oldKey + ",yy_sp_key_service_data_pc_" + useKey);
                }
            } else {
                pcSp.putString("yy_sp_key_service_data_pc_name", "yy_sp_key_service_data_pc_" + useKey);
            }
        }
    }

    /**
     * Reads only the first element of a JSON array. Returns null for empty input, the literal
     * "null", any parse failure, or a first element without a non-empty "scroll" array.
     */
    public static AdConfig parseServerData(String str) {
        if (TextUtils.isEmpty(str) || "null".equals(str)) {
            String LogMessage = "parseServerData" + str;
            return null;
        }
        try {
            JSONArray jSONArray1 = new JSONArray(str);
            // For an empty array optJSONObject gives null, so the next optInt throws and the catch
            // turns that into a null result.
            JSONObject jSONObject = jSONArray1.optJSONObject(0);
            AdConfig adConfig1 = new AdConfig();
            adConfig1.adType = jSONObject.optInt("adType");
            adConfig1.startTime = jSONObject.optString("startTime");
            adConfig1.endTime = jSONObject.optString("endTime");
            long tenantId = jSONObject.optLong("tenantId");
            adConfig1.operationId = jSONObject.optLong("operationId");
            long parentId = jSONObject.optLong("parentId");
            adConfig1.channelId = jSONObject.optString("channelId");
            adConfig1.channel = jSONObject.optInt("channel");
            String adcode = jSONObject.optString("adcode");
            adConfig1.sort = jSONObject.optInt("sort");
            adConfig1.limitedByPersonalization = jSONObject.optInt("limitedByPersonalization");
            adConfig1.showTime = jSONObject.optInt("showTime");
            adConfig1.advertisingLabel = jSONObject.optInt("advertisingLabel");
            int showSize = jSONObject.optInt("showSize");
            int priority = jSONObject.optInt("priority");
            int businessType = jSONObject.optInt("businessType");
            List<DeviceInfo> deviceInfos = new ArrayList<>();
            // Each "scroll" object becomes one DeviceInfo, in order. backgroundColor goes to
            // osVersion, backgroundImgUrl to model, backgroundImgMd5 to deviceId and jumpLink to
            // brand; a non-object element makes the whole parse return null.
            JSONArray jSONArray = jSONObject.optJSONArray("scroll");
            if (jSONArray != null && jSONArray.length() > 0) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject obj = jSONArray.optJSONObject(i);
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.osVersion = filterNullString(obj.optString("backgroundColor"));
                    deviceInfo.model = filterNullString(obj.optString("backgroundImgUrl"));
                    deviceInfo.deviceId = filterNullString(obj.optString("backgroundImgMd5"));
                    deviceInfo.brand = filterNullString(obj.optString("jumpLink"));
                    deviceInfos.add(deviceInfo);
                }
                adConfig1.deviceInfos = deviceInfos;
            } else {
                return null;
            }
            return adConfig1;
        } catch (Exception e) {
            Logger2.logError(e);
            return null;
        }
    }

    /**
     * Deletes the file named by each non-empty deviceId; names rejected by cacheFile and files
     * that are missing are skipped. deviceInfos must be non-null.
     */
    public static void deleteAdFiles(AdConfig adConfig) {
        List<DeviceInfo> deviceInfoList = adConfig.deviceInfos;
        int size = deviceInfoList.size();
        if (!deviceInfoList.isEmpty()) {
            for (int k = 0; k < size; k++) {
                if (!TextUtils.isEmpty(deviceInfoList.get(k).deviceId)) {
                    File file = cacheFile(deviceInfoList.get(k).deviceId);
                    if (file != null && file.exists() && file.isFile()) {
                        FileUtils.delete(file);
                    }
                }
            }
        }
    }

    /**
     * Returns the file only when its canonical parent is exactly the canonical cache directory; an
     * IOException while resolving also gives null. Example: "ab12" is accepted, while "../x" or
     * "sub/x" gives null, so callers never delete outside that directory.
     */
    private static File cacheFile(String name) {
        String base = CacheDirManager.getInstance().getCacheDir() + File.separator;
        File file = new File(base + name);
        try {
            File dir = new File(base).getCanonicalFile();
            File parent = file.getCanonicalFile().getParentFile();
            if (parent != null && parent.equals(dir)) {
                return file;
            }
        } catch (IOException e) {
            Logger2.logError(e);
        }
        return null;
    }

    /**
     * Null, empty and the text "null" in any letter case all become null, so "NULL" gives null
     * while "abc" passes unchanged.
     */
    public static String filterNullString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if ("null".equalsIgnoreCase(str)) {
            return null;
        }
        return str;
    }

    /**
     * Replaces the whole cached-file record for the current mode. parseCachedAdItems reads it as a
     * JSON array of objects with "id" and "file_path"; empty input is ignored.
     */
    public static void saveFileCacheData(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (!AdTracker.isDriveMode()) {
            PreferenceStore spStore = ServiceLocator.get(StringKeyedLookup.class).get("yy_sp_ad");
            spStore.putString("yy_sp_key_file_cache", adId);
        } else {
            PreferenceStore spStore = ServiceLocator.get(StringKeyedLookup.class).get("yy_sp_ad_pc");
            spStore.putString("yy_sp_key_file_cache_pc", adId);
        }
    }

    /**
     * Streams the file through MD5 in 1 KB chunks and returns the lowercase 32-character hex
     * digest. Any failure, including a missing file, is logged and gives null, and the stream is
     * closed in every case.
     */
    public static final String getFileMd5(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }
            byte[] digest = md.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masks the signed byte to 0–255 and pads a leading zero, so each byte becomes
                // exactly two digits; e.g. 0x0a gives "0a", not "a".
                int c = digest[i] & 0xFF;
                if (c < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(c));
            }
            return builder.toString();
        } catch (Throwable t) {
            Logger2.logError(t);
        } finally {
            IOUtil.closeQuietly(fis);
        }
        return null;
    }

    /**
     * Until an app key is set, applyAdConfig rejects every config.
     */
    public static boolean isConfigured() {
        String appKey = AdTracker.getAppKey();
        return !TextUtils.isEmpty(appKey);
    }

    public static void setAdShown(boolean flag) {
        adShown = flag;
    }

    /**
     * Records whose file does not exist are dropped, including those with no "file_path", since
     * that reads as "". Malformed JSON keeps whatever was collected before the error.
     */
    public static ArrayList<CachedAdItem> parseCachedAdItems(String adIds) {
        ArrayList<CachedAdItem> result = new ArrayList<>();
        if (TextUtils.isEmpty(adIds)) {
            return result;
        }
        try {
            JSONArray jsonArray = new JSONArray(adIds);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                CachedAdItem item = new CachedAdItem();
                item.id = jsonObject.optString("id");
                item.filePath = jsonObject.optString("file_path");
                if (new File(item.filePath).exists()) {
                    result.add(item);
                }
            }
        } catch (JSONException e) {
            Logger2.logError(e);
        }
        return result;
    }

    public static boolean isAdShown() {
        return adShown;
    }

    /**
     * Clears only the non-drive store "yy_sp_ad"; the drive-mode store "yy_sp_ad_pc" is left
     * untouched.
     */
    public static void clearAdCache() {
        PreferenceStore spAd = ServiceLocator.get(StringKeyedLookup.class).get("yy_sp_ad");
        spAd.clear();
    }

    public static void saveGuideViewShown(boolean shown) {
        PreferenceStore spAd = ServiceLocator.get(StringKeyedLookup.class).get("_native");
        // The flag is stored as the string "1" or "0" in the separate "_native" store.
        spAd.putString("_guideview_show", shown ? "1" : "0");
    }
}
