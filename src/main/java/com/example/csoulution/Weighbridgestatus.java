package com.example.csoulution;

/**
 * One entry of the weighbridgeweight.php array.
 */
public class Weighbridgestatus {
    private String weight;

    public String getWeight() {
        return weight;
    }
}
