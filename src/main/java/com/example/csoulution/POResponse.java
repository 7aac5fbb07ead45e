/*
 * Gson model for one server page of purchase orders: the page number plus the orders found under
 * the "po_details" key.
 */
package com.example.csoulution;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class POResponse {
    private int page;

    @SerializedName("po_details")
    private List<PurchaseOrder> po_details;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<PurchaseOrder> getPoDetails() {
        return po_details;
    }

    public void setPoDetails(List<PurchaseOrder> po_details) {
        this.po_details = po_details;
    }
}
