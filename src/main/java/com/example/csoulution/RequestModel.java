/*
 * Read-only holder of one collector request: an order id and its status text.
 */
package com.example.csoulution;

/**
 * One entry of showcollector.php.
 */
public class RequestModel {
    private String orderid;
    private String status;

    public String getOrderid() {
        return orderid;
    }

    public String getStatus() {
        return status;
    }
}
