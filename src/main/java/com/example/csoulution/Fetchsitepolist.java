package com.example.csoulution;

import java.util.List;

/**
 * Reply of unmapedlilst.php: PO vendors of a site with and without a login.
 */
public class Fetchsitepolist {
    private List<Mapped> mapped;
    private List<Unmapped> unmapped;

    public List<Mapped> getMapped() {
        return mapped;
    }

    public List<Unmapped> getUnmapped() {
        return unmapped;
    }
}
