/*
 * Holds one transaction row with no constructor or setters; fields are only read through getters,
 * so they stay null unless something writes the private fields directly. Activemo extends it with
 * site-specific fields.
 */
package com.example.csoulution;

/**
 * An active transaction row (driver_data.php, vendortransaction.php).
 */
public class Active {
    private String orderid;
    private String ponumber;
    private String ponumberid;
    private String itemname;
    private String sitename;
    private String vehiclenumber;
    private String drivername;
    private String drivermobile;
    private String email;
    private String vendormobile;
    /**
     * chllanno and challanone are separate fields, and both adapters pass both of them on.
     */
    private String chllanno;
    private String challanone;
    /**
     * weight, weight2 and status are not passed to any screen by the adapters shown.
     */
    private String weight;
    private String weight2;
    private String status;
    private String creationtime;

    public String getOrderid() {
        return orderid;
    }

    public String getPonumber() {
        return ponumber;
    }

    public String getPonumberid() {
        return ponumberid;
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

    public String getWeight() {
        return weight;
    }

    public String getWeight2() {
        return weight2;
    }

    public String getStatus() {
        return status;
    }

    public String getCreationtime() {
        return creationtime;
    }
}
