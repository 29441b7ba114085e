/*
 * Checks that the location helper passes a network fix to its callback and also keeps it for
 * getLatitude. Both the GPS and network providers are switched on. The test grants the location
 * permissions on a Robolectric activity, starts the helper with a callback that records what it
 * receives, simulates one fix and drains the main looper before checking.
 */
package com.dalrenor.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class Obj_GetLocationTest {

    @Test
    public void networkFixIsDeliveredWhenGpsHasNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both location permissions are granted on the application before the helper is started.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // An array is used because the anonymous callback can only capture effectively final
        // locals; slot 0 holds latitude and slot 1 longitude.
        final double[] got = new double[2];
        Obj_GetLocation getLocation = new Obj_GetLocation(activity);
        getLocation.onLocationCallBack = new Obj_GetLocation.LocationCallBack() {
            @Override
            public void setOnLocationCallBack(double latitude, double longitude) {
                got[0] = latitude;
                got[1] = longitude;
            }
        };
        getLocation.initLocation();

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(3.139);
        fix.setLongitude(101.687);
        fix.setTime(System.currentTimeMillis());
        // The shadow manager hands the fix to the listeners registered so far, so initLocation
        // must already have run.
        lm.simulateLocation(fix);
        // Idling the main looper runs any callbacks posted to it, so the assertions below see the
        // delivered values.
        shadowOf(Looper.getMainLooper()).idle();

        // A tolerance of 1e-9 lets doubles that went through the callback compare equal.
        assertEquals(3.139, got[0], 1e-9);
        assertEquals(101.687, got[1], 1e-9);
        assertEquals(3.139, getLocation.getLatitude(), 1e-9);
    }
}
