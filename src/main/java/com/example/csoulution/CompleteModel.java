/*
 * Holds one order id with its net weight, filled by Gson from matching JSON keys.
 */
package com.example.csoulution;

/**
 * One entry of complete.php.
 */
public class CompleteModel {
    private String orderid;
    private String net;

    public String getOrderid() {
        return orderid;
    }

    public String getNet() {
        return net;
    }
}
