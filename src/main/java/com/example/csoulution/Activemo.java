package com.example.csoulution;

/**
 * An active transaction row of a site (materialofficer.php).
 */
public class Activemo {
    private String orderid;
    private String ponumber;
    private String itemname;
    private String sitename;
    private String vehiclenumber;
    private String drivername;
    private String drivermobile;
    private String email;
    private String vendormobile;
    private String vendorname;
    private String chllanno;
    private String challanone;
    private String filename;
    private String moisture;
    private String reachplant;
    private String gross;
    private String status;
    private String lastaction;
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

    public String getDrivername() {
        return drivername;
    }

    public String getDrivermobile() {
        return drivermobile;
    }

    public String getEmail() {
        return email;
    }

    public String getVendormobile() {
        return vendormobile;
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

    public String getFilename() {
        return filename;
    }

    public String getMoisture() {
        return moisture;
    }

    public String getReachplant() {
        return reachplant;
    }

    public String getGross() {
        return gross;
    }

    public String getStatus() {
        return status;
    }

    public String getLastaction() {
        return lastaction;
    }

    public String getCreationtime() {
        return creationtime;
    }
}
