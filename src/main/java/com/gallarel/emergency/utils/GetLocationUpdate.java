package com.gallarel.emergency.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The one location listener of the app: keeps the last fix in mLattitude and mLongitude (0 until
 * there is one) and broadcasts "location_update" on every fix.
 */
public class GetLocationUpdate implements LocationListener {

	/**
	 * The same listener serves every screen. Its fields are public and read directly.
	 */
	private static GetLocationUpdate sInstance;

	public double mLattitude, mLongitude;

	private final Context mContext;

	private final LocationManager mLocationManager;

	private GetLocationUpdate(Context context) {
		// Holds the application context only, so the singleton keeps no activity alive.
		mContext = context.getApplicationContext();
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Synchronized so that two callers cannot create two listeners. Only the first caller's
	 * context is ever used.
	 */
	public static synchronized GetLocationUpdate getLocationUpdateInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GetLocationUpdate(context);
		}
		return sInstance;
	}

	/** Asks for GPS and network updates and takes the last known fix meanwhile. */
	public void startLocationListner() {
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			try {
				// Fixes come on the main thread, also when a background task restarts the listener.
				mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				Location last = mLocationManager.getLastKnownLocation(provider);
				if (last != null) {
					// The cached fix goes through the same path, so screens get a broadcast before
					// any new fix arrives.
					onLocationChanged(last);
				}
			} catch (Exception e) {
				// A provider that the device lacks is skipped.
				e.printStackTrace();
			}
		}
	}

	public void stopLocationListner() {
		// Removes the registration for both providers at once.
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		mLattitude = location.getLatitude();
		mLongitude = location.getLongitude();
		// Sent on every fix, including the cached one delivered at start.
		mContext.sendBroadcast(new Intent("location_update"));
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
