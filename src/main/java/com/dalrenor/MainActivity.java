/*
 * Picks the first screen from the stored login state. For a signed-in member it requests two
 * counts one after the other; the second request starts only from the first one's callback. Both
 * counts go into the bundle that carries the incoming extras, and then the home page starts and
 * this activity finishes. Only the splash layout shows while the requests run.
 */
package com.dalrenor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;

/**
 * Launcher, also opened by a push notification and after logout. A member who is not signed in
 * goes to SignInActivity. A signed-in member goes to HomeActivity with the incoming extras
 * (KEY_OPEN_WAT_PAGE, IDN) and the two red-dot counts, each read as the plain-text reply.
 */
public class MainActivity extends AppCompatActivity {

    private Context context;
    private AQuery aq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : Splash page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        context = this;
        aq = new AQuery(context);

        MemberProfile mp = new MemberProfile(context);
        if (!mp.isLogin()) {
            startActivity(new Intent(context, SignInActivity.class));
            // Finishing removes the splash from the back stack, so Back from sign-in does not come
            // here.
            finish();
        } else {
            openHomePage(mp.getIDN());
        }
    }

    private void openHomePage(final String IDN) {
        // Reuses the launch intent's extras so anything they carry is passed on. A fresh bundle is
        // used when there are none.
        final Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        aq.ajax(SolleBexAPI.getRedDotMessageCount(IDN), String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String html, AjaxStatus status) {
                // The reply is stored unchecked. A failed request puts null under the key and the
                // chain still goes on to the home page.
                bundle.putString("reddotnumber", html);

                aq.ajax(SolleBexAPI.getRedDotNearbyVoucherCount(IDN), String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String html, AjaxStatus status) {
                        bundle.putString("reddotnumberNearbyVoucher", html);

                        Intent intent = new Intent(context, HomeActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // As with sign-in, finishing keeps Back on the home page from returning to
                        // the splash.
                        finish();
                    }
                });
            }
        });
    }
}
