/*
 * Holds one order item's name, description, weight, volume and box type, all as strings with no
 * parsing or units applied here.
 */
package com.example.csoulution;

/**
 * One item of an order (order_info.php).
 */
public class Order {
    private String itemname;
    private String itemdesc;
    private String weight;
    private String volume;
    private String boxtype;

    public String getItemname() {
        return itemname;
    }

    public String getItemdesc() {
        return itemdesc;
    }

    public String getWeight() {
        return weight;
    }

    public String getVolume() {
        return volume;
    }

    public String getBoxtype() {
        return boxtype;
    }
}
