/*
 * Read-only reply with a status string and a message, shared by two endpoints.
 */
package com.example.csoulution;

/**
 * Reply of upload_data.php and order_details.php.
 */
public class lastupload {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
