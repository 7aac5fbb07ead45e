package com.example.csoulution;

import java.util.List;

/**
 * Reply of getSites.php: bill-to names of a vendor.
 */
public class SiteResponse {
    private List<String> sites;

    public List<String> getSites() {
        return sites;
    }
}
