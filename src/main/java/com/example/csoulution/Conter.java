/*
 * Holds the active, complete and cancelled counts that Gson fills from matching JSON keys; a
 * missing key leaves its count at 0.
 */
package com.example.csoulution;

/**
 * Reply of counter.php.
 */
public class Conter {
    private int activecounter;
    private int completecounter;
    private int cancelcounter;

    public int getActivecounter() {
        return activecounter;
    }

    public int getCompletecounter() {
        return completecounter;
    }

    public int getCancelcounter() {
        return cancelcounter;
    }
}
