/*
 * Shows a five-page user guide in a ViewPager with a row of dot indicators and a close button that
 * appears only on the last page. Each page is a FragmentGuidePage given its index through
 * arguments, and the page listener fills the matching dot and toggles the close button. onCreate
 * also sends an analytics screen view. When the launching intent carries isFrom true, it asks the
 * server for version-check data and stores one field in MemberProfile. The static activity field
 * references the live instance between onCreate and onDestroy.
 */
package com.dalrenor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.fragment.FragmentGuidePage;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;

import org.json.JSONArray;

public class UserGuideActivity extends AppCompatActivity implements View.OnClickListener {
    public static UserGuideActivity activity = null;
    private Context context;
    private AQuery aq;
    private ViewPager vp;
    private LinearLayout ll_vp_indicator;
    /**
     * Kept as a field and attached to the pager in initVp, after the adapter is set.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            changeIndicatorImage(position);

            // getCount is 5, so 4 is the last page. Swiping back from it hides the close button
            // again.
            if (position >= 4) {
                findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btn_close).setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        // Fills dot i when i equals the selected page and empties the rest. For example, page 2
        // fills the third of the five dots.
        private void changeIndicatorImage(int pageSelected) {
            if (ll_vp_indicator.getChildCount() > 0) {
                for (int i = 0; i < ll_vp_indicator.getChildCount(); i++) {
                    ImageView imageView = (ImageView) ll_vp_indicator.getChildAt(i);
                    if (i == pageSelected)
                        imageView.setImageResource(R.mipmap.img_full_dot);
                    else
                        imageView.setImageResource(R.mipmap.img_empty_dot);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);

        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Version 2 : User Guide page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        activity = this;
        context = this;
        aq = new AQuery(context);
        vp = (ViewPager) findViewById(R.id.vp);
        ll_vp_indicator = (LinearLayout) findViewById(R.id.ll_vp_indicator);
        findViewById(R.id.btn_close).setOnClickListener(this);
        initVp();

        try {
            // A missing extras bundle throws here, and the catch skips the API call. A bundle
            // without isFrom yields false.
            Boolean fromLoginPage = getIntent().getExtras().getBoolean("isFrom");
            if (fromLoginPage) {
                actionHitcheckingApi();
            }
        } catch (Exception e) {
        }
    }

    private void actionHitcheckingApi() {
        final MemberProfile mp = new MemberProfile(context);
        String url = SolleBexAPI.getCheckingVersionURL(mp.getIDN());
        // AQuery calls back with json null when the request fails, and then nothing is stored.
        // Only the first array element is read, and an empty array throws inside the try and is
        // ignored.
        aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("oott", "oott==>>" + url);
                Log.v("oott", "oott==>>" + json);
                if (json != null) {
                    try {
                        json.getJSONObject(0).optString("ForceLogout");
                        json.getJSONObject(0).optString("IOS");
                        json.getJSONObject(0).optString("Android");
                        String Curreninorout = json.getJSONObject(0).optString("Curreninorout");
                        mp.setCurrenInOrOut(Curreninorout);
                    } catch (Exception ex) {
                    }
                }

            }
        });
    }

    private void initVp() {
        // Builds five dots, one per page in getCount. Dot 0 starts full because the pager opens on
        // page 0, and the listener is added later and is not called for that page.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.ll_image_indicator, null);
            if (i == 0)
                imageView.setImageResource(R.mipmap.img_full_dot);
            else
                imageView.setImageResource(R.mipmap.img_empty_dot);
            ll_vp_indicator.addView(imageView);
        }

        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        vp.setAdapter(pagerAdapter);
        vp.addOnPageChangeListener(onPageChangeListener);
        vp.setOffscreenPageLimit(1);
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh fragment on each call, because FragmentStatePagerAdapter can ask
            // again for a page it has destroyed. The position argument carries the page index to
            // that fragment.
            FragmentGuidePage guidePageFragment = new FragmentGuidePage();
            Bundle params = new Bundle();
            params.putInt("position", position);
            guidePageFragment.setArguments(params);
            return guidePageFragment;
        }

        @Override
        public int getCount() {
            return 5;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so that code reading the activity field sees null once this
        // screen is destroyed.
        activity = null;
    }
}
