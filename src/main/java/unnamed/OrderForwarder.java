/*
 * Passes each submitted order and timestamp to the handler; setHandler must run first.
 */
package unnamed;

import com.sophon.securitydefence.bean.OrderInfo;

public class OrderForwarder {

    public OrderHandler handler;

    public void setHandler(OrderHandler handler) {
        this.handler = handler;
    }

    public void submitOrder(OrderInfo info, long timestamp) {
        handler.handleOrder(info, timestamp);
    }
}
