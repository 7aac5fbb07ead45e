/*
 * Read-only state of one site's weighbridge: the current weight plus vpn, camera, reader-data and
 * message fields, all kept as strings exactly as received.
 */
package com.example.csoulution;

/**
 * Reply of getweighbridgestat.php: the state of a site's weighbridge.
 */
public class Weighbridgestat {
    private String weight;
    private String vpn;
    private String message;
    private String camera;
    private String readerData;

    public String getWeight() {
        return weight;
    }

    public String getVpn() {
        return vpn;
    }

    public String getMessage() {
        return message;
    }

    public String getCamera() {
        return camera;
    }

    public String getReaderData() {
        return readerData;
    }
}
