package unnamed;

import com.sophon.securitydefence.bean.OrderInfo;

/**
 * Takes the orders the Sophon collector is told of (OrderForwarder, SensorDataCenter.postOrder).
 */
public interface OrderHandler {
    void handleOrder(OrderInfo orderInfo, long timestamp);
}
