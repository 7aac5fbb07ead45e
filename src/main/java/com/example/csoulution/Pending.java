/*
 * Holds one pending transaction row with its order, PO, item, site, vehicle, challan, status and
 * creation time. Every field is a string, so status and time are compared or sorted as text unless
 * a caller parses them.
 */
package com.example.csoulution;

/**
 * A pending transaction row (driver_data.php).
 */
public class Pending {
    private String orderid;
    private String ponumber;
    private String itemname;
    private String sitename;
    private String vehiclenumber;
    private String chllanno;
    private String status;
    private String creationtime;

    public String getOrderid() {
        return orderid;
    }

    public String getPonumber() {
        return ponumber;
    }

    public String getItemname() {
        return itemname;
    }

    public String getSitename() {
        return sitename;
    }

    public String getVehiclenumber() {
        return vehiclenumber;
    }

    public String getChllanno() {
        return chllanno;
    }

    public String getStatus() {
        return status;
    }

    public String getCreationtime() {
        return creationtime;
    }
}
