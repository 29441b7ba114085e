/*
 * Hosts a two-page pager, monthly offers and birthday messages, under a pair of tab headers.
 * Tapping a header and swiping a page both end in btnRlOnclick. That method restyles the headers,
 * toggles the underline views and moves the pager, so the highlighted header always matches the
 * current page. Each page selection also sends an analytics screen hit, and onResume updates the
 * host activity's title and bottom-bar state.
 */
package com.dalrenor.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.HomeActivity;
import com.dalrenor.application.MyApplication;
import com.dalrenor.fragment.messageFragment.FragmentMessageBirthday;
import com.dalrenor.fragment.messageFragment.FragmentMessageMonthlyOffer;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.util.MyViewPager;
import com.dalrenor.util.UI_TvGradient;

public class FragmentMessage extends Fragment  implements View.OnClickListener{

	// view
	private View rootView ; 
	private Context context ; 
	private RelativeLayout rl_monthOffer , rl_birthday;
	private MyViewPager vp ;
	public static final String KEY_IS_UPCOKET = "KEY_IS_UPCOKET";

	private MemberProfile mp  ; 


	public static FragmentMessage newInstance() {
		FragmentMessage fragmentMain = new FragmentMessage();
		return fragmentMain;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_message, container, false);
		
		MyApplication application = (MyApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 :  Message page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        
		context = getContext();
		mp = new MemberProfile(context);
		
		init(rootView);

		return rootView;
	}


	/**
	 * The first styling here highlights monthly offer, matching page 0, before any listener has
	 * run.
	 */
	private void init(View rootView){

		rl_monthOffer = (RelativeLayout) rootView.findViewById(R.id.rl_monthOffer);
		rl_birthday = (RelativeLayout) rootView.findViewById(R.id.rl_birthday);

		rl_monthOffer.setOnClickListener(this);
		rl_birthday.setOnClickListener(this);


		UI_TvGradient tv_monthOffer = (UI_TvGradient) rootView.findViewById(R.id.tv_monthlyOffer);
		tv_monthOffer.setGradientColor();
		
		UI_TvGradient tv_birthday = (UI_TvGradient) rootView.findViewById(R.id.tv_birthday);
		tv_birthday.setGrayColor();

		vp = (MyViewPager) rootView.findViewById(R.id.vp);
		// The child fragment manager ties the page fragments to this fragment's lifecycle rather
		// than the activity's.
		vp.setAdapter(new VpAdapter(getChildFragmentManager()));
		vp.addOnPageChangeListener(new ViewPagerListener());
		vp.setCurrentItem(0);
		// With two pages, a limit of 1 keeps the other page's fragment alive while either one is
		// shown.
		vp.setOffscreenPageLimit(1);
	}

	/**
	 * rl is compared by identity with the two header fields set in init; any other layout changes
	 * nothing. Header views are looked up from rootView on each call.
	 */
	private void btnRlOnclick(RelativeLayout rl){
		UI_TvGradient tv_monthOffer = (UI_TvGradient) rootView.findViewById(R.id.tv_monthlyOffer);
		View v_lineMO = rootView.findViewById(R.id.v_lineMO);
		UI_TvGradient tv_birthday = (UI_TvGradient) rootView.findViewById(R.id.tv_birthday);
		View v_lineBd = rootView.findViewById(R.id.v_lineBd);
		Drawable img ;

		if(rl == rl_monthOffer){
			tv_monthOffer.setGradientColor();
			tv_birthday.setGrayColor();

			v_lineMO.setVisibility(View.VISIBLE);
			v_lineBd.setVisibility(View.INVISIBLE);

			// The active tab gets the red icon and the other the gray one, alongside the gradient
			// or gray text.
			img  = ContextCompat.getDrawable(context, R.mipmap.icon_monthy_offer_red);
			tv_monthOffer.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

			img  = ContextCompat.getDrawable(context, R.mipmap.icon_birthday_gray);
			tv_birthday.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

			// When this changes the page, the pager calls onPageSelected, which runs this method
			// again with the same header and sends the screen hit. Both a tap and a swipe are
			// therefore logged.
			vp.setCurrentItem(0);

		} else if(rl == rl_birthday){
			tv_monthOffer.setGrayColor();
			tv_birthday.setGradientColor();

			v_lineMO.setVisibility(View.INVISIBLE);
			v_lineBd.setVisibility(View.VISIBLE);

			img  = ContextCompat.getDrawable(context, R.mipmap.icon_monthy_offer_gray);
			tv_monthOffer.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

			img  = ContextCompat.getDrawable(context, R.mipmap.icon_birthday_red );
			tv_birthday.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

			vp.setCurrentItem(1);
		}


	}
	@Override
	public void onClick(View v) {

		// Both header ids share one branch; any exception from the cast or the restyling is
		// swallowed.
		switch (v.getId()) {

		case R.id.rl_monthOffer:
		case R.id.rl_birthday:
			try {
				btnRlOnclick((RelativeLayout) v);
				
			} catch (Exception e) {
			}
			

			break;

		default:
			break;
		}


	}

	private class VpAdapter extends FragmentPagerAdapter {
		/**
		 * Fixed page count: position 0 is monthly offer and position 1 is birthday.
		 */
		private final  int NUM_ITEMS = 2;
		public VpAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null ;
			switch (position) {
			case 0:
				fragment = new FragmentMessageMonthlyOffer();
				break;
			case 1:
				fragment = new FragmentMessageBirthday();
				break;
			// Not reached by the pager while getCount returns 2; any other position falls back to
			// the monthly offer page.
			default:
				fragment = new FragmentMessageMonthlyOffer();
				break;
			}


			return fragment;
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}


	}
	private class ViewPagerListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {


		}

		@Override
		public void onPageSelected(int position) {

			// The selected position drives the header state, so a swipe updates the tabs the same
			// way a tap does.
			if(position==0){
				btnRlOnclick(rl_monthOffer);
				MyApplication application = (MyApplication) getActivity().getApplication();
		        Tracker mTracker = application.getDefaultTracker();
		        mTracker.setScreenName("Version 2 :  MemberPrivileges -> MonthlyOffer");
		        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			
			} else if(position==1) {
				btnRlOnclick(rl_birthday);
				MyApplication application = (MyApplication) getActivity().getApplication();
		        Tracker mTracker = application.getDefaultTracker();
		        mTracker.setScreenName("Version 2 :  MemberPrivileges -> Birthday");
		        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
	@Override
	public void onResume() {
		super.onResume();
		
		((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_message));
		((HomeActivity) getActivity()).showBottom3BtnClicked(HomeActivity.SHOW_RL_MESSAGE_CLICKED);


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
}
