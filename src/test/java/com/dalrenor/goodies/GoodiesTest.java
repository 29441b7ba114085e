/*
 * Covers the Goodies deals screen and its detail screen. home() launches the app signed in and
 * moves the main looper on in 100 ms steps until Home has started another screen; goodies() turns
 * that start into the GoodiesActivity. grid() finds a page's fragment by the tag that
 * FragmentPagerAdapter gives its pages, tap() clicks a cell by title and returns the
 * start-for-result it made, and detail() builds the detail screen from that intent and waits for
 * its title. grab() opens the grab form and submit() presses its submit button and waits for a
 * reply dialog of the given class.
 */
package com.dalrenor.goodies;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrenor.AppTestBase;
import com.dalrenor.GoodiesActivity;
import com.dalrenor.GoodiesDetailActivity;
import com.dalrenor.HomeActivity;
import com.dalrenor.MainActivity;
import com.sollebex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class GoodiesTest extends AppTestBase {

    /**
     * FIELDS and ANSWERS pair by index: name, IC number, phone number, email.
     */
    static final int[] FIELDS = {R.id.et_name, R.id.et_icNumber, R.id.et_phoneNumber, R.id.et_email};
    static final String[] ANSWERS = {"Alex Tan", "900520-14-1111", "0123456701", "member@example.com"};

    /** Launcher to Home, until Home has asked for Goodies (300 ms after the ads list). */
    static HomeActivity home() {
        signedIn();
        HomeActivity home = next(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeActivity.class);
        waitFor(() -> {
            // Each check moves the clock on by 100 ms, so a start posted with a delay is reached
            // after a few rounds, for example three for 300 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        return home;
    }

    static GoodiesActivity goodies() {
        return next(home(), GoodiesActivity.class);
    }

    static RecyclerView grid(GoodiesActivity g, int page) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager's id and
        // the position; here page 0 holds the deals and page 1 holds My Deals.
        RecyclerView rv = g.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + page).getView().findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() > 0);
        return rv;
    }

    /** Taps the cell of that title on that page; returns what it started. */
    static IntentForResult tap(GoodiesActivity g, int page, String title) {
        RecyclerView rv = grid(g, page);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (title.equals(text(rv.getChildAt(i), R.id.tv_1))) rv.getChildAt(i).performClick();
        // The start is taken from the shadow, which also removes it, so the next tap reads only
        // its own start.
        return shadowOf(g).getNextStartedActivityForResult();
    }

    static GoodiesDetailActivity detail(IntentForResult r) {
        GoodiesDetailActivity d = Robolectric.buildActivity(GoodiesDetailActivity.class, r.intent).setup().get();
        // An empty title means the deal's data has not loaded yet.
        waitFor(() -> !text(d.getWindow().getDecorView(), R.id.tv_title1).isEmpty());
        return d;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String texts(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(text(a.getWindow().getDecorView(), id)).append('|');
        return s.toString();
    }

    static Dialog grab(GoodiesDetailActivity d) {
        click(d, R.id.btn_grabNow);
        return ShadowDialog.getLatestDialog();
    }

    static Dialog submit(Dialog form, Class<? extends Dialog> reply) {
        form.findViewById(R.id.btn_submit).performClick();
        // The reply's class tells the outcomes apart: a support AlertDialog on success, and a
        // framework android.app.AlertDialog for the refusal in the form test.
        waitFor(() -> reply.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeOpensGoodiesWhenTheAdsArriveAndFromItsTopBarAndSideMenu() {
        HomeActivity home = home();
        // Home opens Goodies three ways: on its own once the ads arrive, from the top bar and from
        // the side menu.
        next(home, GoodiesActivity.class);
        click(home, R.id.btn_goodies);
        next(home, GoodiesActivity.class);
        click(home, R.id.btn_lm_goodies);
        next(home, GoodiesActivity.class);
    }

    @Test
    public void dealsAndMyDealsAreTwoColumnGridsAndOpenADeal() {
        GoodiesActivity g = goodies();
        assertEquals(2, ((GridLayoutManager) grid(g, 0).getLayoutManager()).getSpanCount());
        assertEquals(2, ((GridLayoutManager) grid(g, 1).getLayoutManager()).getSpanCount());
        assertEquals("Harbour Sushi", text(grid(g, 1).getChildAt(0), R.id.tv_2));
        GoodiesDetailActivity d = detail(tap(g, 1, "Sushi Workshop"));
        // texts() joins the fields with '|', giving "Sushi Workshop|D5-M1|" for the title and
        // code.
        assertEquals("Sushi Workshop|D5-M1|", texts(d, R.id.tv_title1, R.id.tv_code));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_codeRedeemed).getVisibility());
    }

    @Test
    public void aDealShowsItsDetailCallsTheShopAndOpensItsWebsite() {
        GoodiesDetailActivity d = detail(tap(goodies(), 0, "Weekend Spa Retreat"));
        assertEquals(3, ((ViewPager) d.findViewById(R.id.vp)).getAdapter().getCount());
        assertEquals("Jade Foot Spa|40|RM 300.00|RM 180.00|Valid from 2026-11-01 until 2098-06-30|20 vouchers left|",
                texts(d, R.id.tv_title2, R.id.tv_percent, R.id.tv_oriPrice, R.id.tv_discountPrice, R.id.tv_dateValidUntil, R.id.tv_voucherLeft));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_grabNow).getVisibility());
        click(d, R.id.tv_phoneNumber);
        // Without CALL_PHONE the screen asks for it with request code 1234; once it is granted, a
        // second tap places the call.
        assertEquals(1234, shadowOf(d).getLastRequestedPermission().requestCode);
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(d, R.id.tv_phoneNumber);
        Intent call = shadowOf(d).getNextStartedActivity();
        // Action and data are joined with a space so both are compared in one assertion.
        assertEquals(Intent.ACTION_CALL + " tel:03-2100 0010", call.getAction() + " " + call.getData());
        click(d, R.id.tv_website);
        assertEquals("http://www.loyaltyapp.example/deals/1", shadowOf(d).getNextStartedActivity().getData().toString());
    }

    @Test
    public void grabbingADealMovesGoodiesToMyDeals() {
        GoodiesActivity g = goodies();
        IntentForResult r = tap(g, 0, "Bowling Party");
        GoodiesDetailActivity d = detail(r);
        Dialog form = grab(d);
        for (int i = 0; i < 4; i++) ((EditText) form.findViewById(FIELDS[i])).setText(ANSWERS[i]);
        ((AlertDialog) submit(form, AlertDialog.class)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The detail screen finishes after the success dialog's OK is pressed.
        waitFor(d::isFinishing);
        // Robolectric does not carry results between these separately built screens, so the
        // detail's result code is handed to GoodiesActivity by hand.
        shadowOf(g).receiveResult(r.intent, shadowOf(d).getResultCode(), null);
        // The grab result moves the pager to My Deals, index 1.
        assertEquals(1, g.getVp().getCurrentItem());
    }

    @Test
    public void theFormChecksEachFieldRemembersTheAnswersAndShowsARefusal() {
        GoodiesActivity g = goodies();
        // Two detail screens for the same deal, as a double tap would start.
        GoodiesDetailActivity d1 = detail(tap(g, 0, "Cooking Class")), d2 = detail(tap(g, 0, "Cooking Class")); // a double tap
        Dialog form = grab(d1);
        String[] msgs = {"Please fill in name", "Please fill in IC Number", "Please fill in Phone Number", "Please fill in Email", "Invalid Email format"};
        // Each press shows the toast for the next missing field, which is then filled; the fourth
        // fill is "alex@mail", so the fifth press gives "Invalid Email format" and nothing more is
        // filled.
        for (int i = 0; i < 5; i++) {
            form.findViewById(R.id.btn_submit).performClick();
            assertEquals(msgs[i], ShadowToast.getTextOfLatestToast());
            if (i < 4) ((EditText) form.findViewById(FIELDS[i])).setText(i < 3 ? ANSWERS[i] : "alex@mail");
        }
        // While any field fails its check, no reply dialog replaces the form.
        assertSame(form, ShadowDialog.getLatestDialog());
        ((EditText) form.findViewById(R.id.et_email)).setText(ANSWERS[3]);
        submit(form, AlertDialog.class);
        // The second screen's form opens with the answers typed into the first.
        form = grab(d2);
        for (int i = 0; i < 4; i++) assertEquals(ANSWERS[i], ((EditText) form.findViewById(FIELDS[i])).getText().toString());
        // Grabbing the same deal again is refused in a framework dialog titled with the app's
        // name, and the screen stays open.
        Dialog refusal = submit(form, android.app.AlertDialog.class);
        assertEquals(d2.getString(R.string.app_name), shadowOf(refusal).getTitle());
        assertFalse(d2.isFinishing());
    }

    @Test
    public void aFullyGrabbedDealGivesItsRedeemCode() {
        GoodiesDetailActivity d = detail(tap(goodies(), 0, "Hotel Staycation"));
        // A fully grabbed deal hides the grab button; its code shows only after the get-code tap.
        assertEquals(View.GONE, d.findViewById(R.id.btn_grabNow).getVisibility());
        click(d, R.id.btn_getCode);
        waitFor(() -> d.findViewById(R.id.ll_codeRedeemed).getVisibility() == View.VISIBLE);
        assertEquals("STAY2027", text(d.getWindow().getDecorView(), R.id.tv_code));
    }
}
