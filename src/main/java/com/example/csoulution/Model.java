/*
 * Holds the status code, id and name from the show.php reply; the class only exposes them.
 */
package com.example.csoulution;

/**
 * Reply of show.php.
 */
public class Model {
    private int status;
    private String id;
    private String name;

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
