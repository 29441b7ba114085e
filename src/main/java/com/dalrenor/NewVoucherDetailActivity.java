/*
 * Shows the details of one voucher whose ID arrives as the "IDN" intent extra, and offers buy and
 * outlet-listing popups. onCreate sends an analytics screen view, sets up helpers and calls init,
 * which binds views and then requests the detail JSON through AQuery with a loading dialog. The
 * request callback fills the text fields, the terms web view and two images, and shows a retry
 * dialog if any exception is thrown while doing so. Taps on the registered buttons all go to the
 * single onClick switch. The static activity field holds the live instance from onCreate until
 * onDestroy clears it.
 */
package com.dalrenor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.fragment.FragmentVpImage;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The activity is its own click listener for the toolbar and body buttons, so every registered
 * view is routed through the id switch in onClick.
 */
public class NewVoucherDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;

    /**
     * Assigned in onCreate and set back to null in onDestroy, so outside this class it is either
     * the current instance or null.
     */
    public static NewVoucherDetailActivity activity;

    /**
     * Supplies the logged-in member's IDN, which getDetailApi puts into the request URL together
     * with the voucher IDN.
     */
    private MemberProfile mp;
    private Obj_InternetConnection ic;
    /**
     * Bound to this activity's context; it runs the detail request and shows its progress dialog.
     */
    private AQuery aq;

    /** Voucher name */
    private TextView tv_title1;
    /** Original RM ＄ */
    private TextView tv_oriPrice;
    /** Promotion Price RM ＄ */
    private TextView tv_afterPrice;
    /** Save % */
    private TextView tv_percent;
    /** Merchant name */
    private TextView tv_merchantName;
    /** Location Name */
    private TextView tv_locationName;
    /** 0 member(s) */
    private TextView tv_member;
    /** Rating : 5/5 */
    private TextView tv_rating;
    /** Redeemable from to */
    private TextView tv_redeemFrom;
    /** Vouchers left */
    private TextView tv_voucherLeft;
    /**
     * Renders the voucher Description as HTML; init turns JavaScript off before any content is
     * loaded.
     */
    private WebView wv_tnc;

    /**
     * After the detail loads, its tag holds the merchant's MerchantIDN, so a click handler can
     * read the ID from the view.
     */
    private LinearLayout btn_merchantDetail_1;

    private ImageView iv;
    /**
     * Shows the member card picture or the merchant logo, and falls back to a bundled card image
     * if loading fails.
     */
    private ImageView iv_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_voucher_detail);
        MyApplication application = (MyApplication) getApplication();
        // A screen view hit is sent on every onCreate, so recreating the activity, for example on
        // rotation, records another view.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : Voucher Detail page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        activity = this;
        context = this;
        aq = new AQuery(context);
        ic = new Obj_InternetConnection(context);
        mp = new MemberProfile(context);

        // getStringExtra returns null when the intent has no "IDN" extra, and that value is passed
        // on to the request URL unchanged.
        String IDN = getIntent().getStringExtra("IDN");

        init(IDN);
    }

    /**
     * Every view field is assigned here before the request starts, because the asynchronous
     * callback writes into these fields.
     */
    private void init(final String IDN) {
        // Swaps the toolbar's menu button for a back button, which onClick handles by finishing
        // the activity.
        findViewById(R.id.btn_menu).setVisibility(View.GONE);
        findViewById(R.id.btn_backForVoucherCategory).setVisibility(View.VISIBLE);

        findViewById(R.id.btn_backForVoucherCategory).setOnClickListener(this);
        // Goodies, share, search and the merchant-detail view get listeners, but onClick has no
        // case for their ids, so taps on them reach the default branch and do nothing.
        findViewById(R.id.btn_goodies).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_howToRedeem).setOnClickListener(this);
        findViewById(R.id.btn_outletListing).setOnClickListener(this);
        btn_merchantDetail_1 = (LinearLayout) findViewById(R.id.btn_merchantDetail_1);
        btn_merchantDetail_1.setOnClickListener(this);

        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_oriPrice = (TextView) findViewById(R.id.tv_oriPrice);
        tv_afterPrice = (TextView) findViewById(R.id.tv_afterPrice);
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        tv_merchantName = (TextView) findViewById(R.id.tv_merchantName);
        tv_locationName = (TextView) findViewById(R.id.tv_locationName);
        tv_member = (TextView) findViewById(R.id.tv_member);
        tv_rating = (TextView) findViewById(R.id.tv_rating);
        tv_redeemFrom = (TextView) findViewById(R.id.tv_redeemFrom);
        tv_voucherLeft = (TextView) findViewById(R.id.tv_voucherLeft);
        wv_tnc = (WebView) findViewById(R.id.wv_tnc);
        // The terms are loaded later as static HTML, so no scripts in the description run.
        wv_tnc.getSettings().setJavaScriptEnabled(false);
        /** Voucher Image */
        iv = (ImageView) findViewById(R.id.iv);
        /** Card Image */
        iv_card = (ImageView) findViewById(R.id.iv_card);

        /** callAPI */
        getDetailApi(IDN);
    }

    /**
     * Builds the URL from the member IDN and the voucher IDN, then lets AQuery show a loading
     * dialog while the request runs. AQuery hands the callback the parsed array, or null when the
     * request or parsing fails.
     */
    private void getDetailApi(String IDN) {
        String url = SolleBexAPI.getVoucherDetail(mp.getIDN(), IDN);
        aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("llee", "llee==>>" + url);
                Log.v("llee", "llee==>>" + json);
                // Any failure while filling the views is reported to the user.
                try {
                    // A null response skips all binding without showing the retry dialog, so the
                    // views keep their layout defaults.
                    if (json != null) {
                        // Only the first element of the array is read. An empty array throws here,
                        // and the outer catch reports it to the user.
                        // optString gives "" for a missing key, so the fields below are never
                        // null.
                        String Name = json.getJSONObject(0).optString("name");
                        String CardPic = json.getJSONObject(0).optString("CardPic");
                        String DiffDate = json.getJSONObject(0).optString("DiffDate");
                        String Percentage = json.getJSONObject(0).optString("percentage");
                        String FromDate = json.getJSONObject(0).optString("FromDate");
                        String ToDate = json.getJSONObject(0).optString("ToDate");
                        String TotalVoucher = json.getJSONObject(0).optString("TotalVoucher");
                        String OriPrice = json.getJSONObject(0).optString("OriPrice");
                        String AftPrice = json.getJSONObject(0).optString("AftPrice");
                        String IDN = json.getJSONObject(0).optString("IDN");
                        String RegisterIP = json.getJSONObject(0).optString("RegisterIP");
                        String Enable = json.getJSONObject(0).optString("Enable");
                        String CreateDate = json.getJSONObject(0).optString("CreateDate");
                        String Remarks = json.getJSONObject(0).optString("Remarks");
                        String MerchantIDN = json.getJSONObject(0).optString("MerchantIDN");
                        String Title = json.getJSONObject(0).optString("Title");
                        String Date1 = json.getJSONObject(0).optString("Date1");
                        String Date2 = json.getJSONObject(0).optString("Date2");
                        String OriPrice1 = json.getJSONObject(0).optString("OriPrice1");
                        String AftPrice1 = json.getJSONObject(0).optString("AftPrice1");
                        String Description = json.getJSONObject(0).optString("Description");
                        String TotalVoucher1 = json.getJSONObject(0).optString("TotalVoucher1");
                        String Img = json.getJSONObject(0).optString("Img");
                        String TotalView = json.getJSONObject(0).optString("TotalView");
                        String Approved = json.getJSONObject(0).optString("Approved");
                        String Email = json.getJSONObject(0).optString("Email");
                        String Drafting = json.getJSONObject(0).optString("Drafting");
                        String Submiting = json.getJSONObject(0).optString("Submiting");
                        String PhoneNo = json.getJSONObject(0).optString("PhoneNo");
                        String oneplusone = json.getJSONObject(0).optString("oneplusone");
                        String MerchantOutletIDN = json.getJSONObject(0).optString("MerchantOutletIDN");
                        String GotMemberCard = json.getJSONObject(0).optString("GotMemberCard");
                        String Redeemed = json.getJSONObject(0).optString("Redeemed");
                        String Logo = json.getJSONObject(0).optString("Logo");

                        // The merchant ID is stored on the view so that a later click can read it
                        // with getTag.
                        btn_merchantDetail_1.setTag(MerchantIDN);
                        tv_title1.setText(Name);
                        // A TextView must be selected for marquee scrolling to run when its layout
                        // uses marquee ellipsizing, which lets a long voucher name scroll.
                        tv_title1.setSelected(true);
                        try {
                            // Normalises the price to two decimals, so "12.5" becomes "12.50".
                            // Empty or non-numeric text throws NumberFormatException, which is
                            // swallowed, so the raw value stays and an empty price shows as "RM ".
                            OriPrice = String.format("%.2f", Double.parseDouble(OriPrice));
                        } catch (Exception e) {
                        }
                        tv_oriPrice.setText("RM " + OriPrice);
                        // OR-ing the flag adds strikethrough while keeping the paint flags that
                        // are already set.
                        tv_oriPrice.setPaintFlags(tv_oriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        try {
                            AftPrice = String.format("%.2f", Double.parseDouble(AftPrice));
                        } catch (Exception e) {
                        }
                        tv_afterPrice.setText("RM " + AftPrice);
                        // Uses the raw TotalVoucher text, so "25" shows "25 Vouchers left" and a
                        // missing value shows " Vouchers left".
                        tv_voucherLeft.setText(TotalVoucher + " Vouchers left");
                        // The redeem range comes from Date1 and Date2, not from FromDate and
                        // ToDate. Each date is converted by Util and both are inserted into the
                        // text_validFromTo format string.
                        String validFromTo = String.format(getString(R.string.text_validFromTo), Util.getSqlDateToyyyyMMddFormat(Date1), Util.getSqlDateToyyyyMMddFormat(Date2));
                        tv_redeemFrom.setText(validFromTo);
                        tv_merchantName.setText(Name);
                        // An empty base URL and the text/html MIME type make the description's
                        // markup render instead of showing as plain text.
                        wv_tnc.loadDataWithBaseURL("", Description, "text/html", "UTF-8", "");
                        // optString never returns null here, so in practice only an empty or
                        // missing percentage is replaced with "0".
                        if (Percentage == null || Percentage.isEmpty()) {
                            Percentage = "0";
                        }
                        tv_percent.setText(Percentage);

                        // displayImage
                        if (Img != null && !Img.startsWith("http")) {
                            Img = "http://" + Img;
                        }
                        // Both image loads share these options: memory and disk caching, and
                        // RGB_565 decoding, which uses two bytes per pixel instead of four and has
                        // no alpha channel.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .build();
                        ImageLoader.getInstance().displayImage(Img, iv, options);

                        // card picture for members, merchant logo otherwise
                        String smallImageURL = CardPic;
                        try {
                            // Boolean.parseBoolean does not throw. It returns true only for "true"
                            // in any letter case, so "True" keeps CardPic, while "1", "yes" or ""
                            // switch to Logo.
                            boolean isMemberCard = Boolean.parseBoolean(GotMemberCard);
                            if (!isMemberCard) {
                                smallImageURL = Logo;
                            }
                        } catch (Exception e) {
                        }
                        // displayImage
                        if (smallImageURL != null && !smallImageURL.startsWith("http")) {
                            smallImageURL = "http://" + smallImageURL;
                        }
                        // The listener overrides only the failure callback. It keeps the library's
                        // default handling and then puts the bundled card image in place of the
                        // failed card or logo.
                        ImageLoader.getInstance().displayImage(smallImageURL, iv_card, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                iv_card.setImageResource(R.mipmap.img_card_shadow);
                            }
                        });
                    }

                } catch (Exception e) {
                    // Reached by, for example, a JSONException from an empty array. Views bound
                    // before the exception keep their new values.
                    Util.showTryAgaintDialog(context);
                }
            }
        });
    }

    /************
     * ViewPager
     ************/
    private List<String> initListImage(String imgURL1, String imgURL2, String imgURL3, String imgURL4, String imgURL5) {
        List<String> list_image = new ArrayList<String>();
        String[] liststring = {imgURL1, imgURL2, imgURL3, imgURL4, imgURL5};
        for (int i = 0; i < liststring.length; i++) {
            if (liststring[i] != null && !liststring[i].isEmpty()
                    && !liststring[i].equalsIgnoreCase("null")) {
                if (!liststring[i].startsWith("http")) {
                    liststring[i] = "http://" + liststring[i];
                }
                list_image.add(liststring[i]);
            }
        }
        return list_image;
    }

    /**
     * Builds a pager adapter over the URL list and links the ink indicator to the pager so that
     * its dots follow the pages.
     */
    private void initVp(List<String> list) {
        ViewPager vp = (ViewPager) findViewById(R.id.vp);
        InkPageIndicator indicator = (InkPageIndicator) findViewById(R.id.indicator);
        ScreenSlidePagerAdapter adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), list);
        vp.setAdapter(adapter);
        indicator.setViewPager(vp);
    }

    /**
     * Creates one FragmentVpImage per URL and passes the URL in the "ImgUrl" argument. As a state
     * pager adapter it destroys off-screen fragments, so getItem can run again for the same
     * position and each call builds a new fragment.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private List<String> list;

        public ScreenSlidePagerAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = new FragmentVpImage();
            Bundle params = new Bundle();
            params.putString("ImgUrl", list.get(position));
            f.setArguments(params);
            return f;
        }

        @Override
        public int getCount() {
            // An empty list gives a pager with no pages.
            return list.size();
        }
    }

    /**
     * Five ids have cases: back, buy, more, how-to-redeem and outlet listing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_backForVoucherCategory:
                finish();
                break;
            case R.id.btn_buy:
                showPopupBuyVoucher();
                break;
            case R.id.btn_more:
                // No extras are added, so the review listing receives no voucher ID from this
                // intent.
                startActivity(new Intent(context, NewVoucherDetailReviewListingActivity.class));
                break;
            case R.id.btn_howToRedeem:
                startActivity(new Intent(context, HowToRedeemActivity.class));
                break;
            case R.id.btn_outletListing:
                showPopupOutletListing();
                break;
            default:
                break;
        }
    }

    private void testPaymentSDK() {

    }

    /**
     * Opens the buy dialog at 90% of the screen width, so a 1080-pixel-wide screen gives 972
     * pixels. The Buy button's tag holds a flag that starts false. With a quantity above one, the
     * first press shows a multiple-voucher warning whose OK sets the flag. Once the flag is true,
     * a press skips the warning and shows the cart prompt.
     */
    private void showPopupBuyVoucher() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Dialog);
        dialog.setContentView(R.layout.custom_dialog_buy_voucher);
        // With a transparent window background, only the dialog layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int w = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        dialog.getWindow().setLayout(w, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        final TextView tv_oriPrice = (TextView) dialog.findViewById(R.id.tv_oriPrice);
        // The dialog's original price gets the same strikethrough as the one on the main screen.
        // Its text comes from the dialog layout.
        tv_oriPrice.setPaintFlags(tv_oriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        final TextView tv_quantity = (TextView) dialog.findViewById(R.id.tv_quantity);

        final TextView btn_buy = (TextView) dialog.findViewById(R.id.btn_buy);
        btn_buy.setTag(false);

        dialog.findViewById(R.id.btn_selectBranch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus never goes below 1, and any text that is not a number resets the display
                // to 1.
                tv_quantity.setText(addMinusQuantity(tv_quantity.getText().toString(), false) + "");
            }
        });
        dialog.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_quantity.setText(addMinusQuantity(tv_quantity.getText().toString(), true) + "");
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is always a Boolean set in this method, so toString gives "true" or
                // "false" for parseBoolean.
                boolean isPopupPurchaseMultipleVoucher = Boolean.parseBoolean(v.getTag().toString());
                if (isPopupPurchaseMultipleVoucher) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("The item has been added to your Shopping Cart");
                    builder.setMessage("Would you like to move to Shopping Cart?");
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // Both choices in this prompt only dismiss the buy dialog.
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    // Text that cannot be parsed leaves quantity at 0, which takes the
                    // single-voucher path below.
                    int quantity = 0;
                    try {
                        quantity = Integer.parseInt(tv_quantity.getText().toString());
                    } catch (Exception e) {
                    }
                    if (quantity > 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Purchasing multiple vouchers?");
                        builder.setMessage("Remember, you can only redeem all these voucher at once. To redeem vouchers separately, simply purchase then in separate transactions.");
                        // Cancel only closes the warning and the flag stays false, so the next Buy
                        // press shows the warning again.
                        builder.setNegativeButton("Cancel", null);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // OK does not add anything to the cart. It only sets the flag, so
                                // the user must press Buy again to reach the cart prompt.
                                btn_buy.setTag(true);
                            }
                        });
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("The item has been added to your Shopping Cart");
                        builder.setMessage("Would you like to move to Shopping Cart?");
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }
        });
    }

    /**
     * Parses the shown quantity and then adds or subtracts one, with subtraction floored at 1. For
     * example, "3" with plus gives 4, "1" with minus gives 0 and then 1, and "abc" gives 1 either
     * way. Adding to "2147483647" wraps to Integer.MIN_VALUE.
     */
    private int addMinusQuantity(String quantity, boolean plus) {
        int re = 1;
        try {
            re = Integer.parseInt(quantity);
            if (plus) {
                re++;
            } else {
                re--;
                if (re <= 0) {
                    re = 1;
                }
            }
        } catch (Exception e) {
        }
        return re;
    }

    /**
     * Opens a full-screen outlet list in a custom-styled dialog. The back button in the dialog
     * dismisses it.
     */
    private void showPopupOutletListing() {
        final Dialog dialog = new Dialog(this, R.style.dialog_custom_style);
        dialog.setContentView(R.layout.custom_dialog_new_voucher_outlet_listing);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
        dialog.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 假資料
        List<Map<String, String>> list = new ArrayList<>();
        // Fills the list with ten entries, each an empty map, so ten rows are shown with the row
        // layout's own content.
        for (int i = 0; i < 10; i++) {
            Map<String, String> map = new HashMap<>();
            list.add(map);
        }

        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
        // Adds gray dividers whose thickness comes from a dimension resource. showLastDivider also
        // draws one after the final row.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(getResources().getColor(R.color.color_gray_8)).sizeResId(R.dimen.margin_1).showLastDivider().build());
        rv.setLayoutManager(new LinearLayoutManager(context));
        // No item click listener is set on this adapter, so tapping a row's root view does
        // nothing.
        RvAdapter adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
    }

    /**
     * Shows one row per map. Each row's root view sends its clicks to the adapter, which passes
     * the row's map, kept as the view tag, to the item listener if one is set.
     */
    private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> implements View.OnClickListener {
        private List<Map<String, String>> list;

        public RvAdapter(List<Map<String, String>> list) {
            this.list = list;
        }

        /**
         * Stays null until setOnItemClickListener is called, and onClick checks for null before
         * using it.
         */
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        /**
         * Replaces the backing list and redraws every row through notifyDataSetChanged.
         */
        public void setList(List<Map<String, String>> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false gives the row layout params from the
            // RecyclerView, while the RecyclerView attaches the view itself later.
            View view = LayoutInflater.from(context).inflate(R.layout.rv_item_new_voucher_redeemable_outlet, parent, false);
            RvViewHolder rvViewHolder = new RvViewHolder(view);
            // The listener is set once per inflated view. Recycled views keep it, and only their
            // tag changes on rebind.
            view.setOnClickListener(this);
            return rvViewHolder;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick(v, (Map<String, String>) v.getTag());
            }
        }

        @Override
        public void onBindViewHolder(RvViewHolder holder, final int position) {
            final Map<String, String> map = list.get(position);
            // The tag is set again on every bind because a recycled view may now show a different
            // position.
            holder.itemView.setTag(map);
            // A listener on these child buttons makes them handle their own taps, so those taps do
            // not reach the row's click handler.
            holder.btn_direction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows instead of throwing.
            return list == null ? 0 : list.size();
        }

        /**
         * Looks up the direction and call buttons once per inflated row so binds reuse them.
         */
        public class RvViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout btn_direction;
            private RelativeLayout btn_call;

            public RvViewHolder(View itemView) {
                super(itemView);
                btn_direction = (RelativeLayout) itemView.findViewById(R.id.btn_direction);
                btn_call = (RelativeLayout) itemView.findViewById(R.id.btn_call);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field after destruction stops it from holding on to this finished
        // instance.
        activity = null;
    }
}
