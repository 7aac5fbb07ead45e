package com.example.csoulution;

/**
 * A saved scale connection, stored as JSON in preferences.
 */
public class ConnectionSet {
    private String ble_name;
    private String unwanted;
    private int length;
    private String datetime;

    public String getBle_name() {
        return ble_name;
    }

    public String getUnwanted() {
        return unwanted;
    }

    public int getLength() {
        return length;
    }

    public String getDatetime() {
        return datetime;
    }
}
