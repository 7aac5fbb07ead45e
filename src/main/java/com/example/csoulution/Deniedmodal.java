/*
 * Holds one order id with its last action text, filled by Gson from matching JSON keys.
 */
package com.example.csoulution;

/**
 * One entry of denied.php.
 */
public class Deniedmodal {
    private String orderid;
    private String lastaction;

    public String getOrderid() {
        return orderid;
    }

    public String getLastaction() {
        return lastaction;
    }
}
