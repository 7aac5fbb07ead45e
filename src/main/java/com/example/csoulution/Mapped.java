package com.example.csoulution;

/**
 * A PO vendor that already has a login (unmapedlilst.php).
 */
public class Mapped {
    private String vendorid;
    private String vendoremail;
    private String contactperson;

    public String getVendorid() {
        return vendorid;
    }

    public String getVendoremail() {
        return vendoremail;
    }

    public String getContactperson() {
        return contactperson;
    }
}
