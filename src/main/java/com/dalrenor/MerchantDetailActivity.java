/*
 * Shows one merchant's details, identified by the "IDN" extra, in a screen with a collapsing
 * header, four tab buttons, a bottom navigation row and a five-page pager. onCreate wires the
 * views, registers a one-shot layout listener that measures the header and only then attaches the
 * pager adapter, and starts the merchant-detail request. The response sets the card image, the
 * expiry text, the gift button and the collected state, and drops the fifth page when the member
 * holds no card. The gift button's current image resource is kept in a view tag, and btnGifClick
 * branches on it. Confirming the animated "collect" GIF plays it once; its completion calls the
 * collect API, which on success fetches the details again.
 */
package com.dalrenor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.fragment.merchantdetail.FragmentMerchantDetail_GvAlbum;
import com.dalrenor.fragment.merchantdetail.FragmentMerchantDetail_LvComment;
import com.dalrenor.fragment.merchantdetail.FragmentMerchantDetail_LvOutlet;
import com.dalrenor.fragment.merchantdetail.FragmentMerchantDetail_Percent6;
import com.dalrenor.fragment.merchantdetail.FragmentMerchantDetail_TnC;
import com.dalrenor.popup.Obj_PopupWindowEmailSuccessSend;
import com.dalrenor.popup.Obj_PopupWindowMerchantDetialAddComment;
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.popup.Obj_PopupWindowOutletDetail;
import com.dalrenor.popup.Obj_PopupWindowQrcodeReport;
import com.dalrenor.popup.Obj_PopupWindowShowQrCode;
import com.dalrenor.popup.Obj_PopupWindowVpImage;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.UI_VpMerchantDetail5Layout;
import com.dalrenor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Every clickable view registers this activity as its listener, so onClick dispatches on the view
 * id.
 */
public class MerchantDetailActivity extends AppCompatActivity implements View.OnClickListener{

	/**
	 * Assigned to the running instance in onCreate and reset to null in onDestroy.
	 */
	public static MerchantDetailActivity activity;
	/**
	 * Display size in pixels. It is only filled in when the intent carries extras.
	 */
	public static int SCREEN_WIDTH,SCREEN_HEIGHT;
	private Context context;
	//aquery
	private AQuery aq;
	private Obj_InternetConnection ic;
	private MemberProfile mp;
	//view
	private UI_ClickAbleImageView btn_back,btn_scanScelect;
	private GifImageView btn_gifGIft;
	private ImageView iv_cardMerhant,iv_cardMerhantBack;
	private ImageView iv_allCard,iv_uCard,iv_bell,iv_voucher;
	private UI_TVHelveticaNeue tv_merchantName;
	private LinearLayout btn_album,btn_TnC,btn_outlet,btn_review;
	private ImageView iv_album,iv_tnc,iv_outlet,iv_review;
	private UI_TVHelveticaNeue tv_album,tv_tnc,tv_outlet,tv_review;
	private RelativeLayout btn_allCard,btn_uCard,btn_bell,btn_voucher;
	private UI_VpMerchantDetail5Layout vp_5layout;
	
	
	/**
	 * These resource ids double as state markers. Each one is stored in the gift button's tag
	 * alongside the matching image, and btnGifClick compares the tag's string form against them.
	 */
	private final int IMAGE_RES_GIFT_SELECTED=R.mipmap.img_scan_selected;
	private final int IMAGE_RES_GIFT_UNSELECTED=R.mipmap.img_scan_unselected;
	private final int IMAGE_RES_GIF_COLLECT=R.mipmap.gif_icon_collect;
	private AppBarLayout app_bar;
	private CoordinatorLayout cl;
	
	private NestedScrollView nestedScrollView;
	private View ll_1,rl_2,ll_3,inc_bottom,v_4;
	/**
	 * Pager height left after subtracting the measured header parts, computed in onGlobalLayout.
	 * Four of the five fragments receive it as their "height" argument.
	 */
	private int rl_vpHeight;
	private Map<String, String> map_openQRcode;
	/**
	 * True when the member has no card, or when the server's "collected" flag parses as true. It
	 * picks the gift icon and is passed to the comment fragment.
	 */
	private boolean isCollected;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_merchant_detail);
		
		
	    //google analytic tracker
	    MyApplication application=(MyApplication) getApplication();
	    Tracker mTracker=application.getDefaultTracker();
	    mTracker.setScreenName("Version 2 : Merchant Detail page");
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		activity=this;
		context=this;
		
		aq=new AQuery(context);
		ic=new Obj_InternetConnection(context);
		mp=new MemberProfile(context);
		
        // get bundle
        Bundle bundle=getIntent().getExtras();
        // Without extras none of the views are looked up and no request is made. The only way out
        // is the dialog, which finishes the activity.
        if(bundle==null){
            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setTitle("Oh...");
            builder.setMessage("Something went wrong... >.<");
            builder.setCancelable(false);
            builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which){
                    finish();
                }
            });
            builder.show();
        }else{
            // getString returns null when the key is absent, and that null then flows into the
            // request URL and the fragment arguments.
            MerchantIDN=bundle.getString("IDN");
            Log.v("merchantIDN","merchantIDN==>>"+MerchantIDN);
            // Bundle.getInt yields 0 for a missing key, and 0 makes showBottom3BtnClicked clear
            // every bottom highlight.
            int fromAllCardUcardMessage=0;
            try{
            	fromAllCardUcardMessage= bundle.getInt("KEY_FROM_ALLCARD_UCARD_MESSAGE");
            }catch(Exception ex){}
            // screen
            DisplayMetrics dm=new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            SCREEN_WIDTH=dm.widthPixels;
            SCREEN_HEIGHT=dm.heightPixels;
            // init ui
            nestedScrollView=(NestedScrollView)findViewById(R.id.nestedScrollView);
            app_bar=(AppBarLayout)findViewById(R.id.app_bar);
            cl=(CoordinatorLayout)findViewById(R.id.cl);
    		btn_allCard=(RelativeLayout)findViewById(R.id.btn_allCard);
    		btn_uCard=(RelativeLayout)findViewById(R.id.btn_uCard);
    		btn_bell=(RelativeLayout)findViewById(R.id.btn_bell);
    		btn_voucher=(RelativeLayout)findViewById(R.id.btn_voucher);
    		iv_allCard=(ImageView)findViewById(R.id.iv_allCard);
    		iv_uCard=(ImageView)findViewById(R.id.iv_uCard);
    		iv_bell=(ImageView)findViewById(R.id.iv_bell);
    		iv_voucher=(ImageView)findViewById(R.id.iv_voucher);
    		// This must come after the four bottom views above are found, since it writes to them
    		// directly.
    		showBottom3BtnClicked(fromAllCardUcardMessage);
            
            btn_back=(UI_ClickAbleImageView)findViewById(R.id.btn_back);
            btn_scanScelect=(UI_ClickAbleImageView)findViewById(R.id.btn_scanScelect);
            btn_gifGIft=(GifImageView)findViewById(R.id.btn_gifGIft);
            iv_cardMerhant=(ImageView)findViewById(R.id.iv_cardMerhant);
            iv_cardMerhantBack=(ImageView)findViewById(R.id.iv_cardMerhantBack);
            tv_merchantName=(UI_TVHelveticaNeue)findViewById(R.id.tv_merchantName);
            tv_merchantName.setSelected(true);
            
            btn_album=(LinearLayout)findViewById(R.id.btn_album);
        	btn_TnC=(LinearLayout)findViewById(R.id.btn_TnC);
        	btn_outlet=(LinearLayout)findViewById(R.id.btn_outlet);
        	btn_review=(LinearLayout)findViewById(R.id.btn_review);
        	
        	iv_album=(ImageView)findViewById(R.id.iv_album);
        	iv_tnc=(ImageView)findViewById(R.id.iv_tnc);
        	iv_outlet=(ImageView)findViewById(R.id.iv_outlet);
        	iv_review=(ImageView)findViewById(R.id.iv_review);
        	
        	tv_album=(UI_TVHelveticaNeue)findViewById(R.id.tv_album);
        	tv_tnc=(UI_TVHelveticaNeue)findViewById(R.id.tv_tnc);
        	tv_outlet=(UI_TVHelveticaNeue)findViewById(R.id.tv_outlet);
        	tv_review=(UI_TVHelveticaNeue)findViewById(R.id.tv_review);
        	
        	// The GIF is set and immediately stopped, so the button shows its first frame and
        	// stays still until the user confirms collecting. The tag marks the button as in the
        	// collect state.
        	btn_gifGIft.setImageResource(IMAGE_RES_GIF_COLLECT);
        	d_gifGift=(GifDrawable)btn_gifGIft.getDrawable();
        	if(d_gifGift!=null){
        		d_gifGift.stop();
            	btn_gifGIft.setTag(R.id.tag_gifMerchantDetail_ivRes, IMAGE_RES_GIF_COLLECT);
        	}
        	btn_gifGIft.setOnClickListener(this);
        	
        	
        	btn_album.setOnClickListener(this);
        	btn_TnC.setOnClickListener(this);
        	btn_outlet.setOnClickListener(this);
        	btn_review.setOnClickListener(this);
        	
        	btn_back.setOnClickListener(this);
        	
        	btn_allCard.setOnClickListener(this);
    		btn_uCard.setOnClickListener(this);
    		btn_bell.setOnClickListener(this);
    		btn_voucher.setOnClickListener(this);
            // init viewpager
            setupViewpager();

            // hit api merchant detail
            actionHitMerchantDetailAPI(MerchantIDN);

            ll_1=findViewById(R.id.ll_1);
            rl_2=findViewById(R.id.rl_2);
            ll_3=findViewById(R.id.ll_3);
            v_4=findViewById(R.id.v_4);
            inc_bottom=findViewById(R.id.inc_bottom);
            
            // Highlights the album tab for the first page. The tag check inside makes a later
            // repeat call for the same tab a no-op.
            btnRlAlbumTncOutletReviewClicked(btn_album);
        }
        
	}
	/**
	 * 1, 2 and 3 highlight all-cards, u-cards and bell, with a white background and the "on" icon
	 * for the chosen one. Any other value, such as the default 0, clears all three. The voucher
	 * button is never highlighted here.
	 */
	public void showBottom3BtnClicked(int whichClick){
		if(whichClick==1){
			btn_allCard.setBackgroundColor(Color.WHITE);
			btn_uCard.setBackgroundColor(0x00000000);
			btn_bell.setBackgroundColor(0x00000000);
			
			iv_allCard.setImageResource(R.mipmap.icon_all_card_on);
			iv_uCard.setImageResource(R.mipmap.icon_ucard_off);
			iv_bell.setImageResource(R.mipmap.icon_bell_off);
		}else if(whichClick==2){
			btn_uCard.setBackgroundColor(Color.WHITE);
			btn_allCard.setBackgroundColor(0x00000000);
			btn_bell.setBackgroundColor(0x00000000);
			
			iv_allCard.setImageResource(R.mipmap.icon_all_card_off);
			iv_uCard.setImageResource(R.mipmap.icon_ucard_on);
			iv_bell.setImageResource(R.mipmap.icon_bell_off);
		}else if(whichClick==3){
			btn_bell.setBackgroundColor(Color.WHITE);
			btn_allCard.setBackgroundColor(0x00000000);
			btn_uCard.setBackgroundColor(0x00000000);
			
			iv_allCard.setImageResource(R.mipmap.icon_all_card_off);
			iv_uCard.setImageResource(R.mipmap.icon_ucard_off);
			iv_bell.setImageResource(R.mipmap.icon_bell_on);
		}else{
			clearRl3BtnBgClicked();
		}
	}
	private void clearRl3BtnBgClicked(){
		btn_allCard.setBackgroundColor(0x00000000);
		btn_uCard.setBackgroundColor(0x00000000);
		btn_bell.setBackgroundColor(0x00000000);
		
		iv_allCard.setImageResource(R.mipmap.icon_all_card_off);
		iv_uCard.setImageResource(R.mipmap.icon_ucard_off);
		iv_bell.setImageResource(R.mipmap.icon_bell_off);
	}

	private void setupViewpager() {
		vp_5layout = (UI_VpMerchantDetail5Layout) findViewById(R.id.viewPager);
		// With five pages and a limit of five, every page stays within the limit of every other
		// page, so all fragments stay alive while swiping.
		vp_5layout.setOffscreenPageLimit(5);

		vp_5layout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// On the percentage page (index 4), clearing the scroll flags pins the header.
				// Other pages let ll_1 scroll away until collapsed. setLayoutParams is what
				// applies the changed flags.
				AppBarLayout.LayoutParams params=(AppBarLayout.LayoutParams) ll_1.getLayoutParams();

				if(position==4){
					params.setScrollFlags(0);
				}else{
					params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL|AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
				}
				ll_1.setLayoutParams(params);




				Log.v("ppee==>>", "ppee==>>"+params);
				// Once collected, the gift icon mirrors whether the percentage page is showing:
				// selected on page 4, unselected elsewhere. Before collecting, the button is put
				// back into the stopped collect GIF.
				if(isCollected){
					if(position==4){
	        			btn_gifGIft.setTag(R.id.tag_gifMerchantDetail_ivRes,IMAGE_RES_GIFT_SELECTED);
	        			btn_gifGIft.setImageResource(IMAGE_RES_GIFT_SELECTED);
					}else{
						btn_gifGIft.setTag(R.id.tag_gifMerchantDetail_ivRes,IMAGE_RES_GIFT_UNSELECTED);
						btn_gifGIft.setImageResource(IMAGE_RES_GIFT_UNSELECTED);
					}
				}else{
				showCollectedOrNoGifImage();
					}
				// Each page highlights its tab and sends a screen-view hit to the analytics
				// tracker. Page 4 passes null, which un-highlights all four tabs because none of
				// them matches.
				switch(position){
	        	case 0:
	        		btnRlAlbumTncOutletReviewClicked(btn_album);
	        		
	        		//google analytic tracker
	        	    MyApplication application2=(MyApplication) getApplication();
	        	    Tracker mTracker2=application2.getDefaultTracker();
	        	    mTracker2.setScreenName("Version 2 :  merchant Detail -> Album page");
	        	    mTracker2.send(new HitBuilders.ScreenViewBuilder().build());
	        		break;
	        	case 1:
	        		btnRlAlbumTncOutletReviewClicked(btn_TnC);
	        		
	        		//google analytic tracker
	        	    MyApplication application=(MyApplication) getApplication();
	        	    Tracker mTracker=application.getDefaultTracker();
	        	    mTracker.setScreenName("Version 2 :  merchant Detail -> TnC page");
	        	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	        		break;
	        	case 2:
	        		btnRlAlbumTncOutletReviewClicked(btn_outlet);
	        		
	        		//google analytic tracker
	        	    MyApplication application1=(MyApplication) getApplication();
	        	    Tracker mTracker1=application1.getDefaultTracker();
	        	    mTracker1.setScreenName("Version 2 :  merchant Detail -> Outlet page");
	        	    mTracker1.send(new HitBuilders.ScreenViewBuilder().build());
	        		break;
	        	case 3:
	        		btnRlAlbumTncOutletReviewClicked(btn_review);
	        		
	        		//google analytic tracker
	        	    MyApplication application4=(MyApplication) getApplication();
	        	    Tracker mTracker4=application4.getDefaultTracker();
	        	    mTracker4.setScreenName("Version 2 :  merchant Detail -> Review page");
	        	    mTracker4.send(new HitBuilders.ScreenViewBuilder().build());
	        		break;
				case 4:
					btnRlAlbumTncOutletReviewClicked(null);

	        		
	        		//google analytic tracker
	        	    MyApplication application5=(MyApplication) getApplication();
	        	    Tracker mTracker5=application5.getDefaultTracker();
	        	    mTracker5.setScreenName("Version 2 :  merchant Detail -> Percentage page");
	        	    mTracker5.send(new HitBuilders.ScreenViewBuilder().build());
					break;
        	}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		ViewTreeObserver vto = vp_5layout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout(){
				// Removing the listener first makes this body run only once, on the first layout
				// pass.
				vp_5layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				DisplayMetrics dm = getResources().getDisplayMetrics();
				int w_screen = dm.widthPixels;
				int h_screen = dm.heightPixels;

				int h1=ll_1.getMeasuredHeight();
				int h2=rl_2.getMeasuredHeight();
				int h3=ll_3.getMeasuredHeight();
				int h4=inc_bottom.getMeasuredHeight();
				int h5=tv_merchantName.getMeasuredHeight();
				int h6=v_4.getMeasuredHeight();

				// action bar height
				int px=0;
				try{
					TypedValue tv = new TypedValue();
					if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
						px = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
					}
				}catch(Exception ex){}

				// For example, a 1920 px screen minus header parts of 400, 200, 150, 120, 60 and 2
				// px and a 168 px action bar leaves 1920-400-200-150-120-60-2-168 = 820 px for the
				// pager.
				rl_vpHeight = h_screen - h1 - h2 - h3 - h4 - h5 - h6 - px;


				// The adapter constructor copies MerchantIDN and rl_vpHeight into fragment
				// arguments, so it has to run after the height is computed. The null check keeps
				// it to a single adapter.
				if(vp_5layout.getAdapter()==null){
					VpAdapter adapter=new VpAdapter(getSupportFragmentManager());
					vp_5layout.setAdapter(adapter);
				}
			}
		});
	}
	@SuppressLint("NewApi")
	private void networkMainThread(){
		try{
			// Takes the first three characters of the release string: "4.4.2" gives 4.4, which is
			// above 2.3. A two-character release such as "10" makes substring throw, and the empty
			// catch leaves the policies unset.
			float fl=Float.valueOf(Build.VERSION.RELEASE.substring(0, 3).trim());
			if(fl>2.3){
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads()
				.detectDiskWrites()
				.detectNetwork()
				.penaltyLog()
				.build());
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.penaltyLog()
				.penaltyDeath()
				.build());
			}

		}catch(Exception ex){}
	}
	private String MerchantIDN;
	/**
	 * The URL combines the logged-in member's IDN with the merchant's, and a loading dialog shows
	 * while it runs. A null array, as on a failed request, is simply ignored.
	 */
	private void actionHitMerchantDetailAPI(String merchantIDN){
		String url= SolleBexAPI.getMerchantDetailURL(mp.getIDN(), merchantIDN);
		aq.progress(Util.loadingDialog(context)).ajax(url,JSONArray.class,new AjaxCallback<JSONArray>(){
			@Override
			public void callback(String url,JSONArray jsonArray,AjaxStatus status){
				super.callback(url,jsonArray,status);
				Log.v("llff", "llff==>>"+status.getCode());
				Log.v("llff", "llff==>>"+(jsonArray != null ? jsonArray.length() : 0));
				
				if(jsonArray!=null) {
					actionAnalysisMerchantDetailJson(jsonArray);
				}	
			}
		});
	}

	// analysis json
	private void actionAnalysisMerchantDetailJson(JSONArray jsonArray){
		try{
			Log.v("detaill=>>", "llee=>>"+jsonArray.length());

			 String IDN=jsonArray.getJSONObject(0).optString("IDN");
			 String MerchantGroupIDN=jsonArray.getJSONObject(0).optString("MerchantGroupIDN");
			 String SubCategoryIDN=jsonArray.getJSONObject(0).optString("SubCategoryIDN");
			 String LoginID=jsonArray.getJSONObject(0).optString("LoginID");
			 String Password=jsonArray.getJSONObject(0).optString("Password");
			 String Logo=jsonArray.getJSONObject(0).optString("Logo");
			 String Background=jsonArray.getJSONObject(0).optString("Background");
			 String CardPic=jsonArray.getJSONObject(0).optString("CardPic");
			 String Name=jsonArray.getJSONObject(0).optString("Name");
			 String Email=jsonArray.getJSONObject(0).optString("Email");
			 String Contact=jsonArray.getJSONObject(0).optString("Contact");
			 String AboutUsDescription=jsonArray.getJSONObject(0).optString("AboutUsDescription");
			 String BonusDescription=jsonArray.getJSONObject(0).optString("BonusDescription");
			 String BonusPoint6=jsonArray.getJSONObject(0).optString("BonusPoint6");
			 String BonusPoint5=jsonArray.getJSONObject(0).optString("BonusPoint5");
			 String BonusPoint4=jsonArray.getJSONObject(0).optString("BonusPoint4");
			 String BonusPoint3=jsonArray.getJSONObject(0).optString("BonusPoint3");
			 String BonusPoint2=jsonArray.getJSONObject(0).optString("BonusPoint2");
			 String BonusPoint1=jsonArray.getJSONObject(0).optString("BonusPoint1");
			 String RegisterIP=jsonArray.getJSONObject(0).optString("RegisterIP");
			 String Enable=jsonArray.getJSONObject(0).optString("Enable");
			 String CreateDate=jsonArray.getJSONObject(0).optString("CreateDate");
			 String Remarks=jsonArray.getJSONObject(0).optString("Remarks");
			 String MainArea=jsonArray.getJSONObject(0).optString("MainArea");
			 String SetUP1=jsonArray.getJSONObject(0).optString("SetUP1");
			 String SetUP2=jsonArray.getJSONObject(0).optString("SetUP2");
			 String SetUP3=jsonArray.getJSONObject(0).optString("SetUP3");
			 String SetUP4=jsonArray.getJSONObject(0).optString("SetUP4");
			 String SetUP5=jsonArray.getJSONObject(0).optString("SetUP5");
			 String SetUP6=jsonArray.getJSONObject(0).optString("SetUP6");
			 String CommentRate=jsonArray.getJSONObject(0).optString("CommentRate");
			 String Batch=jsonArray.getJSONObject(0).optString("Batch");
			 String collected=jsonArray.getJSONObject(0).optString("collected");
			 String totalscaninthiscard=jsonArray.getJSONObject(0).optString("totalscaninthiscard");
			 String pointno1=jsonArray.getJSONObject(0).optString("pointno1");
			 String pointno2=jsonArray.getJSONObject(0).optString("pointno2");
			 String pointno3=jsonArray.getJSONObject(0).optString("pointno3");
			 String pointno4=jsonArray.getJSONObject(0).optString("pointno4");
			 String pointno5=jsonArray.getJSONObject(0).optString("pointno5");
			 String pointno6=jsonArray.getJSONObject(0).optString("pointno6");
			 String totalfollower=jsonArray.getJSONObject(0).optString("totalfollower");
			 String ExpiredDate=jsonArray.getJSONObject(0).optString("ExpiredDate");
			 String GotMemberCard=jsonArray.getJSONObject(0).optString("GotMemberCard");
			 
			
             try{
             	// Boolean.parseBoolean is true only for "true" in any letter case. An empty or
             	// missing value therefore counts as "no member card": shadow background, hidden
             	// gift button, and the fifth page removed if the adapter still has all five.
             	if(Boolean.parseBoolean(GotMemberCard)!=true){
             		iv_cardMerhantBack.setBackgroundResource(R.mipmap.icon_l_square_shadow);
             		
                 	btn_gifGIft.setVisibility(View.GONE);
                 	
					if ( vp_5layout!=null && vp_5layout.getAdapter()!=null &&vp_5layout.getAdapter().getCount() == 5 ) {

						VpAdapter adapter = (VpAdapter) vp_5layout.getAdapter();
						adapter.removeLastItem();
					}
				 }else{
					 iv_cardMerhantBack.setBackgroundResource(R.mipmap.img_bg_card_merchant);
             		 btn_gifGIft.setVisibility(View.VISIBLE);
					 }
                 
                 }catch(Exception ex){}
             
			try{
				 // The expiry view is looked up on every call, and any failure here leaves the
				 // rest of the update running.
				 UI_TVHelveticaNeue tv=(UI_TVHelveticaNeue)findViewById(R.id.tv_expired);
				 tv.setText(ExpiredDate);
			 }catch(Exception ex){}
			try{
				if(Boolean.parseBoolean(GotMemberCard)!=true){
					// A member without a card is treated as collected, so the gift logic never
					// offers the collect GIF to them.
					isCollected=true;
				}else{
					 isCollected=Boolean.parseBoolean(collected);
				}
			}catch(Exception ex){}
			Log.v("fftt==>>", "fftt111==>>"+isCollected);
			// The merchant IDN from the response is stored on the button. The GIF completion
			// listener reads it back to call the collect API.
			btn_gifGIft.setTag(R.id.tag_gifMerchantDetail_merchantIDN, IDN);
			showCollectedOrNoGifImage();
			if(isCollected){
				try{
					// ViewPager clamps an index past the last page to the last page. When the
					// fifth page has been removed, this lands on the review page. Without an
					// adapter it does nothing.
					vp_5layout.setCurrentItem(4);
				}catch(Exception ex){}
			}
			 
			 tv_merchantName.setText(Name);
			 DisplayImageOptions options=new DisplayImageOptions.Builder()
			 						.cacheInMemory(true).cacheOnDisk(true)
			 						.bitmapConfig(Bitmap.Config.RGB_565).build();

			 String imageUrl=CardPic;
			 try{
				if(Boolean.parseBoolean(GotMemberCard)!=true){
					imageUrl=Logo;
				}
			}catch(Exception ex){}

			 try{
				if(imageUrl.startsWith("http")!=true){
					imageUrl="http://"+imageUrl;
				}
			}catch(Exception ex){}
			Log.v("llrr==>>", "llrr==>>"+imageUrl);
			ImageLoader.getInstance().displayImage(imageUrl,iv_cardMerhant,options,new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage){
					super.onLoadingComplete(imageUri,view,loadedImage);
					 // The bitmap that was loaded is swapped for a density-resized copy before it
					 // is shown.
					 Bitmap b=Util.getResizeBitmapWithDensity(context,loadedImage);
					 iv_cardMerhant.setImageBitmap(b);
				}
			});

            
             
		}catch(Exception e){
			Log.v("detail==>>", "detail==ee>>"+e);
		}
	}
	/**
	 * The drawable currently on the gift button when it holds the collect GIF. Confirming in
	 * btnGifClick starts it.
	 */
	private GifDrawable d_gifGift;
	/**
	 * In the collect state, the GIF is stopped on its first frame and given a completion listener.
	 * When one loop ends, the listener switches to the selected icon, calls the collect API with
	 * the merchant IDN from the tag, and moves to page 4.
	 */
	private void showCollectedOrNoGifImage(){
		if(isCollected){
			//normal photo
			btn_gifGIft.setImageResource(IMAGE_RES_GIFT_SELECTED);
			btn_gifGIft.setTag(R.id.tag_gifMerchantDetail_ivRes,IMAGE_RES_GIFT_SELECTED);
			
		}else{
			btn_gifGIft.setImageResource(IMAGE_RES_GIF_COLLECT);
			btn_gifGIft.setTag(R.id.tag_gifMerchantDetail_ivRes,IMAGE_RES_GIF_COLLECT);
			d_gifGift=(GifDrawable)btn_gifGIft.getDrawable();
			
			if(d_gifGift!=null){
				d_gifGift.stop();
				btn_gifGIft.setTag(R.id.tag_gifMerchantDetail_ivRes,IMAGE_RES_GIF_COLLECT);
				d_gifGift.addAnimationListener(new AnimationListener(){
					@Override
					public void onAnimationCompleted(int loopNumber){
						d_gifGift.stop();
						btn_gifGIft.setImageResource(IMAGE_RES_GIFT_SELECTED);
						btn_gifGIft.setTag(R.id.tag_gifMerchantDetail_ivRes,IMAGE_RES_GIFT_SELECTED);
						
						try{
							// hit api
							actionHitMemberCollectCardAPI(mp.getIDN(), btn_gifGIft.getTag(R.id.tag_gifMerchantDetail_merchantIDN).toString());
							vp_5layout.setCurrentItem(4);
						}catch(Exception ex){}
					}
				});
				
			}
		}
	}
	private void actionHitMemberCollectCardAPI(String memberIDN,String merchantIDN){
		String url=SolleBexAPI.getMemberCollectCardURL(memberIDN, merchantIDN);
		
		// When offline, only the no-internet popup is built and no request is sent.
		if(ic.isConneting()!=true){
			Obj_PopupWindowNoInternet pw=new Obj_PopupWindowNoInternet(
					context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
		}else{
			aq.progress(Util.loadingDialog(context)).ajax(url,JSONObject.class,new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url,JSONObject json,AjaxStatus status){
					if(json!=null){
						String code=json.optString("code");
						String msg=json.optString("msg");
						// Codes "0" and "36" are both handled as success. Any other code, or a
						// null response, leaves the UI unchanged.
						if(code.equalsIgnoreCase("0")||code.equalsIgnoreCase("36")){
							btn_gifGIft.setImageResource(IMAGE_RES_GIFT_SELECTED);
		        			btn_gifGIft.setTag(R.id.tag_gifMerchantDetail_ivRes,IMAGE_RES_GIFT_SELECTED);
		        			
		        			isCollected=true;
		        			try{
						       	// Index 4 only exists while the fifth page is present. Otherwise
						       	// get throws and the catch skips the fragment update.
						       	FragmentMerchantDetail_Percent6 f=(FragmentMerchantDetail_Percent6)((VpAdapter)vp_5layout.getAdapter()).getItem(4);
						       	f.afterCollectUpdateUI();
							}catch(Exception ex){}
		        			// after collect get merchant detail json to update UI
		        			String detailUrl= SolleBexAPI.getMerchantDetailURL(mp.getIDN(), merchantIDN);
		        			aq.progress(Util.loadingDialog(context)).ajax(detailUrl,JSONArray.class,new AjaxCallback<JSONArray>(){
		        				@Override
		        				public void callback(String url,JSONArray jsonArray,AjaxStatus status){
		        					super.callback(url,jsonArray,status);
		        					Log.v("llff", "llff==>>"+status.getCode());
		        					Log.v("llff", "llff==>>"+(jsonArray != null ? jsonArray.length() : 0));
		        					
		        					if(jsonArray!=null) {
		        						actionAnalysisMerchantDetailJson(jsonArray);
		        					}	
		        				}
		        			});
						}
					}
				}
			});
		}
	}
	@Override
	public void onClick(View v){
		switch(v.getId()){
    	case R.id.btn_back:
    		finish();
    		break;
    	case R.id.btn_gifGIft:
    		btnGifClick();
    		break;
        // Each tab moves the pager and then highlights itself. onPageSelected will call the same
        // highlight method again, and the tag check turns that repeat into a no-op.
        case R.id.btn_album:
            try{
                vp_5layout.setCurrentItem(0);
            }catch(Exception ex){}
        	btnRlAlbumTncOutletReviewClicked((LinearLayout)v);
        	break;
        case R.id.btn_TnC:
        	try{
        		vp_5layout.setCurrentItem(1);
    		}catch(Exception ex){}
        	btnRlAlbumTncOutletReviewClicked((LinearLayout)v);
        	break;
        case R.id.btn_outlet:
        	try{
        		vp_5layout.setCurrentItem(2);
    		}catch(Exception ex){}
        	btnRlAlbumTncOutletReviewClicked((LinearLayout)v);
        	break;
        case R.id.btn_review:
        	try{
        		vp_5layout.setCurrentItem(3);
    		}catch(Exception ex){}
        	btnRlAlbumTncOutletReviewClicked((LinearLayout)v);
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
        default:
        	break;
        }
	}
	/**
	 * Finishes each listed activity that is alive, plus this one. It then posts to the main
	 * looper, 500 ms later, a request for HomeActivity to show the given page. If HomeActivity is
	 * gone by then, nothing is shown.
	 */
	private void actionClickBottom3Btn(final int pageID){
		try{
			if(AtoZActivity.activity!=null)AtoZActivity.activity.finish();
			if(MessageDetailActivity.activity!=null)MessageDetailActivity.activity.finish();
			if(NearByActivity.activity!=null)NearByActivity.activity.finish();
			if(SearchMerchantActivity.activity!=null)SearchMerchantActivity.activity.finish();
			if(Upper4BtnActivity.activity!=null)Upper4BtnActivity.activity.finish();
			
			finish();
			
			new Handler().postDelayed(new Runnable(){
				public void run(){
					if(HomeActivity.activity!=null)HomeActivity.activity.showFragment(pageID);
				}
			},500);
		}catch(Exception ex){}
	}
	
	/**
	 * Branches on the image id stored in the tag. Selected jumps to page 4. Unselected switches to
	 * selected, clears the tab highlight and jumps to page 4. Collect asks for confirmation. A
	 * missing tag does nothing.
	 */
	private void btnGifClick(){
		// the tag holds the image resource currently shown on the button
		if(btn_gifGIft.getTag(R.id.tag_gifMerchantDetail_ivRes)!=null){
			// The tag holds an Integer, so its toString is compared with the resource id turned
			// into a string the same way.
			if(btn_gifGIft.getTag(R.id.tag_gifMerchantDetail_ivRes).toString().equals(IMAGE_RES_GIFT_SELECTED+"")){
				if(vp_5layout!=null){
				vp_5layout.setCurrentItem(4);
				}
			}else if(btn_gifGIft.getTag(R.id.tag_gifMerchantDetail_ivRes).toString().equals(IMAGE_RES_GIFT_UNSELECTED+"")){
				btn_gifGIft.setImageResource(IMAGE_RES_GIFT_SELECTED);
				btn_gifGIft.setTag(R.id.tag_gifMerchantDetail_ivRes,IMAGE_RES_GIFT_SELECTED);

				setIvResTvColor(null);
				if(vp_5layout!=null) {
					vp_5layout.setCurrentItem(4);
				}
			}else if(btn_gifGIft.getTag(R.id.tag_gifMerchantDetail_ivRes).toString().equals(IMAGE_RES_GIF_COLLECT+"")){
				// show confirm box
				android.support.v7.app.AlertDialog.Builder b=new android.support.v7.app.AlertDialog.Builder(context);
				b.setTitle(getString(R.string.app_name));
				b.setMessage(getString(R.string.text_confirmCollectCard));
				b.setPositiveButton("Confirm",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,int which){
						// Starting the GIF is the only action here. The collect API call happens
						// in the completion listener set up by showCollectedOrNoGifImage, and
						// Cancel leaves everything untouched.
						d_gifGift.start();
					}
				});
				b.setNegativeButton("Cancel",null);
				b.show();
			}
		}
	}

//	popup window
	public void showPopupWindowQrCode(Map<String, String> map){
		Obj_PopupWindowShowQrCode pw=new Obj_PopupWindowShowQrCode(
				context, getLayoutInflater().inflate(R.layout.popup_show_qr_code, null),map);
	}
	public void showPopupWindowQrCodeReportSuccessEmail(){
		Obj_PopupWindowEmailSuccessSend pw=new Obj_PopupWindowEmailSuccessSend(
				context,getLayoutInflater().inflate(R.layout.popup_email_sucess_send,null));
	}
	public void showPopupWindowShowVpAlbum(List<Map<String,String>> list_gvImage,int position){
		Obj_PopupWindowVpImage pw=new Obj_PopupWindowVpImage(
				context,LayoutInflater.from(context).inflate(R.layout.popup_vp_image,null),list_gvImage,position);
	}
	public void showPopupWindowOutletDetail(Map<String, String> m){
		Obj_PopupWindowOutletDetail pw=new Obj_PopupWindowOutletDetail(
				context,getLayoutInflater().inflate(R.layout.popup_outlet_detail,null),m);
	}
	public void showPopupWindowAddComment(){
		Obj_PopupWindowMerchantDetialAddComment pw=new Obj_PopupWindowMerchantDetialAddComment(
				context,getLayoutInflater().inflate(R.layout.popup_merchant_detail_add_comment,null),MerchantIDN);
	}
	/**
	 * Appends a locally built comment row to the first comment fragment, using the logged-in
	 * member's IDN, logo and name, then shows the review page. The MerchantIDN parameter shadows
	 * the field. With no adapter, the exception is swallowed and nothing changes.
	 */
	public void addCommentToLvComment(String MerchantIDN,String memberIDN,String rating,String comment){
		try{
			VpAdapter adapter=(VpAdapter)vp_5layout.getAdapter();
			for(int i=0;i<adapter.getCount();i++){
				if(adapter.getItem(i)instanceof FragmentMerchantDetail_LvComment){
					FragmentMerchantDetail_LvComment f=(FragmentMerchantDetail_LvComment)adapter.getItem(i);
					Map<String,String> m=new HashMap<String,String>();
					m.put("IDN",mp.getIDN());
					m.put("MerchantIDN",MerchantIDN);
					m.put("Msg",comment);
					m.put("Rate",rating);
					m.put("Logo",mp.getLogo());
					m.put("Name",mp.getName());
					f.addDataToList(m);
					vp_5layout.setCurrentItem(3);
					break;
				}
			}
		}catch(Exception ex){}
	}
	
	// override
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		
		
		// Only the QR report popup's own request code is forwarded to it. Every result is logged
		// either way.
		if(requestCode==Obj_PopupWindowQrcodeReport.REQUEST_CODE_REPORT){
			// Forwarded through a static method, so the popup needs no reference to this activity.
			Obj_PopupWindowQrcodeReport.activityResult(requestCode,resultCode,data);
		}
		Log.v("llww==>>", "llww==>>"+requestCode);
		Log.v("llww==>>", "llww==>>"+resultCode);
		Log.v("llww==>>", "llww==>>-1");
		Log.v("llww==>>", "llww==>>0");
		Log.v("llww==>>", "llww==>>1");
		Log.v("llww==>>", "llww==>>"+data);
		Log.v("llww==>>", "llww==>>----------------------");
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		
		// Permission results with request code 1234 are handed to the outlet-detail popup's static
		// handler, and others are ignored.
		if(requestCode==1234){
			Obj_PopupWindowOutletDetail.onRequestPermissionResult(requestCode,permissions,grantResults);
		}
	}
	
	//custom
	private void btnRlAlbumTncOutletReviewClicked(LinearLayout ll){
		boolean isOn=false;
		try{
			isOn=(boolean)ll.getTag();
		}catch(Exception ex){}
		
		if(isOn!=true){
        	setIvResTvColor(ll);
		}
	}

	
	
	/**
	 * Tabs are matched by identity, so a null argument un-highlights all four. Column 0 of
	 * array_IvRes is the "on" icon and column 1 the "off" icon. Each tab's Boolean tag is
	 * rewritten here for the check in btnRlAlbumTncOutletReviewClicked.
	 */
	private void setIvResTvColor(LinearLayout ll){
		LinearLayout[] array_ll={btn_album,btn_TnC,btn_outlet,btn_review};
		ImageView[] array_iv={iv_album,iv_tnc,iv_outlet,iv_review};
        UI_TVHelveticaNeue[] array_tv={tv_album,tv_tnc,tv_outlet,tv_review};
		int[][] array_IvRes={
				{R.mipmap.icon_album_red,R.mipmap.icon_album_off},
                {R.mipmap.icon_tnc_on,R.mipmap.icon_tnc_off},
                {R.mipmap.icon_outlet_on,R.mipmap.icon_outlet_off},
                {R.mipmap.icon_review_on,R.mipmap.icon_review_off}
        };

		for(int i=0;i<array_ll.length;i++){
			array_ll[i].setTag(ll==array_ll[i]);
            array_tv[i].setTextColor(ll==array_ll[i]?getResources().getColor(R.color.color_red_1):getResources().getColor(R.color.color_appBarText));
			array_iv[i].setImageResource(ll==array_ll[i]?array_IvRes[i][0]:array_IvRes[i][1]);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();

	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Clears the static reference so it does not point at a destroyed activity.
		activity=null;
	}
	
	public RPCallback rpCallback  ;
	/**
	 * Holds the pages in fixed order: album, TnC, outlet, review, percentage. Index 4 is the
	 * percentage page that removeLastItem drops, and other methods cast by these indices.
	 */
	private class VpAdapter extends FragmentPagerAdapter {

		private final List<Fragment> fragments=new ArrayList<>();
		/**
		 * Starts at -1 so the first setPrimaryItem call, for page 0, always measures.
		 */
		private int mCurrentPosition=-1;
		@Override
		public void setPrimaryItem(ViewGroup container,int position,Object object){
			super.setPrimaryItem(container,position,object);
			// setPrimaryItem is called repeatedly, and the position check limits measuring to page
			// changes. The position is only recorded once the fragment has a view, so a page whose
			// view is not yet created is measured on a later call. The percentage page gets -1
			// instead of the app bar height.
			if(position!=mCurrentPosition){
				Fragment fragment=(Fragment)object;
				UI_VpMerchantDetail5Layout pager=(UI_VpMerchantDetail5Layout)container;
				if(fragment!=null&&fragment.getView()!=null){
					mCurrentPosition=position;
					pager.measureFragment(fragment.getView());

					if(fragment instanceof FragmentMerchantDetail_Percent6){
						pager.measureCurrentView(fragment.getView(),-1);
					}
					else{
						pager.measureCurrentView(fragment.getView(),app_bar.getMeasuredHeight());
					}
					if(fragment instanceof FragmentMerchantDetail_LvComment){
						((FragmentMerchantDetail_LvComment)fragment).setIsCollectedCard(isCollected);
					}
			}
			}
		}
		
		/**
		 * MerchantIDN and rl_vpHeight are copied into the arguments at construction time, so later
		 * changes to either field do not reach the fragments. The album page gets no height.
		 */
		public VpAdapter(FragmentManager fm) {
			super(fm);
			Fragment f;
			Bundle bundle;

			//GvAlbum
			f=new FragmentMerchantDetail_GvAlbum();
			bundle=new Bundle();
			bundle.putString("MerchantIDN",MerchantIDN);
			f.setArguments(bundle);
			fragments.add(f);

			//LvTnc
			f=new FragmentMerchantDetail_TnC();
			bundle=new Bundle();
			bundle.putString("MerchantIDN",MerchantIDN);
			bundle.putInt("height",rl_vpHeight);
			f.setArguments(bundle);
			fragments.add(f);

			//LvOutlet
			f=new FragmentMerchantDetail_LvOutlet();
			bundle=new Bundle();
			bundle.putString("MerchantIDN",MerchantIDN);
			bundle.putInt("height",rl_vpHeight);
			f.setArguments(bundle);
			fragments.add(f);

			//Review
			f=new FragmentMerchantDetail_LvComment();
			bundle=new Bundle();
			bundle.putString("MerchantIDN",MerchantIDN);
			bundle.putInt("height",rl_vpHeight);
			f.setArguments(bundle);
			fragments.add(f);

			//Percent6
			f=new FragmentMerchantDetail_Percent6();
			bundle=new Bundle();
			bundle.putString("MerchantIDN",MerchantIDN);
			bundle.putInt("height",rl_vpHeight);
			f.setArguments(bundle);
			fragments.add(f);

		}

		/**
		 * Only acts when exactly five pages exist, so repeat calls return false.
		 * notifyDataSetChanged makes the pager pick up the new count of four.
		 */
		public boolean removeLastItem() {
			if ( fragments!=null && fragments.size() == 5 ) {
				fragments.remove( fragments.size() - 1 );

				this.notifyDataSetChanged();
				return true;
			}
			return false;
		}

		@Override
		public Object instantiateItem(ViewGroup container,int position){
			Object obj=super.instantiateItem(container,position);
			// Keep the instance actually shown, which may be one restored by the fragment manager.
			fragments.set(position,(Fragment)obj);
			return obj;
		}
		
		@Override
		public void destroyItem(ViewGroup container,int position,Object object){
			super.destroyItem(container,position,object);
		}
		
		
		/**
		 * Also called directly by this activity to reach live fragments, and it relies on
		 * instantiateItem having replaced entries with the shown instances.
		 */
		@Override
		  public Fragment getItem(int position) {
				Fragment f=fragments.get(position);
		    return f;
		  }

		@Override
		public int getCount() {
			return fragments.size();
		}
	 
	}
	
	public interface RPCallback {
		void onSuccess();
	}
}
