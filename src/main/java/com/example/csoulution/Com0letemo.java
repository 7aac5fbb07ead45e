package com.example.csoulution;

/**
 * A completed transaction row of a site (materialofficer.php).
 */
public class Com0letemo {
    private String orderid;
    private String ponumber;
    private String itemname;
    private String sitename;
    private String vehiclenumber;
    private String drivername;
    private String vendorname;
    private String chllanno;
    private String challanone;
    private String gross;
    private String tare;
    private String net;
    private String moisture;
    private String status;
    private String creationtime;
    private String grosstime;
    private String taretime;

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

    public String getDrivername() {
        return drivername;
    }

    public String getVendorname() {
        return vendorname;
    }

    public String getChllanno() {
        return chllanno;
    }

    public String getChallanone() {
        return challanone;
    }

    public String getGross() {
        return gross;
    }

    public String getTare() {
        return tare;
    }

    public String getNet() {
        return net;
    }

    public String getMoisture() {
        return moisture;
    }

    public String getStatus() {
        return status;
    }

    public String getCreationtime() {
        return creationtime;
    }

    public String getGrosstime() {
        return grosstime;
    }

    public String getTaretime() {
        return taretime;
    }
}
