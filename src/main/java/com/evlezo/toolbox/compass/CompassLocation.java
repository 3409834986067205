/*
 * Turns network location fixes into addresses for a listener. startLocation registers this object
 * for updates, each fix is passed to the geocoder, and the listener gets the coordinates and then
 * the address, or an error code. Errors come from the provider being off at start or turning off
 * later, and from a fix with no address. destroy removes the updates and drops the listener, after
 * which fixes are ignored.
 */
package com.evlezo.toolbox.compass;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;

/**
 * Finds where the device is from the network location provider, looks up the address of that
 * place and reports both to the listener, or an error code when either can't be had.
 */
public class CompassLocation implements LocationListener {
    /**
     * Sent when the network provider is off at start or is switched off later.
     */
    public static final int ERROR_NO_LOCATION = 1;
    /**
     * Sent when a fix arrives but no address text is found for it; the coordinates are not passed
     * on in that case.
     */
    public static final int ERROR_NO_ADDRESS = 2;

    public interface Listener {
        void setAddress(String address);

        void setLongitude_Latitude(double longitude, double latitude);

        void setError(int error);
    }

    private final LocationManager mLocationManager;
    private final Geocoder mGeocoder;
    private Listener mListener;

    public CompassLocation(Context context) {
        mGeocoder = new Geocoder(context);
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void startLocation() {
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Updates at most every 2000 ms and only after moving 10 metres.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, this);
        } else {
            onError(ERROR_NO_LOCATION);
        }
    }

    public void stopLocation() {
        mLocationManager.removeUpdates(this);
    }

    public void destroy() {
        stopLocation();
        mListener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Nothing is looked up before a listener is set or after destroy has cleared it.
        if (mListener == null) {
            return;
        }
        // The address is looked up synchronously, inside the location callback.
        String address = getAddress(location);
        if (address == null) {
            mListener.setError(ERROR_NO_ADDRESS);
        } else {
            // Coordinates always go out just before the address, never alone.
            mListener.setLongitude_Latitude(location.getLongitude(), location.getLatitude());
            mListener.setAddress(address);
        }
    }

    /**
     * The address lines of the place, or null when the geocoder finds none or can't be reached.
     */
    private String getAddress(Location location) {
        try {
            // The geocoder takes latitude first, while the listener takes longitude first; only
            // one result is asked for.
            List<Address> addresses = mGeocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            // getMaxAddressLineIndex is the last index, inclusive, and is -1 with no lines, which
            // leaves the text empty and returns null. Example: lines "a" and "b" give "a, b".
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                text.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
            }
            return text.length() > 0 ? text.toString() : null;
        } catch (IOException e) {
            return null;
        }
    }

    private void onError(int error) {
        if (mListener != null) {
            mListener.setError(error);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Switching the provider off mid-run reports the same error as starting with it off; the
        // updates stay registered.
        onError(ERROR_NO_LOCATION);
    }
}
