/*
 * Shows the detail of one birthday message, identified by the "IDN" extra of the launching Intent.
 * onCreate records an analytics screen view and sets up helpers, and init binds the views and
 * click listeners before actionHitAPI requests the message as a JSON array. The callback fills the
 * views from the first array element and leaves IDs on view tags: the merchant ID, the outlet ID,
 * and either a QR string or true for an already redeemed voucher. onClick reads those tags to open
 * the merchant screen, the outlets screen or the QR popup. A static reference to the live instance
 * is set in onCreate and cleared in onDestroy, which also asks the home screen to hide its red
 * dot.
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

public class BirthdayDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    /**
     * Static handle on the running instance: set in onCreate and set back to null in onDestroy, so
     * other code sees null once this screen is gone.
     */
    public static BirthdayDetailActivity activity;
    private AQuery aq;
    private MemberProfile mp;
    private Obj_InternetConnection ic;
    //===UI===
    private UI_ClickAbleImageView btn_back;
    private ImageView iv_top,iv_smallCard;
    private UI_TVHelveticaNeue tv_title1,tv_views,tv_normalPrice,tv_promotionPrice,tv_voucherRemaining,
                               tv_validFrom,tv_description,btn_merchantDetail,tv_imageTitle,btn_redeemableOutlets;
    private UI_TVHelveticaNeue btn_redeemNow;
    private RelativeLayout btn_merchantDetail_1;
    private WebView wv;
    //===Value===
    private int SCREEN_WIDTH,SCREEN_HEIGHT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before init looks up views by id.
        setContentView(R.layout.activity_birthday_detail);
        //===GoogleAnalytics===
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : Message Detail page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        activity = this;
        context = this;
        ic = new Obj_InternetConnection(this);
        aq = new AQuery(this);
        mp = new MemberProfile(this);


        //Get device screen width by pixel
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        //===

        Bundle b = getIntent().getExtras();
        // The launching Intent must carry extras with an "IDN" string; with no extras at all, b is
        // null and this line throws.
        String messageIDN = b.getString("IDN");

        // Runs last because actionHitAPI needs context, aq and mp, which are set above.
        init(messageIDN);
    }


    private void init(String messageIDN) {
        btn_merchantDetail_1 = (RelativeLayout) findViewById(R.id.btn_merchantDetail_1);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        iv_smallCard = (ImageView) findViewById(R.id.iv_smallCard);
        tv_views = (UI_TVHelveticaNeue) findViewById(R.id.tv_views);
        tv_title1 = (UI_TVHelveticaNeue) findViewById(R.id.tv_title1);
        tv_normalPrice = (UI_TVHelveticaNeue) findViewById(R.id.tv_normalPrice);
        // ORs in the strike-through bit and keeps the flags already set, so the original price
        // shows crossed out next to the promotion price.
        tv_normalPrice.setPaintFlags(tv_normalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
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
        //===value===
        wv.getSettings().setJavaScriptEnabled(true);
        // Fully transparent, so the layout behind the WebView shows through the HTML.
        wv.setBackgroundColor(0x00000000);

        // Selecting these text views lets a marquee ellipsize, if the layout sets one, scroll long
        // text.
        tv_validFrom.setSelected(true);
        tv_title1.setSelected(true);
        tv_imageTitle.setSelected(true);
        //===Click===

        btn_redeemNow.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_merchantDetail.setOnClickListener(this);
        btn_merchantDetail_1.setOnClickListener(this);
        btn_redeemableOutlets.setOnClickListener(this);

        // The request starts only after every view is bound, because its callback writes into
        // them.
        actionHitAPI(messageIDN);
    }


    private void actionHitAPI(final String messageIDN) {

        // The URL combines the signed-in member's IDN with the message IDN from the Intent.
        final String url = SolleBexAPI.getMessage_BirthdayDetail(mp.getIDN(),messageIDN);

        // A loading dialog shows while the request runs, and the callback runs once with the
        // parsed array. When no array arrives, json is null and nothing on screen is filled.
        aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class,
                new AjaxCallback<JSONArray>() {

                    @Override
                    public void callback(String url, JSONArray json, AjaxStatus status) {
                        Log.v("birthday", "birthday==>>" + url);
                        Log.v("birthday", "birthday==>>" + json);

                        if (json != null) {

                            try {
                                // Only element 0 is used. An empty array makes getJSONObject(0)
                                // throw, and the outer catch then leaves every view unfilled.
                                // optString returns "" for a missing key, so absent fields appear
                                // as empty text rather than failing.
                                String title = json.getJSONObject(0).optString("name").toString();
                                String CardPic = json.getJSONObject(0).optString("CardPic").toString();
                                String Logo = json.getJSONObject(0).optString("Logo").toString();
                                String GotMemberCard = json.getJSONObject(0).optString("GotMemberCard").toString();
                                String percentage = json.getJSONObject(0).optString("percentage").toString();

                                String FromDate = json.getJSONObject(0).optString("FromDate").toString();

                                String TotalVoucher = json.getJSONObject(0).optString("TotalVoucher").toString();
                                String OriPrice = json.getJSONObject(0).optString("OriPrice").toString();
                                String AftPrice = json.getJSONObject(0).optString("AftPrice").toString();
                                String IDN = json.getJSONObject(0).optString("IDN").toString();
                                String CreateDate = json.getJSONObject(0).optString("CreateDate").toString();
                                String Remarks = json.getJSONObject(0).optString("Remarks").toString();
                                String MerchantIDN = json.getJSONObject(0).optString("MerchantIDN").toString();
                                String Title = json.getJSONObject(0).optString("Title").toString();
                                String Date1 = json.getJSONObject(0).optString("Date1").toString();
                                String OriPrice1 = json.getJSONObject(0).optString("OriPrice1").toString();
                                String AftPrice1 = json.getJSONObject(0).optString("AftPrice1").toString();
                                String Description = json.getJSONObject(0).optString("Description").toString();
                                String TotalVoucher1 = json.getJSONObject(0).optString("TotalVoucher1").toString();
                                String Img = json.getJSONObject(0).optString("Img").toString();
                                String TotalView = json.getJSONObject(0).optString("TotalView").toString();
                                String Approved = json.getJSONObject(0).optString("Approved").toString();
                                String Email = json.getJSONObject(0).optString("Email").toString();
                                String Drafting = json.getJSONObject(0).optString("Drafting").toString();
                                String Submiting = json.getJSONObject(0).optString("Submiting").toString();
                                String PhoneNo = json.getJSONObject(0).optString("PhoneNo").toString();


                                String BirthdayType = json.getJSONObject(0).optString("BirthdayType").toString();
                                String MerchantOutletIDN = json.getJSONObject(0).optString("MerchantOutletIDN").toString();
                                String Redeemed = json.getJSONObject(0).optString("Redeemed").toString();


                                try{
                                    // parseBoolean is true only for "true" in any letter case, so
                                    // "false", "" or any other value shows the false layout.
                                    // Exactly one of the two layouts stays visible.
                                    if(!Boolean.parseBoolean(BirthdayType)){
                                        findViewById(R.id.ll_birthdayTypeFalse).setVisibility(View.VISIBLE);
                                        findViewById(R.id.ll_birthdayTypeTrue).setVisibility(View.GONE);
                                    }else{
                                        findViewById(R.id.ll_birthdayTypeTrue).setVisibility(View.VISIBLE);
                                        findViewById(R.id.ll_birthdayTypeFalse).setVisibility(View.GONE);
                                    }
                                }catch(Exception x){}


                                //===

                                tv_views.setText(TotalView + " " + getString(R.string.text_views));
                                tv_title1.setText(title);
                                try{
                                    // Formats to two decimals in the default locale, for example
                                    // "15" becomes "15.00". A value that does not parse, such as
                                    // "", throws inside the try, so the raw text stays and the
                                    // view shows "RM " followed by it.
                                    OriPrice = String.format("%.2f", Double.parseDouble(OriPrice));
                                }catch(Exception x){}
                                tv_normalPrice.setText("RM " + OriPrice);
                                try{
                                    AftPrice = String.format("%.2f", Double.parseDouble(AftPrice));
                                }catch(Exception x){}
                                tv_promotionPrice.setText("RM " + AftPrice);
                                // The count comes from TotalVoucher, not from TotalVoucher1.
                                tv_voucherRemaining.setText(TotalVoucher + " remaining");
                                tv_validFrom.setText(FromDate);
                                // Both merchant views carry the same merchant ID, because onClick
                                // handles them in one shared case that reads the tag of the tapped
                                // view.
                                btn_merchantDetail.setTag(MerchantIDN);
                                btn_merchantDetail_1.setTag(MerchantIDN);
                                btn_merchantDetail.setText(title);
                                // The redeemable-outlets case in onClick reads this outlet ID.
                                btn_redeemableOutlets.setTag(MerchantOutletIDN);


                                tv_imageTitle.setText(Title);


                                // Renders Description as UTF-8 HTML with an empty base URL and an
                                // empty history URL.
                                wv.loadDataWithBaseURL("", Description, "text/html", "UTF-8", "");

                                //===RedeemNow Qrcode===
                                String qrCodeString = Obj_PopupWindowShowQrCode.getQrCodeUBirthday_FreeString(mp.getIDN(), IDN, percentage);


                                // The QR string above is the free variant. It is replaced by the
                                // normal variant only when BirthdayType parses to true, which
                                // matches the layout chosen earlier.
                                try {
                                    if (Boolean.parseBoolean(BirthdayType)) {
                                        qrCodeString = Obj_PopupWindowShowQrCode.getQrCodeUBirthday_NormalString(mp.getIDN(), IDN, percentage);
                                    }
                                } catch (Exception x) {
                                }


                                // Until this tag is set, taps on redeem do nothing. If Redeemed
                                // parses to true, the next line replaces the QR string with
                                // Boolean true, and onClick then shows the used-voucher message
                                // instead of the QR popup.
                                btn_redeemNow.setTag(qrCodeString);

                                if (Boolean.parseBoolean(Redeemed)) {
                                    btn_redeemNow.setTag(true);
                                }


                                String imageUrl = Img;
                                if (imageUrl != null && !imageUrl.startsWith("http")) {
                                    imageUrl = "http://" + imageUrl;
                                }

                                // Both images use these options: the same placeholder while
                                // loading and on failure, caching in memory and on disk, and
                                // RGB_565 decoding at 2 bytes per pixel instead of 4 for
                                // ARGB_8888.
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .showImageOnLoading(R.mipmap.img_message_default_2)
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                        .showImageOnFail(R.mipmap.img_message_default_2)
                                        .build();
                                ImageLoader.getInstance().displayImage(imageUrl, iv_top, options, new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                    }
                                });


                                //===card smaller===
                                String imageUrl2 = CardPic;
                                if (imageUrl2 != null && !imageUrl2.startsWith("http")) {
                                    imageUrl2 = "http://" + imageUrl2;
                                }

                                // The smaller card image comes from CardPic, with the same options
                                // and URL prefixing as the top image.
                                ImageLoader.getInstance().displayImage(imageUrl2, iv_smallCard, options, new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                    }
                                });


                            } catch (Exception E) {
                            }

                        }
                    }
                });

    }


    @Override
    public void onClick(View v) {
        // Each case below relies on tags that only the API callback sets, so taps that come before
        // the response mostly do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Before the callback has tagged these views, getTag() is null and toString throws.
            // The catch then turns the tap into a no-op.
            case R.id.btn_merchantDetail_1:
            case R.id.btn_merchantDetail:
                try {
                    String merchantIDN = v.getTag().toString();
                    Intent intent = new Intent(context, MerchantDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("IDN", merchantIDN);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception x) {
                }
                break;
            case R.id.btn_redeemNow:

                // The tag holds either the QR string or Boolean true for a redeemed voucher.
                if (btn_redeemNow.getTag() != null) {
                    try {
                        Log.v("ffpp", "ffpp==>>" + Boolean.parseBoolean(btn_redeemNow.getTag().toString()) + "");
                        // Boolean true converts to "true" and stops here with the used message,
                        // and the break leaves the switch. A QR string parses to false unless it
                        // is literally "true".
                        if(Boolean.parseBoolean(btn_redeemNow.getTag().toString())){
                            Util.showCustomMessageDialog(context, getString(R.string.app_name), "The Voucher Has Been Used");

                            break;
                        }

                    } catch (Exception x) {
                    }

                    try {
                        // This cast is reached only with a String tag, because the Boolean case
                        // has already left the switch. The popup is handed the inflated layout and
                        // the QR text.
                        String qrString = (String) btn_redeemNow.getTag();
                        new Obj_PopupWindowShowQrCode(
                                context,
                                getLayoutInflater().inflate(R.layout.popup_show_qr_code, null), qrString);
                    } catch (Exception x) {
                    }

                }
                break;

            case R.id.btn_redeemableOutlets:

                try {
                    if (v.getTag() != null) {
                        String IDN = v.getTag().toString();
                        // The outlets screen receives the outlet ID tagged by the callback, with
                        // KEY_FROM_MESSAGE set to false.
                        Intent intent = new Intent(context, MessageBirthdayRedeemableOutletActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("IDN", IDN);
                        bundle.putBoolean("KEY_FROM_MESSAGE", false);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } catch (Exception x) {
                }

                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so it does not point at a destroyed activity.
        activity = null;
        try {
            // HomeActivity.activity can be null when the home screen is not alive. The resulting
            // exception is caught, so destruction still completes.
            HomeActivity.activity.hideNumberRedDot();
        } catch (Exception x) {
        }
    }
}
