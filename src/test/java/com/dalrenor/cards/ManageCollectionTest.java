/*
 * Drives the collection-management screen through its uncollect flow. open() reaches the screen
 * from Home's All cards tab, uncollect() fills and confirms the popup that a row's delete button
 * opens, and ok() presses the reply dialog's OK button and drains the main looper. The tests read
 * the messages the screen shows in its dialogs and compare the list's item count before and after
 * each step. push() pages further rows by dragging the swipe layout upward from the end of the
 * list.
 */
package com.dalrenor.cards;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dalrenor.ManageCollectionActivity;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.sollebex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;

public class ManageCollectionTest extends CardsTestBase {

    /** Home's side menu, once Uncollectcard_YES_NO has allowed the screen. */
    static ManageCollectionActivity open() {
        Activity home = home(R.id.btn_allCard).getActivity();
        // The click sits inside the check rather than before it, so a click that Home does not yet
        // act on is repeated until a started activity is recorded.
        waitFor(() -> {
            click(home, R.id.btn_uncollectCard);
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        return next(home, ManageCollectionActivity.class);
    }

    /** Opens the uncollect popup on a row and sends the feedback; returns the popup. */
    static PopupWindow uncollect(RecyclerView rv, String name, String feedback) {
        row(rv, name).findViewById(R.id.btn_delete).performClick();
        // The popup is opened by the row's delete button, not by the test, so it is fetched as the
        // application's most recent popup.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) p.getContentView().findViewById(R.id.et_comment)).setText(feedback);
        p.getContentView().findViewById(R.id.btn_confirmDelete).performClick();
        // Returns only once an AlertDialog is the latest dialog, so callers can read the reply
        // from ShadowDialog.getLatestDialog() straight away; the popup is returned because the
        // refusal case types into it again.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return p;
    }

    static void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the tasks the click posted lets the popup's dismissal and the list change show
        // before the next assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uncollectACardWithFeedback() {
        RecyclerView rv = rv(open().getWindow().getDecorView());
        // Looking the row up before counting ties n to a list that already holds Bamboo Dim Sum.
        row(rv, "Bamboo Dim Sum");
        int n = rv.getAdapter().getItemCount();
        PopupWindow p = uncollect(rv, "Bamboo Dim Sum", "I no longer visit this restaurant.");
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The card has been removed from your collection.", message(done));
        ok(done);
        assertFalse(p.isShowing());
        // Exactly one row goes: with n rows before the confirmation, n - 1 remain.
        assertEquals(n - 1, rv.getAdapter().getItemCount());
    }

    @Test
    public void shortFeedbackAndServerRefusalShowTheirMessages() throws Exception {
        RecyclerView rv = rv(open().getWindow().getDecorView());
        PopupWindow p = uncollect(rv, "Cafe Lumiere", "Too far away");
        // "Too far away" has 12 characters, below the 20-character minimum the message names, so
        // the screen answers without removing anything.
        assertEquals("Your feedback must be over 20 characters.", message(ShadowDialog.getLatestDialog()));
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        // Removed meanwhile on another device: the server's refusal is shown and the row stays.
        new URL(SolleBexAPI.getUncollectcard_Del("1", "3", "removed elsewhere")).openStream().close();
        ((EditText) p.getContentView().findViewById(R.id.et_comment)).setText("I no longer visit this cafe at all.");
        // This feedback is well over 20 characters, so it passes the length check and the refusal
        // now comes from the card having already been removed by the request above.
        p.getContentView().findViewById(R.id.btn_confirmDelete).performClick();
        waitFor(() -> message(ShadowDialog.getLatestDialog()).equals("This card is not in your collection."));
        // Unlike the success path, a refusal leaves the popup showing and the row in place.
        assertTrue(p.isShowing());
        assertNotNull(row(rv, "Cafe Lumiere"));
    }

    @Test
    public void pushUpLoadsTenMoreAndAnEmptyCollectionSaysSo() throws Exception {
        // Each merchant id is collected for the member outside the screen, so the collection is
        // longer than one page of ten.
        for (String m : new String[] {"4", "6", "7", "9", "10", "11", "12"}) collectedElsewhere(m); // 11 or more
        ManageCollectionActivity a = open();
        RecyclerView rv = rv(a.getWindow().getDecorView());
        // The first load stops at ten rows; the rest arrive only when the list is pushed from its
        // end.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        rv.scrollToPosition(9);
        settle();
        push(a.findViewById(R.id.srl));
        waitFor(() -> rv.getAdapter().getItemCount() > 10);
        int n = rv.getAdapter().getItemCount();
        rv.scrollToPosition(n - 1);
        settle();
        push(a.findViewById(R.id.srl)); // no more: the list stays, with no message

        // The profile's id is switched before a second screen is built, so that screen loads a
        // member whose collection is empty.
        new MemberProfile(a).setIDN("3"); // a member with no cards
        Robolectric.buildActivity(ManageCollectionActivity.class).setup();
        String none = "You have no collected cards.";
        waitFor(() -> message(ShadowDialog.getLatestDialog()).equals(none));
        // The first screen's list keeps its n rows; only the new screen loaded the empty
        // collection.
        assertEquals(n, rv.getAdapter().getItemCount());
        // Exactly one dialog carries the empty message, so the earlier push past the last page did
        // not show it.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> message(d).equals(none)).count());
    }

    /** Pushes the list up from its end, then lets the screen's one-second delay pass. */
    static void push(View srl) {
        // Dragging from 610 to 10 moves the finger upward, the opposite of the 10-to-610 pull that
        // refreshes the sorted lists.
        drag(srl, 610, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
