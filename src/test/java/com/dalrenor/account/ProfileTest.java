/*
 * Covers the member's own screens opened from Home's side menu: the profile with its edit popup,
 * the password change and the points history. Each test enters through HomeTest.home with a member
 * IDN whose backend data fits the case, then reads views by id or waits on SignInTest.alert for
 * the app's reply. Member 4 has a full profile and no history, member 5 changes a password, and
 * member 1 has eight history rows and refuses a wrong old password. Asynchronous loads are awaited
 * with waitFor before their values are compared.
 */
package com.dalrenor.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrenor.AppTestBase;
import com.dalrenor.HomeActivity;
import com.dalrenor.fragment.FragmentVoucherListing;
import com.dalrenor.support.MemberProfile;
import com.sollebex.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ProfileTest extends AppTestBase {

    /**
     * Casts the view to TextView, so an id of another view type throws ClassCastException.
     */
    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void theMemberSeesAndEditsTheProfileAvatarIncluded() {
        HomeActivity home = HomeTest.home("4");
        click(home, R.id.btn_lm_profile);
        // The profile arrives from the backend after the click, so the test waits for the name
        // before reading the other fields.
        waitFor(() -> text(home, R.id.tv_name).equals("Siti"));
        assertEquals("Female", text(home, R.id.tv_gender));
        assertEquals("1995-08-08", text(home, R.id.tv_birthday));
        assertEquals("M000004", text(home, R.id.tv_memberID));
        click(home, R.id.btn_edit);
        // The edit form lives in a PopupWindow, not in Home's layout, so its views are looked up
        // in the popup's content view.
        View edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) edit.findViewById(R.id.et_contact)).setText("0199999999");
        edit.findViewById(R.id.tv_male).performClick();
        ImageView avatar = edit.findViewById(R.id.btn_avatar);
        avatar.performClick();
        // Position 1 of the avatar chooser's list is the gallery choice, which must start an
        // ACTION_PICK intent.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        // The gallery hands back a 50x40 picture.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Builds a 50x40 PNG in memory and registers it under a content Uri with the shadow
        // content resolver, so when the app opens that Uri it reads these bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(home.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The picked picture is 50 wide, so a width of 40 is reached only once the app has set its
        // own reworked bitmap rather than the raw one.
        waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);
        edit.findViewById(R.id.btn_saveChange).performClick();
        // Saving answers Update success; pressing OK on that alert closes the edit popup, checked
        // right after.
        assertEquals("Update success", SignInTest.alert());
        SignInTest.press(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("0199999999", text(home, R.id.tv_contact));
        assertEquals("Male", text(home, R.id.tv_gender));
        // The new logo name carries the member number and a run of digits that changes each save,
        // hence a pattern instead of a fixed string.
        assertTrue(new MemberProfile(home).getLogo().matches("http://api.loyaltyapp.example/images/member4_\\d+\\.png"));
    }

    /**
     * Fills old, new and confirm in that order and taps save; callers then check a field error, an
     * alert or the absence of a dialog.
     */
    static void submitPasswords(HomeActivity home, String old, String pw, String pw2) {
        ((EditText) home.findViewById(R.id.et_oldPassword)).setText(old);
        ((EditText) home.findViewById(R.id.et_newPassword)).setText(pw);
        ((EditText) home.findViewById(R.id.et_confirmPassword)).setText(pw2);
        click(home, R.id.btn_savePassword);
    }

    @Test
    public void theMemberChangesThePassword() {
        HomeActivity home = HomeTest.home("5");
        click(home, R.id.btn_lm_resetPassword);
        assertEquals("Reset Password", HomeTest.title(home));
        // Member 5's old password is accepted; after OK, Home returns to the voucher listing.
        submitPasswords(home, "password111", "newpass555", "newpass555");
        assertEquals("Your password has been changed.", SignInTest.alert());
        SignInTest.press(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(SignInTest.content(home) instanceof FragmentVoucherListing);
    }

    @Test
    public void thePasswordRulesAndTheServersRefusal() {
        HomeActivity home = HomeTest.home("1");
        click(home, R.id.btn_lm_resetPassword);
        EditText pw = home.findViewById(R.id.et_newPassword), pw2 = home.findViewById(R.id.et_confirmPassword);
        // short has 5 characters, below the 8-character minimum, so the new-password field gets
        // the range error.
        submitPasswords(home, "password123", "short", "short");
        assertEquals("8 to 50 digit", pw.getError().toString());
        submitPasswords(home, "password123", "newpass123", "newpass124");
        assertEquals("New Password does not match", pw2.getError().toString());
        // Counting shown dialogs before and after proves an empty old password opens no dialog at
        // all, so no request is sent.
        int shown = ShadowDialog.getShownDialogs().size();
        submitPasswords(home, "", "newpass123", "newpass123");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Only a form that passes all local checks reaches the backend, which refuses the wrong
        // old password.
        submitPasswords(home, "wrong-password", "newpass123", "newpass123");
        assertEquals("Old password is wrong.", SignInTest.alert());
    }

    @Test
    public void theHistoryListsPointsAndReloadsOnPull() {
        HomeActivity home = HomeTest.home("1");
        click(home, R.id.btn_lm_history);
        RecyclerView rv = home.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(8, rv.getAdapter().getItemCount());
        // The refresh shows a loading dialog; recording the count first lets the wait below detect
        // that a new one appeared and then closed.
        int shown = ShadowDialog.getShownDialogs().size();
        View srl = home.findViewById(R.id.srl);
        long t = SystemClock.uptimeMillis();
        // A pull-down gesture on the refresh layout: down at y 0, moves to 400 and 1200, up at
        // 1200, all at x 100 with one shared down time.
        float[] ys = {0, 400, 1200, 1200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) srl.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
        // After the reload the list still has 8 rows, so reloading replaces the rows rather than
        // appending them.
        assertEquals(8, rv.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyHistoryShowsTheServersMessage() {
        // Member 4 has no history, so the backend's message comes up as an alert instead of a
        // list.
        HomeActivity home = HomeTest.home("4");
        click(home, R.id.btn_lm_history);
        assertEquals("No history yet.", SignInTest.alert());
    }
}
