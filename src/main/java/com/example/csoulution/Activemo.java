/*
 * Adds to Active the site's per-vehicle check fields: moisture, fastag, file, plant arrival, gross
 * and last action.
 */
package com.example.csoulution;

/**
 * An active transaction of the site (materialofficer.php "activemo").
 */
public class Activemo extends Active {
    private String vendorname;
    private String filename;
    /**
     * null or empty means moisture is still pending in ActiveTransactionMo.
     */
    private String moisture;
    private String reachplant;
    private String gross;
    private String lastaction;
    /**
     * Only the exact string "1" counts as a vehicle with fastag in ActiveTransactionMo.
     */
    private String fastag;

    public String getVendorname() {
        return vendorname;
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

    public String getLastaction() {
        return lastaction;
    }

    public String getFastag() {
        return fastag;
    }
}
