/*
 * Read-only holder for an integer status and a message.
 */
package com.example.csoulution;

public class UpdateResponse {

    private int status;
    private String message;

    public int getStatus() { return status; }

    public String getMessage() {
        return message;
    }

}
