package unnamed;

import java.util.HashMap;

/**
 * <p>
 * 打点接口
 */
public class EventTracker3 {

    public EventListener mListener;

    public EventTracker3() {
        new HashMap<>();
    }


    /**
     * 设置事实打点事件回调
     *
     * @param listener 回到监听
     */
    public void setListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * 触发打点事件，同时报送信息
     *
     * @param eventName 打点类型
     * @param msg       信息
     */
    public void trackEvent(String eventName, String msg) {
        // Events are dropped without error while no listener is set.
        if(mListener == null){
            return;
        }
        mListener.onEvent(eventName,msg);
    }

}
