package com.example.csoulution;

/**
 * Reply of version_check.php: the current app version and where its file is.
 */
public class CheckVersion {
    private String current_v;
    private String v_file;
    private String update_at;

    public String getCurrent_v() {
        return current_v;
    }

    public String getV_file() {
        return v_file;
    }

    public String getUpdate_at() {
        return update_at;
    }
}
