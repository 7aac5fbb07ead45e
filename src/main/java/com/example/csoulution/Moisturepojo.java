/*
 * Serves as the reply type of both the login call and the moisture list call, so each reply fills
 * only the fields it carries. Callers check status first; MoisturePending treats 0 as no data.
 * Both lists hold Completemoisture items, and pending and complete records differ only by their
 * moisture text.
 */
package com.example.csoulution;

import java.util.List;

/**
 * Reply of rdcprofilelogin.php (QA/MO/admin login) and rdc_support.php (the QA tester's moisture lists).
 */
public class Moisturepojo {
    private int status;
    private String role;
    private int userid;
    private String usermonbile;
    private String name;
    private String sitename;
    private int locationid;
    private String useremail;
    private List<Completemoisture> completemoisture;
    private List<Completemoisture> pendingmoisture;

    public int getStatus() {
        return status;
    }

    public String getRole() {
        return role;
    }

    public int getUserid() {
        return userid;
    }

    public String getUsermonbile() {
        return usermonbile;
    }

    public String getName() {
        return name;
    }

    public String getSitename() {
        return sitename;
    }

    public int getLocationid() {
        return locationid;
    }

    public String getUseremail() {
        return useremail;
    }

    public List<Completemoisture> getCompletemoisture() {
        return completemoisture;
    }

    public List<Completemoisture> getPendingmoisture() {
        return pendingmoisture;
    }
}
