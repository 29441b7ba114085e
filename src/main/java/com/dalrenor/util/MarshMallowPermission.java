/*
 * Wraps runtime permission checks and requests for one Activity. Each check method compares
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED and does nothing else, and each
 * request method asks the system using a fixed request code. Checks never request and requests
 * never check, so callers check first and request only on false. Location is handled as one unit
 * covering both coarse and fine permissions.
 */
package com.dalrenor.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * 
 * Class to assist permissions request, 
 * 
 * 
 * */
public class MarshMallowPermission {


	/**
	 * Host Activity, set once by the constructor; it is the context for every check and the
	 * requester for the Activity-based requests.
	 */
	Activity activity;
	/**
	 * Request codes are echoed back to onRequestPermissionsResult; the distinct values 1 to 4 let
	 * one handler tell which request a result belongs to.
	 */
	public static final int RECORD_PERMISSION_REQUEST_CODE = 1;
	public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
	public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
	public static final int COURSE_LOCATION_REQUEST_CODE = 4;
	public MarshMallowPermission(Activity activity) {
		this.activity = activity;
	}

	public boolean checkPermissionForRecord() {

		int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
		if (result == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	public boolean checkPermissionForExternalStorage() {

		int result = ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (result == PackageManager.PERMISSION_GRANTED) {

			return true;
		} else {

			return false;
		}
	}

	public boolean checkPermissionForCamera() {

		int result = ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA);
		if (result == PackageManager.PERMISSION_GRANTED) {

			return true;
		} else {

			return false;
		}
	}

	/**
	 * True only when both coarse and fine location are granted; if only one is granted, the result
	 * is false.
	 */
	public boolean checkPermissionForCourseLocation() {

		int result = ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_COARSE_LOCATION);
		int result2 = ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION);

		if (result == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED) {

			return true;
		} else {

			return false;
		}
	}

	public void requestPermissionForRecord() {

		// When the system says a rationale should be shown, only a long toast appears and no
		// request is made on this call; otherwise the permission dialog is requested with code 1.
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
			Toast.makeText(activity, "Microphone permission needed for recording. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();

		} else {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_PERMISSION_REQUEST_CODE);
		}

	}

	public void requestPermissionForExternalStorage() {
		ActivityCompat.requestPermissions(activity,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
	}

	public void requestPermissionForCamera() {
		ActivityCompat.requestPermissions(activity,
				new String[]{Manifest.permission.CAMERA},
				CAMERA_PERMISSION_REQUEST_CODE);
	}

	public void requestPermissionForLocation() {
		ActivityCompat.requestPermissions(activity,
				new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},
				COURSE_LOCATION_REQUEST_CODE);
	}

	/**
	 * Asks through the Fragment, so the result arrives at that fragment's
	 * onRequestPermissionsResult instead of the Activity's, still under code 4.
	 */
	public void requestPermissionForLocation(Fragment fragment) {
		fragment.requestPermissions( new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},
				COURSE_LOCATION_REQUEST_CODE);
	}
}
