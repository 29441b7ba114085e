/*
 * Shows a two-page scoreboard: a ViewPager holding a point page and a cycle page, with two
 * tab-like buttons above it. Button taps and page swipes both go through btnRlOnClick, which keeps
 * a Boolean tag on each button marking the selected one and recolors both buttons and their
 * labels. onCreateView must run init before any click or page change, because the listeners use
 * the views it looks up. The screen, and each page selected, is reported as a screen view to the
 * application's shared analytics tracker.
 */
package com.dalrenor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.HomeActivity;
import com.dalrenor.application.MyApplication;
import com.dalrenor.fragment.scoreboardFragment.FragmentScoreBoardUcycle;
import com.dalrenor.fragment.scoreboardFragment.FragmentScoreBoardUpoint;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.UI_VpDepthPageTransformer;

public class FragmentScoreBoard extends Fragment implements View.OnClickListener{

	private View rootView;
	private Context context;
	private AQuery aq;
	private MemberProfile mp;
	private Obj_InternetConnection ic;
	private UI_TVHelveticaNeue tv_uPoint,tv_uCycle;
	/**
	 * The two buttons act as a pair: after any change through btnRlOnClick, exactly one of them is
	 * tagged true.
	 */
	private RelativeLayout btn_uPoint,btn_uCycle;
	private ViewPager vp;

	public static FragmentScoreBoard newInstance(){
		FragmentScoreBoard fragmentMain = new FragmentScoreBoard();
        return fragmentMain;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Version 2 :  Scoreboard page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_scoreboard, container, false);
        context = getContext();
        aq = new AQuery(context);
        mp = new MemberProfile(context);
        ic = new Obj_InternetConnection(context);
        // Runs after rootView is inflated and context is set, since init looks up views in
        // rootView.
        init(rootView);
		return rootView;
	}

    private void init(View rootView) {
        vp = (ViewPager) rootView.findViewById(R.id.vp);

        btn_uPoint = (RelativeLayout) rootView.findViewById(R.id.btn_uPoint);
        btn_uCycle = (RelativeLayout) rootView.findViewById(R.id.btn_uCycle);
        // The point button starts tagged as selected, matching pager page 0. Colors are not
        // applied here, so the first look comes from the layout.
        btn_uPoint.setTag(true);
        btn_uCycle.setTag(false);

        tv_uPoint = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_uPoint);
        tv_uCycle = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_uCycle);


        btn_uPoint.setOnClickListener(this);
        btn_uCycle.setOnClickListener(this);

        // The child fragment manager nests the page fragments under this fragment.
        VpAdapter adapter = new VpAdapter(getChildFragmentManager());
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPagerListener());
        vp.setCurrentItem(0);
        vp.setPageTransformer(true, new UI_VpDepthPageTransformer());
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btn_uPoint:
                btnRlOnClick((RelativeLayout)v);
                // setCurrentItem fires onPageSelected when the page changes, which calls
                // btnRlOnClick again with the same button. That second call finds the tag already
                // true and does nothing, though the page's analytics hit is still sent.
                vp.setCurrentItem(0);
                break;
            case R.id.btn_uCycle:
                btnRlOnClick((RelativeLayout)v);
                vp.setCurrentItem(1);
                break;
		}
	}
    private void btnRlOnClick(RelativeLayout rl) {
        boolean isCLick = false;
        // If the tag is missing, unboxing null throws, isCLick stays false, and the button is
        // treated as unselected.
        try{
            isCLick = (boolean) rl.getTag();
        }catch (Exception e){}
        // Acts only when the tapped button is not already selected, so repeated taps or swipes to
        // the current page don't redraw.
        if(!isCLick){ //false
            // set rl tag
            if(rl == btn_uPoint){
                btn_uPoint.setTag(true);
                btn_uCycle.setTag(false);
            }else if(rl == btn_uCycle){
                btn_uPoint.setTag(false);
                btn_uCycle.setTag(true);
            }
            // Passes the point button's new tag. For example, tapping the cycle button sets it to
            // false, so the point button becomes white with red text and the cycle button red with
            // white text.
            setBtnTvBgUPointUCCycleColor((Boolean)btn_uPoint.getTag());
        }

    }
    private void setBtnTvBgUPointUCCycleColor(boolean isCLickUPoint) {

        btn_uPoint.setBackgroundColor(isCLickUPoint?getResources().getColor(R.color.color_red_1) : getResources().getColor(R.color.color_white));
        tv_uPoint.setTextColor(isCLickUPoint?getResources().getColor(R.color.color_white) : getResources().getColor(R.color.color_red_1));

        btn_uCycle.setBackgroundColor(isCLickUPoint?getResources().getColor(R.color.color_white) : getResources().getColor(R.color.color_red_1));
        tv_uCycle.setTextColor(isCLickUPoint?getResources().getColor(R.color.color_red_1) : getResources().getColor(R.color.color_white));
    }

	@Override
	public void onResume() {
		super.onResume();
        ((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_scoreBoard));
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onActivityCreated(Bundle saved) {
		super.onActivityCreated(saved);

	}
	@Override
    public void onDestroyView() {
        super.onDestroyView();
    }

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    private class ViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions follow VpAdapter's order: 0 is the point page, 1 is the cycle page.
            if(position==0){
                btnRlOnClick(btn_uPoint);
                // Obtain the shared Tracker instance.
                MyApplication application = (MyApplication) getActivity().getApplication();
                Tracker mTracker = application.getDefaultTracker();

                mTracker.setScreenName("Version 2 :  Scoreboard -> UPoint page");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
            else if(position==1){
                btnRlOnClick(btn_uCycle);
                // Obtain the shared Tracker instance.
                MyApplication application = (MyApplication) getActivity().getApplication();
                Tracker mTracker = application.getDefaultTracker();

                mTracker.setScreenName("Version 2 :  Scoreboard -> Ucycle page");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class VpAdapter extends FragmentPagerAdapter {

        /**
         * Must stay in step with the cases in getItem and the position checks in onPageSelected.
         */
        final int NUM_ITEMS = 2;

        public VpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet,
            // so each page is normally created once.
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new FragmentScoreBoardUpoint();
                    break;
                case 1:
                    fragment = new FragmentScoreBoardUcycle();
                    break;
                // Any position outside 0 and 1 falls back to the point page.
                default:
                    fragment = new FragmentScoreBoardUpoint();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }
    }

}
