package com.example.csoulution;

/**
 * Reply of map_rfid.php: the tag read at the site and the vehicle's stored tags.
 */
public class Checkrfid {
    private String status;
    private String rfid;
    private String rfid1;
    private String rfid2;
    private String secondcheck;

    public String getStatus() {
        return status;
    }

    public String getRfid() {
        return rfid;
    }

    public String getRfid1() {
        return rfid1;
    }

    public String getRfid2() {
        return rfid2;
    }

    public String getSecondcheck() {
        return secondcheck;
    }
}
