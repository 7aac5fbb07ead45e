/*
 * Holds the single text field of the reachplantornot.php reply, unparsed.
 */
package com.example.csoulution;

/**
 * Reply of reachplantornot.php.
 */
public class ReachPlant {
    private String reachplant;

    public String getReachplant() {
        return reachplant;
    }
}
