/*
 * Read-only holder of one vehicle and its default driver: the vehicle number plus the driver's id,
 * name and mobile number, all stored as strings.
 */
package com.example.csoulution;

/**
 * One vehicle with its default driver (vehicle_list.php, gettm.php).
 */
public class Vehiclelist {
    private String vehiclenumber;
    private String driverrid;
    private String drivername;
    private String drivermobile;

    public String getVehiclenumber() {
        return vehiclenumber;
    }

    public String getDriverrid() {
        return driverrid;
    }

    public String getDrivername() {
        return drivername;
    }

    public String getDrivermobile() {
        return drivermobile;
    }
}
