/*
 * Hosts four fragment pages (A-Z, nearby, popular, rating) in a ViewPager, with a row of four tab
 * buttons kept in step with the page. Selecting a page, by swiping or by tapping a tab, runs
 * onPageSelected, which highlights the matching tab through btnLlAtozNearByPopularRating and sets
 * the title text. The bottom-bar buttons close this screen and several other screens held in
 * static fields, then ask HomeActivity to show a fragment. The static activity field points at the
 * live instance from onCreate until onDestroy.
 */
package com.dalrenor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollebex.R;
import com.dalrenor.fragment.upper4btn.FragmentUpper_AtoZ;
import com.dalrenor.fragment.upper4btn.FragmentUpper_NearBy;
import com.dalrenor.fragment.upper4btn.FragmentUpper_Popular;
import com.dalrenor.fragment.upper4btn.FragmentUpper_Rating;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.Util;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class Upper4BtnActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy, so a non-null value means an instance has been
     * created and not yet destroyed.
     */
    public static Upper4BtnActivity activity = null;
    private Context context;
    private LinearLayout btn_topAToZ, btn_topNearby, btn_topPopular, btn_topRating;
    private ImageView iv_aToZ, iv_nearBy, iv_popular, iv_rating;
    private GifImageView btn_share;
    private UI_ClickAbleImageView btn_search;
    private ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upper_4_btn);

        activity = this;
        context = this;

        btn_topAToZ = (LinearLayout) findViewById(R.id.btn_topAToZ);
        btn_topNearby = (LinearLayout) findViewById(R.id.btn_topNearby);
        btn_topPopular = (LinearLayout) findViewById(R.id.btn_topPopular);
        btn_topRating = (LinearLayout) findViewById(R.id.btn_topRating);

        iv_aToZ = (ImageView) findViewById(R.id.iv_aToZ);
        iv_nearBy = (ImageView) findViewById(R.id.iv_nearBy);
        iv_popular = (ImageView) findViewById(R.id.iv_popular);
        iv_rating = (ImageView) findViewById(R.id.iv_rating);

        btn_share = (GifImageView) findViewById(R.id.btn_share);
        btn_search = (UI_ClickAbleImageView) findViewById(R.id.btn_search);

        btn_share.setOnClickListener(this);
        btn_search.setOnClickListener(this);

        vp = (ViewPager) findViewById(R.id.vp);
        // With four pages, a limit of 5 keeps every page's fragment alive once it is built, so
        // switching tabs does not rebuild one.
        vp.setOffscreenPageLimit(5);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LinearLayout[] array_ll = new LinearLayout[]{btn_topAToZ, btn_topNearby, btn_topPopular, btn_topRating};
                // The modulo keeps the index inside the four tabs. For example, position 1 picks
                // btn_topNearby, and 5 would wrap to btn_topAToZ.
                btnLlAtozNearByPopularRating(array_ll[position % array_ll.length]);

                String[] array_title = new String[]{
                        getString(R.string.text_sortAtoZ),
                        getString(R.string.text_nearby),
                        getString(R.string.text_popular),
                        getString(R.string.text_rating)};

                ((TextView) findViewById(R.id.tv_title)).setText(array_title[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vp.setAdapter(new VpPagerAdapter(getSupportFragmentManager()));

        // Default 0 shows A-Z. Setting the pager to the page it is already on fires no
        // onPageSelected, so page 0 is highlighted and titled by hand.
        int position = getIntent().getIntExtra("position", 0);
        if (position == 0) {
            btnLlAtozNearByPopularRating(btn_topAToZ);
            ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.text_sortAtoZ));
        }
        // For a non-zero position the page change fires onPageSelected, which does the
        // highlighting and titling that position 0 got by hand above.
        vp.setCurrentItem(position);

        findViewById(R.id.btn_menu).setVisibility(View.GONE);
        findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_close).setOnClickListener(this);

        // The tabs only move the pager, and the highlight follows from onPageSelected. Tapping the
        // tab of the page already shown changes nothing.
        btn_topAToZ.setOnClickListener(this);
        btn_topNearby.setOnClickListener(this);
        btn_topPopular.setOnClickListener(this);
        btn_topRating.setOnClickListener(this);

        // The all-cards button is drawn white with its off icon. Each of the four bottom buttons
        // routes through actionClickBottom3Btn with a HomeActivity page ID.
        findViewById(R.id.btn_allCard).setBackgroundColor(Color.WHITE);
        findViewById(R.id.btn_allCard).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_allCard)).setImageResource(R.mipmap.icon_all_card_off);
        findViewById(R.id.btn_uCard).setOnClickListener(this);
        findViewById(R.id.btn_bell).setOnClickListener(this);
        findViewById(R.id.btn_voucher).setOnClickListener(this);
    }

    /**
     * Repaints the tabs only when ll is not already marked selected. The tag holds a Boolean set
     * by setIvResTvColor. Before the first repaint the tag is null, so unboxing throws, the catch
     * leaves isOn false, and the repaint runs.
     */
    private void btnLlAtozNearByPopularRating(LinearLayout ll) {
        boolean isOn = false;
        try {
            isOn = (boolean) ll.getTag();
        } catch (Exception e) {
        }
        if (!isOn)
            setIvResTvColor(ll);
    }

    /**
     * Walks the four tabs in parallel with their icons. The tab identical to ll gets tag true and
     * its column-0 (selected) icon, and every other tab gets tag false and its column-1 icon. For
     * example, with ll == btn_topPopular, i = 2 gets icon_top_popular_selected and the other three
     * get their plain icons.
     */
    private void setIvResTvColor(LinearLayout ll) {
        LinearLayout[] array_ll = new LinearLayout[]{btn_topAToZ, btn_topNearby, btn_topPopular, btn_topRating};
        ImageView[] array_iv = new ImageView[]{iv_aToZ, iv_nearBy, iv_popular, iv_rating};

        int[][] array_IvRes = new int[][]{
                {R.mipmap.icon_top_sort_a_z_selected, R.mipmap.icon_top_sort_a_z},
                {R.mipmap.icon_top_nearby_selected, R.mipmap.icon_top_nearby},
                {R.mipmap.icon_top_popular_selected, R.mipmap.icon_top_popular},
                {R.mipmap.icon_top_rating_selected, R.mipmap.icon_top_rating}};

        for (int i = 0; i < array_ll.length; i++) {
            array_ll[i].setTag(ll == array_ll[i]);
            array_iv[i].setImageResource(ll == array_ll[i] ? array_IvRes[i][0] : array_IvRes[i][1]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                Util.shareIt(context, getString(R.string.text_SollebexShareContent));
                break;

            case R.id.btn_search:
                Intent intent = new Intent(context, SearchMerchantActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_close:
                finish();
                break;

            case R.id.btn_allCard:
                actionClickBottom3Btn(HomeActivity.SHOW_FRAGMENT_ALL_CARDS);
                break;
            case R.id.btn_uCard:
                actionClickBottom3Btn(HomeActivity.SHOW_FRAGMENT_U_CARDS);
                break;
            case R.id.btn_bell:
                actionClickBottom3Btn(HomeActivity.SHOW_FRAGMENT_MESSAGE_LISTING);
                break;
            case R.id.btn_voucher:
                actionClickBottom3Btn(HomeActivity.SHOW_FRAGMENT_VOUCHER);
                break;

            // Indexes 0 to 3 must match the fragment order in VpPagerAdapter and the order of the
            // tab and title arrays in onPageSelected.
            case R.id.btn_topAToZ:
                vp.setCurrentItem(0);
                break;
            case R.id.btn_topNearby:
                vp.setCurrentItem(1);
                break;
            case R.id.btn_topPopular:
                vp.setCurrentItem(2);
                break;
            case R.id.btn_topRating:
                vp.setCurrentItem(3);
                break;
        }
    }

    /**
     * Finishes each tracked screen whose static field is non-null, then this one. After 500 ms it
     * tells HomeActivity, if that still exists, to show pageID. The Handler is built on the
     * calling UI thread, so the Runnable runs there even though this activity is finishing. An
     * exception at any step is swallowed, and every later step, including the delayed post, is
     * skipped.
     */
    private void actionClickBottom3Btn(final int pageID) {
        try {
            if (AtoZActivity.activity != null) {
                AtoZActivity.activity.finish();
            }
            if (MessageDetailActivity.activity != null) {
                MessageDetailActivity.activity.finish();
            }
            if (NearByActivity.activity != null) {
                NearByActivity.activity.finish();
            }
            if (SearchMerchantActivity.activity != null) {
                SearchMerchantActivity.activity.finish();
            }
            if (activity != null) {
                activity.finish();
            }
            finish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (HomeActivity.activity != null) HomeActivity.activity.showFragment(pageID);
                }
            }, 500);

        } catch (Exception e) {
        }
    }

    /**
     * Holds one instance of each of the four page fragments, built once in the constructor.
     * getItem hands back that same instance for positions 0 to 3, and getCount is 4. The order of
     * the add calls sets the page order.
     */
    private class VpPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private int mCurrentPosition = -1;

        public VpPagerAdapter(FragmentManager fm) {
            super(fm);
            Fragment atoZFragment = new FragmentUpper_AtoZ();
            fragments.add(atoZFragment);

            Fragment nearByFragment = new FragmentUpper_NearBy();
            fragments.add(nearByFragment);

            Fragment popularFragment = new FragmentUpper_Popular();
            fragments.add(popularFragment);

            Fragment ratingFragment = new FragmentUpper_Rating();
            fragments.add(ratingFragment);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference lets null checks, such as the one in
        // actionClickBottom3Btn, see that this screen is gone.
        activity = null;
    }
}
