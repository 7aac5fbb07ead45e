/*
 * Extends the active-transaction row with the vendor name and the weighment: gross, tare, net and
 * moisture, plus the gross and tare times. All are kept as the strings received. The adapters
 * print them unchanged, and nothing here computes net from gross and tare.
 */
package com.example.csoulution;

/**
 * A completed transaction row (driver_data.php, vendortransaction.php, transactionsummury.php):
 * the active row with its weighment.
 */
public class Complete extends Active {
    private String vendorname;
    private String gross;
    private String tare;
    private String net;
    private String moisture;
    private String grosstime;
    private String taretime;

    public String getVendorname() {
        return vendorname;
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

    public String getGrosstime() {
        return grosstime;
    }

    public String getTaretime() {
        return taretime;
    }
}
