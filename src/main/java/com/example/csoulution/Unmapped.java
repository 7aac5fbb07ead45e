/*
 * Read-only holder of a vendor with no login yet: its vendor id, e-mail address and contact
 * person.
 */
package com.example.csoulution;

/**
 * A PO vendor without a login (unmapedlilst.php).
 */
public class Unmapped {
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
