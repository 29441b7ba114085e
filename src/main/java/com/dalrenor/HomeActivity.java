/*
 * Runs the main signed-in screen: a drawer side menu, a top bar and a four-tab bottom bar around
 * one fragment container, with every wired button handled by the single onClick below. onCreate
 * binds the views, picks the first fragment from the launch extras, shows or hides two red-dot
 * counters, then starts three server requests whose callbacks may reveal the uncollected-card
 * menu, open the birthday form or slide in the goodies screen. Tab changes go through
 * setRlBtnBgClicked, which restyles the bottom bar first and then swaps the fragment through
 * replaceFragment, whose back stack names each entry by fragment class. Public methods and the
 * static activity reference let other code set the title, hide the red dots, toggle the
 * voucher-category back button or install a listener that takes over Back.
 */
package com.dalrenor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.sollebex.R;
import com.dalrenor.fragment.FragmentAllCards;
import com.dalrenor.fragment.FragmentHelpCentre;
import com.dalrenor.fragment.FragmentHistory;
import com.dalrenor.fragment.FragmentMessage;
import com.dalrenor.fragment.FragmentMessageListing_X;
import com.dalrenor.fragment.FragmentMyProfile;
import com.dalrenor.fragment.FragmentPrivacyPolicy;
import com.dalrenor.fragment.FragmentResetPassword;
import com.dalrenor.fragment.FragmentScoreBoard;
import com.dalrenor.fragment.FragmentTermsAndUse;
import com.dalrenor.fragment.FragmentUCards;
import com.dalrenor.fragment.FragmentVoucherListing;
import com.dalrenor.impl.OnBackPressedListener;
import com.dalrenor.popup.Obj_PopupWindowLogOut;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.CircularTextView;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_TVHelveticaLTStd_Roman;
import com.dalrenor.util.Util;

import java.util.regex.Pattern;

import org.json.JSONArray;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as its own click listener, so each clickable view set up in onCreate is dispatched by view
 * id in onClick rather than through separate listener objects.
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Points at the live instance from onCreate until onDestroy, giving code without a Context a
     * way to call the public methods below; it is null before the first onCreate and after the
     * last instance is destroyed.
     */
    public static HomeActivity activity;
    private Context context;
    private AQuery aq;
    public static final String KEY_FROM_ALLCARD_UCARD_MESSAGE = "KEY_FROM_ALLCARD_UCARD_MESSAGE";

    // DrawerLayout
    private DrawerLayout drawer;
    // Button left
    private UI_ClickAbleImageView btn_menu;
    // Button right
    private UI_ClickAbleImageView btn_search;
    // Top bar
    private UI_TVHelveticaLTStd_Roman tv_title;
    private UI_ClickAbleImageView btn_close, btn_backForVoucherCategory;
    private GifImageView btn_share;
    private UI_ClickAbleImageView btn_goodies;

    // Bottom 3
    private RelativeLayout btn_allCard, btn_uCard, btn_bell, btn_voucher;
    private ImageView iv_allCard, iv_uCard, iv_bell, iv_voucher;

    // SIDE MENU
    private LinearLayout btn_lm_allCard, btn_lm_uCard, btn_lm_message, btn_lm_voucher, btn_lm_goodies, btn_lm_history,
            btn_lm_soreBoard, btn_lm_profile, btn_uncollectCard, btn_lm_aboutUs, btn_lm_userGuide, btn_lm_term, btn_lm_privacy,
            btn_lm_helpCenter, btn_lm_resetPassword, btn_lm_logout;

    /**
     * Gates openActivityManageCollection. It starts false and only becomes true when the second
     * comma field of the uncollected-card response is anything other than "0", so taps before that
     * response arrives, or after a failed or one-field response, show the error dialog instead of
     * opening the screen.
     */
    private boolean isCanOpenActivity = false;

    /**
     * Order matters here: views must be bound and listeners attached before the launch routing
     * runs, because setRlBtnBgClicked restyles the bottom-bar views and needs them non-null; the
     * network checks are started last so their callbacks find a finished layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        activity = this;
        context = this;

        aq = new AQuery(context);

        // Button left
        // init
        btn_menu = (UI_ClickAbleImageView) findViewById(R.id.btn_menu);
        // init
        btn_close = (UI_ClickAbleImageView) findViewById(R.id.btn_close);
        btn_backForVoucherCategory = (UI_ClickAbleImageView) findViewById(R.id.btn_backForVoucherCategory);

        // TOP BAR
        tv_title = (UI_TVHelveticaLTStd_Roman) findViewById(R.id.tv_title);
        btn_share = (GifImageView) findViewById(R.id.btn_share);
        btn_search = (UI_ClickAbleImageView) findViewById(R.id.btn_search);
        btn_goodies = (UI_ClickAbleImageView) findViewById(R.id.btn_goodies);

        btn_uncollectCard = (LinearLayout) findViewById(R.id.btn_uncollectCard);

        // Side menu

        btn_lm_allCard = (LinearLayout) findViewById(R.id.btn_lm_allCard);
        btn_lm_uCard = (LinearLayout) findViewById(R.id.btn_lm_uCard);
        btn_lm_message = (LinearLayout) findViewById(R.id.btn_lm_message);
        btn_lm_history = (LinearLayout) findViewById(R.id.btn_lm_history);
        btn_lm_voucher = (LinearLayout) findViewById(R.id.btn_lm_voucher);
        btn_lm_goodies = (LinearLayout) findViewById(R.id.btn_lm_goodies);

        btn_lm_soreBoard = (LinearLayout) findViewById(R.id.btn_lm_soreBoard);
        btn_lm_profile = (LinearLayout) findViewById(R.id.btn_lm_profile);
        btn_lm_aboutUs = (LinearLayout) findViewById(R.id.btn_lm_aboutUs);
        btn_lm_userGuide = (LinearLayout) findViewById(R.id.btn_lm_userGuide);
        btn_lm_term = (LinearLayout) findViewById(R.id.btn_lm_term);
        btn_lm_privacy = (LinearLayout) findViewById(R.id.btn_lm_privacy);
        btn_lm_helpCenter = (LinearLayout) findViewById(R.id.btn_lm_helpCenter);
        btn_lm_resetPassword = (LinearLayout) findViewById(R.id.btn_lm_resetPassword);
        btn_lm_logout = (LinearLayout) findViewById(R.id.btn_lm_logout);

        btn_allCard = (RelativeLayout) findViewById(R.id.btn_allCard);
        btn_uCard = (RelativeLayout) findViewById(R.id.btn_uCard);
        btn_bell = (RelativeLayout) findViewById(R.id.btn_bell);
        btn_voucher = (RelativeLayout) findViewById(R.id.btn_voucher);

        iv_allCard = (ImageView) findViewById(R.id.iv_allCard);
        iv_uCard = (ImageView) findViewById(R.id.iv_uCard);
        iv_bell = (ImageView) findViewById(R.id.iv_bell);
        iv_voucher = (ImageView) findViewById(R.id.iv_voucher);

        // Each bottom-bar button carries a Boolean tag marking whether it is the selected tab; All
        // cards starts selected here, and showBottom3BtnClicked and clearRl3BtnBgClicked rewrite
        // the tags on every change.
        btn_allCard.setTag(true);
        btn_uCard.setTag(false);
        btn_bell.setTag(false);
        iv_voucher.setTag(false);
        btn_menu.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_backForVoucherCategory.setOnClickListener(this);

        btn_allCard.setOnClickListener(this);
        btn_uCard.setOnClickListener(this);
        btn_bell.setOnClickListener(this);
        btn_voucher.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_goodies.setOnClickListener(this);

        // DrawerLayout
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Forces the side menu shut at start so the menu button, not the close button, matches the
        // drawer state the listener below keeps in sync.
        drawer.closeDrawer(Gravity.START);
        // Only opened and closed are acted on; the slide and state callbacks stay empty because
        // the listener interface requires all four.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            // Once the drawer is fully open the top-left slot swaps to the close button, so
            // exactly one of the two is visible at a time.
            @Override
            public void onDrawerOpened(View drawerView) {
                btn_close.setVisibility(View.VISIBLE);
                btn_menu.setVisibility(View.GONE);
            }

            // Restores the menu button after the drawer closes by any route, whether by the close
            // button, Back, a swipe or a side-menu choice that calls openCloseDrawer(false).
            @Override
            public void onDrawerClosed(View drawerView) {
                btn_close.setVisibility(View.GONE);
                btn_menu.setVisibility(View.VISIBLE);
            }
        });
        // Left
        btn_menu.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_share.setOnClickListener(this);

        btn_uncollectCard.setOnClickListener(this);

        // Side Menu
        btn_lm_allCard.setOnClickListener(this);
        btn_lm_uCard.setOnClickListener(this);
        btn_lm_message.setOnClickListener(this);
        btn_lm_voucher.setOnClickListener(this);
        btn_lm_goodies.setOnClickListener(this);
        btn_lm_history.setOnClickListener(this);
        btn_lm_soreBoard.setOnClickListener(this);
        btn_lm_profile.setOnClickListener(this);
        btn_lm_aboutUs.setOnClickListener(this);
        btn_lm_userGuide.setOnClickListener(this);
        btn_lm_term.setOnClickListener(this);
        btn_lm_privacy.setOnClickListener(this);
        btn_lm_helpCenter.setOnClickListener(this);
        btn_lm_resetPassword.setOnClickListener(this);
        btn_lm_logout.setOnClickListener(this);

        // Defaults to false; with no extras getExtras() returns null and the chained call throws,
        // which the catch swallows, so a plain launch counts as not coming from registration. A
        // missing "isFrom" key also reads as false.
        boolean isFromRegister = false;
        try {
            isFromRegister = getIntent().getExtras().getBoolean("isFrom");
        } catch (Exception ee) {
            Log.v("kkdd==>>", "kkdd==>>ee" + ee);
        }

        Log.v("kkdd==>>", "kkdd==>>22" + isFromRegister);

        // Launch routing. Extras with KEY_OPEN_WAT_PAGE equal to KEY_OPEN_MEMBER_PRIVILEGES
        // (case-insensitive) open the message tab, with the IDN if one is given. Any other extras,
        // or an exception while reading them, open the voucher listing under the U card highlight.
        // A registration's extras open All cards instead.
        Bundle bundle = getIntent().getExtras();
        // A non-null bundle with isFromRegister true can only fall to the next branch, because
        // isFromRegister could only be read as true from that same bundle.
        if (bundle != null && !isFromRegister) {
            try {

                // The null check runs first so equalsIgnoreCase is never called on a missing
                // value; a value of "key_open_member_privileges" in any letter case matches.
                if (bundle.getString("KEY_OPEN_WAT_PAGE") != null
                        && bundle.getString("KEY_OPEN_WAT_PAGE").equalsIgnoreCase(
                        "KEY_OPEN_MEMBER_PRIVILEGES")) {

                    // Open Message Fragment

                    if (bundle.getString("IDN") != null) {
                        // The three-argument overload is used only here, so only a notification
                        // launch carrying an IDN builds the message fragment with arguments;
                        // without an IDN the plain overload builds the other message fragment
                        // class.
                        setRlBtnBgClicked(SHOW_RL_MESSAGE_CLICKED, SHOW_FRAGMENT_MESSAGE_LISTING, bundle.getString("IDN"));
                    } else {
                        setRlBtnBgClicked(SHOW_RL_MESSAGE_CLICKED, SHOW_FRAGMENT_MESSAGE_LISTING);
                    }
                } else {
                    // Highlights the U card tab while the container shows the voucher listing, so
                    // the selected tab and the visible fragment differ on this path.
                    setRlBtnBgClicked(SHOW_RL_U_CARD_CLICKED, SHOW_FRAGMENT_VOUCHER);
                }
            } catch (Exception e) {
                setRlBtnBgClicked(SHOW_RL_U_CARD_CLICKED, SHOW_FRAGMENT_VOUCHER);
            }
        } else if (isFromRegister) {
            // After registration the All cards tab and fragment are shown, matching the tag set at
            // startup.
            setRlBtnBgClicked(SHOW_RL_ALL_CARD_CLICKED, SHOW_FRAGMENT_ALL_CARDS);
        } else {
            // Reached when the activity starts with no extras at all; the result is the same
            // voucher screen as the extras fallback above.
            setRlBtnBgClicked(SHOW_RL_U_CARD_CLICKED, SHOW_FRAGMENT_VOUCHER);
        }
        // Stays 0 unless the "reddotnumber" extra parses; no extras, a missing key (parseInt on
        // null) or text such as "abc" all throw inside the try and leave the count at 0.
        int int_redDOtCOunt = 0;
        try {
            String reddotnumber = getIntent().getExtras().getString("reddotnumber");
            int_redDOtCOunt = Integer.parseInt(reddotnumber);

            Log.v("llrr", "llrr==>>" + reddotnumber);

        } catch (Exception ee) {
            Log.v("llrr", "llrr=eee=>>" + ee);
        }

        // Only positive counts show a dot. For example "3" shows a red circle reading 3, while "0"
        // or "-2" hide it, so no zero or negative badge is ever drawn.
        if (int_redDOtCOunt >= 1) {
            showNumberCountRedDot(int_redDOtCOunt);
        } else {
            findViewById(R.id.tv_number).setVisibility(View.GONE);
        }

        // Same parse-or-zero rule as above for the "reddotnumberNearbyVoucher" extra, but here
        // failures are swallowed without logging.
        int reddotnumberNearbyVoucher = 0;
        try {
            String reddotnumber = getIntent().getExtras().getString("reddotnumberNearbyVoucher");
            reddotnumberNearbyVoucher = Integer.parseInt(reddotnumber);

            Log.v("llrr", "llrr==>>" + reddotnumber);

        } catch (Exception ee) {
        }

        // The nearby-voucher dot shows presence only: any count of 1 or more shows it, and the
        // number itself is not displayed, see showNearbyVoucherNumberCountRedDot.
        if (reddotnumberNearbyVoucher >= 1) {
            showNearbyVoucherNumberCountRedDot(reddotnumberNearbyVoucher);
        } else {
            findViewById(R.id.tv_numberNearbyVoucher).setVisibility(View.GONE);
        }

        // Action :Check to show uncollect card menu flag to admin or not
        actionCheckShowDeleteOrNot();

        // The birthday check and the goodies request both attach a loading dialog, while the
        // uncollected-card check above runs without one; their callbacks return in whatever order
        // the server answers, so the birthday form and goodies screen can both be started.
        actionCheckBirthday();

        // Runs on every creation of this activity, so a successful ads response slides the goodies
        // screen in over the home screen at each launch.
        openGoodiesPage();
    }

    /**
     * Requests the ads listing for the signed-in member's IDN and uses the reply only as a
     * trigger: the parsed array is not read, and any non-null JSON array, even an empty one, opens
     * GoodiesActivity.
     */
    private void openGoodiesPage() {
        String url = SolleBexAPI.getAdsListingURL(new MemberProfile(context).getIDN());
        // AQuery parses the body into a JSONArray; a failed request or a body that does not parse
        // as an array gives null, and then nothing is opened.
        aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class,
                new AjaxCallback<JSONArray>() {
                    @Override
                    public void callback(String url, JSONArray jArray,
                                         AjaxStatus status) {

                        if (jArray != null) {

                            // Waits 300 ms before starting the goodies screen so it launches after
                            // the loading dialog has closed; the bottom-up slide with the held
                            // exit animation keeps the home screen visible underneath.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    startActivity(new Intent(context, GoodiesActivity.class));
                                    overridePendingTransition(R.anim.slide_in_bottom_up, R.anim.anim_hold);
                                }
                            }, 300);

                        }
                    }
                });
    }

    /**
     * Asks the server whether the member still needs to give a birthday; the reply is read as
     * plain text and only an exact "1" (any case) starts FillUpBirthdayActivity, while any other
     * text, an empty body or a null failure does nothing.
     */
    private void actionCheckBirthday() {
        MemberProfile mp = new MemberProfile(context);
        String url = SolleBexAPI.getCheckBirthdayURL(mp.getIDN());
        aq.progress(Util.loadingDialog(context)).ajax(url, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String html, AjaxStatus status) {
                Log.v("bbii", "bbii==>>" + url);
                Log.v("bbii", "bbii==>>" + html);

                if (html != null) {
                    try {

                        if (html.equalsIgnoreCase("1")) {
                            startActivity(new Intent(context, FillUpBirthdayActivity.class));
                        }

                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    /**
     * Fetches a two-field comma-separated flag string that controls the admin-only
     * uncollected-card menu: the first field sets whether ll_uncollectCard_Big is shown and the
     * second sets isCanOpenActivity.
     */
    private void actionCheckShowDeleteOrNot() {
        String url = SolleBexAPI.getUncollectCardShowOrNot();
        aq.ajax(url, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String html, AjaxStatus status) {
                Log.v("yynn", "yynn==>>" + url);
                Log.v("yynn", "yynn==>>" + html);

                try {

                    if (html != null) {

                        // Each field is compared to "0" and anything else counts as yes. For
                        // example "0,1" hides the menu yet allows opening, "1,0" shows it but
                        // blocks opening, and a one-field reply "1" shows the menu then throws on
                        // array[1], which the catch absorbs, leaving isCanOpenActivity unchanged.
                        String[] array = html.split(Pattern.quote(","));

                        // 0 not show, 1 show
                        if (array[0].equalsIgnoreCase("0")) {
                            findViewById(R.id.ll_uncollectCard_Big).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.ll_uncollectCard_Big).setVisibility(View.VISIBLE);
                        }

                        // 0 not can open, 1 can open
                        if (array[1].equalsIgnoreCase("0")) {
                            isCanOpenActivity = false;
                        } else {
                            isCanOpenActivity = true;
                        }

                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Draws the message count badge as a filled red circle with a one-unit red stroke, writing the
     * count as its text.
     */
    private void showNumberCountRedDot(int redDotCount) {
        // Show , Create count red dot

        CircularTextView tv = (CircularTextView) findViewById(R.id.tv_number);

        // Concatenating with an empty string turns the int into its decimal text, so 12 shows as
        // "12".
        tv.setText("" + redDotCount);
        tv.setStrokeWidth(1);

        tv.setStrokeColor("#ff0000");
        tv.setSolidColor("#ff0000");

        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the nearby-voucher badge with the same red styling as the message badge.
     */
    private void showNearbyVoucherNumberCountRedDot(int redDotCount) {
        // Show , Create count red dot

        CircularTextView tv = (CircularTextView) findViewById(R.id.tv_numberNearbyVoucher);

        // Text is cleared on purpose so this badge is a plain dot; the count passed in only
        // decides, back in onCreate, whether the dot appears.
        tv.setText("");
        tv.setStrokeWidth(1);

        tv.setStrokeColor("#ff0000");
        tv.setSolidColor("#ff0000");

        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Public so the message badge can be hidden from outside; any failure finding or casting the
     * view is swallowed, so a call on a missing view does nothing.
     */
    public void hideNumberRedDot() {
        try {
            ((CircularTextView) findViewById(R.id.tv_number)).setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Same as hideNumberRedDot, for the nearby-voucher dot.
     */
    public void hideNearbyVoucherNumberRedDot() {
        try {
            ((CircularTextView) findViewById(R.id.tv_numberNearbyVoucher)).setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Exceptions are swallowed, so a call before onCreate has bound tv_title leaves the title
     * unchanged instead of crashing.
     */
    public void setTopBarTitle(String title) {
        try {
            tv_title.setText(title);
        } catch (Exception e) {
        }
    }

    /**
     * Fragment selectors passed to showFragment. They share the integers 1 to 4 with the SHOW_RL_
     * tab selectors below, but the two sets are separate: setRlBtnBgClicked takes one of each, so
     * mixing them up still compiles.
     */
    public static final int SHOW_FRAGMENT_TERMS_AND_USE = 10;
    public static final int SHOW_FRAGMENT_PRIVACY_POLICY = 11;
    public static final int SHOW_FRAGMENT_HELP_CENTRE = 12;
    public static final int SHOW_FRAGMENT_RESET_PASSWORD = 13;
    public static final int SHOW_FRAGMENT_VOUCHER = 14;

    public static final int SHOW_FRAGMENT_ALL_CARDS = 1;
    public static final int SHOW_FRAGMENT_U_CARDS = 2;

    public static final int SHOW_FRAGMENT_MESSAGE_LISTING = 3;
    public static final int SHOW_FRAGMENT_HISTORY_LISTING = 4;

    public static final int SHOW_FRAGMENT_SCOREBOARD_LISTING = 5;

    public static final int SHOW_FRAGMENT_MY_PROFILE = 6;

    /**
     * Maps a selector to a new fragment instance and hands it to replaceFragment; any unknown
     * value, including 0 or the tab constants above 4, falls back to All cards. The message
     * selector builds FragmentMessage here, while the IDN overload below builds
     * FragmentMessageListing_X.
     */
    public void showFragment(int position) {

        Fragment f;
        try {

            switch (position) {
                case SHOW_FRAGMENT_ALL_CARDS:
                    f = new FragmentAllCards();
                    break;
                case SHOW_FRAGMENT_U_CARDS:
                    f = new FragmentUCards();
                    break;
                case SHOW_FRAGMENT_MESSAGE_LISTING:
                    f = new FragmentMessage();
                    break;

                case SHOW_FRAGMENT_HISTORY_LISTING:
                    f = new FragmentHistory();
                    break;
                case SHOW_FRAGMENT_SCOREBOARD_LISTING:
                    f = new FragmentScoreBoard();
                    break;
                case SHOW_FRAGMENT_MY_PROFILE:
                    f = new FragmentMyProfile();
                    break;
                case SHOW_FRAGMENT_TERMS_AND_USE:
                    f = new FragmentTermsAndUse();
                    break;
                case SHOW_FRAGMENT_PRIVACY_POLICY:
                    f = new FragmentPrivacyPolicy();
                    break;
                case SHOW_FRAGMENT_HELP_CENTRE:
                    f = new FragmentHelpCentre();
                    break;
                case SHOW_FRAGMENT_RESET_PASSWORD:
                    f = new FragmentResetPassword();
                    break;
                case SHOW_FRAGMENT_VOUCHER:
                    f = new FragmentVoucherListing();
                    break;
                default:
                    f = new FragmentAllCards();
                    break;
            }

            // The new instance is only used if no fragment of its class is already on the back
            // stack or in the container; otherwise replaceFragment drops it and returns to the
            // existing one.
            replaceFragment(f);

        } catch (Exception e) {
        }

    }

    /**
     * Same mapping as showFragment(int), except the message selector builds
     * FragmentMessageListing_X and gives it the notification IDN under the "IDN" argument key;
     * every other selector ignores the IDN.
     */
    private void showFragment(int position, String notificaitonMemberPrivilegesIDN) {

        Fragment f;
        try {
            // Stays null for every selector but the message listing, so only that fragment
            // receives arguments.
            Bundle bundle = null;

            switch (position) {
                case SHOW_FRAGMENT_ALL_CARDS:
                    f = new FragmentAllCards();
                    break;
                case SHOW_FRAGMENT_U_CARDS:
                    f = new FragmentUCards();
                    break;
                case SHOW_FRAGMENT_MESSAGE_LISTING:
                    f = new FragmentMessageListing_X();

                    try {
                        // Putting a String into a new Bundle accepts null, so an IDN of null still
                        // yields a bundle whose "IDN" entry is null.
                        bundle = new Bundle();
                        bundle.putString("IDN", notificaitonMemberPrivilegesIDN);
                    } catch (Exception e) {
                        return;
                    }

                    break;

                case SHOW_FRAGMENT_HISTORY_LISTING:
                    f = new FragmentHistory();
                    break;
                case SHOW_FRAGMENT_SCOREBOARD_LISTING:
                    f = new FragmentScoreBoard();
                    break;
                case SHOW_FRAGMENT_MY_PROFILE:
                    f = new FragmentMyProfile();
                    break;
                case SHOW_FRAGMENT_TERMS_AND_USE:
                    f = new FragmentTermsAndUse();
                    break;
                case SHOW_FRAGMENT_PRIVACY_POLICY:
                    f = new FragmentPrivacyPolicy();
                    break;
                case SHOW_FRAGMENT_HELP_CENTRE:
                    f = new FragmentHelpCentre();
                    break;
                case SHOW_FRAGMENT_RESET_PASSWORD:
                    f = new FragmentResetPassword();
                    break;
                case SHOW_FRAGMENT_VOUCHER:
                    f = new FragmentVoucherListing();
                    break;
                default:
                    f = new FragmentAllCards();
                    break;
            }

            // Arguments must be attached before replaceFragment adds the fragment. When that class
            // is already on the back stack, this instance and its IDN are dropped, and the
            // existing fragment keeps the arguments it was created with.
            if (bundle != null) {
                f.setArguments(bundle);
            }

            replaceFragment(f);

        } catch (Exception e) {
        }

    }

    /**
     * Keeps at most one back-stack entry per fragment class: the class name is used both as the
     * back-stack entry name and as the fragment tag, so returning to a class reuses the earlier
     * entry instead of stacking a second copy.
     */
    private void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        String fragmentTag = backStateName;

        FragmentManager manager = getSupportFragmentManager();
        // Flag 0 pops every entry above the most recent entry with this name and keeps that entry
        // on top. For example, with stack [AllCards, UCards, History], showing All cards pops
        // UCards and History and returns true, so nothing new is added.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        // A new transaction is made only when nothing was popped and no fragment with this tag is
        // present; this also covers the fragment that is already showing, so tapping the current
        // tab again does nothing.
        if (!fragmentPopped && manager.findFragmentByTag(fragmentTag) == null) { // fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();

            // Replace removes whatever sits in content_frame and adds the new fragment under its
            // class-name tag, which the findFragmentByTag check above relies on.
            ft.replace(R.id.content_frame, fragment, fragmentTag);

            // Use when replace
            ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout);

            // Recording the entry under the same name is what lets a later popBackStackImmediate
            // with that name find it, and it also supplies the back-stack count that onBackPressed
            // checks.
            ft.addToBackStack(backStateName);

            ft.commit();
        }
    }

    /**
     * Opens or closes the left drawer; the drawer listener in onCreate then swaps the menu and
     * close buttons to match.
     */
    public void openCloseDrawer(boolean open) {
        if (open) {
            drawer.openDrawer(Gravity.START);
        } else {
            drawer.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onClick(View v) {
        // Cases fall into three groups: top-bar actions that start activities or work the drawer,
        // the four bottom tabs that restyle the bar and swap fragments, and side-menu items that
        // mostly close the drawer first and then either swap a fragment or start another screen.
        switch (v.getId()) {
            case R.id.btn_goodies: {
                startActivity(new Intent(context, GoodiesActivity.class));
                overridePendingTransition(R.anim.slide_in_bottom_up, R.anim.anim_hold);
            }

            break;
            case R.id.btn_share: {

                Util.shareIt(context, getString(R.string.text_SollebexShareContent));
            }
            break;

            case R.id.btn_search: {
                Intent intent = new Intent(context, SearchMerchantActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.btn_close: {

                drawer.closeDrawer(Gravity.START);

            }
            break;

            case R.id.btn_menu: {

                drawer.openDrawer(Gravity.START);

                // Logs the current back-stack depth, useful when tracing how replaceFragment's
                // one-entry-per-class rule has shaped the stack.
                Log.v("qqww==>>", "qqww==11>>" + getSupportFragmentManager().getBackStackEntryCount());

            }
            break;

            case R.id.btn_backForVoucherCategory: {

                // The voucher-category back button does nothing unless a listener has been
                // installed through setOnBackPressedListener; it never falls back to the normal
                // Back handling the way onBackPressed does.
                if (onBackPressedListener != null) {
                    onBackPressedListener.doBack();
                }
            }
            break;
            // Bottom 3
            case R.id.btn_allCard: {

                // Bottom-tab taps restyle the bar and show the fragment in one step; the U card
                // tab here shows FragmentUCards, unlike the launch paths that pair the U card
                // highlight with the voucher listing.
                setRlBtnBgClicked(SHOW_RL_ALL_CARD_CLICKED, SHOW_FRAGMENT_ALL_CARDS);

            }
            break;
            case R.id.btn_uCard: {

                setRlBtnBgClicked(SHOW_RL_U_CARD_CLICKED, SHOW_FRAGMENT_U_CARDS);

            }
            break;
            case R.id.btn_bell: {
                setRlBtnBgClicked(SHOW_RL_MESSAGE_CLICKED, SHOW_FRAGMENT_MESSAGE_LISTING);
            }
            break;
            case R.id.btn_voucher: {
                setRlBtnBgClicked(SHOW_RL_VOUCHER_CLICKED, SHOW_FRAGMENT_VOUCHER);
            }
            break;
            case R.id.btn_uncollectCard: {

                // Whether this opens the collection screen depends on the flag set by the
                // asynchronous uncollected-card check in onCreate.
                openActivityManageCollection();

            }
            break;
            // Side menu
            case R.id.btn_lm_allCard: {

                // Side-menu choices close the drawer before switching content so the new fragment
                // is not hidden behind the open menu.
                openCloseDrawer(false);

                setRlBtnBgClicked(SHOW_RL_ALL_CARD_CLICKED, SHOW_FRAGMENT_ALL_CARDS);
            }
            break;

            case R.id.btn_lm_uCard: {
                openCloseDrawer(false);

                setRlBtnBgClicked(SHOW_RL_U_CARD_CLICKED, SHOW_FRAGMENT_U_CARDS);

            }
            break;
            case R.id.btn_lm_message: {
                openCloseDrawer(false);

                setRlBtnBgClicked(SHOW_RL_MESSAGE_CLICKED, SHOW_FRAGMENT_MESSAGE_LISTING);
            }
            break;
            case R.id.btn_lm_voucher: {
                openCloseDrawer(false);

                setRlBtnBgClicked(SHOW_RL_VOUCHER_CLICKED, SHOW_FRAGMENT_VOUCHER);
            }
            break;
            case R.id.btn_lm_goodies: {
                openCloseDrawer(false);

                startActivity(new Intent(context, GoodiesActivity.class));
                overridePendingTransition(R.anim.slide_in_bottom_up, R.anim.anim_hold);

            }
            break;

            case R.id.btn_lm_history: {

                openCloseDrawer(false);

                showFragment(SHOW_FRAGMENT_HISTORY_LISTING);
                // History, scoreboard, profile, terms, privacy, help and reset password have no
                // bottom tab, so every tab is cleared to unselected after the fragment is shown.
                clearRl3BtnBgClicked();

            }
            break;

            case R.id.btn_lm_soreBoard: {

                openCloseDrawer(false);

                showFragment(SHOW_FRAGMENT_SCOREBOARD_LISTING);
                clearRl3BtnBgClicked();

            }
            break;

            case R.id.btn_lm_profile: {

                openCloseDrawer(false);

                showFragment(SHOW_FRAGMENT_MY_PROFILE);
                clearRl3BtnBgClicked();

            }
            break;

            case R.id.btn_lm_aboutUs: {

                openCloseDrawer(false);
                // About us opens the server-supplied URL in whatever app handles ACTION_VIEW for
                // it rather than inside this activity.
                String url = SolleBexAPI.getAboutUsURL();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
            break;
            case R.id.btn_lm_userGuide: {
                startActivity(new Intent(context, UserGuideActivity.class));
            }
            break;

            case R.id.btn_lm_term: {
                openCloseDrawer(false);

                showFragment(SHOW_FRAGMENT_TERMS_AND_USE);
                clearRl3BtnBgClicked();

            }
            break;
            case R.id.btn_lm_privacy: {
                openCloseDrawer(false);

                showFragment(SHOW_FRAGMENT_PRIVACY_POLICY);
                clearRl3BtnBgClicked();

            }
            break;
            case R.id.btn_lm_helpCenter: {
                openCloseDrawer(false);

                showFragment(SHOW_FRAGMENT_HELP_CENTRE);
                clearRl3BtnBgClicked();

            }
            break;
            case R.id.btn_lm_resetPassword: {

                openCloseDrawer(false);

                showFragment(SHOW_FRAGMENT_RESET_PASSWORD);
                clearRl3BtnBgClicked();

            }
            break;
            case R.id.btn_lm_logout: {

                // Inflates the logout popup layout with no parent and passes it to
                // Obj_PopupWindowLogOut, which is given the context and view and is not kept here.
                View view = getLayoutInflater().inflate(R.layout.popup_logout, null);

                new Obj_PopupWindowLogOut(context, view);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Opens ManageCollectionActivity only when the server has allowed it; otherwise shows an
     * app-named dialog with the manage-collection error text, and in that case the drawer is left
     * as it is.
     */
    private void openActivityManageCollection() {
        if (isCanOpenActivity) {
            openCloseDrawer(false);
            startActivity(new Intent(context, ManageCollectionActivity.class));
        } else {
            Util.showCustomMessageDialog(context, getString(R.string.app_name),
                    getString(R.string.text_err_manageCollection));
        }
    }

    /**
     * Overload used only by the notification launch path: restyles the bar for the tab, then
     * builds the fragment with the IDN argument.
     */
    private void setRlBtnBgClicked(int positionRl, int positionFragment, String notificationMemberPrivilegesIDN) {
        showBottom3BtnClicked(positionRl);
        showFragment(positionFragment, notificationMemberPrivilegesIDN);
    }

    /**
     * Tab styling runs before the fragment swap, so the bar already shows the new selection even
     * when replaceFragment pops back to an existing entry.
     */
    private void setRlBtnBgClicked(int positionRl, int positionFragment) {

        showBottom3BtnClicked(positionRl);
        showFragment(positionFragment);
    }

    /**
     * Tab selectors for showBottom3BtnClicked, separate from the SHOW_FRAGMENT_ values despite
     * sharing 1 to 4.
     */
    public static final int SHOW_RL_ALL_CARD_CLICKED = 1;
    public static final int SHOW_RL_U_CARD_CLICKED = 2;
    public static final int SHOW_RL_MESSAGE_CLICKED = 3;
    public static final int SHOW_RL_VOUCHER_CLICKED = 4;

    /**
     * Marks exactly one of the four tabs as selected: white background, tag true, the "on" icon
     * and red text for the chosen one, with transparent background, tag false, "off" icon and gray
     * text for the other three. A value outside 1 to 4 changes nothing, and any failure is
     * swallowed.
     */
    public void showBottom3BtnClicked(int whichClick) {
        try {

            if (whichClick == SHOW_RL_ALL_CARD_CLICKED) { // All Card
                btn_allCard.setBackgroundColor(Color.WHITE);
                btn_uCard.setBackgroundColor(Color.TRANSPARENT);
                btn_bell.setBackgroundColor(Color.TRANSPARENT);
                btn_voucher.setBackgroundColor(Color.TRANSPARENT);

                // Tags are rewritten together with the styling so they always name the same tab as
                // the highlight, with one true and three false.
                btn_allCard.setTag(true);
                btn_uCard.setTag(false);
                btn_bell.setTag(false);
                btn_voucher.setTag(false);

                iv_allCard.setImageResource(R.mipmap.icon_all_card_on);
                iv_uCard.setImageResource(R.mipmap.icon_ucard_off);
                iv_bell.setImageResource(R.mipmap.icon_bell_off);
                iv_voucher.setImageResource(R.mipmap.icon_voucher_off);

                ((TextView) findViewById(R.id.tv_allCard)).setTextColor(ContextCompat.getColor(context, R.color.color_red_3));
                ((TextView) findViewById(R.id.tv_uCard)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_bell)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_voucher)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));

                ((TextView) findViewById(R.id.tv_allCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_all_card_on), null, null);
                ((TextView) findViewById(R.id.tv_uCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_ucard_off), null, null);
                ((TextView) findViewById(R.id.tv_bell)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_bell_off), null, null);
                ((TextView) findViewById(R.id.tv_voucher)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_voucher_off), null, null);

            } else if (whichClick == SHOW_RL_U_CARD_CLICKED) { // U card
                btn_uCard.setBackgroundColor(Color.WHITE);
                btn_allCard.setBackgroundColor(Color.TRANSPARENT);
                btn_bell.setBackgroundColor(Color.TRANSPARENT);
                btn_voucher.setBackgroundColor(Color.TRANSPARENT);

                btn_uCard.setTag(true);
                btn_allCard.setTag(false);
                btn_bell.setTag(false);
                btn_voucher.setTag(false);

                iv_allCard.setImageResource(R.mipmap.icon_all_card_off);
                iv_uCard.setImageResource(R.mipmap.icon_ucard_on);
                iv_bell.setImageResource(R.mipmap.icon_bell_off);
                iv_voucher.setImageResource(R.mipmap.icon_voucher_off);

                ((TextView) findViewById(R.id.tv_allCard)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_uCard)).setTextColor(ContextCompat.getColor(context, R.color.color_red_3));
                ((TextView) findViewById(R.id.tv_bell)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_voucher)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));

                ((TextView) findViewById(R.id.tv_allCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_all_card_off), null, null);
                ((TextView) findViewById(R.id.tv_uCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_ucard_on), null, null);
                ((TextView) findViewById(R.id.tv_bell)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_bell_off), null, null);
                ((TextView) findViewById(R.id.tv_voucher)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_voucher_off), null, null);


            } else if (whichClick == SHOW_RL_MESSAGE_CLICKED) { // bell
                btn_bell.setBackgroundColor(Color.WHITE);
                btn_allCard.setBackgroundColor(Color.TRANSPARENT);
                btn_uCard.setBackgroundColor(Color.TRANSPARENT);
                btn_voucher.setBackgroundColor(Color.TRANSPARENT);

                btn_bell.setTag(true);
                btn_allCard.setTag(false);
                btn_uCard.setTag(false);
                btn_voucher.setTag(false);

                iv_allCard.setImageResource(R.mipmap.icon_all_card_off);
                iv_uCard.setImageResource(R.mipmap.icon_ucard_off);
                iv_bell.setImageResource(R.mipmap.icon_bell_on);
                iv_voucher.setImageResource(R.mipmap.icon_voucher_off);

                ((TextView) findViewById(R.id.tv_allCard)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_uCard)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_bell)).setTextColor(ContextCompat.getColor(context, R.color.color_red_3));
                ((TextView) findViewById(R.id.tv_voucher)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));

                ((TextView) findViewById(R.id.tv_allCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_all_card_off), null, null);
                ((TextView) findViewById(R.id.tv_uCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_ucard_off), null, null);
                ((TextView) findViewById(R.id.tv_bell)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_bell_on), null, null);
                ((TextView) findViewById(R.id.tv_voucher)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_voucher_off), null, null);

            } else if (whichClick == SHOW_RL_VOUCHER_CLICKED) { // voucher
                btn_voucher.setBackgroundColor(Color.WHITE);
                btn_allCard.setBackgroundColor(Color.TRANSPARENT);
                btn_uCard.setBackgroundColor(Color.TRANSPARENT);
                btn_bell.setBackgroundColor(Color.TRANSPARENT);

                btn_voucher.setTag(true);
                btn_bell.setTag(false);
                btn_allCard.setTag(false);
                btn_uCard.setTag(false);

                iv_allCard.setImageResource(R.mipmap.icon_all_card_off);
                iv_uCard.setImageResource(R.mipmap.icon_ucard_off);
                iv_bell.setImageResource(R.mipmap.icon_bell_off);
                iv_voucher.setImageResource(R.mipmap.icon_voucher_on);

                ((TextView) findViewById(R.id.tv_allCard)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_uCard)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_bell)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_voucher)).setTextColor(ContextCompat.getColor(context, R.color.color_red_3));

                ((TextView) findViewById(R.id.tv_allCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_all_card_off), null, null);
                ((TextView) findViewById(R.id.tv_uCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_ucard_off), null, null);
                ((TextView) findViewById(R.id.tv_bell)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_bell_off), null, null);
                ((TextView) findViewById(R.id.tv_voucher)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_voucher_on), null, null);

            }
        } catch (Exception e) {
        }

    }

    /**
     * Unselects all four tabs at once, styling every one like the unselected tabs in
     * showBottom3BtnClicked; used when a side-menu page with no tab of its own is shown.
     */
    private void clearRl3BtnBgClicked() {

        btn_allCard.setBackgroundColor(Color.TRANSPARENT);
        btn_uCard.setBackgroundColor(Color.TRANSPARENT);
        btn_bell.setBackgroundColor(Color.TRANSPARENT);
        btn_voucher.setBackgroundColor(Color.TRANSPARENT);

        btn_allCard.setTag(false);
        btn_uCard.setTag(false);
        btn_bell.setTag(false);
        btn_voucher.setTag(false);

        iv_allCard.setImageResource(R.mipmap.icon_all_card_off);
        iv_uCard.setImageResource(R.mipmap.icon_ucard_off);
        iv_bell.setImageResource(R.mipmap.icon_bell_off);
        iv_voucher.setImageResource(R.mipmap.icon_voucher_off);

        ((TextView) findViewById(R.id.tv_allCard)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
        ((TextView) findViewById(R.id.tv_uCard)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
        ((TextView) findViewById(R.id.tv_bell)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
        ((TextView) findViewById(R.id.tv_voucher)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));

        ((TextView) findViewById(R.id.tv_allCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_all_card_off), null, null);
        ((TextView) findViewById(R.id.tv_uCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_ucard_off), null, null);
        ((TextView) findViewById(R.id.tv_bell)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_bell_off), null, null);
        ((TextView) findViewById(R.id.tv_voucher)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_voucher_off), null, null);

    }

    /**
     * Swaps the top-left slot between the voucher-category back button and the menu button, so
     * exactly one of the two is visible: true shows back, false shows menu.
     */
    public void setBtnBackVoucherCategoryEnable(boolean enable) {

        try {

            btn_backForVoucherCategory.setVisibility((enable) ? View.VISIBLE : View.GONE);

            btn_menu.setVisibility((!enable) ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }

    }

    /**
     * Back is handled in a fixed order: an open drawer is closed first, then an installed listener
     * takes over completely, then the activity finishes when only one back-stack entry remains,
     * and only otherwise does the framework pop the stack.
     */
    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (onBackPressedListener != null) {
                onBackPressedListener.doBack();
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                // With one entry left, popping it would leave content_frame empty, so the activity
                // is finished instead; at 0 entries the framework default below runs.
                finish();
            } else {
                super.onBackPressed();
            }

        }

    }

    /**
     * Null by default; while set, both Back and the voucher-category back button are routed to its
     * doBack. It stays in place until replaced, and passing null restores the default handling.
     */
    private OnBackPressedListener onBackPressedListener;

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points to this instance, so a newer
        // HomeActivity that has already replaced it keeps its reference.
        if (activity == this) {
            activity = null;
        }
    }

}
