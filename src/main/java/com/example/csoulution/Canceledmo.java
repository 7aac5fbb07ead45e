package com.example.csoulution;

/**
 * A rejected transaction of the site (materialofficer.php "canceledmo").
 */
public class Canceledmo extends Cancel {
    private String drivername;
    private String vendorname;

    public String getDrivername() {
        return drivername;
    }

    public String getVendorname() {
        return vendorname;
    }
}
