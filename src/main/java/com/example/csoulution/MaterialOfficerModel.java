/*
 * Carries one site's active, complete and cancelled transaction lists together with three
 * counters. The counters come from the reply and are not computed from the list sizes here, so
 * they can differ from them.
 */
package com.example.csoulution;

import java.util.List;

/**
 * Reply of materialofficer.php: a site's transaction lists and counters.
 */
public class MaterialOfficerModel {
    private List<Activemo> activemo;
    private List<Com0letemo> com0letemo;
    private List<Canceledmo> canceledmo;
    private int activecounter;
    private int completecounter;
    private int cancelcounter;

    public List<Activemo> getActivemo() {
        return activemo;
    }

    public List<Com0letemo> getCom0letemo() {
        return com0letemo;
    }

    public List<Canceledmo> getCanceledmo() {
        return canceledmo;
    }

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
