/*
 * Holds a driver reply parsed by Gson: a status code, the driver's id and name, four transaction
 * lists typed as Active, Complete, Cancel and Pending rows, and three counts. A reply without some
 * keys leaves those lists null and those counts 0, so callers must check a list for null before
 * using it.
 */
package com.example.csoulution;

import java.util.List;

/**
 * Reply of order_info.php (driver login by mobile) and driver_data.php (the driver's transaction lists and counters).
 */
public class DriverDT {
    /**
     * An int, so a JSON status must be numeric or parsing fails.
     */
    private int status;
    private String driverid;
    private String drivername;
    private List<Active> active;
    private List<Complete> complete;
    private List<Cancel> cancel;
    private List<Pending> pending;
    private int activecounter;
    private int completecounter;
    private int cancelcounter;

    public int getStatus() {
        return status;
    }

    public String getDriverid() {
        return driverid;
    }

    public String getDrivername() {
        return drivername;
    }

    public List<Active> getActive() {
        return active;
    }

    public List<Complete> getComplete() {
        return complete;
    }

    public List<Cancel> getCancel() {
        return cancel;
    }

    public List<Pending> getPending() {
        return pending;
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
