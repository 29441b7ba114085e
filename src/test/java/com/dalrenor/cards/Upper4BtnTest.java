/*
 * Exercises four sorted merchant lists (nearby, A to Z, popular and rating) that are fragments of
 * one screen opened by a top button on the All cards tab, and the standalone nearby and A to Z
 * screens. Helpers find a fragment by class, scroll a RecyclerView until an adapter position has a
 * view holder, and read that row's tag, which holds its Data_AllCardUCard. Paging is checked by
 * scrolling to the end and waiting for the next ten rows. locationOn() enables GPS and grants
 * location permissions, then a fix at fixed coordinates is delivered, either through the nearby
 * fragment's callbacks (fix()) or through the LocationManager shadow.
 */
package com.dalrenor.cards;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalrenor.ObjData.Data_AllCardUCard;
import com.dalrenor.AtoZActivity;
import com.dalrenor.NearByActivity;
import com.dalrenor.Upper4BtnActivity;
import com.dalrenor.fragment.upper4btn.*;
import com.sollebex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class Upper4BtnTest extends CardsTestBase {

    static Upper4BtnActivity open(int topButton) {
        Fragment all = home(R.id.btn_allCard);
        // Waiting for rows makes sure the tab has loaded before its top button is tapped.
        waitFor(() -> rv(all.getView()).getAdapter().getItemCount() > 0);
        all.getView().findViewById(topButton).performClick();
        return next(all.getActivity(), Upper4BtnActivity.class);
    }

    static Fragment frag(Upper4BtnActivity u, Class<?> type) {
        return u.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    static RecyclerView page(Upper4BtnActivity u, Class<?> type) {
        return rv(frag(u, type).getView());
    }

    /** Scrolls to the end and waits for the next page of ten (or fewer) to arrive. */
    static void scrollToEnd(RecyclerView rv, int expected) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle();
        // Both parts must hold: the count reaching expected and the last new position bound to a
        // view, so callers can read its tag at once.
        waitFor(() -> rv.getAdapter().getItemCount() == expected && shown(rv, expected - 1) != null);
    }

    /** Scrolls to the end of a page that may have started loading the next one by itself. */
    static void more(RecyclerView rv) {
        // Position 9 is the last row of the first page; the check accepts 20 or more because that
        // page may already have fetched the next one.
        rv.scrollToPosition(9);
        waitFor(() -> rv.getAdapter().getItemCount() >= 20 && shown(rv, 19) != null);
    }

    /** The data behind row i, once the list has laid it out. */
    static Object tag(RecyclerView rv, int i) {
        // A one-element array lets the lambda keep the last value it read, since lambdas capture
        // only effectively final locals.
        Object[] t = new Object[1];
        waitFor(() -> (t[0] = shown(rv, i)) != null);
        return t[0];
    }

    static Object shown(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        settle();
        // Null while the position has no view holder, so tag() keeps waiting until that row is
        // laid out.
        return rv.findViewHolderForAdapterPosition(i) == null ? null : rv.findViewHolderForAdapterPosition(i).itemView.getTag();
    }

    /** The device's fix: location on, permission granted, then Play services' callbacks. */
    static void fix(Upper4BtnActivity u) {
        FragmentUpper_NearBy nb = (FragmentUpper_NearBy) frag(u, FragmentUpper_NearBy.class);
        locationOn(u);
        try {
            nb.onConnected(null);
        } catch (IllegalStateException playServicesAbsent) {
            // With no Play services the client never connects, so the update request is refused.
        }
        // The fix itself is delivered straight to the fragment's listener, whether or not the
        // update request above was refused.
        nb.onLocationChanged(klcc("fused"));
    }

    static void locationOn(Context c) {
        // The provider is enabled and the permissions granted before any fix, so the screens that
        // check them go on to load nearby merchants.
        shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static Location klcc(String provider) {
        Location l = new Location(provider);
        // Every fix in these tests uses the same point, so the distances asserted below hold
        // across tests.
        l.setLatitude(3.139);
        l.setLongitude(101.687);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void fourSortedListsPageAndCollect() {
        Upper4BtnActivity u = open(R.id.btn_topNearby);
        assertEquals("Nearby", ((TextView) u.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView near = page(u, FragmentUpper_NearBy.class);
        fix(u);
        waitFor(() -> near.getAdapter().getItemCount() == 10);
        scrollToEnd(near, 12); // twelve merchants within 5 km
        double last = 0;
        for (int i = 0; i < 12; i++) {
            // Distances arrive as text such as "0.40 km", parsed to 0.40 after " km" is stripped;
            // each must be no smaller than the one before it and at most 5.
            double km = Double.parseDouble(((Data_AllCardUCard) tag(near, i)).distance.replace(" km", ""));
            assertTrue(km >= last && km <= 5);
            last = km;
        }
        assertEquals("0.40 km", ((TextView) row(near, "Aroma Kopitiam").findViewById(R.id.tv_distance)).getText().toString());
        collect(row(near, "Fern & Leaf"));
        assertTrue(collected(row(near, "Fern & Leaf")));

        click(u, R.id.btn_topAToZ);
        assertEquals("A - Z", ((TextView) u.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView az = page(u, FragmentUpper_AtoZ.class);
        // The A to Z list holds all 25 merchants, with "Yuzu Hotel Cafe" last at position 24.
        assertEquals(25, az.getAdapter().getItemCount());
        assertEquals("Yuzu Hotel Cafe", ((Data_AllCardUCard) tag(az, 24)).Name);
        collect(row(az, "Golden Wok"));
        assertTrue(collected(row(az, "Golden Wok")));

        // Popular and rating are read without tapping their buttons, since frag() only needs the
        // fragment to be in the screen's fragment manager.
        RecyclerView popular = page(u, FragmentUpper_Popular.class);
        assertEquals("Aroma Kopitiam", ((Data_AllCardUCard) tag(popular, 0)).Name); // four members
        more(popular);
        collect(row(popular, "Iris Beauty Studio"));
        assertTrue(collected(row(popular, "Iris Beauty Studio")));

        RecyclerView rating = page(u, FragmentUpper_Rating.class);
        // The rating list starts with the highest rating, "5.0".
        assertEquals("5.0", ((Data_AllCardUCard) tag(rating, 0)).CommentRate);
        more(rating);
        collect(row(rating, "Jade Foot Spa"));
        assertTrue(collected(row(rating, "Jade Foot Spa")));
    }

    @Test
    public void tenMoreUntilTheEndAndRefreshStartsOver() {
        Upper4BtnActivity u = open(R.id.btn_topPopular);
        RecyclerView popular = page(u, FragmentUpper_Popular.class);
        waitFor(() -> popular.getAdapter().getItemCount() == 10);
        // Pages arrive ten at a time: 10, then 20, then the last 5 make 25.
        scrollToEnd(popular, 20);
        scrollToEnd(popular, 25);
        scrollToEnd(popular, 25); // an empty page only drops the loading row
        popular.scrollToPosition(0);
        settle();
        // Dragging from 10 to 610 at the top of the list pulls down to refresh, which brings the
        // list back to its first ten rows.
        drag(frag(u, FragmentUpper_Popular.class).getView().findViewById(R.id.srl), 10, 610);
        waitFor(() -> popular.getAdapter().getItemCount() == 10);
    }

    @Test
    public void standaloneNearByAndAtoZListTheSameWay() {
        signedIn();
        locationOn(RuntimeEnvironment.getApplication());
        // The standalone screen takes its fix from the LocationManager shadow rather than from
        // fix().
        ActivityController<NearByActivity> c = Robolectric.buildActivity(NearByActivity.class).setup();
        RecyclerView near = rv(c.get().getWindow().getDecorView());
        LocationManager lm = (LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(klcc(LocationManager.GPS_PROVIDER));
        waitFor(() -> near.getAdapter().getItemCount() == 10);
        scrollToEnd(near, 12);
        // Back from a merchant's detail: a new fix reloads the first page.
        c.pause().resume();
        shadowOf(lm).simulateLocation(klcc(LocationManager.GPS_PROVIDER));
        waitFor(() -> near.getAdapter().getItemCount() == 10);
        // After the reload, the first row is again Aroma Kopitiam.
        assertEquals("Aroma Kopitiam", ((Data_AllCardUCard) tag(near, 0)).Name);

        RecyclerView az = rv(Robolectric.buildActivity(AtoZActivity.class).setup().get().getWindow().getDecorView());
        // The standalone A to Z screen lists the same 25 merchants as the tab.
        waitFor(() -> az.getAdapter().getItemCount() == 25);
    }
}
