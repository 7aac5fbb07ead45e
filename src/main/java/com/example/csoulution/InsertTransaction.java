/*
 * Carries one new dispatch against a PO line as 23 text fields: weights, challan numbers, vehicle,
 * moisture, condition notes, vendor email and invoice data. The class only receives values through
 * its single constructor and has no getters or setters, so a caller builds a new instance for each
 * request.
 */
package com.example.csoulution;

/**
 * JSON body of inserttransaction.php: a new dispatch against a PO line. Fields are in the order of
 * the constructor arguments; a null field (image) is left out of the JSON.
 */
public class InsertTransaction {
    private String createdtime;
    private String driverid;
    private String vendorid;
    private String poid;
    private String gross;
    private String tare;
    private String net;
    private String mrnno;
    private String challanno;
    private String royaltypass;
    private String vehicleno;
    private String moisture;
    private String acceptby;
    private String image;
    private String vehiclecondition;
    private String condition2;
    private String vendoremail;
    private String challanno2;
    private String net2;
    private String withinvoice1;
    private String withinvoice2;
    private String invoicefile1;
    private String invoicefile2;

    /**
     * Stores every argument unchanged, with no checks, so empty or null strings pass through as
     * given. Weights such as gross, tare and net are kept as strings and never compared, so net is
     * not checked against gross minus tare; for example gross "30" and tare "10" with net "25" are
     * stored as they are.
     */
    public InsertTransaction(String createdtime, String driverid, String vendorid, String poid,
                             String gross, String tare, String net, String mrnno, String challanno,
                             String royaltypass, String vehicleno, String moisture,
                             String acceptby, String image, String vehiclecondition,
                             String condition2, String vendoremail, String challanno2, String net2,
                             String withinvoice1, String withinvoice2, String invoicefile1,
                             String invoicefile2) {
        this.createdtime = createdtime;
        this.driverid = driverid;
        this.vendorid = vendorid;
        this.poid = poid;
        this.gross = gross;
        this.tare = tare;
        this.net = net;
        this.mrnno = mrnno;
        this.challanno = challanno;
        this.royaltypass = royaltypass;
        this.vehicleno = vehicleno;
        this.moisture = moisture;
        this.acceptby = acceptby;
        this.image = image;
        this.vehiclecondition = vehiclecondition;
        this.condition2 = condition2;
        this.vendoremail = vendoremail;
        this.challanno2 = challanno2;
        this.net2 = net2;
        this.withinvoice1 = withinvoice1;
        this.withinvoice2 = withinvoice2;
        this.invoicefile1 = invoicefile1;
        this.invoicefile2 = invoicefile2;
    }
}
