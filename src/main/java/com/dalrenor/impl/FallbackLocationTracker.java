package com.dalrenor.impl;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Runs a GPS and a network tracker together and reports a fix whenever it is better than the one
 * it has: any fix beats none, and a fix replaces the current one when it comes from the same
 * provider or the given (preferred) one, is at least as accurate, or is newer by more than
 * STALE_TIME. Lookups ask the preferred tracker first, then the other.
 */
public class FallbackLocationTracker implements LocationTracker, LocationTracker.LocationUpdateListener {

	private ProviderLocationTracker primary, secondary;
	private String preferred;
	private boolean isRunning;
	private LocationUpdateListener listener;
	private Location lastLoc;
	private long lastTime;

	public FallbackLocationTracker(Context context, ProviderLocationTracker.ProviderType type) {
		ProviderLocationTracker.ProviderType other = type == ProviderLocationTracker.ProviderType.GPS
				? ProviderLocationTracker.ProviderType.NETWORK : ProviderLocationTracker.ProviderType.GPS;
		primary = new ProviderLocationTracker(context, type);
		secondary = new ProviderLocationTracker(context, other);
		preferred = type == ProviderLocationTracker.ProviderType.GPS ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
	}

	@Override
	public void start() {
		if (!isRunning) {
			isRunning = true;
			primary.start(this);
			secondary.start(this);
		}
	}

	@Override
	public void start(LocationUpdateListener update) {
		listener = update;
		start();
	}

	/**
	 * May be called again, and from inside the listener.
	 */
	@Override
	public void stop() {
		isRunning = false;
		listener = null;
		primary.stop();
		secondary.stop();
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
		Location loc = primary.getLocation();
		return loc != null ? loc : secondary.getLocation();
	}

	@Override
	public Location getPossiblyStaleLocation() {
		Location loc = primary.getPossiblyStaleLocation();
		return loc != null ? loc : secondary.getPossiblyStaleLocation();
	}

	@Override
	public void onUpdate(Location oldLoc, long oldLocAge, Location newLoc, long newLocAge) {
		if (lastLoc == null || newLoc.getProvider().equals(lastLoc.getProvider())
				|| newLoc.getProvider().equals(preferred) || newLoc.getAccuracy() <= lastLoc.getAccuracy()
				|| newLoc.getTime() - lastLoc.getTime() > ProviderLocationTracker.STALE_TIME) {
			long now = System.currentTimeMillis();
			Location prev = lastLoc;
			long prevTime = lastTime;
			lastLoc = newLoc;
			lastTime = now;
			if (listener != null) {
				listener.onUpdate(prev, now - prevTime, newLoc, newLocAge);
			}
		}
	}
}
