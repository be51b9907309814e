/*
 * Feeds a LocationListener from every provider enabled at construction; stop detaches it from all
 * of them in one call.
 */
package com.method.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Hands the device's last known position, then each update, to the listener until stop(). The
 * caller must hold the fine location permission.
 */
@SuppressLint("MissingPermission")
public class GeocodingManager {

    /**
     * Update hints for each provider: a minimum interval of 60 000 ms and a minimum distance of
     * 100 m.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 100;

    private final LocationManager locationManager;
    private final LocationListener listener;

    public GeocodingManager(Context context, LocationListener listener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
        // Providers enabled after construction are not registered.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                // The listener may be called here, once per provider with a cached fix, before the
                // constructor returns.
                listener.onLocationChanged(last);
            }
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, listener);
        }
    }

    public void stop() {
        locationManager.removeUpdates(listener);
    }
}
