/*
 * Drives the signed-in Home screen from the launcher and checks where each tab, side-menu button
 * and form leads. The static helper home sets the member IDN and takes the Home screen the
 * launcher opens; started and title read back the next started intent and the title bar. Each
 * check looks either at the fragment in Home's content frame, through SignInTest.content, or at
 * the intent Home started. The birthday and logout tests then follow the screen Home moves on to.
 */
package com.dalrenor.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrenor.AppTestBase;
import com.dalrenor.FillUpBirthdayActivity;
import com.dalrenor.GoodiesActivity;
import com.dalrenor.HomeActivity;
import com.dalrenor.MainActivity;
import com.dalrenor.SearchMerchantActivity;
import com.dalrenor.SignInActivity;
import com.dalrenor.UserGuideActivity;
import com.dalrenor.WebViewActivity;
import com.dalrenor.fragment.FragmentAllCards;
import com.dalrenor.fragment.FragmentHelpCentre;
import com.dalrenor.fragment.FragmentMessage;
import com.dalrenor.fragment.FragmentPrivacyPolicy;
import com.dalrenor.fragment.FragmentScoreBoard;
import com.dalrenor.fragment.FragmentTermsAndUse;
import com.dalrenor.fragment.FragmentUCards;
import com.dalrenor.fragment.FragmentVoucherListing;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.sollebex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

public class HomeTest extends AppTestBase {

    /** Home as the launcher opens it for the signed-in member. */
    static HomeActivity home(String idn) {
        // The IDN chooses which member's data the backend answers with; member 2, for example, has
        // no birthday and so is sent on to the fill-in form.
        signedIn().setIDN(idn);
        return next(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeActivity.class);
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the next
     * start in order; it throws NullPointerException if Home started nothing.
     */
    static String started(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theTabsAndTheSideMenuOpenTheirScreens() {
        HomeActivity home = home("1");
        // tabs and ids are parallel arrays: clicking ids[i] must leave tabs[i] in the content
        // frame, so the bell button at index 2 must show FragmentMessage.
        Class<?>[] tabs = {FragmentAllCards.class, FragmentUCards.class, FragmentMessage.class, FragmentVoucherListing.class};
        int[] ids = {R.id.btn_allCard, R.id.btn_uCard, R.id.btn_bell, R.id.btn_voucher};
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            assertEquals(tabs[i], SignInTest.content(home).getClass());
        }
        // The scoreboard swaps the fragment in place, while goodies, guide and search each start
        // an activity, checked by taking exactly one intent off the queue per click.
        click(home, R.id.btn_lm_soreBoard);
        assertTrue(SignInTest.content(home) instanceof FragmentScoreBoard);
        click(home, R.id.btn_lm_goodies);
        assertEquals(GoodiesActivity.class.getName(), started(home));
        click(home, R.id.btn_lm_userGuide);
        assertEquals(UserGuideActivity.class.getName(), started(home));
        click(home, R.id.btn_search);
        assertEquals(SearchMerchantActivity.class.getName(), started(home));
        // About us opens the browser through ACTION_VIEW, whose data must equal the URL
        // SolleBexAPI builds.
        click(home, R.id.btn_lm_aboutUs);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals(SolleBexAPI.getAboutUsURL(), about.getDataString());
        // Share goes through a chooser: the started intent wraps the real share intent under
        // EXTRA_INTENT, and that inner intent carries the share text resource.
        click(home, R.id.btn_share);
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.text_SollebexShareContent), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theHelpCentreTermsAndPrivacyOpenFromTheSideMenu() {
        HomeActivity home = home("1");
        click(home, R.id.btn_lm_helpCenter);
        assertTrue(SignInTest.content(home) instanceof FragmentHelpCentre);
        assertEquals("Help Centre", title(home));
        // Submit also goes through a chooser; the wrapped intent's data is a mailto address, read
        // here from its scheme-specific part.
        click(home, R.id.btn_submit);
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@app-support.example", mail.getData().getSchemeSpecificPart());
        click(home, R.id.btn_lm_term);
        assertTrue(SignInTest.content(home) instanceof FragmentTermsAndUse);
        // Terms and privacy both load into a WebView with the same id, so the view is looked up
        // again after each fragment swap and the shadow's last loaded URL tells which page is
        // showing.
        assertEquals(WebViewActivity.SHOW_T_AND_C, shadowOf((WebView) home.findViewById(R.id.wv)).getLastLoadedUrl());
        click(home, R.id.btn_lm_privacy);
        assertTrue(SignInTest.content(home) instanceof FragmentPrivacyPolicy);
        assertEquals("Privacy Policy", title(home));
        assertEquals(WebViewActivity.SHOW_PRIVACY_POLICY, shadowOf((WebView) home.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    @Test
    public void aMemberWithoutABirthdayFillsItIn() throws Exception {
        FillUpBirthdayActivity form = next(home("2"), FillUpBirthdayActivity.class);
        click(form, R.id.btn_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so updateDate(1993, 6, 4) is July 4th, shown as
        // 1993-07-04.
        picker.updateDate(1993, 6, 4);
        SignInTest.press(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1993-07-04", ((TextView) form.findViewById(R.id.btn_birthday)).getText().toString());
        // The Submit button is found by its visible text, and the first match is clicked.
        ArrayList<View> submit = new ArrayList<>();
        form.getWindow().getDecorView().findViewsWithText(submit, "Submit", View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
        // The form finishes once the backend has answered the submit, so waiting for it orders the
        // check below after the save.
        waitFor(form::isFinishing);
        // Asks the backend's birthday-check URL for member 2 directly; Scanner.next reads the
        // first whitespace-separated token, which must be 0 once the birthday was submitted.
        assertEquals("0", new Scanner(new URL(SolleBexAPI.getCheckBirthdayURL("2")).openStream()).next());
    }

    @Test
    public void logOutClearsTheMemberAndTheLauncherShowsSignIn() {
        HomeActivity home = home("1");
        click(home, R.id.btn_lm_logout);
        // The logout confirmation is a PopupWindow, found as the application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_logout).performClick();
        // Confirming starts the launcher again from Home, and Home finishes and closes the popup.
        MainActivity main = next(home, MainActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(popup.isShowing());
        assertFalse(new MemberProfile(home).isLogin());
        // Logging out leaves an empty IDN rather than the old one.
        assertEquals("", new MemberProfile(home).getIDN());
        // With no member signed in, the launcher moves on to SignIn.
        next(main, SignInActivity.class);
    }
}
