/*
 * Shows one of two bundled HTML pages, terms of use or privacy policy, in a WebView. The page path
 * comes from the "path" extra and also picks the screen title and the analytics screen name. On
 * Lollipop and later, a spacer view is sized to the status bar height once, after the first
 * layout.
 */
package com.dalrenor;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.util.UI_TVHelveticaLTStd_Roman;

public class WebViewActivity extends AppCompatActivity {

    public static final String SHOW_T_AND_C = "file:///android_asset/terms and use.html";
    public static final String SHOW_PRIVACY_POLICY = "file:///android_asset/privacy and policy.html";

    private WebView wv;
    private Context context;
    private UI_TVHelveticaLTStd_Roman tv_title;
    private RelativeLayout rl_emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        context = this;
        Bundle bundle = getIntent().getExtras();
        String path = bundle.getString("path");
        tv_title = (UI_TVHelveticaLTStd_Roman) findViewById(R.id.tv_title);
        rl_emptyView = (RelativeLayout) findViewById(R.id.rl_emptyView);

        // Only an exact match with SHOW_T_AND_C is treated as terms; any other path gets the
        // privacy title and analytics name, while still loading whatever path was passed.
        if (path.equals(SHOW_T_AND_C)) {
            tv_title.setText(getString(R.string.text_tnc));
            MyApplication application = (MyApplication) getApplication();
            Tracker mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Version 2 : T n C page");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            tv_title.setText(getString(R.string.text_privacyAndPolicy));
            MyApplication application = (MyApplication) getApplication();
            Tracker mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Version 2 : Privacy and Policy page");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        init(path);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            applyStatusBarHeightToEmptyView();
    }

    private void applyStatusBarHeightToEmptyView() {
        ViewTreeObserver viewTreeObserver = rl_emptyView.getViewTreeObserver();
        // The height is set inside a global layout callback because layout params are only in
        // place after the first layout; the listener removes itself so this runs just once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_emptyView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                rl_emptyView.getLayoutParams().height = getStatusBarHeight();
            }
        });
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; if the lookup finds no resource
     * it returns 0, leaving the spacer with zero height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void init(String path) {
        wv = (WebView) findViewById(R.id.wv);
        wv.getSettings();
        wv.setBackgroundColor(Color.WHITE);
        wv.loadUrl(path);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Closes this screen and returns to the previous one.
     */
    public void btnCloseOnclick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
