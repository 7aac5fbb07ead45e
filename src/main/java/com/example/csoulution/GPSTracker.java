/*
 * Tracks the device position for a caller that passes both a context and the activity that may ask
 * for permission. The constructor immediately calls getLocation, which either requests location
 * permission and stops, or registers this object for updates from the GPS and then the network
 * provider and seeds the coordinates from a last known fix. Later fixes arrive through
 * onLocationChanged and overwrite the same two fields that the getters read. The caller ends
 * updates with stopUsingGPS.
 */
package com.example.csoulution;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

public class GPSTracker implements LocationListener {

    private final Context mContext;
    private final Activity activity;
    private LocationManager locationManager;
    /**
     * True once at least one provider is enabled, even if no fix has arrived yet, so the
     * coordinates can still read 0.0 while this is true.
     */
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    /**
     * Must run on a thread with a Looper, such as the main thread, because getLocation registers
     * for updates without naming a Looper.
     */
    public GPSTracker(Context context, Activity activity) {
        this.mContext = context;
        this.activity = activity;
        getLocation();
    }

    private void getLocation() {
        // Continues only if fine or coarse permission is granted; missing both leaves
        // locationManager null, canGetLocation false and both coordinates at 0.0.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; nothing in this class reacts to the answer, so a grant takes effect
            // only in a GPSTracker built afterwards.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried before network; a disabled provider is skipped.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            canGetLocation = true;
            // Asks for updates at most every 10000 ms and only after 10 m of movement.
            locationManager.requestLocationUpdates(provider, 10000, 10, this);
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Stops at the first provider with a last known fix; if GPS has none, the loop
                // also registers the network provider, so both may then deliver to
                // onLocationChanged.
                break;
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Removes every provider registration of this listener; it does nothing when permission was
     * missing at construction.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
