/*
 * Shows a two-page goodies screen where a ViewPager and two tab labels, deal and my deal, are kept
 * in step. Tapping a label styles it and moves the pager, and swiping the pager styles the
 * matching label through the page listener. Which label is selected is stored as a Boolean tag on
 * each TextView. Setting those tags and repainting both labels goes through
 * btnDealMydealSelecated. Each page is a FragmentGoodiesDeal told its index through a "position"
 * argument.
 */
package com.dalrenor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.fragment.goodies.FragmentGoodiesDeal;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.UI_VpDepthPageTransformer;

public class GoodiesActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive, and
	 * outside readers must check for that.
	 */
	public static GoodiesActivity activity;
	
	private Context context;
	private Obj_InternetConnection ic;
	private AQuery aq;
	private MemberProfile mp;
	
	private TextView tv_deal,tv_myDeal;
	private ViewPager vp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodies);
		// Sends one analytics screen-view hit each time the activity is created, including after
		// recreation.
		MyApplication application = (MyApplication)getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Version 2 : Goodies page");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		activity = this;
		context = this;
		ic = new Obj_InternetConnection(this);
		aq = new AQuery(this);
		mp = new MemberProfile(this);
		init();
	}
	
	private void init()
	{
		
		vp = (ViewPager) findViewById(R.id.vp);
		tv_deal = (TextView) findViewById(R.id.tv_deal);
		tv_myDeal = (TextView) findViewById(R.id.tv_myDeal);
	
		tv_deal.setOnClickListener(this);
		tv_myDeal.setOnClickListener(this);
		
		
		VpAdapter adapter =new VpAdapter(getSupportFragmentManager());
		vp.setAdapter(adapter);
		vp.addOnPageChangeListener(new ViewPagerListener());
		// Page 0 is the deal page, matching the index that the tv_deal click handler passes.
		vp.setCurrentItem(0); 
		
		// Passing true tells the pager to draw pages in reverse order while the transformer
		// animates them.
		vp.setPageTransformer(true, new UI_VpDepthPageTransformer());
		
		findViewById(R.id.btn_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_close:
				finish();
				break;
			case R.id.tv_deal:
				// Tapping a tab selects it twice: once here, then again through onPageSelected
				// once setCurrentItem changes page; the second call sees the tag already true and
				// does nothing.
				btnDealMydealSelecated((TextView) v);
				vp.setCurrentItem(0);
				break;
			case R.id.tv_myDeal:
				btnDealMydealSelecated((TextView) v);
				vp.setCurrentItem(1);
				break;
		}
	}
	
	public TextView getTv_myDeal(){return tv_myDeal;}
	public ViewPager getVp(){return vp;}
	
	public void btnDealMydealSelecated(TextView tv)
	{
		boolean isCLick = false;
		// Before the first selection the tag is null, so unboxing it throws; the catch leaves
		// isCLick false and the view counts as unselected.
		try{isCLick = (Boolean) tv.getTag();}catch(Exception e){}
		// Re-selecting the active tab returns early, so tags and colours are only rewritten on an
		// actual change.
		if(!isCLick)
		{
			if(tv==tv_deal)
			{
				tv_deal.setTag(true);
				tv_myDeal.setTag(false);
			}
			else if(tv == tv_myDeal)
			{
				tv_deal.setTag(false);
				tv_myDeal.setTag(true);
			}
			
			// Only tv_deal's tag is read: true gives deal a pink background with white text and my
			// deal white with pink text, and false swaps the two.
			setBtnTvDealMydeal((Boolean) tv_deal.getTag());
		}
	}
	private void setBtnTvDealMydeal(boolean isCLickDeal)
	{
		tv_deal.setBackgroundResource(isCLickDeal?R.drawable.tv_border_bg_pink_left:R.drawable.tv_border_bg_white_left);
		tv_deal.setTextColor(isCLickDeal?getResources().getColor(R.color.color_white):getResources().getColor(R.color.color_pink_1));
		
		tv_myDeal.setBackgroundResource(isCLickDeal?R.drawable.tv_border_bg_white_right:R.drawable.tv_border_bg_pink_right);
		tv_myDeal.setTextColor(isCLickDeal?getResources().getColor(R.color.color_pink_1):getResources().getColor(R.color.color_white));
	
		
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		activity = null;
	}
	
	@Override
	public void finish()
	{
		super.finish();
		// Zero means no enter animation for the screen underneath, while this one slides down out
		// of view.
		overridePendingTransition(0, R.anim.slide_out_bottom_down);
	}
	
	
	
	private class VpAdapter extends FragmentPagerAdapter
	{
		private final int NUM_ITEMS =2;
		public VpAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Each page gets a fresh fragment whose "position" argument is 0 or 1; any other index
			// falls back to 0, though getCount only reports two pages.
			Bundle bundle = new Bundle();
			Fragment f = new FragmentGoodiesDeal();
			
			switch(position)
			{
				case 0:
					bundle.putInt("position", position);
					f.setArguments(bundle);
					break;
				case 1:
					bundle.putInt("position", position);
					f.setArguments(bundle);
					break;
				default:
					bundle.putInt("position", 0);
					f.setArguments(bundle);
					break;
			}
			return f;
		}

		@Override
		public int getCount(){return NUM_ITEMS;}
		
	}
	
	private class ViewPagerListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageSelected(int position)
		{
			if(position == 0)
			{
				btnDealMydealSelecated(tv_deal);
			}
			else if(position == 1)
				btnDealMydealSelecated(tv_myDeal);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels){}
		@Override
		public void onPageScrollStateChanged(int state){}
	}
}
