package com.example.csoulution;

/**
 * Reply of getlatlong.php: a site's coordinates as text.
 */
public class LocationPoJo {
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
