/*
 * Shows one offer's details, loaded by its IDN, and lets the member register for it, fetch a
 * redeem code, call the shop or open its website. onCreate reads the IDN and position extras and
 * passes them through init to actionHitApi. That request's callback fills the views, tags the two
 * action buttons with the parsed Data_Ads and the phone and website views with their text, builds
 * the image pager and picks which actions are visible. onClick reads those tags back, so each
 * tag-based action depends on that callback having run. The register and redeem flows each send
 * their own request and update the same action views, and a completed registration ends the screen
 * with RESULT_OK.
 */
package com.dalrenor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.sollebex.R;
import com.dalrenor.ObjData.Data_Ads;
import com.dalrenor.application.MyApplication;
import com.dalrenor.fragment.FragmentVpImage;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.Obj_RegularExpression;
import com.dalrenor.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GoodiesDetailActivity extends AppCompatActivity implements OnClickListener{
	/**
	 * Set in onCreate and cleared in onDestroy, so it points at the newest instance while one is
	 * alive. Destroying any instance clears it, even if a newer one exists.
	 */
	public static GoodiesDetailActivity	activity		=	null;
	private Obj_InternetConnection		ic				=	null;
	private AQuery						aq				=	null;
	private Context						context			=	null;
	private Obj_RegularExpression		re				=	null;
	/**
	 * Supplies the member IDN sent with every request, and holds the registration values that
	 * prefill the form.
	 */
	private MemberProfile				mp				=	null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodies_detail);
		MyApplication application = (MyApplication) getApplication();
        // A screen-view hit is sent on every onCreate, so recreating the activity counts again.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : Goodies Detail page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		activity	=	this;
		context		=	this;
		ic			=	new Obj_InternetConnection(this);
		aq			=	new AQuery(this);
		re			=	new Obj_RegularExpression(context);
		mp			=	new MemberProfile(this);
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws. A missing "position" reads as 0, which selects the first layout branch.
		String IDN		=	getIntent().getExtras().getString("IDN");
		int position	=	getIntent().getExtras().getInt("position");
		init(IDN,position);
	}
	
	

	/**
	 * Routes all six click targets to onClick before the request starts, so taps during loading
	 * still arrive there. The original price is drawn struck through next to the discounted one.
	 */
	private void init(String IDN, int position) {
		((TextView)findViewById(R.id.tv_oriPrice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		findViewById(R.id.btn_grabNow).setOnClickListener(this);
		findViewById(R.id.btn_getCode).setOnClickListener(this);
		findViewById(R.id.tv_phoneNumber).setOnClickListener(this);
		findViewById(R.id.tv_website).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
		
		
		actionHitApi(IDN,position);
	}
	
	/**
	 * Fetches the offer for this IDN and member, then renders it. Position 0 offers grabbing or
	 * getting a code, and position 1 shows an already redeemed code.
	 */
	private void actionHitApi(String IDN, final int position) 
	{
		String url	=	SolleBexAPI.getAdsDetailURL(IDN, mp.getIDN());
		 // AQuery shows the loading dialog for the duration of the request, parses the body as a
		 // JSONArray and runs the callback on the main thread, so views can be touched directly.
		 aq.progress(Util.loadingDialog(context)).ajax(
		url, 
		JSONArray.class, 
		new AjaxCallback<JSONArray>()
		{

			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				Log.v("aadd", "aadd==>>"+url);
				Log.v("aadd", "aadd==>>"+json);
				// A null array, meaning a failed request or a body that is not an array, leaves
				// the screen unfilled and shows no error.
				if(json!=null)
				{
					try 
					{
						// Only the first element is read; an empty array throws here and lands in
						// the catch that shows the try-again dialog. optString gives an empty
						// string for a missing key and the text null for a JSON null.
						String IDN				=	json.getJSONObject(0).optString("IDN");
						String Remarks			=	json.getJSONObject(0).optString("Remarks");
						String Title			=	json.getJSONObject(0).optString("Title");
						String SubTitle			=	json.getJSONObject(0).optString("SubTitle");
						String Date1			=	json.getJSONObject(0).optString("Date1");
						String Date2			=	json.getJSONObject(0).optString("Date2");
						String OriPrice			=	json.getJSONObject(0).optString("OriPrice");
						String AftPrice			=	json.getJSONObject(0).optString("AftPrice");
						String Description		=	json.getJSONObject(0).optString("Description");
						String TotalVoucher		=	json.getJSONObject(0).optString("TotalVoucher");
						String Img10			=	json.getJSONObject(0).optString("Img10");
						String Img9				=	json.getJSONObject(0).optString("Img9");
						String Img8				=	json.getJSONObject(0).optString("Img8");
						String Img7				=	json.getJSONObject(0).optString("Img7");
						String Img6				=	json.getJSONObject(0).optString("Img6");
						String Img5				=	json.getJSONObject(0).optString("Img5");
						String Img4				=	json.getJSONObject(0).optString("Img4");
						String Img3				=	json.getJSONObject(0).optString("Img3");
						String Img2				=	json.getJSONObject(0).optString("Img2");
						String Img1				=	json.getJSONObject(0).optString("Img1");
						String TotalView		=	json.getJSONObject(0).optString("TotalView");
						String Approved			=	json.getJSONObject(0).optString("Approved");
						String Email			=	json.getJSONObject(0).optString("Email");
						String Drafting			=	json.getJSONObject(0).optString("Drafting");
						String Submiting		=	json.getJSONObject(0).optString("Submiting");
						String PhoneNo			=	json.getJSONObject(0).optString("PhoneNo");
						String RedeemCode		=	json.getJSONObject(0).optString("RedeemCode");
						String Website			=	json.getJSONObject(0).optString("Website");
						String RedeemDate1		=	json.getJSONObject(0).optString("RedeemDate1");
						String RedeemDate2		=	json.getJSONObject(0).optString("RedeemDate2");
						String CurrentVoucher	=	json.getJSONObject(0).optString("CurrentVoucher");
						String FromDate			=	json.getJSONObject(0).optString("FromDate");
						String ToDate			=	json.getJSONObject(0).optString("ToDate");
						String percentage		=	json.getJSONObject(0).optString("percentage");
						String ShopName			=	json.getJSONObject(0).optString("ShopName");
						
						// This copy travels on the button tags to the register and redeem flows,
						// which read only its IDN.
						Data_Ads data_ads		=	new Data_Ads();
						
						data_ads.IDN			= IDN ;
						data_ads.Remarks		= Remarks ;
						data_ads.Title			= Title ;
						data_ads.SubTitle		= SubTitle ;
						data_ads.Date1			= Date1 ;
						data_ads.Date2			= Date2 ;
						data_ads.OriPrice		= OriPrice ;
						data_ads.AftPrice		= AftPrice ;
						data_ads.Description	= Description ;
						data_ads.TotalVoucher	= TotalVoucher ;
						data_ads.Img10			= Img10 ;
						data_ads.Img9			= Img9 ;
						data_ads.Img8			= Img8 ;
						data_ads.Img7			= Img7 ;
						data_ads.Img6			= Img6 ;
						data_ads.Img5			= Img5 ;
						data_ads.Img4			= Img4 ;
						data_ads.Img3			= Img3 ;
						data_ads.Img2			= Img2 ;
						data_ads.Img1			= Img1 ;
						data_ads.TotalView		= TotalView ;
						data_ads.Approved		= Approved ;
						data_ads.Email			= Email ;
						data_ads.Drafting		= Drafting ;
						data_ads.Submiting		= Submiting ;
						data_ads.PhoneNo		= PhoneNo ;
						data_ads.RedeemCode		= RedeemCode ;
						data_ads.Website		= Website ;
						data_ads.RedeemDate1	= RedeemDate1 ;
						data_ads.RedeemDate2	= RedeemDate2 ;
						data_ads.CurrentVoucher	= CurrentVoucher ;
						data_ads.FromDate		= FromDate ;
						data_ads.ToDate			= ToDate ;
						data_ads.percentage		= percentage ;
						data_ads.ShopName		= ShopName ;
						
						// Until these tags are set, both buttons carry no Data_Ads.
						findViewById(R.id.btn_grabNow).setTag(data_ads);
						findViewById(R.id.btn_getCode).setTag(data_ads);
						
						
						((TextView)findViewById(R.id.tv_title1)).setText(Title);
						((TextView)findViewById(R.id.tv_title2)).setText(ShopName);
						((TextView)findViewById(R.id.tv_totalViews)).setText(TotalView + " views");
						((TextView)findViewById(R.id.tv_percent)).setText(""+percentage);
						
						// Reformats to two decimals, so "12.5" shows as "RM 12.50". A value that
						// fails to parse, such as an empty string, is shown unchanged.
						try
						{
							OriPrice = String.format("%.2f", Double.parseDouble(OriPrice));
						}
						catch(Exception e){}
						((TextView)findViewById(R.id.tv_oriPrice)).setText("RM " + OriPrice);
						try
						{
							AftPrice = String.format("%.2f", Double.parseDouble(AftPrice));
						}
						catch(Exception e){}
						((TextView)findViewById(R.id.tv_discountPrice)).setText("RM " + AftPrice);
						((TextView)findViewById(R.id.tv_dateValidUntil)).setText("Valid from " + FromDate + " until " +ToDate);
						((TextView)findViewById(R.id.tv_voucherLeft)).setText(CurrentVoucher + " vouchers left");
						((TextView)findViewById(R.id.tv_phoneNumber)).setText(PhoneNo);
						((TextView)findViewById(R.id.tv_website)).setText(Website);
						
						// The click handlers read these tags rather than the displayed text.
						findViewById(R.id.tv_phoneNumber).setTag(PhoneNo);
						findViewById(R.id.tv_website).setTag(Website);
						
						// Kept in its own try so a failure while building the pager does not stop
						// the price, voucher and action views below from being set.
						try
						{
							List<String> list	=	initListImage(Img1,Img2,Img3,Img4,Img5,Img6,Img7,Img8,Img9,Img10);
							Log.v("kkee", "kkee==>>"+list.size());
							initVp(list);
						}catch(Exception e)
						{
							Log.v("kkee", "kkee==ee>>"+e);
						}	
						// The description is rendered as HTML with JavaScript on. The view is made
						// visible only for non-empty text; otherwise it keeps its layout
						// visibility.
						WebView wv	=	(WebView)findViewById(R.id.wv);
						wv.getSettings().setJavaScriptEnabled(true);
						wv.loadDataWithBaseURL("",Description,"text/html","UTF-8", "");	
						
						if(Description!=null && !Description.isEmpty())
						{
							wv.setVisibility(View.VISIBLE);
						}
						// This is a string comparison, so only the exact text "0" hides the
						// counter.
						if(CurrentVoucher.equalsIgnoreCase("0"))
						{
							findViewById(R.id.ll_voucherLeft).setVisibility(View.GONE);
						}
						// Trace for position 0: CurrentVoucher "5" shows Grab Now; "0" with a code
						// shows Get Code. "0" with no code matches no branch, so the layout
						// visibilities stay. A position other than 0 or 1 also changes nothing.
						if(position==0)
						{
							if(!CurrentVoucher.equalsIgnoreCase("0"))
							{
								findViewById(R.id.btn_grabNow).setVisibility(View.VISIBLE);
								findViewById(R.id.ll_codeRedeemed).setVisibility(View.GONE);
								findViewById(R.id.btn_getCode).setVisibility(View.GONE);
							}
							else if (CurrentVoucher.equalsIgnoreCase("0") && !RedeemCode.isEmpty())
							{
								findViewById(R.id.btn_grabNow).setVisibility(View.GONE);
								findViewById(R.id.ll_codeRedeemed).setVisibility(View.GONE);
								findViewById(R.id.btn_getCode).setVisibility(View.VISIBLE);
							}
							else if (!CurrentVoucher.equalsIgnoreCase("0") && RedeemCode.isEmpty())
							{
								findViewById(R.id.btn_getCode).setVisibility(View.GONE);
								findViewById(R.id.btn_grabNow).setVisibility(View.VISIBLE);
								findViewById(R.id.ll_codeRedeemed).setVisibility(View.GONE);
							}
						}
						else if (position==1)
						{
							
							//show the redeemed code
							if(RedeemCode!=null && !RedeemCode.isEmpty() )
							{
								findViewById(R.id.btn_getCode).setVisibility(View.GONE);
								findViewById(R.id.btn_grabNow).setVisibility(View.GONE);
								findViewById(R.id.ll_codeRedeemed).setVisibility(View.VISIBLE);
								((TextView)findViewById(R.id.tv_code)).setText(RedeemCode);
							}
							//no code: hide all actions
							else
							{
								// Unlike the other branches, this one also hides ll_bigPink.
								findViewById(R.id.btn_getCode).setVisibility(View.GONE);
								findViewById(R.id.btn_grabNow).setVisibility(View.GONE);
								findViewById(R.id.ll_codeRedeemed).setVisibility(View.GONE);
								findViewById(R.id.ll_bigPink).setVisibility(View.GONE);
							}
						}
						
					}
					catch(Exception e)
					{
						// Catches any failure in the block above, including an empty array.
						Util.showTryAgaintDialog(context);
						
					}
				}
			}
			
		});
	}



	/**
	 * Keeps the ten image fields in order, drops the unusable ones and makes sure each kept one
	 * starts with http. For example, with only Img1 and Img3 set, the list has two entries and the
	 * pager shows two pages.
	 */
	private List<String> initListImage(String Img1, String Img2, String Img3,
			String Img4, String Img5, String Img6, String Img7, String Img8,
			String Img9, String Img10) 
	{
		List<String> list_image	=	new ArrayList<String>();
		String[] array	=	{Img1,Img2,Img3,Img4,Img5,Img6,Img7,Img8,Img9,Img10};
		for(int x=0;x<array.length;x++)
		{														
			// Rejects null, empty and the literal text null, which optString returns for a JSON
			// null.
			if(array[x]!=null && !array[x].isEmpty() && !array[x].equalsIgnoreCase("null")){
				// A value that already starts with https also passes this check, so it is not
				// prefixed.
				if(!array[x].startsWith("http")){
					array[x]	=	"http://"+array[x];
				}
				list_image.add(array[x]);
			}
		}
		return list_image;
	}
	

	/**
	 * An empty list gives a pager with zero pages; the indicator follows whatever pages the
	 * adapter reports.
	 */
	private void initVp(List<String> list)
	{
		ViewPager vp	=	(ViewPager)findViewById(R.id.vp);
		InkPageIndicator indicator	=	(InkPageIndicator)findViewById(R.id.indicator);
		 ScreenSlidePagerAdapter adapter	=	new ScreenSlidePagerAdapter(getSupportFragmentManager(),list);
		 vp.setAdapter(adapter);
		 indicator.setViewPager(vp);                    
	}
	
	/**
	 * The tag-driven cases rely on actionHitApi's callback having set the tags first.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_grabNow:
			//register ads button
			showRegisterFormDialog(v);
			break;
		case R.id.btn_getCode:
			//redeem code button
			actionHitRedeemCodeBtn(v);
			break;
		case R.id.tv_phoneNumber:
			//call contact number
			try
			{
				// Before the data loads, the tag is null and toString throws; the empty catch
				// makes the tap do nothing.
				String Contact	=	v.getTag().toString();
				if(Contact!=null && !Contact.isEmpty())
				{
					call(Contact);
				}
			}
			catch(Exception e){}
			break;
		case R.id.tv_website:
			//open browser to display website
			try
			{
				String url	=	v.getTag().toString();
				if (!url.startsWith("http")) {
					url = "http://" + url;
				}
				// If no app handles the view intent, startActivity throws and the catch ignores
				// the tap.
				Intent i	=	new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
			catch(Exception e){}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_close:
			finish();
			break;
		}
	}
	/**
	 * TargetApi lets requestPermissions compile; the SDK check below keeps it from running on
	 * older releases.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void call(String phone)
	{
		Intent intent	=	new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
		if(Build.VERSION.SDK_INT>=23)
		{
			Log.v("llee", "llee==>>"+ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE));
			// When CALL_PHONE is not yet granted, the permission is requested with code 1234 and
			// no call is placed on this tap. On releases before 23, the intent starts directly.
			if(ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
			{
				((Activity)context).requestPermissions(new String[]{Manifest.permission.CALL_PHONE},1234);
			}
			else
			{
				context.startActivity(intent);
			}
			
		}
		else
		{
			context.startActivity(intent);
		}
	}
	
	/**
	 * Opens a full-screen form for the offer tagged on the button and prefills it with any stored
	 * values.
	 */
	private void showRegisterFormDialog(View v) {
		final Data_Ads data_ads	=	(Data_Ads)v.getTag();
		final Dialog dialog		=	new Dialog(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.custom_dialog_ads_register_form);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_slide_in_out;
		
		final EditText et_name			=	(EditText)dialog.findViewById(R.id.et_name);
		final EditText et_icNumber		=	(EditText)dialog.findViewById(R.id.et_icNumber);
		final EditText et_phoneNumber	=	(EditText)dialog.findViewById(R.id.et_phoneNumber);
		final EditText et_email			=	(EditText)dialog.findViewById(R.id.et_email);
		
		// Only non-empty stored values are copied in, so the layout's own field content stays
		// otherwise.
		if (!mp.getAds_register_name().isEmpty()) {
			et_name.setText(mp.getAds_register_name());
		}

		if (!mp.getAds_register_ic_number().isEmpty()) {
			et_icNumber.setText(mp.getAds_register_ic_number());
		}

		if (!mp.getAds_register_phone().isEmpty()) {
			et_phoneNumber.setText(mp.getAds_register_phone());
		}

		if (!mp.getAds_register_email().isEmpty()) {
			et_email.setText(mp.getAds_register_email());
		}
		
		dialog.findViewById(R.id.btn_submit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// checkIsEmpty returns true when a field fails, so the request is sent
						// only when all checks pass.
						if (!checkIsEmpty(et_name.getText().toString(),
								et_icNumber.getText().toString(),
								et_phoneNumber.getText().toString(),
								et_email.getText().toString())) {
							
							// The entered values are handed to mp before the request, whatever its
							// outcome.
							mp.setAds_register_email(et_email.getText()
									.toString());
							mp.setAds_register_ic_number(et_icNumber.getText()
									.toString());
							mp.setAds_register_name(et_name.getText()
									.toString());
							mp.setAds_register_phone(et_phoneNumber.getText()
									.toString());

							String url = SolleBexAPI.getAdsRegisterFormURL(data_ads.IDN, mp.getIDN(),
									et_name.getText().toString(),
									et_icNumber.getText().toString(),
									et_phoneNumber.getText().toString(),
									et_email.getText().toString());
							// The offer IDN comes from the tagged Data_Ads; the member IDN comes
							// from mp.
							aq.progress(Util.loadingDialog(context)).ajax(url,
									JSONArray.class,
									new AjaxCallback<JSONArray>() {

										@Override
										public void callback(String url,
												JSONArray jsonArray,
												AjaxStatus status) {
											Log.v(	"eepp",
													"eepp==>>"
															+ url);
											Log.v("eepp",
													"eepp==>>"
															+ jsonArray);
											// Any non-null array counts as success; its contents
											// are not read.
											if (jsonArray != null) {
												AlertDialog.Builder builder	=	new AlertDialog.Builder(context);
												// Not cancelable, so Close is the only way out. That
												// path dismisses the form, returns RESULT_OK and
												// finishes the activity.
												builder.setCancelable(false);
												builder.setMessage("You have successfully submitted your registration.\nPlease call for reservation.");
												builder.setPositiveButton("Close",
														new DialogInterface.OnClickListener() {
															
															@Override
															public void onClick(
																	DialogInterface d,
																	int which) {
																dialog.dismiss();
																((TextView)findViewById(R.id.btn_grabNow)).setText("CONFIRMATION EMAIL SEND");
																findViewById(R.id.btn_grabNow).setClickable(false);
																setResult(Activity.RESULT_OK);
																finish();
															}
														});
												builder.show();
											} else {
												// A null array shows the AjaxStatus message under
												// the app name. The form stays open so the user can
												// retry.
												Util.showCustomMessageDialog(
														context,
														getString(R.string.app_name),
														status.getMessage());
											}
										}

									});
						}
					}
				});
		dialog.findViewById(R.id.btn_close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.show();
	}
	/**
	 * Requests the member's code for the tagged offer. A non-empty code replaces both buttons with
	 * the code view, and an empty code hides all three.
	 */
	private void actionHitRedeemCodeBtn(View v) 
	{
		final Data_Ads data_ads	=	(Data_Ads)v.getTag();
		String url		=	SolleBexAPI.getAdsRedeemButtonURL(data_ads.IDN, mp.getIDN());
		aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class, 
				new AjaxCallback<JSONArray>(){

					@Override
					public void callback(String url, JSONArray jsonArray,
							AjaxStatus status) {
						Log.v("eell", "eell==>>"+url);
						Log.v("eell", "eell==>>"+jsonArray);
						// A null array shows the try-again dialog; the action views are left as
						// they were.
						if(jsonArray!=null)
						{
							try
							{
								// As in actionHitApi, only the first element is read. An empty
								// array throws into the catch below.
								String RedeemCode	=	jsonArray.getJSONObject(0).optString("RedeemCode");
								if(RedeemCode!=null && !RedeemCode.isEmpty())
								{
									findViewById(R.id.btn_getCode).setVisibility(View.GONE);
									findViewById(R.id.btn_grabNow).setVisibility(View.GONE);
									findViewById(R.id.ll_codeRedeemed).setVisibility(View.VISIBLE);
									((TextView)findViewById(R.id.tv_code)).setText(RedeemCode);
								}
								else
								{
									findViewById(R.id.btn_getCode).setVisibility(View.GONE);
									findViewById(R.id.btn_grabNow).setVisibility(View.GONE);
									findViewById(R.id.ll_codeRedeemed).setVisibility(View.GONE);
								}
							}
							catch(Exception e)
							{
								Util.showTryAgaintDialog(context);
							}
							
						}
						else
						{
							Util.showTryAgaintDialog(context);
						}
					}
			
		});
	}
	/**
	 * Returns true when input is invalid. Checks run in order and only the first failure shows a
	 * toast: with a name present, the IC empty and the email malformed, only "Please fill in IC
	 * Number" appears.
	 */
	private boolean checkIsEmpty(String name,String ic,String phone,String email)
	{
		boolean result	=	true;
		if(name.isEmpty())
		{
			Toast.makeText(context, "Please fill in name", Toast.LENGTH_SHORT).show();
		}
		else if (ic.isEmpty())
		{
			Toast.makeText(context, "Please fill in IC Number", Toast.LENGTH_SHORT).show();
		}
		else if (phone.isEmpty())
		{
			Toast.makeText(context, "Please fill in Phone Number", Toast.LENGTH_SHORT).show();
		}
		else if (email.isEmpty())
		{
			Toast.makeText(context, "Please fill in Email", Toast.LENGTH_SHORT).show();
		}
		else if(!re.isEmailValid(email))  
		{
			Toast.makeText(context, "Invalid Email format", Toast.LENGTH_SHORT).show();
		}
		else
			result	=	false;
		
		return result;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	 @Override
	    protected void onPause() {
	        super.onPause();
	    }
	 
	 @Override
	    protected void onDestroy() {
		 	super.onDestroy();
		 	// Clears the static reference so it never points at a destroyed instance.
		 	activity	=	null;
	    }
	
	/**
	 * Serves one image page per URL. FragmentStatePagerAdapter destroys pages that leave the
	 * retained range and keeps their saved state.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		
		private List<String>				list			=	null;
	    public ScreenSlidePagerAdapter(FragmentManager fm,List<String> list) {
	        super(fm);
	        this.list	=	list;
	    }

	    @Override
	    public Fragment getItem(int position) 
	    {
	    	// A new fragment is made for each request. The URL goes through arguments, which a
	    	// fragment keeps when it is recreated.
	    	FragmentVpImage f			=	new FragmentVpImage();
	    	Bundle params				=	new Bundle();
	    	params.putString("ImgUrl", list.get(position));
			f.setArguments(params);
	    	return f;
	    }

	    @Override
	    public int getCount() {
	        // The page count is the filtered URL count, so an empty list gives no pages.
	        return list.size();
	    }
	}
}
