/*
 * Walks the sign-in screen the launcher opens for a signed-out member: login, the user guide,
 * registration and its checks, the forgotten-password screen and the terms and privacy pages. Its
 * static helpers are shared with the other test classes: signIn takes the SignIn screen from the
 * launcher, logIn fills and submits the login form, alert waits for the app's dialog message,
 * press taps a dialog button, content returns Home's current fragment and popupText reads the
 * latest popup's text. Replies come from the backend, so checks wait on an alert or on the next
 * screen rather than reading state straight after a click.
 */
package com.dalrenor.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrenor.AppTestBase;
import com.dalrenor.ForgotPasswordPageActivity;
import com.dalrenor.HomeActivity;
import com.dalrenor.MainActivity;
import com.dalrenor.SignInActivity;
import com.dalrenor.UserGuideActivity;
import com.dalrenor.WebViewActivity;
import com.dalrenor.fragment.FragmentAllCards;
import com.dalrenor.fragment.FragmentVoucherListing;
import com.dalrenor.support.MemberProfile;
import com.sollebex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class SignInTest extends AppTestBase {

    /**
     * Unlike HomeTest.home it sets no member first, and expects the launcher to start
     * SignInActivity.
     */
    static SignInActivity signIn() {
        return next(Robolectric.buildActivity(MainActivity.class).setup().get(), SignInActivity.class);
    }

    /**
     * Casting to TextView lets this fill EditTexts and also write a date straight into the
     * birthday button, skipping the picker.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Returns right after the click without waiting for the reply; callers wait through alert or
     * next.
     */
    static SignInActivity logIn(String id, String password) {
        SignInActivity s = signIn();
        type(s, R.id.et_loginEmail, id);
        type(s, R.id.et_loginPassword, password);
        click(s, R.id.btn_login_signIn);
        return s;
    }

    /** The message of the latest app alert, once it shows. */
    static String alert() {
        // An older alert still on screen would satisfy this wait at once, which is why tests
        // dismiss the previous alert before sending another request.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Taps a dialog's button, whose handler runs through the main looper. */
    static void press(View button) {
        button.performClick();
        waitFor(() -> true);
    }

    static Object content(HomeActivity home) {
        // Returns null when no fragment has been placed in the content frame.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String popupText() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The register form's local validation messages appear in a popup, in its tv_1 view.
        return ((TextView) p.getContentView().findViewById(R.id.tv_1)).getText().toString();
    }

    @Test
    public void aMemberLogsInAndLandsOnVouchers() {
        // A successful login opens the user guide and then Home, finishes SignIn, stores the login
        // ID and shows the voucher listing.
        SignInActivity s = logIn("member@example.com", "password123");
        next(s, UserGuideActivity.class);
        HomeActivity home = next(s, HomeActivity.class);
        assertTrue(s.isFinishing());
        assertTrue(new MemberProfile(s).isLogin());
        assertEquals("member@example.com", new MemberProfile(s).getLoginID());
        assertTrue(content(home) instanceof FragmentVoucherListing);
    }

    @Test
    public void loginSendsNothingWithAnEmptyFieldAndShowsTheServersRefusal() {
        SignInActivity s = logIn("member@example.com", "");
        // With an empty password no dialog shows at all, so nothing is sent.
        assertNull(ShadowDialog.getLatestDialog());
        type(s, R.id.et_loginPassword, "wrong-password");
        click(s, R.id.btn_login_signIn);
        assertEquals("Email or Password wrong.", alert());
        type(s, R.id.et_loginEmail, "disabled@example.com");
        type(s, R.id.et_loginPassword, "password789");
        // Dismissing the first refusal makes the next alert call wait for the new message instead
        // of returning the old one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(s, R.id.btn_login_signIn);
        assertEquals("This account has been disabled. Please contact us.", alert());
        // Neither refusal marks the member as signed in.
        assertFalse(new MemberProfile(s).isLogin());
    }

    @Test
    public void theGuideRunsTheVersionCheckAndClosesOnItsLastPage() {
        UserGuideActivity guide = next(logIn("member@example.com", "password123"), UserGuideActivity.class);
        // The guide runs the version check on its own; the test waits until the profile's
        // in-or-out value reads 1.
        waitFor(() -> "1".equals(new MemberProfile(guide).getCurrenInOrOut()));
        ViewPager vp = guide.findViewById(R.id.vp);
        // The guide has 5 pages; close stays hidden on index 3 and appears on index 4, the last
        // page.
        assertEquals(5, vp.getAdapter().getCount());
        View close = guide.findViewById(R.id.btn_close);
        vp.setCurrentItem(3);
        assertEquals(View.GONE, close.getVisibility());
        vp.setCurrentItem(4);
        assertEquals(View.VISIBLE, close.getVisibility());
        click(guide, R.id.btn_close);
        assertTrue(guide.isFinishing());
    }

    /**
     * Fills the four register fields and taps sign up; the birthday and the terms checkbox are set
     * by the caller.
     */
    static void fillRegister(SignInActivity s, String email, String name, String pw, String pw2) {
        type(s, R.id.et_registerEmail, email);
        type(s, R.id.et_registerUsername, name);
        type(s, R.id.et_registerPassword, pw);
        type(s, R.id.et_registerConfirmPassword, pw2);
        click(s, R.id.btn_registerSignUp);
    }

    @Test
    public void aNewMemberRegistersAndLandsOnAllCardsWithTheGuide() {
        SignInActivity s = signIn();
        click(s, R.id.btn_goRegisterPage);
        click(s, R.id.btn_registerBirthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, so month 2 is March and the button shows 1995-03-07.
        picker.updateDate(1995, 2, 7);
        press(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1995-03-07", ((TextView) s.findViewById(R.id.btn_registerBirthday)).getText().toString());
        ((CheckBox) s.findViewById(R.id.cb_tnc)).setChecked(true);
        fillRegister(s, "newbie@example.com", "Newbie", "newpass123", "newpass123");
        next(s, UserGuideActivity.class);
        HomeActivity home = next(s, HomeActivity.class);
        // Registering stores the email and name and lands on all cards, where a login lands on
        // vouchers.
        MemberProfile mp = new MemberProfile(s);
        assertEquals("newbie@example.com", mp.getEmail());
        assertEquals("Newbie", mp.getName());
        assertTrue(content(home) instanceof FragmentAllCards);
    }

    @Test
    public void aPasswordWithPlusAndAmpersandSignsInAsRegistered() {
        SignInActivity s = signIn();
        click(s, R.id.btn_goRegisterPage);
        type(s, R.id.btn_registerBirthday, "1990-01-01");
        ((CheckBox) s.findViewById(R.id.cb_tnc)).setChecked(true);
        // Plus and ampersand are the characters a form-encoded body or query string reads as a
        // space and a field separator unless encoded, so a login with the same password proves it
        // was stored as typed.
        fillRegister(s, "wen.li@post.example", "Wen", "Summer+2026&x", "Summer+2026&x");
        waitFor(() -> new MemberProfile(s).isLogin());
        // Clears the starts queued by registration and marks the member signed out, so the
        // launcher shows SignIn again and next sees only the new login's guide.
        shadowOf(s).clearNextStartedActivities();
        new MemberProfile(s).setIsLogin(false);
        next(logIn("wen.li@post.example", "Summer+2026&x"), UserGuideActivity.class);
    }

    @Test
    public void theRegisterFormShowsEachRuleItChecks() {
        SignInActivity s = signIn();
        click(s, R.id.btn_goRegisterPage);
        // With the terms box unchecked the alert comes first, before any field is checked.
        fillRegister(s, "x@example.com", "X", "newpass123", "newpass123");
        assertEquals("Please read and accept the Terms and Conditions first.", alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((CheckBox) s.findViewById(R.id.cb_tnc)).setChecked(true);
        // Each invalid field is reported one at a time in the popup, in the order email, username,
        // matching passwords.
        fillRegister(s, "not-an-email", "X", "newpass123", "newpass123");
        assertEquals("Invalid email format.", popupText());
        fillRegister(s, "x@example.com", "", "newpass123", "newpass123");
        assertEquals("Please fill in your username.", popupText());
        fillRegister(s, "x@example.com", "X", "newpass123", "newpass124");
        assertEquals("Passwords are not the same.", popupText());
        // A too-short password is flagged by showing tv_passwordNotMach instead of a popup.
        fillRegister(s, "x@example.com", "X", "short", "short");
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_passwordNotMach).getVisibility());
        // With a birthday and all fields valid, the form reaches the backend, which refuses an
        // email already in use and starts no screen.
        type(s, R.id.btn_registerBirthday, "1990-01-01");
        fillRegister(s, "member@example.com", "X", "newpass123", "newpass123");
        assertEquals("This email is already registered.", alert());
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheResetAnswer() {
        SignInActivity s = signIn();
        click(s, R.id.btn_login_forgotPassword);
        ForgotPasswordPageActivity f = next(s, ForgotPasswordPageActivity.class);
        ArrayList<View> confirm = new ArrayList<>();
        // The Confirm button is found once by its text and reused for both submits.
        f.getWindow().getDecorView().findViewsWithText(confirm, "Confirm", View.FIND_VIEWS_WITH_TEXT);
        type(f, R.id.et_email, "nobody@example.com");
        confirm.get(0).performClick();
        assertEquals("This email is not registered.", alert());
        // Dismissing the refusal lets the next alert call wait for the new answer.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        type(f, R.id.et_email, "member@example.com");
        confirm.get(0).performClick();
        assertEquals("Please check your email to reset your password.", alert());
        // OK on the success alert finishes the forgotten-password screen.
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(f.isFinishing());
    }

    @Test
    public void theTermsAndThePrivacyPolicyOpenFromSignIn() {
        SignInActivity s = signIn();
        // Each link starts a WebViewActivity whose title and last loaded URL name the page.
        click(s, R.id.tv_tnc);
        WebViewActivity tnc = next(s, WebViewActivity.class);
        assertEquals("Terms and Conditions", ((TextView) tnc.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(WebViewActivity.SHOW_T_AND_C, shadowOf((android.webkit.WebView) tnc.findViewById(R.id.wv)).getLastLoadedUrl());
        click(s, R.id.tv_privacyPolicy);
        WebViewActivity pp = next(s, WebViewActivity.class);
        assertEquals("Privacy Policy", ((TextView) pp.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(WebViewActivity.SHOW_PRIVACY_POLICY, shadowOf((android.webkit.WebView) pp.findViewById(R.id.wv)).getLastLoadedUrl());
    }
}
