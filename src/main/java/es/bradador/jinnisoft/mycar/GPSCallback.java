/*
 * Single-method listener; implementers receive each Location through onGPSUpdate.
 */
package es.bradador.jinnisoft.mycar;

import android.location.Location;

/**
 * Receives location updates.
 */
public interface GPSCallback
{
	void onGPSUpdate(Location location);
}
