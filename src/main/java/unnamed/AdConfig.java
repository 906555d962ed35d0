package unnamed;

import java.util.List;

/**
 * One splash-ad config as AdDataManager.parseServerData reads it from the server's JSON: its ad
 * items, time window (epoch milliseconds as text), type (1 image, 2 video, 3 paged images),
 * tracking ids, countdown seconds and label switches.
 */
public class AdConfig {
    public List<DeviceInfo> deviceInfos;
    public String startTime;
    public String endTime;
    public int adType;
    public long operationId;
    public String channelId;
    public int channel;
    public int sort;
    public int limitedByPersonalization;
    public int showTime;
    public int advertisingLabel;
}
