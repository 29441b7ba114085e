/*
 * Starts LocationManager updates for one provider and keeps the last fix with the time it arrived.
 * getLocation returns that fix only while it is at most STALE_TIME, two minutes, old.
 * getPossiblyStaleLocation falls back to the system's last known fix for the provider. start and
 * stop may be repeated, and isRunning keeps the updates registered at most once.
 */
package com.dalrenor.impl;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Tracks one location provider through LocationManager. The caller must hold the location
 * permission.
 */
public class ProviderLocationTracker implements LocationTracker, LocationListener {

	public enum ProviderType {
		GPS, NETWORK
	}

	// A fix older than this is possibly stale.
	public static final long STALE_TIME = 2 * 60 * 1000;
	/**
	 * Passed to LocationManager as minTime and minDistance: an update at most every 10 s and after
	 * 10 m of movement.
	 */
	private static final long MIN_UPDATE_TIME = 10 * 1000;
	private static final float MIN_UPDATE_DISTANCE = 10;

	private LocationManager lm;
	private String provider;
	private boolean isRunning;
	private LocationUpdateListener listener;
	private Location lastLocation;
	/**
	 * Wall-clock time the last fix arrived, not the fix's own timestamp. Staleness is measured
	 * from it.
	 */
	private long lastTime;

	public ProviderLocationTracker(Context context, ProviderType type) {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		provider = type == ProviderType.GPS ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
	}

	@Override
	public void start() {
		if (!isRunning) {
			isRunning = true;
			lm.requestLocationUpdates(provider, MIN_UPDATE_TIME, MIN_UPDATE_DISTANCE, this);
		}
	}

	@Override
	public void start(LocationUpdateListener update) {
		listener = update;
		start();
	}

	@Override
	public void stop() {
		if (isRunning) {
			isRunning = false;
			lm.removeUpdates(this);
		}
		// The listener is dropped even when updates were not running.
		listener = null;
	}

	@Override
	public boolean hasLocation() {
		return getLocation() != null;
	}

	@Override
	public boolean hasPossiblyStaleLocation() {
		return getPossiblyStaleLocation() != null;
	}

	@Override
	public Location getLocation() {
		// A fix received 90 s ago is returned. One received 150 s ago gives null, although it is
		// still kept for getPossiblyStaleLocation.
		return lastLocation != null && System.currentTimeMillis() - lastTime <= STALE_TIME ? lastLocation : null;
	}

	@Override
	public Location getPossiblyStaleLocation() {
		// Before the first update this asks the system, which may itself return null.
		return lastLocation != null ? lastLocation : lm.getLastKnownLocation(provider);
	}

	/**
	 * The listener gets the previous fix with its age and the new one with age 0.
	 */
	@Override
	public void onLocationChanged(Location newLoc) {
		long now = System.currentTimeMillis();
		Location oldLoc = lastLocation;
		long oldTime = lastTime;
		lastLocation = newLoc;
		lastTime = now;
		if (listener != null) {
			// Before any fix, oldLoc is null and oldTime is 0, so the reported age equals the
			// current time in ms.
			listener.onUpdate(oldLoc, now - oldTime, newLoc, 0);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}
}
