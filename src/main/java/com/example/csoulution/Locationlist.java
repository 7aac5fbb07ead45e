/*
 * Holds the numeric id and display name of one site from the site list reply.
 */
package com.example.csoulution;

/**
 * One site of location_list.php.
 */
public class Locationlist {
    private int locationid;
    private String locationname;

    public int getLocationid() {
        return locationid;
    }

    public String getLocationname() {
        return locationname;
    }
}
