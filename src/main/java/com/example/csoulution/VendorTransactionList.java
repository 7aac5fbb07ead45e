package com.example.csoulution;

import java.util.List;

/**
 * Reply of vendortransaction.php: the transactions of one PO.
 */
public class VendorTransactionList {
    private List<Active> active;
    private List<Complete> complete;

    public List<Active> getActive() {
        return active;
    }

    public List<Complete> getComplete() {
        return complete;
    }
}
