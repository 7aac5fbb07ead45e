/*
 * Bundles the bill-to and ship-to text, date range, numeric vendor id, invoice number and Base64
 * invoice with the material lines of one new spares or expense PO.
 */
package com.example.csoulution;

import java.util.List;

/**
 * JSON body of insertspares.php: a new spares/expense PO with its material lines.
 */
public class InsertTransactionNew {
    private String billTo;
    private String shipTo;
    private String fromDate;
    private int vendorId;
    private String apSegment;
    private String invoiceBase64;
    private String invoiceNumber;
    private String toDate;
    private List<ItemMaterial> materials;

    public InsertTransactionNew(String billTo, String shipTo, String fromDate, int vendorId,
                                String apSegment, String invoiceBase64, String invoiceNumber,
                                String toDate, List<ItemMaterial> materials) {
        this.billTo = billTo;
        this.shipTo = shipTo;
        this.fromDate = fromDate;
        this.vendorId = vendorId;
        this.apSegment = apSegment;
        this.invoiceBase64 = invoiceBase64;
        this.invoiceNumber = invoiceNumber;
        this.toDate = toDate;
        // Keeps the caller's list itself, not a copy, so later changes to its items, such as
        // setLineNumber, are in the body when it is sent.
        this.materials = materials;
    }
}
