/*
 * Shows one message in detail. onCreate reads the message IDN from the launching Intent and init
 * binds the layout's views. actionHitAPI then fetches a JSON array from a URL built with that IDN
 * and the member IDN. The callback fills text, prices, dates, an HTML description and two images
 * from the first array element. It also stores the merchant IDN, outlet IDN and a QR code string
 * as view tags, which onClick later reads to open merchant details, the outlet list or the QR
 * popup, so those taps do nothing until the callback has run. A static field exposes the live
 * instance until onDestroy clears it.
 */
package com.dalrenor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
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
import com.dalrenor.popup.Obj_PopupWindowShowQrCode;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;

import org.json.JSONArray;

/**
 * Handles clicks on its own buttons: init registers this instance as the listener for five views,
 * and onClick switches on the clicked view's ID.
 */
public class MessageDetailActivity extends AppCompatActivity implements
		View.OnClickListener
{
	/**
	 * Extra key passed as true to the redeemable outlet screen, so that screen can tell it was
	 * opened from a message.
	 */
	public static final String KEY_FROM_MESSAGE = "KEY_FROM_MESSAGE";
	
	/**
	 * Static handle on the current instance. onCreate sets it and onDestroy resets it to null, so
	 * code reading it from elsewhere must allow for null.
	 */
	public static MessageDetailActivity activity = null;
	private Context context;
	private Obj_InternetConnection ic;
	private AQuery aq;
	private MemberProfile mp;
	private int SCREEN_WIDTH, SCREEN_HEIGHT;

	private RelativeLayout btn_merchantDetail_1;
	private ImageView iv_top, iv_smallCard;
	private UI_TVHelveticaNeue tv_views, tv_title1, tv_normalPrice,
			tv_promotionPrice, tv_validFrom, tv_voucherRemaining,
			btn_redeemNow, tv_description, btn_merchantDetail, tv_imageTitle,
			btn_redeemableOutlets;
	private UI_ClickAbleImageView btn_back;
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_detail);
		
		// Reports a screen view to Google Analytics through the application's shared tracker
		// before any data loads.
		MyApplication application = (MyApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Version 2 : Message Detail page");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		activity = this;
		context = this;
		ic = new Obj_InternetConnection(this);
		aq = new AQuery(this);
		mp = new MemberProfile(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;

		// The launching Intent must carry extras, because getExtras returns null without them and
		// getString would then throw. A missing KEY_IS_UPCOKET reads as false, while a missing IDN
		// passes null on to the URL builder.
		Bundle bundle = getIntent().getExtras();
		String messageIDN = bundle.getString("IDN");
		boolean isSollebex = bundle.getBoolean("KEY_IS_UPCOKET");
		init(messageIDN,isSollebex);

	}

	private void init(String messageIDN, boolean isSolleBex)
	{
		btn_merchantDetail_1 = (RelativeLayout) findViewById(R.id.btn_merchantDetail_1);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_smallCard = (ImageView) findViewById(R.id.iv_smallCard);

		tv_views = (UI_TVHelveticaNeue) findViewById(R.id.tv_views);
		tv_title1 = (UI_TVHelveticaNeue) findViewById(R.id.tv_title1);

		tv_normalPrice = (UI_TVHelveticaNeue) findViewById(R.id.tv_normalPrice);
		// ORs in the strike-through flag so flags already set on the paint are kept; the normal
		// price shows crossed out beside the promotion price.
		tv_normalPrice.setPaintFlags(tv_normalPrice.getPaintFlags()
				| Paint.STRIKE_THRU_TEXT_FLAG);
		tv_promotionPrice = (UI_TVHelveticaNeue) findViewById(R.id.tv_promotionPrice);
		tv_validFrom = (UI_TVHelveticaNeue) findViewById(R.id.tv_validFrom);
		tv_voucherRemaining = (UI_TVHelveticaNeue) findViewById(R.id.tv_voucherRemaining);
		btn_redeemNow = (UI_TVHelveticaNeue) findViewById(R.id.btn_redeemNow);

		tv_description = (UI_TVHelveticaNeue) findViewById(R.id.tv_description);

		btn_merchantDetail = (UI_TVHelveticaNeue) findViewById(R.id.btn_merchantDetail);
		tv_imageTitle = (UI_TVHelveticaNeue) findViewById(R.id.tv_imageTitle);
		btn_redeemableOutlets = (UI_TVHelveticaNeue) findViewById(R.id.btn_redeemableOutlets);

		btn_back = (UI_ClickAbleImageView) findViewById(R.id.btn_back);

		wv = (WebView) findViewById(R.id.wv);
		// JavaScript is enabled for the description, which arrives from the server as HTML and is
		// rendered here.
		wv.getSettings().setJavaScriptEnabled(true);
		// 00000000 is an octal literal equal to 0, the fully transparent color, so the layout
		// behind the WebView shows through.
		wv.setBackgroundColor(00000000);
		

		// Marks these text views selected, which a TextView needs for marquee scrolling to run
		// when its layout asks for that ellipsize mode.
		tv_validFrom.setSelected(true);
		tv_title1.setSelected(true);
		tv_imageTitle.setSelected(true);

		btn_redeemNow.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_merchantDetail.setOnClickListener(this);
		btn_merchantDetail_1.setOnClickListener(this);
		btn_redeemableOutlets.setOnClickListener(this);
		

		// The fetch comes last so every view field is bound before the callback can write to it.
		actionHitAPI(messageIDN,isSolleBex);

	}

	private void actionHitAPI(String messageIDN, boolean isSolleBex)
	{
		// Builds the detail URL from the message IDN and the logged-in member's IDN. AQuery shows
		// the loading dialog while it fetches the response as a JSON array.
		String url = SolleBexAPI.getUMessageDetailURL(messageIDN, mp.getIDN());
		// If the array is empty, getJSONObject(0) throws and the outer catch logs it. No view
		// is filled in that case. A null response also leaves every view unchanged.
		aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class,
				new AjaxCallback<JSONArray>()
				{

					public void callback(String url, JSONArray json,
							AjaxStatus status)
					{
						Log.v("messagee", "messagee==>>" + url);
						Log.v("messagee", "messagee==>>" + json);
						if (json != null)
						{

							try
							{
								String name, diffDate, percentage, fromDate, toDate, idn, registerIP, enable, createDate, remarks, merchantIDN;

								String Title, Date1, Date2, OriPrice, AftPrice, Description, TotalVoucher, Img, TotalView, CardPic, type1, MerchantOutletIDN;
								// Every field comes from the first array element only. optString
								// returns an empty string instead of throwing when a key is
								// absent, so a sparse object still reaches the view code below.
								name = json.getJSONObject(0).optString("name");
								diffDate = json.getJSONObject(0).optString(
										"DiffDate");
								percentage = json.getJSONObject(0).optString(
										"percentage");
								fromDate = json.getJSONObject(0).optString(
										"FromDate");
								toDate = json.getJSONObject(0).optString(
										"ToDate");
								idn = json.getJSONObject(0).optString("IDN");
								registerIP = json.getJSONObject(0).optString(
										"RegisterIP");
								enable = json.getJSONObject(0).optString(
										"Enable");
								createDate = json.getJSONObject(0).optString(
										"CreateDate");
								remarks = json.getJSONObject(0).optString(
										"Remarks");
								merchantIDN = json.getJSONObject(0).optString(
										"MerchantIDN");

								Title = json.getJSONObject(0).optString(
										"Title");
								Date1 = json.getJSONObject(0).optString("Date1");
								Date2 = json.getJSONObject(0).optString("Date2");
								OriPrice = json.getJSONObject(0).optString(
										"OriPrice");
								AftPrice = json.getJSONObject(0).optString(
										"AftPrice");
								Description = json.getJSONObject(0).optString(
										"Description");
								TotalVoucher = json.getJSONObject(0).optString(
										"TotalVoucher");
								Img = json.getJSONObject(0).optString("Img");
								TotalView = json.getJSONObject(0).optString(
										"TotalView");
								CardPic = json.getJSONObject(0).optString(
										"CardPic");
								type1 = json.getJSONObject(0).optString("type1");
								MerchantOutletIDN = json.getJSONObject(0).optString(
										"MerchantOutletIDN");
								

								tv_views.setText(TotalView
										+ " "
										+ getString(R.string.text_views));
								tv_title1.setText(name);
								try
								{
									// Formats a numeric price to two decimals, e.g. "12.5" becomes
									// "12.50". A value that does not parse stays exactly as
									// received and is still shown after "RM ".
									OriPrice = String.format("%.2f", Double.parseDouble(OriPrice));
								} catch (Exception e)
								{
								}
								tv_normalPrice.setText("RM " + OriPrice);
								
								
								try
								{
									// Same two-decimal formatting for the promotion price, with
									// the same fallback to the raw string.
									AftPrice = String.format("%.2f", Double.parseDouble(AftPrice));
								} catch (Exception e)
								{
								}
								tv_promotionPrice.setText("RM "
										+ AftPrice);
								
								tv_voucherRemaining.setText(TotalVoucher
										+ " remaining");

								// The resource string is a format pattern that takes the two
								// converted dates in order, start date then end date.
								String ad = String.format(
										getString(R.string.text_validFromTo),
										Util.getSqlDateToyyyyMMddFormat(Date1),
										Util.getSqlDateToyyyyMMddFormat(Date2));
								tv_validFrom.setText(ad);

								// Both merchant buttons carry the merchant IDN as their tag, and
								// onClick reads it back to open MerchantDetailActivity.
								btn_merchantDetail.setTag(merchantIDN);
								btn_merchantDetail_1.setTag(merchantIDN);
								btn_merchantDetail.setText(name);
								tv_imageTitle.setText(Title);
								// Renders Description as HTML in UTF-8 with an empty base URL and
								// no history URL.
								wv.loadDataWithBaseURL("", Description, "text/html", "UTF-8", "");
								
								
								
								// The QR string is built from the member IDN, the message's own
								// IDN and its percentage, then stored on the redeem button for
								// onClick to hand to the popup.
								final String qrCodeString = Obj_PopupWindowShowQrCode
										.getQrCodeUMessageString(mp.getIDN(),
												idn, percentage);
								
								btn_redeemNow.setTag(qrCodeString);

								// The outlet IDN is kept as a tag and read back when the
								// redeemable outlets button is tapped.
								btn_redeemableOutlets.setTag(MerchantOutletIDN);
								
								// Adds a scheme to an image path that lacks one. A value starting
								// with https is left alone because it already starts with http.
								if (Img != null)
								{
									if (Img.startsWith("http") == false)
									{
										Img = "http://" + Img;
									}
								}
								// One set of options serves both images: a placeholder while
								// loading and on failure, memory and disk caching, and RGB_565 so
								// each pixel takes two bytes instead of four.
								DisplayImageOptions options;
								options = new DisplayImageOptions.Builder()
										.showImageOnLoading(
												R.mipmap.img_message_default_2)
										.cacheInMemory(true).cacheOnDisk(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.showImageOnFail(
												R.mipmap.img_message_default_2)
										.build();

								// The listener only passes through to the default completion
								// handling and adds no behavior of its own.
								ImageLoader.getInstance().displayImage(Img,
										iv_top, options,
										new SimpleImageLoadingListener()
										{

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage)
											{
												super.onLoadingComplete(
														imageUri, view,
														loadedImage);
											}
										});

								if (CardPic != null)
								{
									if (CardPic.startsWith("http") == false)
									{
										CardPic = "http://" + CardPic;
									}
								}
								ImageLoader.getInstance().displayImage(CardPic,
										iv_smallCard, options,
										new SimpleImageLoadingListener()
										{

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage)
											{
												super.onLoadingComplete(
														imageUri, view,
														loadedImage);
											}
										});

								// SolleBex messages hide the voucher and redeem controls
								if(type1.equalsIgnoreCase("Sollebex"))
								{

									findViewById(R.id.ll_price).setVisibility(View.GONE);
									findViewById(R.id.tv_voucherRemaining).setVisibility(View.GONE);
									findViewById(R.id.btn_redeemNow).setVisibility(View.GONE);
									findViewById(R.id.btn_redeemableOutlets).setVisibility(View.GONE);
									findViewById(R.id.btn_merchantDetail_1).setVisibility(View.GONE);
									
									// Besides hiding those controls, this swaps the lower merchant
									// row for the divider and the other merchant button, so
									// merchant details stay reachable.
									findViewById(R.id.v_divider_1).setVisibility(View.VISIBLE);
									findViewById(R.id.btn_merchantDetail).setVisibility(View.VISIBLE);
									
								}
								

							} catch (Exception e)
							{
								// A failure after some views were already set leaves those views
								// as they are, and the rest stay at their layout defaults.
								Log.e("messagee", "Failed to show message detail", e);
							}
						}
					}
				});
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_merchantDetail_1:
		case R.id.btn_merchantDetail:
			try
			{
				// Before the callback sets the tag, getTag returns null and toString throws. The
				// catch swallows that, so the tap does nothing.
				String merchantIDN = v.getTag().toString();
				Intent i = new Intent(context, MerchantDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("IDN", merchantIDN);
				i.putExtras(b);
				startActivity(i);
			} catch (Exception e)
			{
			}
			break;

		case R.id.btn_redeemNow:
			// The tag stays null until the callback runs, so a tap before the data arrives is
			// ignored.
			if(btn_redeemNow.getTag()!=null)
			{
				String s = (String)btn_redeemNow.getTag();
				// Builds the QR popup from a freshly inflated layout and the stored string. No
				// reference to the popup is kept in this class.
				Obj_PopupWindowShowQrCode pp = new Obj_PopupWindowShowQrCode(
						context, getLayoutInflater().inflate(
								R.layout.popup_show_qr_code, null), s);
			}
			
			break;
			
		case R.id.btn_redeemableOutlets:
			
			// The tag holds MerchantOutletIDN from the response and is sent on with
			// KEY_FROM_MESSAGE set to true; a tap before the callback runs is ignored.
			if(v.getTag()!=null)
			{
				try
				{
					String IDN = v.getTag().toString();
					Intent rdn = new Intent(context, MessageBirthdayRedeemableOutletActivity.class);
					Bundle b = new Bundle();
					b.putString("IDN", IDN);
					b.putBoolean(KEY_FROM_MESSAGE, true);
					rdn.putExtras(b);
					startActivity(rdn);
				} catch (Exception e)
				{
				}
				
			}
			
			break;

		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the static handle so the destroyed instance can no longer be reached through it.
		activity = null;
		try
		{
			// Asks the home screen to hide its red dot. If HomeActivity.activity is null or the
			// call throws, the exception is swallowed and destruction carries on.
			HomeActivity.activity.hideNumberRedDot();
		}
		catch (Exception e)
		{
		}
	}
}
