/*
 * Declares a startable and stoppable location source, optionally reporting old and new fixes with
 * their ages, and exposing fresh or possibly stale locations.
 */
package com.dalrenor.impl;

import android.location.Location;

public interface LocationTracker {
	
	public static interface LocationUpdateListener {
		public void onUpdate( Location oldLoc, long oldLocAge, Location newLoc, long newLocAge );
	}
	
	public void start();
	
	public void start( LocationUpdateListener update );
	
	public void stop();
	
	public boolean hasLocation();
	
	public boolean hasPossiblyStaleLocation(); 
	
	public Location getLocation();
	
	public Location getPossiblyStaleLocation();

}
