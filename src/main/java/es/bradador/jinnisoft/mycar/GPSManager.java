/*
 * Connects the platform location service to the app's GPSCallback. startListening asks for
 * GPS-provider updates, and each fix then arrives in onLocationChanged, which passes it to the
 * callback that was set last. The constructor keeps nothing, so the Context passed to
 * startListening decides which location service is used. stopListening uses the locationManager
 * that startListening set, so it must come after that call.
 */
package es.bradador.jinnisoft.mycar;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Listens to the GPS provider and hands each fix to the GPSCallback.
 */
public class GPSManager implements LocationListener {
    private LocationManager locationManager;
    private GPSCallback gpsCallback;

    public GPSManager(Activity activity) {
    }

    /**
     * Without the location permission nothing is requested; the activity asks for it.
     */
    public void startListening(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // A minimum time and distance of 0 deliver every fix the provider reports, so the
            // dashboard sees each change in speed.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        } catch (SecurityException e) {
        }
    }

    public void stopListening() {
        locationManager.removeUpdates(this);
    }

    public void setGPSCallback(GPSCallback gpsCallback) {
        this.gpsCallback = gpsCallback;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes that arrive before a callback is set are dropped.
        if (gpsCallback != null) {
            gpsCallback.onGPSUpdate(location);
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
    }
}
