/*
 * Poll record for one order: its id, the number of checks made so far and whether payment was
 * seen. ManweiSDKTest sets the count to 24 to reach the final try.
 */
package com.melredor.sdk.manling;

class OrderFind {
    private final String orderId;
    private int count;
    private boolean payState;

    OrderFind(String orderId) { this.orderId = orderId; }
    String getOrderId() { return orderId; }
    int getCount() { return count; }
    void setCount(int count) { this.count = count; }
    boolean getPayState() { return payState; }
    void setPayState(boolean payState) { this.payState = payState; }
}
