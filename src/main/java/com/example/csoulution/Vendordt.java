/*
 * Read-only reply shared by the vendor login and the vendor's PO-line lookup. It carries an
 * integer status, the vendor's id, location, e-mail, mobile, an attempt field and a location id,
 * plus a list of Po lines. A given reply may fill only some of these.
 */
package com.example.csoulution;

import java.util.List;

/**
 * Reply of venndordata.php (vendor login) and vendor_info.php (the vendor's PO lines).
 */
public class Vendordt {
    /**
     * Typed as int here, unlike the String status in the other reply classes, so it is compared as
     * a number.
     */
    private int status;
    private String vendorid;
    private String vendorlocation;
    private String vendoremail;
    private String checkattempt;
    private String locid;
    private String vendormobile;
    private List<Po> po;

    public int getStatus() {
        return status;
    }

    public String getVendorid() {
        return vendorid;
    }

    public String getVendorlocation() {
        return vendorlocation;
    }

    public String getVendoremail() {
        return vendoremail;
    }

    public String getCheckattempt() {
        return checkattempt;
    }

    public String getLocid() {
        return locid;
    }

    public String getVendormobile() {
        return vendormobile;
    }

    public List<Po> getPo() {
        return po;
    }
}
