/*
 * Holds one PO line with its PO number and ids, item, site, ship-to and bill-to, dates,
 * quantities, creator id and an email field. Quantities and dates are strings, so a caller that
 * needs numbers or order must parse them; for example "9" sorts after "10" as text. The line id
 * separates lines of the same PO.
 */
package com.example.csoulution;

/**
 * One PO line of a vendor (vendor_info.php).
 */
public class Po {
    private String ponumber;
    private String ponumberid;
    private String lineid;
    private String itemname;
    private String sitename;
    private String shipto;
    private String billto;
    private String pocreationtime;
    private String needbydt;
    private String isuueqty;
    private String availableqty;
    private String createdid;
    private String vemail;

    public String getPonumber() {
        return ponumber;
    }

    public String getPonumberid() {
        return ponumberid;
    }

    public String getLineid() {
        return lineid;
    }

    public String getItemname() {
        return itemname;
    }

    public String getSitename() {
        return sitename;
    }

    public String getShipto() {
        return shipto;
    }

    public String getBillto() {
        return billto;
    }

    public String getPocreationtime() {
        return pocreationtime;
    }

    public String getNeedbydt() {
        return needbydt;
    }

    public String getIsuueqty() {
        return isuueqty;
    }

    public String getAvailableqty() {
        return availableqty;
    }

    public String getCreatedid() {
        return createdid;
    }

    public String getVemail() {
        return vemail;
    }
}
