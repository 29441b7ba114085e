/*
 * Checks the home screen's voucher list. The sort buttons must reorder it, and scrolling to the
 * end must fetch further pages until none are left. The nearby sort must prompt to turn on GPS,
 * open the location settings and then list by distance from a fix. A nearby search with no results
 * must show the server's message and leave the list empty until a pull-to-refresh. Helpers set up
 * a signed-in home tab, read row text by index and run the location manager's shadow; list changes
 * are awaited through the shared waitFor.
 */
package com.dalrenor.vouchers;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrenor.AppTestBase;
import com.dalrenor.HomeActivity;
import com.dalrenor.MainActivity;
import com.sollebex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

public class VoucherListingTest extends AppTestBase {

    /** Home's default tab, the vouchers, once its first page is shown. */
    static Fragment tab() {
        // Signing in first makes MainActivity go on to HomeActivity.
        signedIn();
        HomeActivity home = next(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeActivity.class);
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Waits for the first page's rows so callers read a filled list.
        waitFor(() -> rv(f).getChildCount() > 0);
        return f;
    }

    static RecyclerView rv(Fragment f) {
        return f.getView().findViewById(R.id.rv);
    }

    /**
     * row indexes the list's laid-out children, so it only reaches rows now on screen.
     */
    static String text(Fragment f, int row, int id) {
        return ((TextView) rv(f).getChildAt(row).findViewById(id)).getText().toString();
    }

    static void tap(Fragment f, int id, String firstName) {
        f.getView().findViewById(id).performClick();
        // The first row's name changing to firstName marks the newly sorted page as shown.
        waitFor(() -> text(f, 0, R.id.tv_name).equals(firstName));
    }

    /** Scrolls to the end of the list, where the next page is asked for. */
    static void scrollToEnd(Fragment f, int rows) {
        // 100000 px is far more than the list's height, so one call reaches its last row.
        rv(f).scrollBy(0, 100000);
        // Waits until the adapter holds the expected number of rows after the page fetch.
        waitFor(() -> rv(f).getAdapter().getItemCount() == rows);
    }

    /** The device with location allowed and GPS on or off, as its owner set it. */
    static ShadowLocationManager device(Fragment f, boolean gps) {
        // Both location permissions are granted; only the GPS provider's state changes between
        // tests.
        shadowOf(f.getActivity().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) f.getActivity().getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(GPS_PROVIDER, gps);
        return lm;
    }

    static void fix(ShadowLocationManager lm, double lat, double lng) {
        Location l = new Location(GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Stamped with the current time so the fix counts as fresh.
        l.setTime(System.currentTimeMillis());
        lm.simulateLocation(l);
    }

    @Test
    public void theTabSortsByDateHighestPercentageAndPopularityAndPagesByTen() {
        Fragment f = tab();
        assertEquals("Umami Fusion", text(f, 0, R.id.tv_name));
        tap(f, R.id.btn_highestPercentage, "Harbour Sushi");
        assertEquals("50%", text(f, 0, R.id.tv_percentage));
        tap(f, R.id.btn_popularity, "Aroma Kopitiam");
        tap(f, R.id.btn_date, "Umami Fusion");
        // Scrolling twice takes the count to 20 and then to 24, so the second fetch brought only 4
        // rows.
        scrollToEnd(f, 20);
        scrollToEnd(f, 24);
        scrollToEnd(f, 24); // the end: no more rows, and no message past the first page
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nearbyAsksToTurnGpsOnThenListsByDistanceFromTheFix() {
        Fragment f = tab();
        Activity home = f.getActivity();
        // GPS starts off, so choosing nearby leads to the turn-on prompt.
        ShadowLocationManager lm = device(f, false);
        f.getView().findViewById(R.id.btn_neatbyVoucher).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the prompt comes 500 ms later
        PopupWindow gps = shadowOf(home.getApplication()).getLatestPopupWindow();
        gps.getContentView().findViewById(R.id.btn_turnOn).performClick();
        // Turning on opens the system location settings for a result.
        IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // GPS is switched on before the result comes back, as the user would do in settings.
        lm.setProviderEnabled(GPS_PROVIDER, true);
        // The settings screen returns canceled, and the test delivers that result.
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        fix(lm, 3.142, 101.689);
        waitFor(() -> text(f, 0, R.id.tv_name).equals("Aroma Kopitiam"));
        // The first row's outlet is 0.00 km from this fix.
        assertEquals("0.00 km", text(f, 0, R.id.btn_distance));
        // The nearby list ends at 14 rows.
        scrollToEnd(f, 14);
    }

    @Test
    public void aFirstPageWithNoVouchersShowsTheServersMessageAndNoRowsTillARefresh() {
        Fragment f = tab();
        ShadowLocationManager lm = device(f, true);
        f.getView().findViewById(R.id.btn_neatbyVoucher).performClick();
        // A fix at 10, 10 gives a first page with no vouchers.
        fix(lm, 10, 10);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No vouchers found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        waitFor(() -> rv(f).getChildCount() == 0);
        // The pull refreshes the list; the next fix then brings back the nearby vouchers.
        pull(f.getView().findViewById(R.id.srl));
        fix(lm, 3.142, 101.689);
        waitFor(() -> rv(f).getChildCount() > 0);
        assertEquals("Aroma Kopitiam", text(f, 0, R.id.tv_name));
    }

    /** A pull down the list, past its header, as a finger would. */
    static void pull(View srl) {
        long t = SystemClock.uptimeMillis();
        // DOWN at 50, nineteen MOVEs from 70 to 430 and UP at 450 make a 400 px pull, all sharing
        // one time t and x of 100.
        for (int y = 50; y <= 450; y += 20) {
            MotionEvent e = MotionEvent.obtain(t, t, y == 50 ? MotionEvent.ACTION_DOWN : y == 450 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0);
            srl.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
