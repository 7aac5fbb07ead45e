/*
 * Holds one material line with its item identity, unit, quantity, unit price, line total, line
 * number, date and tax category.
 */
package com.example.csoulution;

/**
 * One material line of a spares/expense PO, sent inside InsertTransactionNew.
 */
public class ItemMaterial {
    private String itemName;
    private String itemCode;
    private String materialDesc;
    private String type;
    private String uom;
    private int quantity;
    private double price;
    private double total;
    private int lineNumber;
    private String toDate;
    private String taxCategory;

    public ItemMaterial(String itemName, String itemCode, String materialDesc, String type, String uom,
                        int quantity, double price, double total, int lineNumber, String toDate,
                        String taxCategory) {
        this.itemName = itemName;
        this.itemCode = itemCode;
        this.materialDesc = materialDesc;
        this.type = type;
        this.uom = uom;
        this.quantity = quantity;
        // Total is taken as given and never computed here, so quantity 3 at price 10.0 is stored
        // with whatever total the caller passes, not necessarily 30.0.
        this.price = price;
        this.total = total;
        this.lineNumber = lineNumber;
        this.toDate = toDate;
        this.taxCategory = taxCategory;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getMaterialDesc() {
        return materialDesc;
    }

    public String getUom() {
        return uom;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }

    public double getTotal() {
        return total;
    }

    /**
     * The only setter, so a line number can be set after the line is built, for example when lines
     * are numbered in list order just before sending.
     */
    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }
}
