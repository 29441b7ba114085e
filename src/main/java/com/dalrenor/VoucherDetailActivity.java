/*
 * Shows the details of one voucher and lets the member redeem it or open its merchant and
 * redeemable outlets. onCreate reads the voucher IDN and a one-plus-one flag from the intent,
 * binds the views, and requests the voucher detail through AQuery. The callback fills the views
 * from the first JSON object returned and stores state in view tags: the merchant IDN, the outlet
 * IDN, and the redeem button's QR string or blocked marker. onClick reads those tags back, so the
 * buttons only do something once the callback has set them. onDestroy clears the static instance
 * and asks the home screen to hide its nearby-voucher red dot.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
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

public class VoucherDetailActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy, so other
     * classes can reach this screen while it exists.
     */
    public static VoucherDetailActivity activity;
    private Context context;
    private Obj_InternetConnection ic;
    private AQuery aq;
    /**
     * Filled from the default display's metrics in onCreate, in pixels.
     */
    private int SCREEN_WIDTH,SCREEN_HEIGHT;
    private MemberProfile mp;
    private RelativeLayout btn_merchantDetail_1;
    private ImageView iv_top,iv_smallCard;
    private UI_TVHelveticaNeue tv_views,tv_title1,tv_normalPrice,tv_promotionPrice,tv_validFrom,tv_voucherRemaining,btn_redeemNow,tv_description,tv_imageTitle,tv_pricePromotionOnePlusOne,tv_validFrom_1,btn_redeemableOutlets;
    private WebView wv;
    private View ll_onePlusOneView,ll_voucherDetailView;
    private UI_ClickAbleImageView btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_voucher_detail);
        // Reports one screen view to the application's analytics tracker each time the activity is
        // created.
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : Voucher Detail page");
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

        // The extras must carry the voucher IDN; getBoolean returns false when the one-plus-one
        // key is absent, so the normal voucher endpoint is used.
        Bundle b = getIntent().getExtras();
        String IDN = b.getString("IDN");
        boolean isOnePlusOne = b.getBoolean("KEY_IS_ONE_PLUS_ONE");
        init(IDN, isOnePlusOne);
    }

    private void init(String IDN, boolean isOnePlusOne){

        btn_merchantDetail_1 = (RelativeLayout) findViewById(R.id.btn_merchantDetail_1);

        iv_top              = (ImageView) findViewById(R.id.iv_top);
        iv_smallCard        = (ImageView) findViewById(R.id.iv_smallCard);
        tv_views            = (UI_TVHelveticaNeue) findViewById(R.id.tv_views);
        tv_title1           = (UI_TVHelveticaNeue) findViewById(R.id.tv_title1);
        tv_normalPrice      = (UI_TVHelveticaNeue) findViewById(R.id.tv_normalPrice);
        // Adds strike-through to the original price while keeping the text view's other paint
        // flags.
        tv_normalPrice.setPaintFlags(tv_normalPrice.getPaintFlags()  | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_promotionPrice   = (UI_TVHelveticaNeue) findViewById(R.id.tv_promotionPrice);
        tv_validFrom        = (UI_TVHelveticaNeue) findViewById(R.id.tv_validFrom);
        tv_voucherRemaining = (UI_TVHelveticaNeue) findViewById(R.id.tv_voucherRemaining);
        btn_redeemNow       = (UI_TVHelveticaNeue) findViewById(R.id.btn_redeemNow);
        tv_description      = (UI_TVHelveticaNeue) findViewById(R.id.tv_description);
        tv_imageTitle       = (UI_TVHelveticaNeue) findViewById(R.id.tv_imageTitle);
        tv_pricePromotionOnePlusOne = (UI_TVHelveticaNeue) findViewById(R.id.tv_pricePromotionOnePlusOne);
        tv_validFrom_1 = (UI_TVHelveticaNeue) findViewById(R.id.tv_validFrom_1);
        btn_redeemableOutlets = (UI_TVHelveticaNeue) findViewById(R.id.btn_redeemableOutlets);

        wv                  = (WebView) findViewById(R.id.wv);
        // The voucher description is shown as HTML in this WebView with JavaScript turned off.
        wv.getSettings().setJavaScriptEnabled(false);
        ll_onePlusOneView = findViewById(R.id.ll_onePlusOneView);
        ll_voucherDetailView = findViewById(R.id.ll_voucherDetailView);

        btn_back = (UI_ClickAbleImageView) findViewById(R.id.btn_back);

        // A TextView only runs marquee scrolling while selected, so the long validity and title
        // lines are selected here.
        tv_validFrom.setSelected(true);
        tv_title1.setSelected(true);

        // All four buttons route to onClick, which tells them apart by view id.
        btn_redeemNow.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_merchantDetail_1.setOnClickListener(this);
        btn_redeemableOutlets.setOnClickListener(this);

        actionHitApi(IDN, isOnePlusOne);
    }

    private void actionHitApi(String IDN, boolean isOnePlusOne) {

        // Both endpoints take the logged-in member's IDN and the voucher IDN; the one-plus-one
        // flag only switches which URL is requested.
        String url = SolleBexAPI.getVoucherDetail(mp.getIDN(), IDN);
        if(isOnePlusOne) {
            url = SolleBexAPI.getVoucherOnePlusOneDetail(mp.getIDN(), IDN);
        }

        // A loading dialog is shown while the request runs, and the callback runs on the UI
        // thread, so it can touch views directly. An empty array makes getJSONObject(0) throw, and
        // the outer catch then leaves the screen unfilled.
        aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {

            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("llee", "llee==>>" + url);
                Log.v("llee", "llee==>>" + json);

                try {
                    if(json !=null){

                        // Only the first object in the array is read; optString returns an empty
                        // string for a missing key rather than null.
                        String name 		= json.getJSONObject(0).optString("name");
                        String CardPic 		= json.getJSONObject(0).optString("CardPic");
                        String DiffDate 	= json.getJSONObject(0).optString("DiffDate");
                        String percentage 	= json.getJSONObject(0).optString("percentage");
                        String FromDate 	= json.getJSONObject(0).optString("FromDate");
                        String ToDate 		= json.getJSONObject(0).optString("ToDate");
                        String TotalVoucher = json.getJSONObject(0).optString("TotalVoucher");
                        String OriPrice 	= json.getJSONObject(0).optString("OriPrice");
                        String AftPrice 	= json.getJSONObject(0).optString("AftPrice");
                        String mIDN 		= json.getJSONObject(0).optString("IDN");
                        String RegisterIP 	= json.getJSONObject(0).optString("RegisterIP");
                        String Enable 		= json.getJSONObject(0).optString("Enable");
                        String CreateDate 	= json.getJSONObject(0).optString("CreateDate");
                        String Remarks 		= json.getJSONObject(0).optString("Remarks");
                        String MerchantIDN 	= json.getJSONObject(0).optString("MerchantIDN");
                        String Title 		= json.getJSONObject(0).optString("Title");
                        String Date1 		= json.getJSONObject(0).optString("Date1");
                        String Date2 		= json.getJSONObject(0).optString("Date2");
                        String OriPrice1 	= json.getJSONObject(0).optString("OriPrice1");
                        String AftPrice1 	= json.getJSONObject(0).optString("AftPrice1");
                        String Description 	= json.getJSONObject(0).optString("Description");
                        String TotalVoucher1= json.getJSONObject(0).optString("TotalVoucher1");
                        String Img 			= json.getJSONObject(0).optString("Img");
                        String TotalView 	= json.getJSONObject(0).optString("TotalView");
                        String Approved 	= json.getJSONObject(0).optString("Approved");
                        String Email 		= json.getJSONObject(0).optString("Email");
                        String Drafting		= json.getJSONObject(0).optString("Drafting");
                        String Submiting 	= json.getJSONObject(0).optString("Submiting");
                        String PhoneNo 		= json.getJSONObject(0).optString("PhoneNo");
                        String oneplusone 	= json.getJSONObject(0).optString("oneplusone");
                        String MerchantOutletIDN 	= json.getJSONObject(0).optString("MerchantOutletIDN");
                        String GotMemberCard 	= json.getJSONObject(0).optString("GotMemberCard");
                        String Redeemed      = json.getJSONObject(0).optString("Redeemed");

                        String Logo 		= json.getJSONObject(0).optString("Logo");

                        // The merchant IDN rides on the button's tag until onClick opens the
                        // merchant detail screen.
                        btn_merchantDetail_1.setTag(MerchantIDN);

                        tv_views.setText(TotalView + " " + getString(R.string.text_views));
                        tv_title1.setText(name);
                        tv_title1.setSelected(true);

                        // A numeric price is reformatted to two decimals, for example "12.5"
                        // becomes "12.50"; a value that does not parse is shown as received.
                        try{OriPrice = String.format("%.2f", Double.parseDouble(OriPrice));}catch (Exception e){}
                        tv_normalPrice.setText("RM " + OriPrice);
                        try{AftPrice = String.format("%.2f", Double.parseDouble(AftPrice));}catch (Exception e){}
                        tv_promotionPrice.setText("RM " + AftPrice);
                        // The one-plus-one layout shows the original price, not the promotional
                        // one.
                        tv_pricePromotionOnePlusOne.setText("RM " + OriPrice);

                        tv_voucherRemaining.setText(TotalVoucher + " remaining");

                        // Only the text "false", in any case, selects the normal voucher layout;
                        // any other value, including an empty one from a missing key, shows the
                        // one-plus-one layout.
                        if(oneplusone.equalsIgnoreCase("false")) {
                            ll_onePlusOneView.setVisibility(View.GONE);
                            ll_voucherDetailView.setVisibility(View.VISIBLE);
                        }else{
                            ll_onePlusOneView.setVisibility(View.VISIBLE);
                            ll_voucherDetailView.setVisibility(View.GONE);
                        }

                        // Both dates go through the same conversion and fill the two placeholders
                        // of the validity string resource, which is shared by both layouts.
                        String validFromTo = String.format(getString(R.string.text_validFromTo),
                                Util.getSqlDateToyyyyMMddFormat(Date1),Util.getSqlDateToyyyyMMddFormat(Date2));
                        tv_validFrom.setText(validFromTo);
                        tv_validFrom_1.setText(validFromTo);
                        tv_imageTitle.setText(Title);
                        tv_imageTitle.setSelected(true);

                        // The empty base URL means the description is rendered as plain inline
                        // HTML with no base for relative links.
                        wv.loadDataWithBaseURL("", Description, "text/html", "UTF-8", "");

                        // A missing percentage comes back as an empty string and is replaced with
                        // "0" before it goes into the QR code string.
                        if(percentage == null || percentage.isEmpty()){
                            percentage = "0";
                        }
                        String qrCodeString;
                        // The QR string variant follows the same "false" test as the layout choice
                        // above, so the code always matches the layout on screen.
                        if(oneplusone.equalsIgnoreCase("false")) {
                            qrCodeString = Obj_PopupWindowShowQrCode.getQrCodeUVoucherString(mp.getIDN(), mIDN, percentage);
                        }else{
                            qrCodeString = Obj_PopupWindowShowQrCode.getQrCodeUVoucherOnePlusOneString(mp.getIDN(), mIDN, percentage);
                        }
                        // This tag is later overwritten when the voucher is redeemed or sold out;
                        // otherwise onClick shows this QR string.
                        btn_redeemNow.setTag(qrCodeString);
                        btn_redeemableOutlets.setTag(MerchantOutletIDN);

                        // parseBoolean is true only for "true" in any case. The tag then becomes
                        // Boolean true, which onClick treats as already used.
                        if(Boolean.parseBoolean(Redeemed)){
                            // Prompt the user to inform that Voucher HAS BEEN USED
                            btn_redeemNow.setTag(true);
                        }else{
                            try{
                                // A TotalVoucher of zero or below marks the button with the string
                                // "0" for the fully redeemed message; a non-numeric value keeps
                                // the QR string.
                                int _total = Integer.parseInt(TotalVoucher);
                                if(_total <= 0){
                                    btn_redeemNow.setTag("0");
                                }
                            }catch (Exception e){}
                        }

                        String imageUrl = Img;
                        if(Img !=null && !imageUrl.startsWith("http")){
                            imageUrl = "http://" + imageUrl;
                        }
                        // Images are cached in memory and on disk and decoded as RGB_565, which
                        // uses two bytes per pixel instead of four.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .build();

                        ImageLoader.getInstance().displayImage(imageUrl, iv_top, options);

                        // The small image is the member card picture when GotMemberCard is "true";
                        // otherwise it is the merchant logo.
                        String smallImageUrl = CardPic;
                        try{
                            if(!Boolean.parseBoolean(GotMemberCard)){
                                smallImageUrl = Logo;
                            }
                        }catch (Exception e){}
                        if(smallImageUrl !=null && !smallImageUrl.startsWith("http")){
                            smallImageUrl = "http://" + smallImageUrl;
                        }
                        // If the small image fails to load, a local placeholder icon replaces it.
                        ImageLoader.getInstance().displayImage(smallImageUrl, iv_smallCard, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                iv_smallCard.setImageResource(R.mipmap.icon_s_square_shadow);
                            }
                        });

                    }
                }catch(Exception e){}
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_merchantDetail_1:
                try{
                    // Before the detail has loaded the tag is null, so toString throws and the
                    // catch leaves the tap without effect.
                    String merchantIDN = v.getTag().toString();
                    Intent ii = new Intent(context, MerchantDetailActivity.class);
                    Bundle bb = new Bundle();
                    bb.putString("IDN", merchantIDN);
                    ii.putExtras(bb);
                    startActivity(ii);
                }catch (Exception e){}
                break;

            case R.id.btn_redeemNow:
                // The tag is checked in a fixed order: Boolean true means used, "0" means sold
                // out, and any other string is the QR code to show.
                if(btn_redeemNow.getTag() != null) {

                    try {
                        Log.v("ffpp", "ffpp==>>" + Boolean.parseBoolean(btn_redeemNow.getTag().toString()));
                        // A QR code string parses as false, so only the redeemed marker set in the
                        // callback reaches the used message.
                        if (Boolean.parseBoolean(btn_redeemNow.getTag().toString())) {
                            // The voucher has been used
                            Util.showCustomMessageDialog(context, getString(R.string.app_name), "The Voucher Has Been Used");
                            // Leaving the switch here skips the sold-out check and the QR popup.
                            break;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // Only the "0" tag set for a non-positive voucher count matches here.
                        if (btn_redeemNow.getTag().toString().equalsIgnoreCase("0")) {
                            // No vouchers remaining
                            Util.showCustomMessageDialog(context, getString(R.string.app_name), "Voucher has been fully redeemed.");
                            break;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // At this point the tag holds the QR string built in the callback, and it
                        // is passed to the popup with its inflated layout.
                        String qrCodeString = (String) btn_redeemNow.getTag();
                        Obj_PopupWindowShowQrCode popupQR = new Obj_PopupWindowShowQrCode(context, getLayoutInflater().inflate(R.layout.popup_show_qr_code, null), qrCodeString);
                    } catch (Exception e) {
                    }
                }
                break;

            case R.id.btn_redeemableOutlets:
                // The tag is the MerchantOutletIDN from the callback, so the button does nothing
                // until the detail has loaded.
                if(v.getTag() != null) {
                    try {
                        String IDN = v.getTag().toString();
                        Intent ii = new Intent(context, VoucherRedeemableOutletActivity.class);
                        Bundle bb = new Bundle();
                        bb.putString("IDN", IDN);
                        ii.putExtras(bb);
                        startActivity(ii);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Clearing the static handle stops other classes from reaching a destroyed instance.
        activity = null;
        // If the home screen is not alive, its static handle is null and the catch swallows the
        // resulting exception.
        try{ HomeActivity.activity.hideNearbyVoucherNumberRedDot();}catch (Exception e){}
    }
}
