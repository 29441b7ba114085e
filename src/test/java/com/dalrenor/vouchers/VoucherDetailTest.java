/*
 * Checks voucher details reached from the home screen's voucher tab. Helpers sign in, follow
 * MainActivity to HomeActivity, find the tab's fragment, scroll its list until the row tagged with
 * a given IDN appears, tap it and wait for the detail screen to fill in. Tests then read prices,
 * validity and stock, take the QR payload the redeem button stores in its tag, and follow the
 * merchant, one-plus-one banner and redeemable-outlet links. For used or sold-out vouchers they
 * read the alert's message. One home instance serves several opens in a test, since each open
 * starts from the same tab.
 */
package com.dalrenor.vouchers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrenor.AppTestBase;
import com.dalrenor.HomeActivity;
import com.dalrenor.MainActivity;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.VoucherDetailActivity;
import com.dalrenor.VoucherRedeemableOutletActivity;
import com.sollebex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class VoucherDetailTest extends AppTestBase {

    /**
     * Signs in first so MainActivity moves on to the home screen.
     */
    static HomeActivity home() {
        signedIn();
        return next(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeActivity.class);
    }

    static View tab(HomeActivity home) {
        // The fragment currently in the content frame, which is the voucher tab by default.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** Taps the voucher with this IDN on the voucher tab, scrolling down to it. */
    static VoucherDetailActivity open(HomeActivity home, String idn) {
        // Rows carry their data Map as the view tag; each time the wait checks, the visible rows
        // are scanned for a matching "IDN". When none matches, the list scrolls 100 px, so a later
        // check can find the row further down.
        RecyclerView rv = tab(home).findViewById(R.id.rv);
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < rv.getChildCount(); i++)
                if (rv.getChildAt(i).getTag() instanceof Map && idn.equals(((Map<?, ?>) rv.getChildAt(i).getTag()).get("IDN"))) row[0] = rv.getChildAt(i);
            if (row[0] == null) rv.scrollBy(0, 100);
            return row[0] != null;
        });
        row[0].performClick();
        // next confirms the tap started the detail screen, then loaded waits for its content.
        return loaded(next(home, VoucherDetailActivity.class));
    }

    static VoucherDetailActivity loaded(VoucherDetailActivity d) {
        // A non-empty image title is taken as the sign the voucher details have arrived.
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_imageTitle).length() > 0);
        return d;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Object redeem(VoucherDetailActivity d) {
        click(d, R.id.btn_redeemNow);
        // The redeem button's tag holds the QR payload string once it is clicked.
        return d.findViewById(R.id.btn_redeemNow).getTag();
    }

    static String said(VoucherDetailActivity d) {
        redeem(d);
        // For vouchers that can't be redeemed the click raises an alert, and its message is
        // returned.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aVoucherShowsItsPricesRedeemsWithItsQrAndOpensItsMerchant() {
        VoucherDetailActivity d = open(home(), "21");
        View v = d.getWindow().getDecorView();
        assertEquals("RM 150.00", text(v, R.id.tv_normalPrice));
        assertEquals("RM 105.00", text(v, R.id.tv_promotionPrice));
        assertEquals("Valid from 2026-11-22 to 2099-10-28", text(v, R.id.tv_validFrom));
        assertEquals("37 remaining", text(v, R.id.tv_voucherRemaining));
        // Redeeming also shows a popup, checked as the latest popup window.
        assertEquals("sollebex:1:21:0:30:UVoucher", redeem(d));
        assertTrue(shadowOf(d.getApplication()).getLatestPopupWindow().isShowing());
        click(d, R.id.btn_merchantDetail_1);
        // The merchant screen is opened with the voucher's IDN, "21".
        Intent merchant = shadowOf(d).getNextStartedActivity();
        assertEquals(MerchantDetailActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals("21", merchant.getStringExtra("IDN"));
    }

    @Test
    public void theOnePlusOneBannerOpensItsVoucherAndUsedOrSoldOutVouchersSaySo() {
        HomeActivity home = home();
        View banner = tab(home).findViewById(R.id.iv_onePlusOne_1);
        // The banner is shown only once its data is in, so the test waits for it before tapping.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        VoucherDetailActivity d = loaded(next(home, VoucherDetailActivity.class));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_onePlusOneView).getVisibility());
        // A one-plus-one voucher uses its own layout, and the normal detail layout is gone.
        assertEquals(View.GONE, d.findViewById(R.id.ll_voucherDetailView).getVisibility());
        assertEquals("RM 24.00", text(d.getWindow().getDecorView(), R.id.tv_pricePromotionOnePlusOne));
        assertEquals("sollebex:1:24:0:50:OnePlusOne", redeem(d));
        // Voucher 6 is sold out and voucher 3 is already used; each gives its own alert text.
        assertEquals("Voucher has been fully redeemed.", said(open(home, "6")));
        assertEquals("The Voucher Has Been Used", said(open(home, "3")));
    }

    @Test
    public void aVouchersOutletsListAndAnOutletCallsOrOpensTheMap() {
        VoucherDetailActivity d = open(home(), "21");
        click(d, R.id.btn_redeemableOutlets);
        Activity o = next(d, VoucherRedeemableOutletActivity.class);
        RecyclerView rv = o.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() > 0);
        assertEquals("Kota Damansara", text(rv.getChildAt(0), R.id.tv_name));
        rv.getChildAt(0).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("33, Jalan Kota Damansara, Kota Damansara", text(dialog, R.id.tv_address));
        // CALL_PHONE is granted before the call button is pressed.
        shadowOf(o.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dialog.findViewById(R.id.btn_call).performClick();
        // The call button starts an activity whose data is a tel: URI built from the outlet's
        // number.
        assertEquals("tel:03-2200 0023", shadowOf(o).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.btn_map).performClick();
        // The map intent is read from EXTRA_INTENT of the started intent; its geo: URI repeats the
        // coordinates as the query.
        Intent map = shadowOf(o).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("geo:3.15,101.58?q=3.15,101.58", map.getDataString());
    }
}
