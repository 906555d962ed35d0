// Stands in for the Sophon security SDK's order: its id and state.
package com.sophon.securitydefence.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    public String orderId;
    public int status;

    public OrderInfo(String orderId, int status) {
        this.orderId = orderId;
        this.status = status;
    }
}
