/*
 * Read-only reply for one order: its item lines, plus the party's mobile number and destination
 * address shown with them.
 */
package com.example.csoulution;

import java.util.List;

/**
 * Reply of order_info.php for one order.
 */
public class orderInfo {
    private List<Order> orders;
    private String partyMobile;
    private String toAddress;

    public List<Order> getOrders() {
        return orders;
    }

    public String getPartyMobile() {
        return partyMobile;
    }

    public String getToAddress() {
        return toAddress;
    }
}
