/*
 * Shows one message offer fetched from the server by its ID, and lets the user open a redeem QR
 * popup or go to the merchant's detail screen. onCreate reads the "IDN" extra. init binds views
 * and click listeners, then calls actionHitAPI, whose async callback fills the views from the
 * first object of the returned JSON array. That callback stores the merchant ID and the QR string
 * as view tags, and onClick reads them later, so both buttons do nothing until a response has been
 * applied. A static field points at the live instance from onCreate until onDestroy.
 */
package com.dalrenor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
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

public class MessageDetailActivity_Backup20160919 extends AppCompatActivity implements
		View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so other code can reach the showing instance; it
	 * is null when none is alive.
	 */
	public static MessageDetailActivity_Backup20160919 activity = null;

	private Obj_InternetConnection ic;
	private MemberProfile mp;
	private AQuery aq;

	/**
	 * Screen size in pixels, read once in onCreate; only the height is used, to size the top image
	 * area.
	 */
	private int SCREEN_WIDTH, SCREEN_HEIGHT;

	private Context context;

	private UI_ClickAbleImageView btn_back;

	private ImageView iv_top;

	private RelativeLayout rl_emptyView, rl_topIv, rl_topBar;

	private UI_TVHelveticaNeue tv_title1, tv_views, tv_percent,
			tv_normalPrice, tv_promotionPrice, btn_merchantDetail,
			tv_validFrom, tv_voucherRemaining, tv_imageTitle, tv_description,
			btn_redeemNow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);

		// Obtain the shared Tracker instance.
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

		// The starting intent must carry extras with an "IDN" string; getExtras() returns null
		// when no extras were put, and the call here would then throw.
		String messageIDN = getIntent().getExtras().getString("IDN");
		init(messageIDN);

		// Integer math gives two fifths of the screen height, e.g. 1920 / 5 = 384, then * 2 = 768.
		// Dividing first truncates, so 1921 also gives 768. This must run after init, because
		// rl_topIv is only bound there.
		rl_topIv.getLayoutParams().height = (SCREEN_HEIGHT / 5) * 2;
	}

	/**
	 * Binds every view before the request starts, because the response callback writes into these
	 * fields.
	 */
	private void init(String messageIDN) {
		rl_emptyView = (RelativeLayout) findViewById(R.id.rl_emptyView);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		rl_topIv = (RelativeLayout) findViewById(R.id.rl_topIv);
		rl_topBar = (RelativeLayout) findViewById(R.id.rl_topBar);

		tv_views = (UI_TVHelveticaNeue) findViewById(R.id.tv_views);
		tv_percent = (UI_TVHelveticaNeue) findViewById(R.id.tv_percent);
		tv_title1 = (UI_TVHelveticaNeue) findViewById(R.id.tv_title1);
		tv_normalPrice = (UI_TVHelveticaNeue) findViewById(R.id.tv_normalPrice);
		tv_promotionPrice = (UI_TVHelveticaNeue) findViewById(R.id.tv_promotionPrice);
		tv_validFrom = (UI_TVHelveticaNeue) findViewById(R.id.tv_validFrom);
		tv_voucherRemaining = (UI_TVHelveticaNeue) findViewById(R.id.tv_voucherRemaining);
		btn_redeemNow = (UI_TVHelveticaNeue) findViewById(R.id.btn_redeemNow);
		tv_description = (UI_TVHelveticaNeue) findViewById(R.id.tv_description);
		btn_merchantDetail = (UI_TVHelveticaNeue) findViewById(R.id.btn_merchantDetail);
		tv_imageTitle = (UI_TVHelveticaNeue) findViewById(R.id.tv_imageTitle);

		btn_back = (UI_ClickAbleImageView) findViewById(R.id.btn_back);

		btn_redeemNow.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_merchantDetail.setOnClickListener(this);

		actionHitAPI(messageIDN);
	}

	/**
	 * The URL combines the message ID with the logged-in member's ID. AQuery shows the loading
	 * dialog while the request runs. The callback leaves the screen untouched when json is null.
	 */
	private void actionHitAPI(String messageIDN) {

		String url = SolleBexAPI.getUMessageDetailURL(messageIDN, mp.getIDN());
		aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class,
				new AjaxCallback<JSONArray>() {
					@Override
					public void callback(String url, JSONArray json,
							AjaxStatus status) {
						Log.v("messagee", "messagee==>>" + url);
						Log.v("messagee", "messagee==>>" + json);
						// Every value comes from element 0. An empty array makes getJSONObject(0)
						// throw, the outer catch swallows it, and the views stay unfilled.
						if (json != null) {
							try {
								String name = json.getJSONObject(0).optString(
										"name");

								json.getJSONObject(0)
										.optString("DiffDate");
								String percentage = json.getJSONObject(0)
										.optString("percentage");
								json.getJSONObject(0)
										.optString("FromDate");
								json.getJSONObject(0)
										.optString("ToDate");
								String IDN = json.getJSONObject(0).optString(
										"IDN");
								json.getJSONObject(0)
										.optString("RegisterIP");
								json.getJSONObject(0)
										.optString("Enable");
								json.getJSONObject(0)
										.optString("CreateDate");
								json.getJSONObject(0)
										.optString("Remarks");

								String MerchantIDN = json.getJSONObject(0)
										.optString("MerchantIDN");
								String Title = json.getJSONObject(0).optString(
										"Title");
								String Date1 = json.getJSONObject(0).optString(
										"Date1");
								String Date2 = json.getJSONObject(0).optString(
										"Date2");
								String OriPrice = json.getJSONObject(0)
										.optString("OriPrice");
								String AftPrice = json.getJSONObject(0)
										.optString("AftPrice");
								String Description = json.getJSONObject(0)
										.optString("Description");
								String TotalVoucher = json.getJSONObject(0)
										.optString("TotalVoucher");
								String Img = json.getJSONObject(0).optString(
										"Img");

								String TotalView = json.getJSONObject(0)
										.optString("TotalView");

								// optString returns "" for a missing key, so a missing count shows
								// just the label text.
								tv_views.setText(TotalView + " "
										+ getString(R.string.text_views));

								tv_title1.setText(name);
								tv_percent.setText(percentage);

								// Reformats to two decimals, e.g. "12.5" becomes "12.50", using
								// the device's default locale for the separator. Non-numeric text
								// makes parseDouble throw, which leaves the raw string in place.
								try {
									OriPrice = String.format("%.2f", Double
											.parseDouble(OriPrice));
								} catch (Exception e) {
								}

								tv_normalPrice.setText("RM " + OriPrice);

								try {
									AftPrice = String.format("%.2f", Double
											.parseDouble(AftPrice));
								} catch (Exception e) {
								}

								tv_promotionPrice.setText("RM " + AftPrice);
								tv_voucherRemaining.setText(TotalVoucher);
								// Both server dates go through the Util converter and fill the two
								// placeholders of the text_validFromTo resource.
								String validFromTo = String.format(
										getString(R.string.text_validFromTo),
										Util.getSqlDateToyyyyMMddFormat(Date1),
										Util.getSqlDateToyyyyMMddFormat(Date2));
								tv_validFrom.setText(validFromTo);

								// The tag keeps the merchant ID for the merchant-detail click; the
								// button's visible text is the message's name.
								btn_merchantDetail.setTag(MerchantIDN);
								btn_merchantDetail.setText(name);
								tv_imageTitle.setText(Title);

								// Description is decoded with the SolleBexAPI helper first, then
								// parsed as HTML so its markup shows as styled text.
								Spanned s7 = Html
										.fromHtml(SolleBexAPI
												.decodeFromNonLossyAscii(Description));
								tv_description.setText(s7);

								// The QR payload is built from the member ID, the message ID and
								// the percentage. It is kept as the redeem button's tag, which
								// onClick checks for null.
								String qrCodeString = Obj_PopupWindowShowQrCode
										.getQrCodeUMessageString(mp.getIDN(),
												IDN, percentage);
								btn_redeemNow.setTag(qrCodeString);

								String imageUrl = Img;
								if (Img != null && !imageUrl.startsWith("http")) {
									imageUrl = "http://" + imageUrl;
								}

								// The same placeholder shows while loading and on failure. The
								// image is cached in memory and on disk, and RGB_565 stores 2
								// bytes per pixel instead of 4.
								DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageOnLoading(
												R.mipmap.img_message_default_2)
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.showImageOnFail(
												R.mipmap.img_message_default_2)
										.build();
								ImageLoader.getInstance().displayImage(
										imageUrl, iv_top, options,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												super.onLoadingComplete(
														imageUri, view,
														loadedImage);
												// The black background is set only after a
												// successful load; a failed load keeps the
												// placeholder over the layout's own background.
												rl_topIv.setBackgroundColor(Color.BLACK);
											}
										});
							} catch (Exception e) {
							}

						}
					}
				});
	}

	/**
	 * Dispatches on view ID; each of the three IDs matches a view that init registered with this
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_redeemNow:
			// The tag stays null until the response has been applied, so an earlier tap opens
			// nothing.
			if (btn_redeemNow.getTag() != null) {
				String s = (String) btn_redeemNow.getTag();
				new Obj_PopupWindowShowQrCode(context,
						getLayoutInflater().inflate(R.layout.popup_show_qr_code, null), s);
			}

			break;
		case R.id.btn_merchantDetail:
			try {
				// Before the response arrives the tag is null, so toString throws, the catch
				// swallows it, and no screen opens. The ID is passed under "IDN", the same key
				// this activity reads from its own intent.
				String merchantIDN = v.getTag().toString();
				Intent intent = new Intent(context, MerchantDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("IDN", merchantIDN);
				intent.putExtras(bundle);
				startActivity(intent);
			} catch (Exception e) {
			}

			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops outside code from reaching a destroyed activity.
		activity = null;
		try {
			// Calls hideNumberRedDot on the home screen's static instance. If that instance is
			// null, the resulting exception is caught and ignored.
			HomeActivity.activity.hideNumberRedDot();
		} catch (Exception e) {
		}
	}
}
