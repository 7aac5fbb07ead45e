/*
 * Read-only status reply of a form post: a status code and message, plus the id of a created
 * record and a site name when the reply carries them.
 */
package com.example.csoulution;

/**
 * Status reply of most form posts.
 */
public class Setstatus {
    private String status;
    private String message;
    private String createdid;
    private String sitename;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedid() {
        return createdid;
    }

    public String getSitename() {
        return sitename;
    }
}
