/*
 * Robolectric tests of the bell's message lists and their detail screens. home signs in and
 * follows MainActivity into HomeActivity. page opens the bell and returns one of its child
 * fragments once its list has rows, and row finds a laid-out row by its title. The tests pull to
 * refresh, then redeem an offer into a QR popup. They open its merchant and its outlets, whose
 * dialog starts call and map intents. A member privileges message hides percentage, price and
 * redeem. pull sends a scripted finger drag.
 */
package com.dalrenor.messages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrenor.AppTestBase;
import com.dalrenor.HomeActivity;
import com.dalrenor.MainActivity;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.MessageBirthdayRedeemableOutletActivity;
import com.dalrenor.MessageDetailActivity;
import com.sollebex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A tall screen, so that every row of a list is laid out. */
@Config(qualifiers = "h2000dp")
public class MessagesTest extends AppTestBase {

    /**
     * The launcher activity routes a signed-in member on to HomeActivity, which next captures from
     * the launcher's started intents.
     */
    static HomeActivity home() {
        signedIn();
        return next(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeActivity.class);
    }

    /** The bell's page (0: monthly offers, 1: birthday treats) once its list has rows. */
    static Fragment page(HomeActivity home, int page) {
        click(home, R.id.btn_bell);
        // The bell's pages are child fragments of the fragment in content_frame, indexed in the
        // order described above.
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments().get(page);
        waitFor(() -> rv(f).getChildCount() > 0);
        return f;
    }

    static RecyclerView rv(Fragment f) {
        return f.getView().findViewById(R.id.rv);
    }

    /**
     * Searches only the children that are currently laid out, which is why the class needs a tall
     * screen; a missing title fails with an AssertionError naming it.
     */
    static View row(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getChildCount(); i++)
            if (title.equals(text(rv.getChildAt(i), R.id.tv_title))) return rv.getChildAt(i);
        throw new AssertionError("no row " + title);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The detail screen fills its title asynchronously, so the wait ends only once it matches the
     * tapped row.
     */
    static MessageDetailActivity open(HomeActivity home, RecyclerView rv, String title) {
        row(rv, title).performClick();
        MessageDetailActivity d = next(home, MessageDetailActivity.class);
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_imageTitle).equals(title));
        return d;
    }

    @Test
    public void theBellListsOffersAndAnOfferRedeemsOpensItsMerchantAndItsOutlets() {
        HomeActivity home = home();
        Fragment offers = page(home, 0);
        RecyclerView rv = rv(offers);
        // The tag object identity changes when the refresh rebinds the rows, which tells the test
        // the new reply is in.
        Object first = rv.getChildAt(0).getTag();
        pull(offers.getView().findViewById(R.id.srl));
        waitFor(() -> rv.getChildAt(0).getTag() != first);
        assertEquals(6, rv.getChildCount());

        MessageDetailActivity d = open(home, rv, "Members' brunch week");
        View v = d.getWindow().getDecorView();
        assertEquals("RM 35.00", text(v, R.id.tv_promotionPrice));
        click(d, R.id.btn_redeemNow);
        assertEquals("sollebex:1:2:0:30:UMessage", v.findViewById(R.id.btn_redeemNow).getTag());
        Application app = RuntimeEnvironment.getApplication();
        PopupWindow qr = shadowOf(app).getLatestPopupWindow();
        assertTrue(qr.isShowing());
        // The QR popup is dismissed before the merchant button is tapped.
        qr.dismiss();
        click(d, R.id.btn_merchantDetail_1);
        Intent merchant = shadowOf(d).getNextStartedActivity();
        assertEquals(MerchantDetailActivity.class.getName(), merchant.getComponent().getClassName());
        // The merchant screen is opened with its id in the "IDN" extra.
        assertEquals("3", merchant.getStringExtra("IDN"));

        click(d, R.id.btn_redeemableOutlets);
        MessageBirthdayRedeemableOutletActivity o = next(d, MessageBirthdayRedeemableOutletActivity.class);
        RecyclerView outlets = o.findViewById(R.id.rv);
        waitFor(() -> outlets.getChildCount() == 2);
        assertEquals("KLCC", text(outlets.getChildAt(0), R.id.tv_name));
        outlets.getChildAt(0).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("14, Jalan KLCC, Kuala Lumpur", text(dialog, R.id.tv_address));
        // Once CALL_PHONE is granted, the call button starts a tel: intent directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        dialog.findViewById(R.id.btn_call).performClick();
        assertEquals("tel:03-2200 0004", shadowOf(o).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.btn_map).performClick();
        // The map button starts a chooser, and the geo: intent is wrapped in it as EXTRA_INTENT.
        Intent map = shadowOf(o).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("geo:3.133,101.695?q=3.133,101.695", map.getDataString());
    }

    @Test
    public void aMemberPrivilegesMessageShowsNoPercentageNorRedeem() {
        HomeActivity home = home();
        RecyclerView rv = rv(page(home, 0));
        String title = "Welcome to your member privileges";
        // INVISIBLE rather than GONE: the percentage badge keeps its space in the row.
        assertEquals(View.INVISIBLE, row(rv, title).findViewById(R.id.rl_percentage).getVisibility());
        assertEquals(View.VISIBLE, row(rv, "Thai festival").findViewById(R.id.rl_percentage).getVisibility());
        MessageDetailActivity d = open(home, rv, title);
        for (int id : new int[] {R.id.btn_redeemNow, R.id.btn_redeemableOutlets, R.id.ll_price})
            assertEquals(View.GONE, d.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_merchantDetail).getVisibility());
    }

    /** A pull down the list, past its header, as a finger would. */
    static void pull(View srl) {
        // Sends 21 events at x = 100, from y = 50 to y = 450 in steps of 20: one DOWN at 50,
        // nineteen MOVEs and one UP at 450. That is a 400-pixel drag, and every event carries the
        // same timestamp. Each event is recycled after dispatch.
        long t = SystemClock.uptimeMillis();
        for (int y = 50; y <= 450; y += 20) {
            MotionEvent e = MotionEvent.obtain(t, t, y == 50 ? MotionEvent.ACTION_DOWN : y == 450 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0);
            srl.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
