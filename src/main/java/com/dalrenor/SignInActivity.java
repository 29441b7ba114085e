/*
 * Runs the sign-in screen, which swaps between a login panel and a registration panel and offers
 * email/password login, sign-up and Facebook login. Each path calls a server URL built by
 * SolleBexAPI, sending the current Firebase token, and handles the body in two ways. A JSON object
 * carries a status code and message, which are shown in a dialog. A JSON array carries the member
 * record, which analysisJsonArrayAfterSignInRegister stores in MemberProfile before opening
 * HomeActivity with UserGuideActivity on top. The panel shown is tracked in showCurrentView, which
 * onBackPressed also reads.
 */
package com.dalrenor;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.popup.Obj_PopupWindowPasswordNotSame;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.Obj_RegularExpression;
import com.dalrenor.util.UI_ETHelveticaNeue;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.UI_TVHelveticaNeueMedium;
import com.dalrenor.util.Util;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles every click on the screen itself through onClick, so each clickable view in onCreate
 * registers this activity as its listener.
 */
public class SignInActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Holds the live instance for code outside this class; onCreate sets it and onDestroy clears
     * it back to null.
     */
    public static SignInActivity activity;

    private AQuery aq;
    private Context context;
    private MemberProfile mp;
    private Obj_InternetConnection ic;
    private Obj_RegularExpression re;

    /**
     * The two included layouts for the login and registration panels; showWhichView keeps exactly
     * one of them visible.
     */
    private View inc_loginView, inc_rigisterView;

    private UI_ETHelveticaNeue et_loginEmail, et_loginPassword, et_registerEmail, et_registerUsername, et_registerPassword, et_registerConfirmPassword;
    private UI_TVHelveticaNeue btn_login_forgotPassword, btn_login_signIn, btn_goRegisterPage, btn_goLoginPage, btn_registerSignUp, btn_registerBirthday, tv_passwordNotMach;
    private UI_TVHelveticaNeueMedium tv_tnc, tv_privacyPolicy;
    private CheckBox cb_tnc;

    private LinearLayout btn_fbLogin;

    /**
     * The token from the last successful Facebook login, kept in a field and also passed straight
     * to facebookSuccess.
     */
    private AccessToken accessToken;
    /**
     * Receives Facebook login results; it only sees them if onActivityResult forwards them.
     */
    private CallbackManager callbackManager;

    /**
     * A single animation instance shared by both panels, so its listener's isAnimPlaying flag
     * covers whichever panel is animating.
     */
    private Animation anim_scaleBig;

    /**
     * Mode values for showWhichView; showCurrentView starts on the login panel and is changed by
     * the page buttons and by onBackPressed.
     */
    private final int SHOW_LOGIN_VIEW = 1, SHOW_REGISTER_VIEW = 2;
    private int showCurrentView= SHOW_LOGIN_VIEW;

    /**
     * Set while anim_scaleBig runs; showWhichView does nothing while it is true, so a panel switch
     * requested mid-animation is dropped.
     */
    private boolean isAnimPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before the layout and before LoginManager is first used
        // in actionClickFbLogin.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_signin);

        activity = this;

        this.context = this;
        aq = new AQuery(context);
        mp = new MemberProfile(context);

        Util.hideKeyboard(context);

        anim_scaleBig = AnimationUtils.loadAnimation(context, R.anim.anim_scale_big);

        ic = new Obj_InternetConnection(context);
        re = new Obj_RegularExpression(context);

        et_loginEmail = (UI_ETHelveticaNeue)findViewById(R.id.et_loginEmail);
        et_loginPassword = (UI_ETHelveticaNeue)findViewById(R.id.et_loginPassword);
        et_registerEmail = (UI_ETHelveticaNeue)findViewById(R.id.et_registerEmail);
        et_registerUsername = (UI_ETHelveticaNeue)findViewById(R.id.et_registerUsername);
        et_registerPassword = (UI_ETHelveticaNeue)findViewById(R.id.et_registerPassword);
        et_registerConfirmPassword = (UI_ETHelveticaNeue)findViewById(R.id.et_registerConfirmPassword);

        // Each password field gets its own watcher, but every watcher reads both fields, so
        // editing either one re-checks the pair.
        et_registerPassword.addTextChangedListener(new EtTextWatcher());
        et_registerConfirmPassword.addTextChangedListener(new EtTextWatcher());

        btn_login_forgotPassword = (UI_TVHelveticaNeue)findViewById(R.id.btn_login_forgotPassword);
        btn_login_signIn = (UI_TVHelveticaNeue)findViewById(R.id.btn_login_signIn);
        btn_goRegisterPage = (UI_TVHelveticaNeue)findViewById(R.id.btn_goRegisterPage);
        btn_goLoginPage = (UI_TVHelveticaNeue)findViewById(R.id.btn_goLoginPage);
        btn_registerSignUp = (UI_TVHelveticaNeue)findViewById(R.id.btn_registerSignUp);
        btn_registerBirthday = (UI_TVHelveticaNeue)findViewById(R.id.btn_registerBirthday);

        btn_fbLogin = (LinearLayout)findViewById(R.id.btn_fbLogin);

        tv_passwordNotMach = (UI_TVHelveticaNeue)findViewById(R.id.tv_passwordNotMach);

        cb_tnc = (CheckBox)findViewById(R.id.cb_tnc);
        tv_tnc = (UI_TVHelveticaNeueMedium)findViewById(R.id.tv_tnc);
        tv_privacyPolicy = (UI_TVHelveticaNeueMedium)findViewById(R.id.tv_privacyPolicy);

        tv_tnc.setOnClickListener(this);
        tv_privacyPolicy.setOnClickListener(this);
        btn_login_signIn.setOnClickListener(this);
        btn_login_forgotPassword.setOnClickListener(this);
        btn_goRegisterPage.setOnClickListener(this);
        btn_goLoginPage.setOnClickListener(this);
        btn_registerSignUp.setOnClickListener(this);
        btn_registerBirthday.setOnClickListener(this);
        btn_fbLogin.setOnClickListener(this);

        inc_loginView = findViewById(R.id.inc_loginView);
        inc_rigisterView = findViewById(R.id.inc_rigisterView);

        // Shows the initial panel, which is the login panel because showCurrentView starts at
        // SHOW_LOGIN_VIEW, and sends its screen-view hit.
        showWhichView(showCurrentView);

        anim_scaleBig.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimPlaying = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimPlaying = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Created last in onCreate; onActivityResult checks it for null before forwarding.
        callbackManager = CallbackManager.Factory.create();
    }//End onCreate.

    @Override
    public void onClick(View v) {
        // Routes each click by view id; the two page buttons update showCurrentView before
        // redrawing so that back-press handling stays in step.
        switch (v.getId()) {
            case R.id.tv_tnc:
                Bundle bundle1 = new Bundle();
                Intent intent1 = new Intent(context, WebViewActivity.class);
                // WebViewActivity receives the asset page to load under the "path" key; the file
                // names contain spaces and are passed exactly as written.
                bundle1.putString("path", "file:///android_asset/terms and use.html");
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;

            case R.id.tv_privacyPolicy:
                Bundle bundle2 = new Bundle();
                Intent intent2 = new Intent(context, WebViewActivity.class);
                bundle2.putString("path", "file:///android_asset/privacy and policy.html");
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;

            case R.id.btn_fbLogin:
                actionClickFbLogin();
                break;

            case R.id.btn_login_signIn:
                actionClickLoginBtn();
                break;

            case R.id.btn_registerSignUp:
                actionClickSignUpBtn();
                break;

            case R.id.btn_login_forgotPassword:
                startActivity(new Intent(context, ForgotPasswordPageActivity.class));
                break;

            case R.id.btn_goRegisterPage:
                showCurrentView = SHOW_REGISTER_VIEW;
                showWhichView(showCurrentView);
                break;

            case R.id.btn_goLoginPage:
                showCurrentView = SHOW_LOGIN_VIEW;
                showWhichView(showCurrentView);
                break;

            case R.id.btn_registerBirthday:
                // The clicked view is the birthday field itself, so the date picker writes the
                // chosen date straight back into it.
                showDialogChooseDate((UI_TVHelveticaNeue)v);
                break;
        }
    }//End onClick.

    /**
     * Starts Facebook login and registers the handler that receives its result through
     * callbackManager.
     */
    private void actionClickFbLogin() {
        try {
            // Logs out any current Facebook session first so a new login always produces a fresh
            // token; a failure here is ignored.
            LoginManager.getInstance().logOut();
        }catch (Exception e){}

        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday", "user_friends "));
        // The callback is registered on the same callbackManager on each click; results reach it
        // only because onActivityResult forwards them.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                accessToken = loginResult.getAccessToken();
                facebookSuccess(accessToken);
            }

            @Override
            public void onCancel() {
                // Cancelling only logs, so the screen stays as it was.
                Log.v("ttoo", "ttoo==cancelll>>");
            }

            @Override
            public void onError(FacebookException e) {
                // Facebook errors show the exception message in a dialog.
                Util.showCustomMessageDialog(context, e.getMessage());
                Log.v("ttoo", "ttoo==onErrro>>"+e);
            }
        });
    }//End actionClickFbLogin.

    /**
     * Sends a Graph "me" request for the user's fields; when it completes, the returned JSON is
     * only logged, and the server login is made with the access token and Firebase token.
     */
    private void facebookSuccess(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject json, GraphResponse response) {

                Log.v("fbjson", "fbjson==>>" + json);

                // The Firebase token goes to the server with the login so the server can link this
                // device to the account.
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                String URL = SolleBexAPI.getFbLoginURL(accessToken.getToken(), refreshedToken);
                // AQuery shows the loading dialog while the request runs; a null body means the
                // request failed and leads to the try-again dialog.
                aq.progress(Util.loadingDialog(context)).ajax(URL, String.class, new AjaxCallback<String>(){
                    @Override
                    public void callback(String url, String html, AjaxStatus s) {
                        if (html != null){
                            // Tries the body as an object first. Because getJSONObject("error")
                            // throws when that key is missing, the message dialog appears only
                            // when the object has an error.message entry. An array body throws at
                            // the constructor and is skipped.
                            try{
                                JSONObject json = new JSONObject(html);
                                String code = json.optString("code");
                                String message = json.optString("msg");
                                String errorMessage = json.getJSONObject("error").getString("message");

                                Util.showCustomMessageDialog(context, getString(R.string.app_name), message);
                            }catch (Exception e){}

                            // Tries the same body as an array; an object body throws here and is
                            // ignored, so at most one of the two branches acts. The true flag
                            // marks this as a first-time entry for HomeActivity.
                            try{
                                JSONArray jsonArray = new JSONArray(html);
                                analysisJsonArrayAfterSignInRegister(jsonArray, true);
                            }catch (Exception e){}

                        }else{
                            Util.showTryAgaintDialog(context);
                        }
                    }
                });
            }
        });
        Bundle parameters = new Bundle();
        // Lists the profile fields the Graph request asks for.
        parameters.putString("fields", "id,name,link,email,first_name,last_name,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }//End facebookSuccess.

    /**
     * Forwards results to the Facebook callbackManager; without this the callbacks from
     * actionClickFbLogin never fire.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }//End onActivityResult.

    /**
     * Opens a date picker that starts on today. c is captured once when the dialog opens and later
     * serves as the upper limit for the chosen date.
     */
    private void showDialogChooseDate(final UI_TVHelveticaNeue v){
        final Calendar c = Calendar.getInstance();
        final int mYear = c.get(Calendar.YEAR);
        final int mMonth = c.get(Calendar.MONTH);
        final int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Months from DatePicker are zero-based, so one is added, and single
                        // digits are padded; for example, monthOfYear 0 gives "01" and dayOfMonth
                        // 5 gives "05".
                        String month = ""+(monthOfYear + 1);
                        if (month.length() == 1){
                            month = "0"+month;
                        }

                        String day = ""+dayOfMonth;
                        if (day.length() == 1){
                            day = "0"+day;
                        }

                        // c2 keeps the current time of day and only takes the chosen date, so
                        // picking today makes c2 slightly later than c. That lands in the fallback
                        // branch, which writes the same date.
                        Calendar c2 = Calendar.getInstance();
                        c2.set(year, monthOfYear, dayOfMonth);
                        int flag = c2.compareTo(c);

                        // A date in the future falls back to today.
                        if (flag > 0){
                            // The fallback formats today's values from c the same way, giving
                            // year-MM-dd.
                            String tempM = ""+(mMonth + 1);
                            if (tempM.length() == 1){
                                tempM = "0"+tempM;
                            }

                            String tempD = ""+mDay;
                            if (tempD.length() == 1){
                                tempD = "0"+tempD;
                            }

                            v.setText(mYear+"-"+tempM+"-"+tempD);
                        }else{
                            v.setText(year + "-" + month + "-" + day);
                        }
                    }
                }, mYear, mMonth, mDay);

        // Makes the dialog window background transparent so only the Holo dialog's own surface is
        // drawn.
        dpd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dpd.show();

    }//End showDialogChooseDate.

    /**
     * Logs in with email and password; if either field is empty, no request is sent and no message
     * is shown.
     */
    private void actionClickLoginBtn(){
        final String s_loginEmail = et_loginEmail.getText().toString();
        String s_loginPassword = et_loginPassword.getText().toString();

        Util.hideKeyboard(context);

        // With no connection, a popup is shown and no request is made.
        if (!ic.isConneting()){
            new Obj_PopupWindowNoInternet(context, getLayoutInflater().inflate(R.layout.popup_no_internet, null));
        }else{
            if (!s_loginEmail.isEmpty() && !s_loginPassword.isEmpty()){
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                // The login URL carries the email, the password and the Firebase token.
                String url = SolleBexAPI.getLoginURL(s_loginEmail, s_loginPassword, refreshedToken);
                aq.progress(Util.loadingDialog(context)).ajax(url, String.class, new AjaxCallback<String>(){
                    @Override
                    public void callback(String url, String html, AjaxStatus status) {
                        if (html != null){

                            // An array body means success and is handed on with isFromRegister
                            // false. An object body throws here and falls through to the next try.
                            try{
                                JSONArray jsonArray = new JSONArray(html);
                                if (jsonArray != null){
                                    analysisJsonArrayAfterSignInRegister(jsonArray, false);
                                }else{
                                    Util.showCustomMessageDialog(context, getString(R.string.app_name), "Email or Password wrong.");
                                }
                            }catch (Exception e){}

                            try{
                                JSONObject jsonObject = new JSONObject(html);
                                String code = jsonObject.optString("code");
                                String message = jsonObject.optString("msg");

                                // The server code "64" shows the server's own message; any other
                                // code in an object body shows the generic wrong-credentials text.
                                if (code.equalsIgnoreCase("64")){
                                    Util.showCustomMessageDialog(context, message);
                                }else{                                                              //Fail.
                                    Util.showCustomMessageDialog(context, getString(R.string.app_name), "Email or Password wrong.");
                                }
                            }catch (Exception e){}

                        }else{
                            Util.showTryAgaintDialog(context);
                        }
                    }
                });
            }
        }
    }//End actionClickLoginBtn.

    /**
     * Checks the sign-up form in a fixed order and stops at the first failure, showing one
     * message. The order is terms box, connection, email present, email format, username, both
     * passwords present, passwords equal, length of at least 8, then birthday chosen.
     */
    private void actionClickSignUpBtn(){
        if (!cb_tnc.isChecked()){
            // The terms text is a string resource holding HTML, converted to plain text for the
            // dialog.
            Util.showCustomMessageDialog(context, "Info", Html.fromHtml(getString(R.string.text_readTnC)).toString());
        }else{
            String s_registerEmail = et_registerEmail.getText().toString();
            final String S_registerUsername = et_registerUsername.getText().toString();
            String s_registerPassword = et_registerPassword.getText().toString();
            String s_registerConfirmPassword = et_registerConfirmPassword.getText().toString();
            String s_registerBirthday = btn_registerBirthday.getText().toString();

            Util.hideKeyboard(context);

            if (!ic.isConneting()) {
                new Obj_PopupWindowNoInternet(context, getLayoutInflater().inflate(R.layout.popup_no_internet, null));
            } else {
                // The email is trimmed for the empty and format checks, but the untrimmed value is
                // what goes into the URL.
                if (s_registerEmail.trim().isEmpty()) {
                    Util.showCustomMessageDialog(context, "Info", "Please fill in email.");

                } else {
                    if (!re.isEmailValid(s_registerEmail.trim())) {
                        new Obj_PopupWindowPasswordNotSame(context, getLayoutInflater().inflate(R.layout.popup_password_no_same, null), getString(R.string.text_emailFormatInvalid));
                    } else {
                        if (S_registerUsername.trim().isEmpty()){
                            new Obj_PopupWindowPasswordNotSame(context, getLayoutInflater().inflate(R.layout.popup_password_no_same, null), getString(R.string.text_fillInUsername));
                        }else{
                            if (s_registerPassword.trim().isEmpty() || s_registerConfirmPassword.trim().isEmpty()) {
                                Util.showCustomMessageDialog(context, "Info", "Please fill in password.");

                            } else {

                                // Equality is checked on the trimmed values, while the length
                                // check below uses the raw strings, so surrounding spaces count
                                // toward the 8 characters.
                                if (s_registerPassword.trim().equals(s_registerConfirmPassword.trim())) {

                                    // Passwords shorter than 8 characters show the inline warning
                                    // instead of a popup; for example, "abc1234" (7 characters)
                                    // shows it.
                                    if (s_registerPassword.length() >= 8 && s_registerConfirmPassword.length() >= 8){

                                        if (s_registerBirthday.trim().isEmpty()){
                                            Util.showCustomMessageDialog(context, "Info", "Please choose birthday.");

                                        }else{

                                            //------------ Sign up.
                                            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                                            // Builds the registration URL from the form values and
                                            // the Firebase token, with the email passed in two
                                            // argument positions.
                                            String url = SolleBexAPI.getRegisterURL(s_registerEmail, s_registerPassword, s_registerEmail, S_registerUsername, refreshedToken);
                                            aq.progress(Util.loadingDialog(
                                                    context)).ajax(url, String.class, new AjaxCallback<String>() {
                                                @Override
                                                public void callback(String url, String html, AjaxStatus status) {
                                                    // The response is handled as in facebookSuccess.
                                                    // Here the object branch shows msg on any object
                                                    // body, because it has no lookup of an error key.
                                                    if (html != null){
                                                        try{
                                                            JSONObject json = new JSONObject(html);
                                                            String code = json.optString("code");
                                                            String message = json.optString("msg");

                                                            Util.showCustomMessageDialog(context, getString(R.string.app_name), message);

                                                        }catch (Exception e){}

                                                        try{
                                                            JSONArray jsonArray = new JSONArray(html);
                                                            // A member array after registration opens the home
                                                            // page with isFromRegister true.
                                                            analysisJsonArrayAfterSignInRegister(jsonArray, true);
                                                        }catch (Exception e){}

                                                    }else{
                                                        Util.showTryAgaintDialog(context);
                                                    }
                                                }
                                            });
                                        }

                                    }else{
                                        tv_passwordNotMach.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    // A password mismatch shows a popup and hides the inline
                                    // length warning so only one message is visible.
                                    new Obj_PopupWindowPasswordNotSame(context, getLayoutInflater().inflate(R.layout.popup_password_no_same, null), getString(R.string.text_passwordNotSame));
                                    tv_passwordNotMach.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }//End actionClickSignUpBtn.

    /**
     * Reads the member record from the first array element; an empty array makes getJSONObject(0)
     * throw, which leads to the try-again dialog. optString returns "" for any missing key, so
     * absent fields are stored as empty strings.
     */
    private void analysisJsonArrayAfterSignInRegister(JSONArray jsonArray, boolean isFromRegister){
        try{
            String totalcollectcard = jsonArray.getJSONObject(0).optString("totalcollectcard");
            String UP = jsonArray.getJSONObject(0).optString("UP");
            String UG = jsonArray.getJSONObject(0).optString("UG");
            String MemberCode = jsonArray.getJSONObject(0).optString("MemberCode");
            String IDN = jsonArray.getJSONObject(0).optString("IDN");
            String MemberGroupIDN = jsonArray.getJSONObject(0).optString("MemberGroupIDN");
            String MemberCode1 = jsonArray.getJSONObject(0).optString("MemberCode1");
            String LoginID = jsonArray.getJSONObject(0).optString("LoginID");
            String Password = jsonArray.getJSONObject(0).optString("Password");
            String Country = jsonArray.getJSONObject(0).optString("Country");
            String Name = jsonArray.getJSONObject(0).optString("Name");
            String Surname = jsonArray.getJSONObject(0).optString("Surname");
            String Gender = jsonArray.getJSONObject(0).optString("Gender");
            String Birthday = jsonArray.getJSONObject(0).optString("Birthday");
            String Email = jsonArray.getJSONObject(0).optString("Email");
            String Contact = jsonArray.getJSONObject(0).optString("Contact");
            String RegisterIP = jsonArray.getJSONObject(0).optString("RegisterIP");
            String Active = jsonArray.getJSONObject(0).optString("Active");
            String Enable = jsonArray.getJSONObject(0).optString("Enable");
            String CreateDate = jsonArray.getJSONObject(0).optString("CreateDate");
            String Remarks = jsonArray.getJSONObject(0).optString("Remarks");
            String Logo = jsonArray.getJSONObject(0).optString("Logo");
            String ForceLogout = jsonArray.getJSONObject(0).optString("ForceLogout");
            String PostNotificationToken = jsonArray.getJSONObject(0).optString("PostNotificationToken");
            String MobileType = jsonArray.getJSONObject(0).optString("MobileType");
            String IOS = jsonArray.getJSONObject(0).optString("IOS");
            String Android = jsonArray.getJSONObject(0).optString("Android");

            // The record's Android field is compared with "3.0". Any other value, including a
            // missing field read as "", clears the stored profile and shows the update prompt
            // instead of logging in.
            if (!Android.equalsIgnoreCase("3.0")){



                // Clearing here leaves no stored session behind when the update prompt blocks
                // entry.
                mp.clearAllMemaory();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Info");
                builder.setMessage("New version available.\nPlease update app.");
                builder.setPositiveButton("Go", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store app by package name; if no app handles the market
                        // scheme, it falls back to the web store page.
                        final String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
                // The prompt can't be dismissed, so its only action leads to the store.
                builder.setCancelable(false);
                builder.show();

            }else{
                // The old profile is cleared before writing, so no value from an earlier account
                // survives. The login flag is set only after every field is stored.
                mp.clearAllMemaory();
                mp.setTotalcollectcard(totalcollectcard);
                mp.setUP(UP);
                mp.setUG(UG);
                mp.setMemberCode(MemberCode);
                mp.setIDN(IDN);
                mp.setMemberGroupIDN(MemberGroupIDN);
                mp.setMemberCode1(MemberCode1);
                mp.setLoginID(LoginID);
                mp.setPassword(Password);
                mp.setCountry(Country);
                mp.setName(Name);
                mp.setSurname(Surname);
                mp.setGender(Gender);
                mp.setBirthday(Birthday);
                mp.setEmail(Email);
                mp.setContact(Contact);
                mp.setRegisterIP(RegisterIP);
                mp.setActive(Active);
                mp.setEnable(Enable);
                mp.setCreateDate(CreateDate);
                mp.setRemarks(Remarks);
                mp.setLogo(Logo);
                mp.setForceLogout(ForceLogout);
                mp.setPostNotificationToken(PostNotificationToken);
                mp.setMobileType(MobileType);
                mp.setIOS(IOS);
                mp.setAndroid(Android);
                mp.setIsLogin(true);

                openHomePage(isFromRegister);
            }

        }catch (Exception e){
            Util.showTryAgaintDialog(context);
        }
    }//End analysisJsonArrayAfterSignInRegister.

    /**
     * Starts HomeActivity with the isFrom flag, then UserGuideActivity so the guide opens on top
     * of it. Finishing afterward removes this screen, so back from home doesn't return to sign-in.
     */
    private void openHomePage(boolean isFromRegister){
        Log.v("kkdd", "kkdd==>>"+isFromRegister);
        Intent intent = new Intent(context, HomeActivity.class);
        Bundle bundle= new Bundle();
        bundle.putBoolean("isFrom", isFromRegister);
        intent.putExtras(bundle);
        startActivity(intent);
        openUserGuide();
        finish();
    }//End openHomePage.

    private void openUserGuide(){
        Intent intent = new Intent(context, UserGuideActivity.class);
        Bundle bundle= new Bundle();
        // The guide always receives true, whichever path led here.
        bundle.putBoolean("isFrom", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }//End openUserGuide.

    /**
     * Shows or hides the inline password-length warning as the user types in either password
     * field.
     */
    private class EtTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String s_password = et_registerPassword.getText().toString();
            String s_COnfirmPassworod = et_registerConfirmPassword.getText().toString();

            // Acts only when both fields hold text, leaving the warning as it was otherwise. Both
            // must reach 8 trimmed characters to hide it; for example, "abc" with "abcdefgh" shows
            // it.
            if (!s_password.trim().isEmpty() && !s_COnfirmPassworod.trim().isEmpty()){
                if (s_password.trim().length() >= 8 && s_COnfirmPassworod.trim().length() >= 8){
                    tv_passwordNotMach.setVisibility(View.GONE);
                }else{
                    tv_passwordNotMach.setVisibility(View.VISIBLE);
                }
            }
        }

    }//End EtTextWatcher.

    /**
     * Swaps the two panels and the two page buttons, animates the panel now shown, and sends an
     * analytics screen view for it. The call is skipped entirely while anim_scaleBig is running.
     */
    private void showWhichView(int view){
        if (!isAnimPlaying){
            switch(view){
                case SHOW_LOGIN_VIEW:
                    inc_loginView.setVisibility(View.VISIBLE);
                    inc_rigisterView.setVisibility(View.GONE);

                    btn_goRegisterPage.setVisibility(View.VISIBLE);
                    btn_goLoginPage.setVisibility(View.GONE);

                    inc_loginView.startAnimation(anim_scaleBig);

                    // Get tracker.
                    Tracker mTracker;
                    // Gets the analytics tracker from the application object, so this screen's
                    // hits go to the app's shared default tracker.
                    MyApplication application = (MyApplication) getApplication();
                    mTracker = application.getDefaultTracker();

                    // [START screen_view_hit]
                    mTracker.setScreenName("Version 2 : Login page");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    // [END screen_view_hit]

                    break;

                case SHOW_REGISTER_VIEW:
                    inc_loginView.setVisibility(View.GONE);
                    inc_rigisterView.setVisibility(View.VISIBLE);

                    btn_goLoginPage.setVisibility(View.VISIBLE);
                    btn_goRegisterPage.setVisibility(View.GONE);

                    inc_rigisterView.startAnimation(anim_scaleBig);

                    // Get tracker.
                    Tracker mTracker2;
                    MyApplication application2 = (MyApplication) getApplication();
                    mTracker2 = application2.getDefaultTracker();

                    // [START screen_view_hit]
                    mTracker2.setScreenName("Version 2 : Register page");
                    mTracker2.send(new HitBuilders.ScreenViewBuilder().build());
                    // [END screen_view_hit]

                    break;
            }
        }
    }//End showWhichView.

    @Override
    public void onBackPressed() {
        // Back on the registration panel returns to the login panel; back on the login panel does
        // the normal activity back action.
        if (showCurrentView == SHOW_REGISTER_VIEW){
            showCurrentView = SHOW_LOGIN_VIEW;
            showWhichView(showCurrentView);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }//End onStop.

    @Override
    protected void onResume() {
        super.onResume();

    }//End onResume

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static reference so nothing outside keeps a destroyed activity through it.
        activity = null;

    }//End onDestroy.
}//End class.
