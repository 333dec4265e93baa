/*
 * Returns the last known device location, trying GPS first and falling back to the network
 * provider. Provider state is re-read on each call. Any failure yields null rather than an
 * exception.
 */
package com.jaldevel.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationFinder {

    boolean gpsEnabled;
    boolean networkEnabled;
    LocationManager locationManager;

    public LocationFinder() {

        gpsEnabled = false;
        networkEnabled = false;

    }

    public final Location getLastLocation(Context mContext) {

        // The manager is fetched once and reused on later calls.
        if(locationManager == null)
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        try {
            // If this throws, the flag keeps its value from the previous call.
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception e) {}

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception e) {}

        Location finalLoc = null;

        if (gpsEnabled) {
            try {
                finalLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            catch (Exception e) {}
        }

        // fall back to the network provider when GPS gave nothing
        if (networkEnabled && finalLoc == null) {
            try {
                finalLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            catch (Exception e) {}
        }

        return finalLoc;

    }
}
