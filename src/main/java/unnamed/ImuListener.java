/*
 * Callback that receives a batch of IMUInfo readings as a LinkedList.
 */
package unnamed;

import com.sophon.securitydefence.bean.IMUInfo;

import java.util.LinkedList;

public interface ImuListener {
    void onImuInfo(LinkedList<IMUInfo> imuInfos);
}
