/* Stand-in for vivo's union SDK. */
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String cpOrderNumber;
    private final int orderStatus;

    public OrderResultInfo(String cpOrderNumber, int orderStatus) {
        this.cpOrderNumber = cpOrderNumber;
        this.orderStatus = orderStatus;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    @Override
    public String toString() {
        return cpOrderNumber + "," + orderStatus;
    }
}
