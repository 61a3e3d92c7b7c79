/*
 * Reads the device's last known location and turns coordinates into a one-line address.
 * getLocation stores its result in a field that getLatitude and getLongitude read, so call it
 * first; before then, or when it found nothing, both return 0.0. getAddress works on any
 * coordinates and returns "" when the geocoder finds nothing or throws.
 */
package com.pelbevik.aepslib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

/**
 * The device's last known location, sent with a transaction.
 */
public class GetLocation {

    private final Context context;
    private Location location;

    public GetLocation(Context context) {
        this.context = context;
    }

    /**
     * The last fix from GPS or the network, or null when there is none or no permission.
     */
    public Location getLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returns without touching the stored field, so the getters keep reporting whatever an
            // earlier call found.
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        // A GPS fix is preferred; the network provider is asked only when GPS has none.
        location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return location;
    }

    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }

    public String getAddress(double latitude, double longitude) {
        try {
            // Asks for at most one match and uses its first address line.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) return addresses.get(0).getAddressLine(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
