/*
 * Robolectric tests of the bell's Birthday tab. Showing the tab reloads its list, and treats waits
 * until that reply has rebound the rows. A discounted treat shows its price and QR text, a free
 * one shows FREE, and a used one answers redeem with an alert instead of a QR popup. After a
 * restart the tab reloads without adding a second divider. The helpers home, page, rv, row and
 * text come from MessagesTest.
 */
package com.dalrenor.messages;

import static com.dalrenor.messages.MessagesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrenor.AppTestBase;
import com.dalrenor.BirthdayDetailActivity;
import com.dalrenor.HomeActivity;
import com.dalrenor.MessageBirthdayRedeemableOutletActivity;
import com.sollebex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A tall screen, so every treat row is laid out and can be found by row.
 */
@Config(qualifiers = "h2000dp")
public class BirthdayTreatsTest extends AppTestBase {

    /** The bell, then the Birthday tab, whose showing reloads the list: the list once that reply is in. */
    static RecyclerView treats(HomeActivity home) {
        RecyclerView rv = rv(page(home, 1));
        // The first row's tag is compared by identity: a different object means the rows were
        // rebound from the new reply, not merely still showing the old ones.
        Object first = rv.getChildAt(0).getTag();
        click(home, R.id.rl_birthday);
        waitFor(() -> rv.getChildCount() == 0 || rv.getChildAt(0).getTag() != first);
        return rv;
    }

    /**
     * Shadows MessagesTest.open and waits until the detail title matches the tapped row, because
     * the detail loads asynchronously.
     */
    static BirthdayDetailActivity open(HomeActivity home, RecyclerView rv, String title) {
        row(rv, title).performClick();
        BirthdayDetailActivity d = next(home, BirthdayDetailActivity.class);
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_imageTitle).equals(title));
        return d;
    }

    @Test
    public void theBirthdayTabListsTreatsAndATreatRedeemsAndShowsItsOutlets() {
        HomeActivity home = home();
        RecyclerView rv = treats(home);
        assertEquals(4, rv.getChildCount());
        assertEquals("30%", text(row(rv, "Birthday brunch 30% off"), R.id.tv_perchantDisc));
        BirthdayDetailActivity d = open(home, rv, "Birthday brunch 30% off");
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_birthdayTypeTrue).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_birthdayTypeFalse).getVisibility());
        assertEquals("RM 21.00", text(d.getWindow().getDecorView(), R.id.tv_promotionPrice));
        click(d, R.id.btn_redeemNow);
        // After redeeming, the button's tag holds the text encoded in the QR popup.
        assertEquals("sollebex:1:2:0:30:UBirthday_Normal", d.findViewById(R.id.btn_redeemNow).getTag());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        click(d, R.id.btn_redeemableOutlets);
        RecyclerView outlets = next(d, MessageBirthdayRedeemableOutletActivity.class).findViewById(R.id.rv);
        waitFor(() -> outlets.getChildCount() == 2);
        assertEquals("Bukit Bintang", text(outlets.getChildAt(1), R.id.tv_name));
    }

    @Test
    public void aFreeTreatShowsFreeAndAUsedOneSaysSo() {
        HomeActivity home = home();
        RecyclerView rv = treats(home);
        assertEquals("FREE", text(row(rv, "Birthday drink on us"), R.id.tv_perchantDisc));
        BirthdayDetailActivity d = open(home, rv, "Birthday drink on us");
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_birthdayTypeFalse).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_birthdayTypeTrue).getVisibility());
        assertEquals("sollebex:1:1:0:0:UBirthday_Free", d.findViewById(R.id.btn_redeemNow).getTag());

        BirthdayDetailActivity used = open(home, rv, "Free birthday dessert");
        click(used, R.id.btn_redeemNow);
        AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The Voucher Has Been Used", shadowOf(said).getMessage().toString());
        // With no redeem on an unused treat in this test, a null latest popup shows that the used
        // voucher opened no QR popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void comingBackToTheBirthdayTabReloadsItWithOneDividerARow() {
        signedIn();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView rv = treats(c.get());
        Object first = rv.getChildAt(0).getTag();
        // Pausing, stopping, restarting and resuming makes the tab show again and reload.
        c.pause().stop().restart().resume();
        waitFor(() -> rv.getChildCount() == 4 && rv.getChildAt(0).getTag() != first);
        // Exactly one item decoration after the reload means showing the tab again does not stack
        // another divider.
        assertEquals(1, rv.getItemDecorationCount());
    }
}
