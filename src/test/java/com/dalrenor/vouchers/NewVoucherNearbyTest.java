/*
 * Runs the nearby-vouchers screen as a signed-in user. The screen is handed a location fix
 * directly and must show seven category tabs. Picking the second tab lists two vouchers with
 * title, distance and price. A separate voucher-detail screen, opened by IDN, must show its prices
 * and validity and lead from its buttons to the review listing and the how-to-redeem screen.
 * Waiting and activity-following helpers come from the shared test base.
 */
package com.dalrenor.vouchers;

import static org.junit.Assert.*;

import android.content.Intent;
import android.location.Location;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrenor.AppTestBase;
import com.dalrenor.HowToRedeemActivity;
import com.dalrenor.NewVoucherDetailActivity;
import com.dalrenor.NewVoucherDetailReviewListingActivity;
import com.dalrenor.NewVoucherNearbyActivity;
import com.sollebex.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewVoucherNearbyTest extends AppTestBase {

    /**
     * Reads the text of the TextView with this id under v.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void aFixGivesSevenCategoryTabsOfNearbyVouchersAndAVoucherOpensItsReviewsAndHowToRedeem() {
        signedIn();
        NewVoucherNearbyActivity a = Robolectric.buildActivity(NewVoucherNearbyActivity.class).setup().get();
        Location fix = new Location("fused");
        fix.setLatitude(3.142);
        fix.setLongitude(101.689);
        // Called directly, so no location provider or permission setup is needed.
        a.onLocationChanged(fix); // as Play services' fused location delivers it
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals(7, tabs.getTabCount());
        assertEquals("Beauty", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        RecyclerView[] rv = new RecyclerView[1];
        // The fragment for tab 1 is found by the pager's "android:switcher:<pager id>:<position>"
        // tag; the one-slot array lets the lambda store the list it found, and the wait ends when
        // that list has two rows.
        waitFor(() -> (rv[0] = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":1").getView().findViewById(R.id.rv)).getChildCount() == 2);
        View row = rv[0].getChildAt(0);
        assertEquals("Signature Facial", text(row, R.id.tv_title));
        assertEquals("3.88 km", text(row, R.id.tv_distance));
        assertEquals("RM99.00", text(row, R.id.tv_priceAfter));

        // The detail screen is given the voucher's IDN as an extra.
        Intent open = new Intent(a, NewVoucherDetailActivity.class).putExtra("IDN", "1");
        NewVoucherDetailActivity d = Robolectric.buildActivity(NewVoucherDetailActivity.class, open).setup().get();
        View v = d.getWindow().getDecorView();
        // Waiting for the discounted price marks the detail as loaded before the other fields are
        // read.
        waitFor(() -> text(v, R.id.tv_afterPrice).equals("RM 8.40"));
        assertEquals("RM 12.00", text(v, R.id.tv_oriPrice));
        assertEquals("Valid from 2026-02-02 to 2099-06-28", text(v, R.id.tv_redeemFrom));
        click(d, R.id.btn_more);
        // next checks that the click started the review listing, and the same for how-to-redeem
        // below.
        next(d, NewVoucherDetailReviewListingActivity.class);
        click(d, R.id.btn_howToRedeem);
        next(d, HowToRedeemActivity.class);
    }
}
