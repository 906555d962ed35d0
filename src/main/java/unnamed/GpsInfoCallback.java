package unnamed;

import com.sophon.securitydefence.bean.GpsInfo;

import java.util.LinkedList;

/**
 * gps信息回调接口
 */
public interface GpsInfoCallback {
    /**
     * 获取gps信息
     */
    void onGpsInfoListReceived(LinkedList<GpsInfo> gpsInfoList);
}
