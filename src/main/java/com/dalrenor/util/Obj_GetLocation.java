/*
 * Obtains a single location fix and hands it to a callback. initLocation first checks location
 * permission on API levels above 22; if it is missing, it requests it and returns without starting
 * anything. Nothing here retries after a grant, so the caller must call initLocation again.
 * Otherwise it picks the best enabled provider, starts a FallbackLocationTracker of GPS or network
 * type, and the first non-null update stores the coordinates, calls onLocationCallBack and stops
 * the tracker. onLocationCallBack must be assigned before updates arrive, because
 * updateToNewLocation calls it without a null check.
 */
package com.dalrenor.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.dalrenor.impl.FallbackLocationTracker;
import com.dalrenor.impl.LocationTracker;
import com.dalrenor.impl.ProviderLocationTracker;

/**
 * 
 * Class to obtain location 
 * 
 * 
 * */
public class Obj_GetLocation{
	private Context context;
	/**
	 * Last reported coordinates; they stay 0.0 until the first update, so the getters return 0.0,
	 * 0.0 before then.
	 */
	private double Latitude=0.0;
	private double Longitude=0.0;
	private LocationManager locationManager;
	private Obj_InternetConnection ic;
	private Location location;
	/**
	 * Receives the coordinates once per fix; callers assign it directly before calling
	 * initLocation.
	 */
	public LocationCallBack onLocationCallBack;
	private MarshMallowPermission marshMallowPermission;
	private FallbackLocationTracker fallbackLocationTracker;
	/**
	 * When non-null, permission requests go through this fragment so that it receives the result.
	 */
	private Fragment fragment=null;
	public Obj_GetLocation(Context context){
		this.context=context;
		ic=new Obj_InternetConnection(context);
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		marshMallowPermission = new MarshMallowPermission((Activity)context);	
		
	}
	
	public Obj_GetLocation(Context context,Fragment fragment){
		this.context=context;
		ic=new Obj_InternetConnection(context);
		marshMallowPermission = new MarshMallowPermission((Activity)context);	
		this.fragment =fragment;
	}
	
	/**
	 * CheckGpsIsOpen  function: Check whether the GPS provider is enabled
	 * @return boolean
	 */
	public boolean checkGpsIsOpen(){
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * checkIsOsAboveLolipopPermissionSuccess  function:
	 * 
	 * For marshmallow phone check if get location permission. If granted, no action, else request permission.
	 * 
	 *
	 * @return boolean
	 */
	private boolean checkIsOsAboveLolipopPermissionSuccess(){
		boolean permissionSuccess=true;
		int currentapiVersion = Build.VERSION.SDK_INT;
		Log.v("eeii==>>", "eeii==>>" + currentapiVersion);
		// LOLLIPOP_MR1 is API 22, so the runtime check applies from API 23 on; on older devices
		// this returns true without checking.
		if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP_MR1){
			if (!marshMallowPermission.checkPermissionForCourseLocation()) {
				if(fragment!=null){
					marshMallowPermission.requestPermissionForLocation(fragment);		
				}else{
					marshMallowPermission.requestPermissionForLocation();
				}
				// False makes initLocation skip all setup on this call; the outcome of the request
				// arrives later through the permission callback.
				permissionSuccess=false;
			}		
		}
		
		return permissionSuccess;
	}
	
	/**
	 * initLocation  function: initiate location settings
	 */
	@SuppressWarnings("static-access")
	public void initLocation(){
		if(checkIsOsAboveLolipopPermissionSuccess()){
			
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);	
			
			// getBestProvider(criteria, true) considers only enabled providers and returns null
			// when none is enabled.
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setPowerRequirement(Criteria.POWER_LOW); 
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setSpeedRequired(false); 
			criteria.setCostAllowed(true);
			
	        String provider = locationManager.getBestProvider(criteria, true);
	        // The last known fix is only kept in the field and is not reported to the callback; it
	        // may be null.
	        location = provider != null ? locationManager.getLastKnownLocation(provider) : null;
	        Log.v("llatllpro", "llatllonpro==>>"  + provider);
	       
	        // The provider name is compared case-insensitively, so "gps" selects the GPS tracker;
	        // any other name, or null, selects NETWORK.
	        if(provider != null && provider.toUpperCase().equals("GPS")){
	        	fallbackLocationTracker=new FallbackLocationTracker(this.context, ProviderLocationTracker.ProviderType.GPS);
	        }else{
	        	fallbackLocationTracker=new FallbackLocationTracker(this.context, ProviderLocationTracker.ProviderType.NETWORK);
	        }
	        
			fallbackLocationTracker.start(new LocationTracker.LocationUpdateListener() {
				@Override
				public void onUpdate(Location oldLoc, long oldTime, Location newLoc, long newTime) {
					Log.v("uuuu", "uuuu==>>"  + oldLoc);
					Log.v("uuuu", "uuuu==>>"  + newLoc);
					// oldLoc is preferred when present; the tracker stops after the first usable
					// fix, so the callback fires once. If both locations are null, listening
					// continues.
					if (oldLoc != null) {
						location=oldLoc;
						updateToNewLocation(oldLoc);
						fallbackLocationTracker.stop();
					} else {
						if (newLoc != null) {
							location=newLoc;
							updateToNewLocation(newLoc);
							fallbackLocationTracker.stop();
						}
					}
				}
			});
			
			Log.v("", "wwoolm11==>>"  + locationManager);	
			
		}
	}
	
	private void updateToNewLocation(Location location) {
		if (location != null) {
			Latitude=location.getLatitude();
			Longitude=location.getLongitude();
			onLocationCallBack.setOnLocationCallBack(Latitude, Longitude);
			Log.v("llatllon", "llatllon==>>" + Latitude + " //// " + Longitude  );	
		}else{
			onLocationCallBack.setOnLocationCallBack(Latitude, Longitude);		
		}
		// Stops the tracker as well; because onDestroy ignores any failure, stopping an already
		// stopped tracker does no harm here.
		onDestroy();
	}
	
	public void onDestroy() {
		if (ActivityCompat.checkSelfPermission(this.context,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this.context,
						android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

		}
		try{
			// Any exception is swallowed, including the NullPointerException raised when
			// initLocation never created a tracker, for example while permission was still
			// missing.
			fallbackLocationTracker.stop();
		}catch(Exception e){}
	}
	
	public double getLatitude(){
        return Latitude;
    }
     
    public double getLongitude(){
        return Longitude;
    }

	public interface LocationCallBack {
		void setOnLocationCallBack(double latitude, double longitude);
	}
}
