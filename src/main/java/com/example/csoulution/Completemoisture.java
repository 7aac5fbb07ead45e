package com.example.csoulution;

/**
 * A transaction row of the QA moisture lists (rdc_support.php).
 */
public class Completemoisture {
    private String orderid;
    private String ponumber;
    private String itemname;
    private String sitename;
    private String vehiclenumber;
    private String drivername;
    private String drivermobile;
    private String email;
    private String vendormobile;
    private String chllanno;
    private String challanone;
    private String filename;
    private String moisture;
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
