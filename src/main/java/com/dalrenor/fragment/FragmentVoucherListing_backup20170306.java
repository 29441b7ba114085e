/*
 * Shows a voucher list with three tabs, highest percentage, nearby and popularity, loaded from a
 * remote API and paged by an offset that steps by ten. A tab switch, pull refresh or push
 * load-more calls getApiUrl. That method builds the URL at once or, for the nearby tab, waits for
 * a location fix that comes back through location_cb. actionHitApi then parses the reply into the
 * list the adapter shares. indexStart, currentView, curLat, curLon and show1TimeDialog are shared
 * state that these callbacks read and write. The adapter's header holds the tab buttons and a
 * banner, and each row's distance button fetches outlet details through the same location path.
 */
package com.dalrenor.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollebex.R;
import com.dalrenor.HomeActivity;
import com.dalrenor.VoucherDetailActivity;
import com.dalrenor.application.MyApplication;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.popup.Obj_PopupWindowNoGPS;
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_GetLocation;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.SuperSwipeRefreshLayout;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment implements OnClickListener with an empty onClick. It also implements
 * AppBarLayout.OnOffsetChangedListener so the refresh layout can follow the app bar. The network
 * callbacks, listeners and the inner adapter read and write this fragment's fields directly
 * instead of passing values between them.
 */
public class FragmentVoucherListing_backup20170306 extends Fragment implements OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Request code handed to the no-GPS popup; onActivityResult compares against this same value
     * before it retries locating.
     */
    public static final int REQUEST_CODE_OPEN_GPS = 4444;
    private AQuery aq;
    private MemberProfile mp;
    private View rootView;
    private RecyclerView rv;
    private RvAdapter adapter;
    private Context context;
    /**
     * Rows for the selected tab, one string map per voucher. The adapter holds this same object,
     * so clearing or appending here changes what it shows once it is notified.
     */
    private List<Map<String, String>> list;
    private Obj_InternetConnection ic;
    /**
     * Layout that drives pull refresh and push load-more. Every API reply turns both of its
     * spinners off.
     */
    private SuperSwipeRefreshLayout srl;
    /**
     * Spinner shown while waiting for a location fix. It is created in initLocation and
     * onActivityResult. The location callback, a permission denial or onDestroy dismisses it and
     * sets it back to null.
     */
    private Dialog gpsLoadingDialog;

    private Obj_GetLocation getLocation;

    /**
     * Image options shared by the one-plus-one banner and the row images. They show an animated
     * placeholder while loading, cache in memory and on disk, and decode as RGB_565, which uses
     * two bytes per pixel instead of ARGB_8888's four.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.anim_loading)//加载时显示的图片
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片解码配置
            .build();
    /**
     * Tab identifiers. getApiUrl switches on them, the header buttons assign them to currentView,
     * and the adapter checks them to show or hide the distance area.
     */
    private final int VIEW_HIGHEST_PERCENTAGE = 1;
    private final int VIEW_NEARBY_VOUCHER = 2;
    private final int VIEW_POPULARITY = 3;

    /**
     * Selected tab. It is set to highest percentage in onCreateView and changed otherwise only by
     * the header buttons. actionHitApi captures it so that late replies for another tab are
     * dropped.
     */
    private int currentView = VIEW_HIGHEST_PERCENTAGE;
    /**
     * This is the offset of the next page request, reset to 1 on refresh and tab switch and
     * advanced by EVERY_PLUE_10 per page received.
     */
    private int indexStart = 1;
    /**
     * Step added to indexStart after each array reply is parsed.
     */
    private final int EVERY_PLUE_10 = 10;
    /**
     * Last location fix. Both values zero means no fix has arrived yet, which makes a nearby
     * load-more ask for a location before it requests the next page.
     */
    private double curLat = 0, curLon = 0;

    /**
     * One-shot flag, set before the first load and before each pull refresh. The first message
     * reply after it is set clears it. The message dialog appears only if indexStart is still 1 at
     * that moment.
     */
    private boolean show1TimeDialog = false;
    /**
     * Set by getApiUrl right after it calls initLocation(true, …). The location callback passes
     * the finished nearby URL through it to actionHitApi.
     */
    private Location_cb location_cb;
    /**
     * Set by actionHitOpeMapAPI. When initLocation ran with isInit false, the location callback
     * passes the fix through it as latitude and longitude strings.
     */
    private Location_CbShowMap location_CbshowMap;

    /**
     * Receives the nearby-voucher URL built from a fresh fix. Each implementation in getApiUrl
     * forwards it to actionHitApi, together with the dialog and load-more flag it captured.
     */
    private interface Location_cb {
        String locationUrl_cb(String url);
    }


    /**
     * Receives the fix as strings for the outlet-map lookup in actionHitOpeMapAPI.
     */
    private interface Location_CbShowMap {
        String locationUrl_cb(String lat, String lng);
    }

    /**
     * Extras key sent with every launch of the detail screen: false when a list row is tapped,
     * true when the one-plus-one banner is tapped.
     */
    public static final String KEY_IS_ONE_PLUS_ONE = "KEY_IS_ONE_PLUS_ONE";

    /**
     * Creates the fragment without an arguments bundle. All state is built later in onCreateView.
     */
    public static FragmentVoucherListing_backup20170306 newInstance() {
        FragmentVoucherListing_backup20170306 fragmentMain = new FragmentVoucherListing_backup20170306();
        return fragmentMain;
    }

    public FragmentVoucherListing_backup20170306() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sends one screen-view hit, then builds the query, connectivity, profile and location
     * helpers. It resets indexStart and currentView, so a recreated view starts on the
     * highest-percentage tab at offset 1. The list is a new object here, and init must run after
     * it so the adapter is built on that same object.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voucher, container, false);
        // The cast requires the application class to be MyApplication. A hit is sent each time the
        // view is created, not once per fragment.
        MyApplication application = (MyApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 :  Message page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        context = getContext();
        aq = new AQuery(context);
        ic = new Obj_InternetConnection(context);
        mp = new MemberProfile(context);
        list = new ArrayList<Map<String, String>>();
        getLocation = new Obj_GetLocation(context, this);
        indexStart = 1;
        currentView = VIEW_HIGHEST_PERCENTAGE;
        init(rootView);
        return rootView;
    }

    /**
     * Lets the refresh target scroll with the layout only while the app bar is fully expanded, at
     * offset 0. Any collapse gives a negative offset and turns that off.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            srl.setTargetScrollWithLayout(true);
        } else {
            srl.setTargetScrollWithLayout(false);
        }
    }


    /**
     * Starts a load for the given tab. The highest-percentage and popularity tabs build their URL
     * from the member IDN and the current indexStart, then call actionHitApi at once. The nearby
     * tab needs coordinates. A fresh load always asks initLocation for a new fix and installs
     * location_cb to send the request with the caller's dialog. A load-more reuses curLat and
     * curLon when a fix exists, and otherwise asks for one without a dialog.
     */
    private void getApiUrl(int selectedView, Dialog loadingDialog, boolean isLoadMore) {
        String url = "";
        switch (selectedView) {
            case VIEW_HIGHEST_PERCENTAGE:
                url = SolleBexAPI.getVoucher_HighestPercentage(mp.getIDN(), "" + indexStart);
                actionHitApi(url, loadingDialog, isLoadMore);
                break;
            case VIEW_NEARBY_VOUCHER:
                Log.v("ddoo", "ddoo==>>" + isLoadMore);
                Log.v("ddoo", "ddoo==>>" + curLat);
                Log.v("ddoo", "ddoo==>>" + curLon);
                if (isLoadMore) {
                    // Both values zero is the state before any fix has arrived, so the next page
                    // cannot be requested yet.
                    if (curLat == 0 && curLon == 0) {
                        initLocation(true, loadingDialog);
                        // The callback is installed after initLocation has started the lookup and
                        // is read only when the fix arrives. The URL it receives was built with
                        // indexStart as it stands at that moment.
                        location_cb = new FragmentVoucherListing_backup20170306.Location_cb() {
                            @Override
                            public String locationUrl_cb(String url) {
                                Log.v("oogg", "oogg=sss=>>" + url);
                                actionHitApi(url, null, isLoadMore);
                                return url;
                            }
                        };
                    } else {
                        url = SolleBexAPI.getVoucher_NearbyVoucher(mp.getIDN(), "" + curLat, "" + curLon, "" + indexStart);
                        // Load-more requests run without a blocking dialog. Only the push footer
                        // shows progress, and actionHitApi turns it off.
                        actionHitApi(url, null, isLoadMore);
                    }
                } else {
                    // A fresh nearby load never reuses the cached fix, so switching to this tab or
                    // pulling to refresh always takes new coordinates.
                    initLocation(true, loadingDialog);
                    location_cb = new FragmentVoucherListing_backup20170306.Location_cb() {
                        @Override
                        public String locationUrl_cb(String url) {
                            Log.v("oogg", "oogg=loadingDialog=>>" + loadingDialog);
                            actionHitApi(url, loadingDialog, isLoadMore);
                            return url;
                        }
                    };
                }
                break;
            case VIEW_POPULARITY:
                url = SolleBexAPI.getVoucher_Popularity(mp.getIDN(), "" + indexStart);
                actionHitApi(url, loadingDialog, isLoadMore);
                break;

        }
    }

    /**
     * 定位成功后:
     * isInit=true,通过location_cb加载附近的voucher列表
     * isInit=false,通过location_CbshowMap显示outlet地图
     *
     * @param isInit
     * @param loadingDialog
     */
    private void initLocation(final boolean isInit, final Dialog loadingDialog) {
        // With no connection, the caller's dialog is closed inside a try, which absorbs the null
        // that the map path passes. The no-internet popup then appears 500 ms later, and the
        // method still goes on to the GPS check. With GPS on, a spinner is shown and the helper
        // starts locating. With GPS off, after 500 ms the caller's dialog is closed and the no-GPS
        // popup is shown; its button starts locating directly.
        if (!ic.isConneting()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
                }
            }, 500);
        }
        if (getLocation.checkGpsIsOpen()) {
            gpsLoadingDialog = Util.loadingDialog(context);
            getLocation.initLocation();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // The popup receives this fragment and REQUEST_CODE_OPEN_GPS, the value
                    // onActivityResult checks.
                    Obj_PopupWindowNoGPS obj_popupWindowNoGPS = new Obj_PopupWindowNoGPS(context, FragmentVoucherListing_backup20170306.this, LayoutInflater.from(context).inflate(R.layout.popup_no_gps, null), REQUEST_CODE_OPEN_GPS);
                    obj_popupWindowNoGPS.setOnBtnClick(new Obj_PopupWindowNoGPS.BtnOnclick() {
                        @Override
                        public void onBtnClick() {
                            getLocation.initLocation();
                        }
                    });
                }
            }, 500);
        }
        // The location callback is replaced on every call, so the isInit of the latest
        // initLocation decides whether a fix feeds the voucher list or the outlet map. Each fix
        // overwrites curLat and curLon and closes the GPS spinner. The voucher path builds the
        // nearby URL with indexStart as it stands when the fix arrives.
        getLocation.onLocationCallBack = new Obj_GetLocation.LocationCallBack() {
            @Override
            public void setOnLocationCallBack(double lat, double lon) {
                FragmentVoucherListing_backup20170306.this.curLat = lat;
                FragmentVoucherListing_backup20170306.this.curLon = lon;
                if (gpsLoadingDialog != null && gpsLoadingDialog.isShowing()) {
                    gpsLoadingDialog.dismiss();
                    gpsLoadingDialog = null;
                }
                if (isInit) {
                    String url = SolleBexAPI.getVoucher_NearbyVoucher(mp.getIDN(), "" + lat, "" + lon, "" + indexStart);
                    String locationUrl = location_cb.locationUrl_cb(url);
                } else {
                    String locationUrl = location_CbshowMap.locationUrl_cb("" + lat, "" + lon);
                }
            }
        };
    }

    /**
     * Acts only on REQUEST_CODE_OPEN_GPS. If GPS is now on, a new spinner is shown and locating
     * restarts, and the fix goes to whichever callback the last initLocation installed. If GPS is
     * still off, nothing happens and the list stays as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("pppa", "pppa==>>" + requestCode);
        if (REQUEST_CODE_OPEN_GPS == requestCode) {
            if (getLocation.checkGpsIsOpen()) {
                gpsLoadingDialog = Util.loadingDialog(context);
                getLocation.initLocation();
            }
        }
    }

    /**
     * Handles only request code 4. A grant restarts locating. A denial or an empty result array
     * closes the GPS spinner if it is showing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation.initLocation();
            } else {
                if (gpsLoadingDialog != null && gpsLoadingDialog.isShowing()) {
                    gpsLoadingDialog.dismiss();
                    gpsLoadingDialog = null;
                }
            }
        }
    }

    /**
     * Sends one request through AQuery, using the given dialog, if any, as its progress indicator.
     * The callback stops both refresh spinners and drops replies for a tab that is no longer
     * selected. It clears the list on a fresh load. It then tells a message reply (an object with
     * code and msg) from a page of vouchers (an array) by trying to parse an object first.
     */
    private void actionHitApi(String url, final Dialog loadingDialog, final boolean isLoadMore) {
        // The offset advances by 10 only when a page of rows arrives, and the URL was already
        // built from the old value. Pages therefore use 1, 11, 21 and so on: the first reply
        // leaves indexStart at 11 for the next load-more.
        final int requestView = currentView;
        ((AQuery) aq.progress(loadingDialog)).ajax(url, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                Log.v("oogg", "oogg==>>" + url);
                Log.v("oogg", "oogg==>>" + json);

                // The spinners stop before the tab check, so a dropped reply still ends the pull
                // or push animation.
                srl.setRefreshing(false);
                srl.setLoadMore(false);
                // A reply for a tab that is no longer selected is dropped.
                if (requestView != currentView) {
                    return;
                }

                Log.v("oogg", "oogg==>>" + isLoadMore);
                // A fresh load (first load, tab switch or pull refresh) replaces rows, while a
                // load-more appends to them. The clear happens before the body is examined, so a
                // fresh load that brings a null body or a message leaves only the header row.
                if (!isLoadMore) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    srl.setRefreshing(false);
                }


                // A null body skips parsing and only reaches the adapter refresh at the end.
                if (json != null) {
                    try {
                        // The object parse succeeds only for a message reply. A page of vouchers
                        // is a JSON array, which makes this constructor throw and sends control
                        // into the catch below.
                        JSONObject jsonObject = new JSONObject(json);
                        String 	status1 = jsonObject.optString("code");
                        String  msg = jsonObject.optString("msg");

                        // The flag is cleared by the first message reply after it was set, but the
                        // dialog appears only while indexStart is 1. For example, after one page
                        // has loaded (indexStart 11), a message on load-more turns the flag off
                        // and shows nothing.
                        if (show1TimeDialog) {
                            show1TimeDialog = false;
                            if (indexStart == 1) {
                                Util.showCustomMessageDialog(context, getString(R.string.app_name), msg);
                                return;
                            }
                        }
                        // Both message branches return before setList, so a message reply changes
                        // the rows only through the clear done above.
                        return;
                    } catch (Exception e) {
                        // The parser is picked by currentView when the reply arrives, which matches
                        // the tab that sent the request, since replies for other tabs are dropped.
                        switch (currentView) {
                            case VIEW_HIGHEST_PERCENTAGE:
                                try {
                                    JSONArray jsonArray = new JSONArray(json);
                                    analysisJson_HighestPercentage(jsonArray);
                                    // The offset moves only after the array parses, and an empty
                                    // array still adds 10. A malformed body leaves indexStart
                                    // unchanged, so the next load-more asks for the same offset
                                    // again.
                                    indexStart = indexStart + EVERY_PLUE_10;
                                } catch (Exception e1) {
                                }
                                break;
                            case VIEW_NEARBY_VOUCHER:
                                try {
                                    JSONArray jsonArray = new JSONArray(json);
                                    analysisJson_Nearby(jsonArray);
                                    indexStart = indexStart + EVERY_PLUE_10;
                                } catch (Exception e1) {
                                    Log.v("mmtt", "mmtt=11ee=>>" + e1);
                                }
                                break;
                            case VIEW_POPULARITY:
                                try {
                                    JSONArray jsonArray = new JSONArray(json);
                                    analysisJson_Popularity(jsonArray);
                                    indexStart = indexStart + EVERY_PLUE_10;
                                } catch (Exception e1) {
                                }
                                break;

                        }

                    }
                }
                // Reached for array replies and null bodies. setList receives the same list object
                // the adapter already holds, so its effect is a full notifyDataSetChanged. That
                // rebind of a visible header also sends a new one-plus-one request.
                srl.setRefreshing(false);
                srl.setLoadMore(false);
                adapter.setList(list);
                Log.v("rrpp", "rrpp==>>" + list.size());
            }
        });
    }


    /**
     * Flattens each array element into a map of sixteen string fields and appends it to the shared
     * list in array order. An element that is not an object makes getJSONObject throw, and the
     * catch skips only that element, so one bad entry does not lose the rest of the page.
     */
    private void analysisJson_HighestPercentage(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                String IDN = array.getJSONObject(i).optString("IDN");
                String oneplusone = array.getJSONObject(i).optString("oneplusone");
                String MerchantOutletIDN = array.getJSONObject(i).optString("MerchantOutletIDN");
                String PhoneNo = array.getJSONObject(i).optString("PhoneNo");
                String MerchantIDN = array.getJSONObject(i).optString("MerchantIDN");
                String name = array.getJSONObject(i).optString("name");
                String CardPic = array.getJSONObject(i).optString("CardPic");
                String Title = array.getJSONObject(i).optString("Title");
                String Img = array.getJSONObject(i).optString("Img");
                String DiffDate = array.getJSONObject(i).optString("DiffDate");
                String percentage = array.getJSONObject(i).optString("percentage");
                String CurrentTransaction = array.getJSONObject(i).optString("CurrentTransaction");
                String TotalVoucher = array.getJSONObject(i).optString("TotalVoucher");
                String type1 = array.getJSONObject(i).optString("type1");
                String Date1 = array.getJSONObject(i).optString("Date1");
                String Redeemed = array.getJSONObject(i).optString("Redeemed");

                // Of these keys, the adapter reads IDN, name, percentage, DiffDate, Img and
                // MerchantOutletIDN; the rest are only carried in the map.
                Map<String, String> map = new HashMap<String, String>();
                map.put("IDN", IDN);
                map.put("oneplusone", oneplusone);
                map.put("MerchantOutletIDN", MerchantOutletIDN);
                map.put("PhoneNo", PhoneNo);
                map.put("MerchantIDN", MerchantIDN);
                map.put("name", name);
                map.put("CardPic", CardPic);
                map.put("Title", Title);
                map.put("Img", Img);
                map.put("DiffDate", DiffDate);
                map.put("percentage", percentage);
                map.put("CurrentTransaction", CurrentTransaction);
                map.put("TotalVoucher", TotalVoucher);
                map.put("type1", type1);
                map.put("Date1", Date1);
                map.put("Redeemed", Redeemed);

                // Appending, never replacing, is what lets load-more pages build up. actionHitApi
                // does the clearing for fresh loads.
                list.add(map);
            } catch (Exception e1) {
            }
        }
    }


    /**
     * Same flattening as the highest-percentage parser with one extra popularity field, seventeen
     * in all. No distance key is stored, and the adapter hides the distance area for this tab.
     */
    private void analysisJson_Popularity(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                String IDN = array.getJSONObject(i).optString("IDN");
                String oneplusone = array.getJSONObject(i).optString("oneplusone");
                String MerchantOutletIDN = array.getJSONObject(i).optString("MerchantOutletIDN");
                String PhoneNo = array.getJSONObject(i).optString("PhoneNo");
                String MerchantIDN = array.getJSONObject(i).optString("MerchantIDN");
                String name = array.getJSONObject(i).optString("name");
                String CardPic = array.getJSONObject(i).optString("CardPic");
                String Title = array.getJSONObject(i).optString("Title");
                String Img = array.getJSONObject(i).optString("Img");
                String DiffDate = array.getJSONObject(i).optString("DiffDate");
                String percentage = array.getJSONObject(i).optString("percentage");
                String CurrentTransaction = array.getJSONObject(i).optString("CurrentTransaction");
                String TotalVoucher = array.getJSONObject(i).optString("TotalVoucher");
                String popularity = array.getJSONObject(i).optString("popularity");
                String type1 = array.getJSONObject(i).optString("type1");
                String Date1 = array.getJSONObject(i).optString("Date1");
                String Redeemed = array.getJSONObject(i).optString("Redeemed");

                Map<String, String> map = new HashMap<String, String>();
                map.put("IDN", IDN);
                map.put("oneplusone", oneplusone);
                map.put("MerchantOutletIDN", MerchantOutletIDN);
                map.put("PhoneNo", PhoneNo);
                map.put("MerchantIDN", MerchantIDN);
                map.put("name", name);
                map.put("CardPic", CardPic);
                map.put("Title", Title);
                map.put("Img", Img);
                map.put("DiffDate", DiffDate);
                map.put("percentage", percentage);
                map.put("CurrentTransaction", CurrentTransaction);
                map.put("TotalVoucher", TotalVoucher);
                map.put("popularity", popularity);
                map.put("type1", type1);
                map.put("Date1", Date1);
                map.put("Redeemed", Redeemed);
                list.add(map);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Flattens the nearby reply into twenty-five fields, including prices, dates, approval flags
     * and the distance string that the row's distance button shows. Each element that fails is
     * logged and skipped.
     */
    private void analysisJson_Nearby(JSONArray array) {
        Log.v("mmtt", "mmtt==>>" + array);
        for (int i = 0; i < array.length(); i++) {
            try {
                String IDN = array.getJSONObject(i).optString("IDN");
                String oneplusone = array.getJSONObject(i).optString("oneplusone");
                String MerchantIDN = array.getJSONObject(i).optString("MerchantIDN");
                String name = array.getJSONObject(i).optString("name");
                String CardPic = array.getJSONObject(i).optString("CardPic");
                String Title = array.getJSONObject(i).optString("Title");
                String Img = array.getJSONObject(i).optString("Img");
                String DiffDate = array.getJSONObject(i).optString("DiffDate");
                String percentage = array.getJSONObject(i).optString("percentage");
                String CurrentTransaction = array.getJSONObject(i).optString("CurrentTransaction");
                String TotalVoucher = array.getJSONObject(i).optString("TotalVoucher");
                String Date1 = array.getJSONObject(i).optString("Date1");
                String Date2 = array.getJSONObject(i).optString("Date2");
                String OriPrice = array.getJSONObject(i).optString("OriPrice");
                String AftPrice = array.getJSONObject(i).optString("AftPrice");
                String Description = array.getJSONObject(i).optString("Description");
                String TotalView = array.getJSONObject(i).optString("TotalView");
                String Approved = array.getJSONObject(i).optString("Approved");
                String Email = array.getJSONObject(i).optString("Email");
                String Drafting = array.getJSONObject(i).optString("Drafting");
                String Submiting = array.getJSONObject(i).optString("Submiting");
                String PhoneNo = array.getJSONObject(i).optString("PhoneNo");
                String MerchantOutletIDN = array.getJSONObject(i).optString("MerchantOutletIDN");
                String distance = array.getJSONObject(i).optString("distance");
                String Redeemed = array.getJSONObject(i).optString("Redeemed");

                Map<String, String> map = new HashMap<String, String>();
                map.put("IDN", IDN);
                map.put("oneplusone", oneplusone);
                map.put("MerchantIDN", MerchantIDN);
                map.put("name", name);
                map.put("CardPic", CardPic);
                map.put("Title", Title);
                map.put("Img", Img);
                map.put("DiffDate", DiffDate);
                map.put("percentage", percentage);
                map.put("CurrentTransaction", CurrentTransaction);
                map.put("TotalVoucher", TotalVoucher);
                map.put("Date1", Date1);
                map.put("Date2", Date2);
                map.put("OriPrice", OriPrice);
                map.put("AftPrice", AftPrice);
                map.put("Description", Description);
                map.put("TotalView", TotalView);
                map.put("Approved", Approved);
                map.put("Email", Email);
                map.put("Drafting", Drafting);
                map.put("Submiting", Submiting);
                map.put("PhoneNo", PhoneNo);
                map.put("MerchantOutletIDN", MerchantOutletIDN);
                map.put("distance", distance);
                map.put("Redeemed", Redeemed);


                list.add(map);
            } catch (Exception e) {
                Log.v("mmtt", "mmtt=eee=>>" + e);
            }
        }
    }


    /**
     * Wires the list and the refresh layout, then sends the first request. The adapter is built on
     * the list created in onCreateView because every parser writes into that object.
     */
    private void init(View rootView) {
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        // Row taps arrive here with the row's map taken from the view tag. The detail screen
        // receives that voucher's IDN and a false one-plus-one flag.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj) {
                try {
                    Map<String, String> map = (Map<String, String>) obj;
                    String IDN = map.get("IDN");
                    Intent intent = new Intent(context, VoucherDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("IDN", IDN);
                    bundle.putBoolean(KEY_IS_ONE_PLUS_ONE, false);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1001);
                } catch (Exception ee) {
                }
            }
        });


        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullEnable(boolean enable) {
            }

            @Override
            public void onRefresh() {
                // A pull refresh restarts at offset 1 and re-arms the message dialog. It passes no
                // dialog, so only the pull header shows progress.
                indexStart = 1;
                show1TimeDialog = true;
                getApiUrl(currentView, null, false);
            }

            @Override
            public void onPullDistance(int distance) {
            }
        });
        View v_footer = LayoutInflater.from(context).inflate(R.layout.lv_footer_load_more, null);
        srl.setFooterView(v_footer);
        srl.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onPushDistance(int distance) {
            }

            @Override
            public void onPushEnable(boolean enable) {
            }

            @Override
            public void onLoadMore() {
                // The next page is requested one second after the push, through a Handler on the
                // calling thread's looper. It uses whichever tab is selected when the message
                // fires, not when the push happened.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        getApiUrl(currentView, null, true);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // Unlike refresh and load-more, the first load re-arms the message dialog and blocks with
        // a loading dialog.
        show1TimeDialog = true;
        getApiUrl(currentView, Util.loadingDialog(context), false);
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * Each resume retitles the host's top bar and passes 4 to its bottom-bar method. The casts
     * require the host to be HomeActivity; unlike onStart, nothing catches a failure here.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_voucher));
        ((HomeActivity) getActivity()).showBottom3BtnClicked(4);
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

    /**
     * Location teardown runs on every pause as well as in onDestroy, each call inside an empty
     * catch.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            getLocation.onDestroy();
        } catch (Exception e) {
        }
    }

    /**
     * Hides the host's nearby-voucher red dot each time the screen starts. The catch absorbs a
     * null activity or a host of another type.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            ((HomeActivity) getActivity()).hideNearbyVoucherNumberRedDot();
        } catch (Exception e) {
        }
    }

    /**
     * Tears the location helper down and closes a GPS spinner that is still showing, so no dialog
     * window outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getLocation.onDestroy();
        } catch (Exception e) {
        }
        if (gpsLoadingDialog != null && gpsLoadingDialog.isShowing()) {
            gpsLoadingDialog.dismiss();
            gpsLoadingDialog = null;
        }
    }

    /**
     * RecyclerView
     */
    private class RvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        /**
         * Position 0 is always the header with the tab buttons and banner. Every later position is
         * a voucher row, shifted by one into the list.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        /**
         * Points at the fragment's list. The constructor and setList both receive that same object
         * from the fragment.
         */
        private List<Map<String, String>> list;

        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        public RvAdapter(List<Map<String, String>> list) {
            this.list = list;
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        public void setList(List<Map<String, String>> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * The header's tab and banner listeners are wired once here, when the view is created, not
         * in onBindViewHolder, and they close over the header's own image views. Item views use
         * the adapter itself as click listener, which forwards the bound map. Any other view type
         * throws, though getItemViewType returns only the two types checked here.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            if (viewType == TYPE_HEADER) {
                View v = LayoutInflater.from(context).inflate(R.layout.lv_item_voucher_listing_3_btn, parent, false);
                vh = new RvViewHolderHeader(v);

                final View btn_highestPercentage = v.findViewById(R.id.btn_highestPercentage);
                final View btn_neatbyVoucher = v.findViewById(R.id.btn_neatbyVoucher);
                final View btn_popularity = v.findViewById(R.id.btn_popularity);
                final ImageView iv_highestPercentage = (ImageView) v.findViewById(R.id.iv_highestPercentage);
                final ImageView iv_nearbyVoucher = (ImageView) v.findViewById(R.id.iv_nearbyVoucher);
                final ImageView iv_popularity = (ImageView) v.findViewById(R.id.iv_popularity);
                final ImageView iv_onePlusOne = (ImageView) v.findViewById(R.id.iv_onePlusOne);
                // The banner gets an IDN tag only after a one-plus-one request in onBindViewHolder
                // succeeds, so taps before that do nothing.
                iv_onePlusOne.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            try {
                                String IDN = v.getTag().toString();
                                Intent intent = new Intent(context, VoucherDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("IDN", IDN);
                                bundle.putBoolean(KEY_IS_ONE_PLUS_ONE, true);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } catch (Exception ee) {
                            }
                        }
                    }
                });
                // Each tab button repaints all three icons first, then reloads only when the tab
                // actually changes, so tapping the selected tab just repaints. A change resets
                // indexStart to 1 and shows a loading dialog for the fresh load.
                btn_highestPercentage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_highestPercentage.setImageResource(R.mipmap.icon_highest_percentage_selected);
                        iv_nearbyVoucher.setImageResource(R.mipmap.icon_nearby_voucher_unselected);
                        iv_popularity.setImageResource(R.mipmap.icon_popularity_unselected);
                        if (currentView != VIEW_HIGHEST_PERCENTAGE) {
                            currentView = VIEW_HIGHEST_PERCENTAGE;
                            indexStart = 1;
                            getApiUrl(currentView, Util.loadingDialog(context), false);
                        }
                    }
                });
                btn_neatbyVoucher.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_highestPercentage.setImageResource(R.mipmap.icon_highest_percentage_unselected);
                        iv_nearbyVoucher.setImageResource(R.mipmap.icon_nearby_voucher_selected);
                        iv_popularity.setImageResource(R.mipmap.icon_popularity_unselected);
                        if (currentView != VIEW_NEARBY_VOUCHER) {
                            currentView = VIEW_NEARBY_VOUCHER;
                            indexStart = 1;
                            getApiUrl(currentView, Util.loadingDialog(context), false);
                        }
                    }
                });
                btn_popularity.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_highestPercentage.setImageResource(R.mipmap.icon_highest_percentage_unselected);
                        iv_nearbyVoucher.setImageResource(R.mipmap.icon_nearby_voucher_unselected);
                        iv_popularity.setImageResource(R.mipmap.icon_popularity_selected);
                        if (currentView != VIEW_POPULARITY) {
                            currentView = VIEW_POPULARITY;
                            indexStart = 1;
                            getApiUrl(currentView, Util.loadingDialog(context), false);
                        }
                    }
                });

            } else if (viewType == TYPE_ITEM) {
                View v = LayoutInflater.from(context).inflate(R.layout.lv_item_voucher_listing_square_image, parent, false);
                vh = new RvViewHolder(v);
                v.setOnClickListener(this);

            } else {
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
            }
            return vh;
        }

        /**
         * The tag holds the row's map and is set again on every bind, so a recycled view reports
         * the voucher it currently shows.
         */
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (Map) v.getTag());
            }
        }

        /**
         * Binding the header sends a one-plus-one request every time. The header rebinds on each
         * notifyDataSetChanged while it is on screen, so each page or refresh also fetches the
         * banner again.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Log.v("pprr", "pprr==>>" + position);
            if (holder instanceof RvViewHolderHeader) {
                final RvViewHolderHeader viewHolder = (RvViewHolderHeader) holder;

                String url = SolleBexAPI.getVoucherOnePlusOne(mp.getIDN());
                aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                    @Override
                    public void callback(String url, JSONArray json, AjaxStatus status) {
                        Log.v("ouou", "ouou==>>" + url);
                        Log.v("ouou", "ouou==>>" + json);
                        if (json != null) {
                            try {
                                // Only the first element is used. An empty array makes
                                // getJSONObject(0) throw, and the catch leaves the banner as it
                                // was.
                                String IDN = json.getJSONObject(0).optString("IDN");
                                String Img = json.getJSONObject(0).optString("Img");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("IDN", IDN);
                                map.put("Img", Img);

                                viewHolder.iv_onePlusOne.setTag(IDN);

                                String imageUrl = map.get("Img");
                                if (!imageUrl.startsWith("http")) {
                                    imageUrl = "http://" + imageUrl;
                                }
                                // The banner stays hidden while loading and after a failure, and
                                // becomes visible only once the image has loaded.
                                ImageLoader.getInstance().displayImage(imageUrl, viewHolder.iv_onePlusOne, options, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        super.onLoadingStarted(imageUri, view);
                                        viewHolder.iv_onePlusOne.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        super.onLoadingFailed(imageUri, view, failReason);
                                        viewHolder.iv_onePlusOne.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        viewHolder.iv_onePlusOne.setVisibility(View.VISIBLE);
                                    }
                                });

                            } catch (Exception e) {
                            }
                        } else {
                            // A null reply hides the banner.
                            viewHolder.iv_onePlusOne.setVisibility(View.GONE);
                        }
                    }
                });
            } else if (holder instanceof RvViewHolder) {
                final RvViewHolder viewHolder = (RvViewHolder) holder;
                final Map<String, String> map = getItem(position);
                viewHolder.itemView.setTag(map);
                // The distance and map area is visible only on the nearby tab, judged by
                // currentView at bind time.
                if (currentView == VIEW_HIGHEST_PERCENTAGE || currentView == VIEW_POPULARITY) {
                    viewHolder.rl_mapDistance.setVisibility(View.GONE);
                } else {
                    viewHolder.rl_mapDistance.setVisibility(View.VISIBLE);
                }
                viewHolder.tv_name.setText(SolleBexAPI.decodeFromNonLossyAscii(map.get("name")));
                viewHolder.tv_name.setSelected(true);
                // Percentage and days are shown as received with a suffix and never parsed; for
                // example, percentage 30 displays as 30% and DiffDate 5 as 5 days.
                viewHolder.tv_percentage.setText(map.get("percentage") + "%");
                try {
                    // Rows from the other two tabs have no distance key and fall back to the Map
                    // label. The nearby tab shows the server's distance string when it is not
                    // empty.
                    String distance = map.get("distance");
                    if (distance != null && !distance.isEmpty()) {
                        viewHolder.btn_distance.setText(distance);
                    } else {
                        viewHolder.btn_distance.setText(" Map ");
                    }
                } catch (Exception e) {
                    viewHolder.btn_distance.setText(" Map ");
                }
                viewHolder.btn_distance.setSelected(true);
                viewHolder.tv_dayLeft.setText(map.get("DiffDate") + " days");
                //加载图片
                String imageUrl = map.get("Img");
                if (!imageUrl.startsWith("http")) {
                    imageUrl = "http://" + imageUrl;
                }
                // The row image falls back to the default image when loading fails or completes
                // without a bitmap.
                ImageLoader.getInstance().displayImage(imageUrl, viewHolder.iv_image, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        viewHolder.iv_image.setImageResource(R.mipmap.img_message_default);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (bitmap == null) {
                            viewHolder.iv_image.setImageResource(R.mipmap.img_message_default);
                        } else {
                            viewHolder.iv_image.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                // The listener is set on every bind and captures this row's map, so a recycled
                // view never sends another row's outlet ID.
                viewHolder.btn_distance.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String MerchantOutletIDN = map.get("MerchantOutletIDN");
                        actionHitOpeMapAPI(MerchantOutletIDN);
                    }
                });
                viewHolder.btn_call.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

        /**
         * initLocation(false, null) starts a fresh fix with no dialog to close, and the callback
         * installed right after sends the outlet ID with that fix to the show-map API. A message
         * reply is shown in a dialog. An array reply has its first outlet copied into a map for
         * showCustomDialog. A null body, or a body that parses as neither, shows nothing.
         */
        private void actionHitOpeMapAPI(final String merchantOutletIDN) {
            initLocation(false, null);
            location_CbshowMap = new Location_CbShowMap() {
                @Override
                public String locationUrl_cb(String lat, String lng) {
                    String url = SolleBexAPI.getNearByVoucher_Detail_Outlet_ShowMap(merchantOutletIDN, lat, lng);
                    aq.ajax(url, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String json, AjaxStatus status) {
                            Log.v("ffpp", "ffpp==>>" + url);
                            Log.v("ffpp", "ffpp==>>" + json);
                            if (json != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    // getString, not optString, is used here, so an object missing
                                    // code or msg throws into the array attempt, fails there too
                                    // and shows nothing.
                                    String 	code = jsonObject.getString("code");
                                    String  msg = jsonObject.getString("msg");
                                    Util.showCustomMessageDialog(context, getString(R.string.app_name), msg);
                                } catch (Exception e) {
                                    try {
                                        JSONArray array = new JSONArray(json);

                                        String MerchantOutletIDN = array.getJSONObject(0).optString("MerchantOutletIDN");
                                        String Address = array.getJSONObject(0).optString("Address");
                                        String lat = array.getJSONObject(0).optString("lat");
                                        String lng = array.getJSONObject(0).optString("lng");
                                        String distance1 = array.getJSONObject(0).optString("distance1");
                                        String Name = array.getJSONObject(0).optString("Name");
                                        String Contact = array.getJSONObject(0).optString("Contact");

                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("MerchantOutletIDN", MerchantOutletIDN);
                                        map.put("Address", Address);
                                        map.put("lat", lat);
                                        map.put("lng", lng);
                                        map.put("distance1", distance1);
                                        map.put("Name", Name);
                                        map.put("Contact", Contact);
                                        showCustomDialog(map);
                                    } catch (Exception ee) {
                                    }
                                }

                            }
                        }
                    });
                    return null;
                }
            };
        }

        /**
         * Builds a dialog showing the outlet's name, distance and address, with close, call and
         * map buttons. The window background becomes a fully transparent color, so only the
         * layout's own backgrounds show.
         */
        private void showCustomDialog(final Map<String, String> map) {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
            dialog.setContentView(R.layout.custom_dialog_redeemable_outlet);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            tv_title.setText(map.get("Name"));
            // If the layout has no tv_distance, setText throws on the null view, and the catch
            // lets the dialog open without a distance.
            try {
                TextView tv_distance = (TextView) dialog.findViewById(R.id.tv_distance);
                tv_distance.setText(map.get("distance1"));
            } catch (Exception ee) {
            }
            TextView text = (TextView) dialog.findViewById(R.id.tv_address);
            text.setText(map.get("Address"));
            //关闭
            dialog.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            //call
            dialog.findViewById(R.id.btn_call).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String phone = map.get("Contact");
                    // An outlet with no contact number does nothing and leaves the dialog open.
                    if (phone == null || phone.isEmpty()) {
                        return;
                    }
                    call(phone);
                }
            });
            //map
            dialog.findViewById(R.id.btn_map).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without usable coordinates, the map app searches a geo:0,0 URI at zoom 16
                    // for the address with the name in parentheses; Address A and Name N give the
                    // query A(N) before encoding. With coordinates, both are parsed as doubles;
                    // lat 1.50 and lng 2.25 give geo:1.5,2.25?q=1.5,2.25. Both forms go through a
                    // chooser.
                    try {
                        String lat = map.get("lat");
                        String lng = map.get("lng");
                        if (lat == null || lng == null || lat.isEmpty() || lng.isEmpty()) {
                            String uriBegin = "geo:0,0";
                            String Title = map.get("Name");
                            String Address = map.get("Address");
                            String query = Address + "(" + Title + ")";
                            String encodedQuery = Uri.encode(query);
                            String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                            Uri uri = Uri.parse(uriString);
                            Log.v("wwpp", "wwpp11==>>" + uri);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            Intent chooseIntent = Intent.createChooser(intent, "Choose to open");
                            context.startActivity(chooseIntent);
                            return;
                        }
                        double v = Double.parseDouble(lat);
                        double v1 = Double.parseDouble(lng);
                        String latLngLabel = "geo:" + v + "," + v1 + "?q=" + v + "," + v1;
                        Uri uri = Uri.parse(latLngLabel);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        Intent chooseIntent = Intent.createChooser(intent, "Choose to open");
                        context.startActivity(chooseIntent);
                        Log.v("wwpp==>>", "wwpp22==>>" + latLngLabel);
                    } catch (Exception ee) {
                        // If the first attempt throws, the same choice is retried without a
                        // chooser, and the coordinate form becomes geo:0,0?q=lat,lng. A latitude
                        // or longitude that does not parse fails both attempts and is only logged.
                        try {
                            String lat = map.get("lat");
                            String lng = map.get("lng");
                            if (lat == null || lng == null || lat.isEmpty() || lng.isEmpty()) {
                                String uriBegin = "geo:0,0";
                                String Title = map.get("Name");
                                String Address = map.get("Address");
                                String query = Address + "(" + Title + ")";
                                String encodedQuery = Uri.encode(query);
                                String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                                Uri uri = Uri.parse(uriString);
                                Log.v("wwpp", "wwpp11==>>" + uri);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(intent);
                                Log.v("wwpp", "wwpp==ee>>" + ee);
                                return;
                            }
                            double v = Double.parseDouble(lat);
                            double v1 = Double.parseDouble(lng);
                            String latLngLabel = "geo:0,0?q=" + v + "," + v1;
                            Uri uri = Uri.parse(latLngLabel);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                            Log.v("wwpp", "wwpp==ee>>" + ee);
                        } catch (Exception ee2) {
                            Log.v("wwpp", "wwpp==ee11>>" + ee);

                        }
                    }

                }
            });
            dialog.show();
        }

        /**
         * Places a direct call to the given number. On API 23 (Android 6.0) and later without the
         * CALL_PHONE grant, it asks the activity for that permission with request code 1234 and
         * returns without calling. The context must be an Activity for that cast.
         */
        @TargetApi(Build.VERSION_CODES.M)
        private void call(String phone) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

            // 23: Build.VERSION_CODES.M(6.0)
            if (Build.VERSION.SDK_INT >= 23) {
                //判断与是否具有权限
                Log.v("llee", "llee==>>" + ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE));
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    //not granted
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1234);
                } else {
                    context.startActivity(intent);
                }
            } else {
                context.startActivity(intent);
            }
        }

        /**
         * One extra slot for the header, so 10 vouchers give 11 positions. A null list gives 0,
         * which hides the header as well.
         */
        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isPositionHeader(position))
                return TYPE_HEADER;
            return TYPE_ITEM;
        }

        private boolean isPositionHeader(int position) {
            return position == 0;
        }

        /**
         * Subtracts the header slot to turn an adapter position into a list index: position 1 is
         * index 0, and position 10 is index 9.
         */
        private Map<String, String> getItem(int position) {
            return list.get(position - 1);
        }

        /**
         * Holds only the banner image, which onBindViewHolder tags and shows or hides. The tab
         * buttons are reached through closures created in onCreateViewHolder.
         */
        public class RvViewHolderHeader extends RecyclerView.ViewHolder {
            public RvViewHolderHeader(View itemView) {
                super(itemView);
                iv_onePlusOne = (ImageView) itemView.findViewById(R.id.iv_onePlusOne);
            }

            ImageView iv_onePlusOne;
        }

        /**
         * Looks up the row's views once per inflation. The text views are cast to the app's custom
         * text view type, so the row layout must use that type for these IDs.
         */
        public class RvViewHolder extends RecyclerView.ViewHolder {
            public RvViewHolder(View itemView) {
                super(itemView);
                iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
                tv_name = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_name);
                tv_percentage = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_percentage);
                btn_call = (UI_TVHelveticaNeue) itemView.findViewById(R.id.btn_call);
                btn_distance = (UI_TVHelveticaNeue) itemView.findViewById(R.id.btn_distance);
                tv_dayLeft = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_dayLeft);
                rl_mapDistance = (RelativeLayout) itemView.findViewById(R.id.rl_mapDistance);
            }

            ImageView iv_image;
            UI_TVHelveticaNeue tv_name, tv_percentage, tv_dayLeft, btn_distance, btn_call;
            RelativeLayout rl_mapDistance;
        }
    }
}
