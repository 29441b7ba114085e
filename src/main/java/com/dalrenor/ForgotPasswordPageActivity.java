/*
 * Lets a user ask for a password reset by email. onCreate records an analytics screen view, binds
 * the email field and a spacer view, and sizes the spacer to the status bar height once the first
 * layout is done. btnConfirmOnclick ignores blank input, shows a no-internet popup when offline,
 * and otherwise sends the email to the forgot-password API. Response code "61" shows a dialog
 * whose OK closes the screen. Any other code shows the server message, and no response shows a
 * try-again dialog.
 */
package com.dalrenor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.UI_ETHelveticaNeue;
import com.dalrenor.util.Util;

import org.json.JSONObject;

public class ForgotPasswordPageActivity extends AppCompatActivity {
    private Context context;
    private AQuery aq;
    private MemberProfile mp;
    //===UI===
    private UI_ETHelveticaNeue et_email;
    private Obj_InternetConnection ic;
    private RelativeLayout rl_emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        //===GoogleAnalytics===
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : Forgot passowrd page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        context = this;
        ic = new Obj_InternetConnection(this);
        aq = new AQuery(this);
        mp = new MemberProfile(this);

        et_email = (UI_ETHelveticaNeue)  findViewById(R.id.et_email);
        rl_emptyView = (RelativeLayout)  findViewById(R.id.rl_emptyView);

        adjustHeightToStatusBar();
    }

    /**
     * The resize waits for a global layout pass, when layout params exist. The listener removes
     * itself on its first call, so the height is set only once.
     */
    private void adjustHeightToStatusBar(){
        final ViewTreeObserver viewTreeObserver = rl_emptyView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_emptyView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                rl_emptyView.getLayoutParams().height = getStatusBarHeight();
            }
        });
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's "status_bar_height" dimension by name. An id of 0 means it was
        // not found, and the method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Public with a View parameter so a layout android:onClick attribute can call it.
     * Whitespace-only input does nothing and shows no message. The check trims the text, but the
     * untrimmed text is what gets sent.
     */
    public void btnConfirmOnclick(View view) {

        String s_email = et_email.getText().toString();
        if (!s_email.trim().isEmpty()) {
            if (!ic.isConneting()) {
                new Obj_PopupWindowNoInternet(
                        context,
                        getLayoutInflater().inflate(R.layout.popup_no_internet, null));
            } else {
                actionHitForgotPasswordAPI(s_email);
            }
        }
    }



    private void actionHitForgotPasswordAPI(String email){
        // The email entered is built into the request URL.
        String url = SolleBexAPI.getMemberForgotPasswordURL(email);
        aq.progress(Util.loadingDialog(context)).ajax(url, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        if (json != null) {
                            // optString gives "" for a missing key, so a response without "code"
                            // takes the else branch and shows msg, which may also be "".
                            String code = json.optString("code");
                            String msg = json.optString("msg");

                            // The code is compared as text. Because setCancelable(false) stops
                            // Back from closing the dialog, the user must press OK, which finishes
                            // the screen.
                            if(code.equalsIgnoreCase("61")){
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setCancelable(false);
                                builder.setTitle(getString(R.string.app_name));
                                builder.setMessage(msg);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                AlertDialog alert = builder.show();
                            }else {
                                Util.showCustomMessageDialog(context, getString(R.string.app_name), msg);
                            }
                        } else {
                            // json is null when no object was received, so the user is asked to
                            // try again and the screen stays open.
                            Util.showTryAgaintDialog(context);
                        }
                    }
                });
    }


    public void btnBackOnclick(View view) {
        // Hides the keyboard before finishing, so it does not stay up over the previous screen.
        Util.hideKeyboard(context);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
