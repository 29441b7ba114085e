/*
 * Shows a paged list of vouchers in a RecyclerView under four sort tabs (date, highest percentage,
 * nearby, popularity), plus one featured voucher image fetched once when the view is created. init
 * wires the views and starts the first load. Tab taps, pull-to-refresh and scrolling near the end
 * all go through getApiUrl, which builds the URL for currentView and hands it to actionHitApi;
 * that method parses the reply into the shared list of string maps that the adapter draws. The
 * nearby tab first waits for a fix from getLocation, whose callback builds the URL and passes it
 * on through location_cb. indexStart is the paging cursor and advances by 10 per request, while
 * listGeneration lets late load-more replies be thrown away after a fresh load. A row's distance
 * button looks up an outlet and shows it in a dialog with call and map actions.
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
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.dalrenor.impl.OnLoadMoreListener;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.popup.Obj_PopupWindowNoGPS;
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.MarshMallowPermission;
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

public class FragmentVoucherListing extends Fragment implements View.OnClickListener
{
    private Context context;
    private View rootView;
    /**
     * Shared row store. Each entry is one voucher's fields keyed by the KEY_ constants, or null
     * while a load-more footer row is showing. The adapter is built on this same instance, so the
     * parse methods append straight to what is displayed.
     */
    private List<Map<String, String>> list;
    private AppBarLayout app_bar;
    /**
     * Used by both the featured image and each row image. RGB_565 decoding takes 2 bytes per pixel
     * against 4 for ARGB_8888, which halves the memory per photo at the cost of transparency.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
                                                                 .showImageOnLoading(R.drawable.anim_loading)      //设置图片在加载期间显示的图片
                                                                 .cacheInMemory(true)                              //设置下载的图片是否缓存在内存中
                                                                 .cacheOnDisk(true)                                //设置下载的图片是否缓存在SD卡中
                                                                 .bitmapConfig(Bitmap.Config.RGB_565)              //设置图片的解码类型
                                                                 .build();
    /**
     * Featured voucher image. Its tag carries the IDN from the featured reply, and the image
     * becomes visible only once it has finished loading.
     */
    private ImageView iv_onePlusOne;
    private RecyclerView rv;
    private RvAdapter adapter;
    private MemberProfile mp;
    /**
     * The tab buttons hand these indexes to btnOnClick.
     */
    private final int VIEW_DATE = 0;
    private final int VIEW_HIGHEST_PERCENTAGE = 1;
    private final int VIEW_NEARBY_VOUCHER = 2;
    private final int VIEW_POPULARITY = 3;
    /**
     * Picks which API getApiUrl calls and which parser actionHitApi runs, and the adapter reads it
     * to show or hide the distance strip. It is reset to VIEW_DATE when the view is created and
     * changed only by btnOnClick.
     */
    private int currentView = VIEW_DATE;//current button index
    /**
     * 1-based first row of the next request. getApiUrl puts the current value into the URL before
     * actionHitApi adds 10, so successive pages ask for 1, 11, 21. Refresh and tab switches reset
     * it to 1, and a failed load-more rolls it back.
     */
    private int indexStart = 1;//start index
    /**
     * Counts fresh loads, so a load-more reply for a list that has since been replaced is ignored.
     */
    private int listGeneration = 0;
    private final int EVERY_PLUE_10 = 10;//加载10条
    private Obj_InternetConnection ic;
    private Obj_GetLocation getLocation;//获取gps
    /**
     * Last fix delivered by the location callback. Both being 0 means no fix yet, which the nearby
     * load-more path uses to decide whether it must ask for a fix first.
     */
    private double curLat = 0;
    private double curLon = 0;
    /**
     * Set by getApiUrl for the nearby tab. The location callback calls it with a ready nearby URL
     * when initLocation was started with isInit true.
     */
    private Location_cb location_cb;//获取关键词 回调
    /**
     * Set by the adapter's actionHitOpeMapAPI. The location callback calls it with the raw
     * coordinates when initLocation was started with isInit false.
     */
    private Location_CbShowMap location_CbshowMap;
    /**
     * Handed to the no-GPS popup and matched in onActivityResult, so that a fix is retried when
     * that request comes back with GPS on.
     */
    public static final int REQUEST_CODE_OPEN_GPS = 4444;
    /**
     * Loading dialog shown while a fix is pending. The location callback, a denied permission and
     * onDestroy each dismiss it, but only if it is still showing.
     */
    private Dialog gpsLoadingDialog;
    private AQuery aq;
    private SuperSwipeRefreshLayout srl;
    /**
     * Armed before the first load and before each refresh, so that a code/msg reply on the first
     * page shows its message once. actionHitApi disarms it on the first object reply it sees,
     * whatever the page.
     */
    private boolean show1TimeDialog = false;
    /**
     * Extra that tells VoucherDetailActivity whether the voucher was opened from the featured
     * image (true) or from a list row (false).
     */
    public static final String KEY_IS_ONE_PLUS_ONE = "KEY_IS_ONE_PLUS_ONE";

    /**
     * Takes no arguments; all state is built in onCreateView.
     */
    public static FragmentVoucherListing newInstance()
    {
        FragmentVoucherListing fragmentMain = new FragmentVoucherListing();

        return fragmentMain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds every helper again and resets the tab and paging before init runs. A recreated view
     * therefore starts on the date tab at row 1 with an empty list. context must be set before
     * init, because init, the helpers and the adapter all use it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_voucher, container, false);

        // A screen view goes to the app's default analytics tracker each time the view is created,
        // not on each resume.
        MyApplication application = (MyApplication)getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 :  Message page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        context = getContext();
        aq = new AQuery(context);
        ic = new Obj_InternetConnection(context);
        mp = new MemberProfile(context);

        // A new list on each view creation. The adapter made in init wraps this exact instance,
        // and later setList calls pass it back.
        list = new ArrayList<Map<String, String>>();

        getLocation = new Obj_GetLocation(context, FragmentVoucherListing.this);
        indexStart = 1;
        currentView = VIEW_DATE;
        init(rootView);

        return rootView;
    }

    /**
     * Field names of the JSON reply rows. They double as map keys, so the adapter reads a row by
     * the same names the server uses.
     */
    private static final String KEY_IDN = "IDN";
    private static final String KEY_IMG = "Img";
    private static final String KEY_REDEEMED = "Redeemed";

    /**
     * Fetches the featured voucher as a JSON array, with a loading dialog, and uses only element
     * 0. A null reply, an empty array or any parse error leaves the image hidden, because it is
     * made visible only in onLoadingComplete.
     */
    private void getOnePlusOneAPIUrl()
    {
        String url = SolleBexAPI.getVoucherOnePlusOne(mp.getIDN());
        aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>()
        {
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status)
            {
                Log.v("ouou", "ouou==>>" + url);
                Log.v("ouou", "ouou==>>" + json);

                // A null json means the request failed or the body was not an array, and nothing
                // is changed.
                if (json != null)
                {
                    try
                    {
                        // optString does not throw for a missing field. Here only getJSONObject(0)
                        // can throw, on an empty array or a non-object element, and the catch
                        // below swallows it.
                        String IDN = json.getJSONObject(0).optString(KEY_IDN);
                        String Img = json.getJSONObject(0).optString(KEY_IMG);
                        String Redeemed = json.getJSONObject(0).optString(KEY_REDEEMED);

                        Map<String, String> map = new HashMap<String, String>();
                        map.put(KEY_IDN, IDN);
                        map.put(KEY_IMG, Img);
                        map.put(KEY_REDEEMED, Redeemed);

                        // The IDN goes on the view's tag so that the click listener set in init
                        // can open this voucher's detail page.
                        iv_onePlusOne.setTag(IDN);
                        String imageUrl = map.get("Img");
                        if (!imageUrl.startsWith("http"))
                        {
                            imageUrl = "http://" + imageUrl;
                        }

                        ImageLoader.getInstance().displayImage(imageUrl, iv_onePlusOne, options, new SimpleImageLoadingListener()
                        {
                            @Override
                            public void onLoadingStarted(String imageUri, View view)
                            {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                            {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // The image is revealed only here, so a failed image load keeps it
                                // hidden.
                                iv_onePlusOne.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        });
    }

    /**
     * Remaining reply fields. The nearby parser reads the price, description, view count, status
     * and distance fields, the popularity parser adds popularity, and the date and
     * highest-percentage parsers share one common set.
     */
    private static final String KEY_ONE_PLUS_ONE = "oneplusone";
    private static final String KEY_MERCHANT_OUTLET_IDN = "MerchantOutletIDN";
    private static final String KEY_PHONENO = "PhoneNo";
    private static final String KEY_MERCHANT_IDN = "MerchantIDN";
    private static final String KEY_NAME = "name";
    private static final String KEY_CARD_PIC = "CardPic";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_DIFF_DATE = "DiffDate";
    private static final String KEY_PERCENTAGE = "percentage";
    private static final String KEY_CURRENT_TRANSACTION = "CurrentTransaction";
    private static final String KEY_TOTAL_VOUCHER = "TotalVoucher";
    private static final String KEY_POPUPARITY = "popularity";
    private static final String KEY_TYPE1 = "type1";
    private static final String KEY_DATE1 = "Date1";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_OLD_PRICE = "OriPrice";
    private static final String KEY_NEW_PRICE = "AftPrice";
    private static final String KEY_DESCRIPTION = "Description";
    private static final String KEY_TOTAL_VIEW = "TotalView";
    private static final String KEY_DATE2 = "Date2";
    private static final String KEY_APPROVED = "Approved";
    private static final String KEY_EMAIL = "Email";
    private static final String KEY_DRAFTING = "Drafting";
    private static final String KEY_SUBMITING = "Submiting";

    /**
     * Receives a finished nearby URL that was built from a fresh fix.
     */
    private interface Location_cb
    {
        public String locationUrl_cb(String url);
    }

    /**
     * Receives the fix as strings for the outlet map lookup.
     */
    private interface Location_CbShowMap
    {
        public String locationUrl_cb(String lat, String lng);
    }


    /**
     * Builds the request URL for the given tab from mp's IDN and the current indexStart, then
     * hands it to actionHitApi. A fresh load (isLoadMore false) bumps listGeneration first. Any
     * load-more reply for the old list that is still in flight then sees a mismatch and is
     * dropped. The nearby tab may hold the request back until a location fix arrives.
     */
    private void getApiUrl(int index, Dialog loadingDialog, boolean isLoadMore)
    {
        if (!isLoadMore)
        {
            // Must happen before actionHitApi takes its snapshot of the generation, so that the
            // new request carries the new number.
            listGeneration++;
        }
        switch (index)
        {
            case VIEW_DATE:
                actionHitApi(SolleBexAPI.getVoucher_Date(mp.getIDN(), "" + indexStart), loadingDialog, isLoadMore);
                break;
            case VIEW_HIGHEST_PERCENTAGE:
                actionHitApi(SolleBexAPI.getVoucher_HighestPercentage(mp.getIDN(), "" + indexStart), loadingDialog, isLoadMore);
                break;
            // Nearby needs coordinates in the URL, so both branches may wait for a fix from
            // initLocation before actionHitApi runs.
            case VIEW_NEARBY_VOUCHER://
                Log.v("ddoo", "ddoo==>>" + isLoadMore);
                Log.v("ddoo", "ddoo==>>" + curLat);
                Log.v("ddoo", "ddoo==>>" + curLon);
                // A load-more reuses the cached fix when there is one. With none (both coordinates
                // 0) it asks for a fix and sends the request from the callback. Either way it
                // passes a null dialog, so no loading dialog covers the scrolling list.
                if(isLoadMore)
                {
                    if((curLat == 0) && (curLon == 0))
                    {
                        initLocation(true, loadingDialog);
                        location_cb = new Location_cb()
                        {
                            @Override
                            public String locationUrl_cb(String string)
                            {
                                Log.v("oogg", "oogg=sss=>>" + string);

                                actionHitApi(string, null, isLoadMore);
                                return string;
                            }
                        };
                    }
                    else
                    {
                        String url = SolleBexAPI.getVoucher_NearbyVoucher(mp.getIDN(), "" + curLat, "" + curLon, "" + indexStart);
                        actionHitApi(url, null, isLoadMore);
                    }
                }
                else
                {
                    // A fresh nearby load always asks for a new fix, even when one is cached. It
                    // then passes the same loading dialog on to actionHitApi from the callback.
                    initLocation(true, loadingDialog);
                    location_cb = new Location_cb()
                    {
                        @Override
                        public String locationUrl_cb(String string)
                        {
                            Log.v("oogg", "oogg=loadingDialog=>>" + String.valueOf(loadingDialog));
                            actionHitApi(string, loadingDialog, isLoadMore);
                            return string;
                        }
                    };
                }
                break;
            case VIEW_POPULARITY:
                actionHitApi(SolleBexAPI.getVoucher_Popularity(mp.getIDN(), "" + indexStart), loadingDialog, isLoadMore);
                break;
        }
    }

    /**
     * 定位
     */
    private void initLocation(final boolean isInit, final Dialog loadingDialog)
    {
        //确认网络
        if (!ic.isConneting())
        {
            // loadingDialog is null when the call comes from the map button or a load-more;
            // dismiss then throws and the catch absorbs it. The method does not return after the
            // no-internet branch, so the GPS check below still runs.
            try
            {
                loadingDialog.dismiss();
            }
            catch (Exception e)
            {
            }

            // The popup is posted 500 ms later through a new Handler, which binds to the looper of
            // the calling thread. Every caller here is a UI callback.
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
                }
            }, 500);
        }

        //判断GPS是否打开
        if (getLocation.checkGpsIsOpen())
        {
            //GPS开
            gpsLoadingDialog = Util.loadingDialog(context);
            // With GPS on, a loading dialog is kept in gpsLoadingDialog until the location
            // callback, or a denied permission, dismisses it.
            getLocation.initLocation();
        }
        else
        {
            //GPS关
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // The list's loading dialog is closed before the popup appears, because no
                        // fix arrives until GPS is turned on.
                        loadingDialog.dismiss();
                    }
                    catch (Exception e)
                    {
                    }

                    // The popup is given the fragment and REQUEST_CODE_OPEN_GPS, so a result comes
                    // back through onActivityResult below. Its button instead retries the fix on
                    // getLocation directly, without a loading dialog.
                    Obj_PopupWindowNoGPS obj_popupWindowNoGPS = new Obj_PopupWindowNoGPS(context, FragmentVoucherListing.this, LayoutInflater.from(context).inflate(R.layout.popup_no_gps, null), REQUEST_CODE_OPEN_GPS);
                    obj_popupWindowNoGPS.setOnBtnClick(new Obj_PopupWindowNoGPS.BtnOnclick()
                    {
                        @Override
                        public void onBtnClick()
                        {
                            getLocation.initLocation();
                        }
                    });
                }
            }, 500);
        }

        // The callback is installed on every call and replaces the previous one, so the most
        // recent caller's isInit decides where the next fix goes. For example, tapping a row's
        // distance button while a nearby list load still waits for its fix sends that fix to the
        // map lookup, not to location_cb.
        getLocation.onLocationCallBack = new Obj_GetLocation.LocationCallBack()
        {
            @Override
            public void setOnLocationCallBack(double lat, double lon)
            {
                // Cached so that the nearby load-more path can reuse it instead of asking for a
                // new fix.
                curLat = lat;
                curLon = lon;

                if (null != gpsLoadingDialog)
                {
                    // The reference is cleared only if the dialog was still showing; a dialog
                    // dismissed some other way keeps its reference until it is replaced.
                    if (gpsLoadingDialog.isShowing())
                    {
                        gpsLoadingDialog.dismiss();
                        gpsLoadingDialog = null;
                    }
                }

                if(isInit)
                {
                    // indexStart is read when the fix arrives, and actionHitApi advances it only
                    // after this URL is built, so the page in the URL matches the snapshot
                    // actionHitApi takes.
                    String url = SolleBexAPI.getVoucher_NearbyVoucher(mp.getIDN(), "" + lat, "" + lon, "" + indexStart);
                    location_cb.locationUrl_cb(url);
                }
                else
                {
                    location_CbshowMap.locationUrl_cb("" + lat, "" + lon);
                }

            }
        };
    }

    /**
     * Only REQUEST_CODE_OPEN_GPS is acted on. If GPS is now on, a fix starts with a fresh loading
     * dialog, and the callback installed earlier by initLocation consumes it. Other codes,
     * including 1001 from the detail page, go only to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v("pppa", "pppa==>>" + requestCode);
        if (REQUEST_CODE_OPEN_GPS == requestCode)
        {
            if (getLocation.checkGpsIsOpen())
            {
                gpsLoadingDialog = Util.loadingDialog(context);
                getLocation.initLocation();
            }
        }
    }

    /**
     * Handles the coarse-location request code from MarshMallowPermission. A grant restarts the
     * fix. A denial, or an empty grantResults array, only closes the GPS loading dialog and leaves
     * the list as it was.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == MarshMallowPermission.COURSE_LOCATION_REQUEST_CODE)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                getLocation.initLocation();
            }
            else
            {
                if (null != gpsLoadingDialog)
                {
                    if (gpsLoadingDialog.isShowing())
                    {
                        gpsLoadingDialog.dismiss();
                        gpsLoadingDialog = null;
                    }
                }
            }
        }
    }

    /**
     * An object reply holding these fields instead of an array carries a message rather than rows.
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";

    /**
     * Sends one list request and merges its reply into list. It snapshots indexStart and
     * listGeneration, then advances indexStart by 10 right away, so another call made before this
     * reply returns asks for the next page. In the callback a stale load-more is dropped and a
     * fresh load clears the list. A load-more instead removes its null footer row and, on a null
     * reply, rolls indexStart back. An object reply ends after handing the list back; an array
     * reply goes to the parser for currentView.
     */
    private void actionHitApi(String url, final Dialog loadingDialog, final boolean isLoadMore)
    {
        // Snapshot used both to roll back a failed load-more and to tell the first page apart from
        // later ones for the one-time message.
        final int pageStart = indexStart;
        final int generation = listGeneration;
        // Advanced before the reply, for example from 1 to 11. The rollback below restores the
        // snapshot only for a load-more that gets no reply.
        indexStart = indexStart + EVERY_PLUE_10;
        // Load-more and pull-to-refresh requests pass a null dialog here; only the first load, tab
        // taps and the nearby fresh load hand one in.
        aq.progress(loadingDialog).ajax(url, String.class, new AjaxCallback<String>()
        {
            @Override
            public void callback(String url, String html, AjaxStatus status)
            {
                Log.v("oogg", "oogg==>>" + url);
                Log.v("oogg", "oogg==>>" + html);
                // A load-more is stale once a fresh load has bumped listGeneration since it was
                // sent. Its footer row is left for the fresh reply's clear to remove, so only the
                // adapter's isLoading flag is reset here.
                if (isLoadMore && generation != listGeneration)
                {
                    // A load-more reply for a list that has since been replaced is dropped.
                    adapter.setLoaded();
                    return;
                }
                // Both spinners stop before any branch, including the early return taken for
                // object replies.
                srl.setRefreshing(false);
                srl.setLoadMore(false);
                Log.v("oogg", "oogg==>>" + isLoadMore);
                // A fresh load replaces the whole list; a footer row, if present, goes with the
                // clear.
                if (!isLoadMore)
                {
                    list.clear();
                }
                else
                {
                    // Removes the null footer row that onLoadMore appended just before sending
                    // this request. isLoading keeps a second footer from being added while this
                    // request is in flight.
                    list.remove(list.size() - 1);
                    adapter.notifyItemRemoved(list.size());
                    adapter.notifyDataSetChanged();
                    // Clears isLoading whether or not the reply holds rows, so the next scroll
                    // near the end can ask again.
                    adapter.setLoaded();
                    // A null reply means the request failed, so the cursor goes back to this
                    // request's page. For example, a load-more sent at 11 moved it to 21, and this
                    // resets it to 11 so the next scroll asks for rows from 11 again.
                    if (html == null)
                    {
                        indexStart = pageStart;
                    }
                }

                if (html != null)
                {
                    // An object reply carries code and msg instead of rows, for example when there
                    // is nothing more to show. The list is handed back to the adapter before it
                    // returns, so a first page with no rows shows none.
                    try
                    {
                        JSONObject jsonObject = new JSONObject(html);
                        String code = jsonObject.optString(KEY_CODE);
                        String msg = jsonObject.optString(KEY_MSG);

                        // Only the first page shows the message, and only once per arming. An
                        // object reply on a later page still disarms the flag without showing
                        // anything.
                        if(show1TimeDialog)
                        {
                            show1TimeDialog = false;

                            if(pageStart == 1)
                            {
                                Util.showCustomMessageDialog(context, getString(R.string.app_name), msg);
                            }
                        }
                        // Returns with the list as cleared or trimmed above, so no rows are added
                        // from an object reply.
                        adapter.setList(list);
                        return;
                    }
                    catch (Exception e)
                    {

                    }

                    // Reached when the reply is not a JSON object. The parser is picked by
                    // currentView when the reply arrives, not when it was sent. A reply that is
                    // not an array either is swallowed, and the list stays as cleared or trimmed.
                    switch (currentView)
                    {
                        case VIEW_DATE://by date
                            try
                            {
                                analysisJson_Date(new JSONArray(html));
                            }
                            catch (Exception e)
                            {
                            }
                            break;
                        case VIEW_HIGHEST_PERCENTAGE:// highest percentage
                            try
                            {
                                analysisJson_HighestPercentage(new JSONArray(html));
                            }
                            catch (Exception e)
                            {
                            }
                            break;
                        case VIEW_NEARBY_VOUCHER:// nearber voucher
                            try
                            {
                                analysisJson_Nearby(new JSONArray(html));
                            }catch (Exception e)
                            {
                                Log.v("mmtt","mmtt=11ee=>>"+e);
                            }
                            break;
                        case VIEW_POPULARITY:// populater
                            try
                            {
                                analysisJson_Popularity(new JSONArray(html));
                            }
                            catch (Exception e)
                            {
                            }
                            break;
                    }
                }
                // setList receives the fragment's list, the same instance the adapter already
                // holds, so it acts as a full redraw after the parser has appended.
                srl.setRefreshing(false);
                srl.setLoadMore(false);
                adapter.setList(list);
                Log.v("rrpp", "rrpp==>>" + list.size());
            }
        });
    }

    /**
     * Appends one map per array element using the shared field set. An element that is not an
     * object is skipped by the catch, and the rest still load.
     */
    private void analysisJson_Date(JSONArray json)
    {
        for (int i = 0; i < json.length(); i++)
        {
            try
            {
                // getJSONObject(i) is looked up again for each field. It throws only when element
                // i is not an object, and optString supplies a default for missing keys.
                String IDN = json.getJSONObject(i).optString(KEY_IDN);
                String oneplusone = json.getJSONObject(i).optString(KEY_ONE_PLUS_ONE);
                String MerchantOutletIDN = json.getJSONObject(i).optString(KEY_MERCHANT_OUTLET_IDN);
                String PhoneNo = json.getJSONObject(i).optString(KEY_PHONENO);
                String MerchantIDN = json.getJSONObject(i).optString(KEY_MERCHANT_IDN);
                String name = json.getJSONObject(i).optString(KEY_NAME);
                String CardPic = json.getJSONObject(i).optString(KEY_CARD_PIC);
                String Title = json.getJSONObject(i).optString(KEY_TITLE);
                String Img = json.getJSONObject(i).optString(KEY_IMG);
                String DiffDate = json.getJSONObject(i).optString(KEY_DIFF_DATE);
                String percentage = json.getJSONObject(i).optString(KEY_PERCENTAGE);
                String CurrentTransaction = json.getJSONObject(i).optString(KEY_CURRENT_TRANSACTION);
                String TotalVoucher = json.getJSONObject(i).optString(KEY_TOTAL_VOUCHER);
                String type1 = json.getJSONObject(i).optString(KEY_TYPE1);
                String Date1 = json.getJSONObject(i).optString(KEY_DATE1);
                String Redeemed = json.getJSONObject(i).optString(KEY_REDEEMED);

                Map<String, String> map = new HashMap<String, String>();
                map.put(KEY_IDN, IDN);
                map.put(KEY_ONE_PLUS_ONE, oneplusone);
                map.put(KEY_MERCHANT_OUTLET_IDN, MerchantOutletIDN);
                map.put(KEY_PHONENO, PhoneNo);
                map.put(KEY_MERCHANT_IDN, MerchantIDN);
                map.put(KEY_NAME, name);
                map.put(KEY_CARD_PIC, CardPic);
                map.put(KEY_TITLE, Title);
                map.put(KEY_IMG, Img);
                map.put(KEY_DIFF_DATE, DiffDate);
                map.put(KEY_PERCENTAGE, percentage);
                map.put(KEY_CURRENT_TRANSACTION, CurrentTransaction);
                map.put(KEY_TOTAL_VOUCHER, TotalVoucher);
                map.put(KEY_TYPE1, type1);
                map.put(KEY_DATE1, Date1);
                map.put(KEY_REDEEMED, Redeemed);
                list.add(map);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Same field set and behaviour as analysisJson_Date; the two differ only in which tab's reply
     * they are given.
     */
    private void analysisJson_HighestPercentage(JSONArray json)
    {
        for (int i = 0; i < json.length(); i++)
        {
            try
            {
                String IDN = json.getJSONObject(i).optString(KEY_IDN);
                String oneplusone = json.getJSONObject(i).optString(KEY_ONE_PLUS_ONE);
                String MerchantOutletIDN = json.getJSONObject(i).optString(KEY_MERCHANT_OUTLET_IDN);
                String PhoneNo = json.getJSONObject(i).optString(KEY_PHONENO);
                String MerchantIDN = json.getJSONObject(i).optString(KEY_MERCHANT_IDN);
                String name = json.getJSONObject(i).optString(KEY_NAME);
                String CardPic = json.getJSONObject(i).optString(KEY_CARD_PIC);
                String Title = json.getJSONObject(i).optString(KEY_TITLE);
                String Img = json.getJSONObject(i).optString(KEY_IMG);
                String DiffDate = json.getJSONObject(i).optString(KEY_DIFF_DATE);
                String percentage = json.getJSONObject(i).optString(KEY_PERCENTAGE);
                String CurrentTransaction = json.getJSONObject(i).optString(KEY_CURRENT_TRANSACTION);
                String TotalVoucher = json.getJSONObject(i).optString(KEY_TOTAL_VOUCHER);
                String type1 = json.getJSONObject(i).optString(KEY_TYPE1);
                String Date1 = json.getJSONObject(i).optString(KEY_DATE1);
                String Redeemed = json.getJSONObject(i).optString(KEY_REDEEMED);

                Map<String, String> map = new HashMap<String, String>();
                map.put(KEY_IDN, IDN);
                map.put(KEY_ONE_PLUS_ONE, oneplusone);
                map.put(KEY_MERCHANT_OUTLET_IDN, MerchantOutletIDN);
                map.put(KEY_PHONENO, PhoneNo);
                map.put(KEY_MERCHANT_IDN, MerchantIDN);
                map.put(KEY_NAME, name);
                map.put(KEY_CARD_PIC, CardPic);
                map.put(KEY_TITLE, Title);
                map.put(KEY_IMG, Img);
                map.put(KEY_DIFF_DATE, DiffDate);
                map.put(KEY_PERCENTAGE, percentage);
                map.put(KEY_CURRENT_TRANSACTION, CurrentTransaction);
                map.put(KEY_TOTAL_VOUCHER, TotalVoucher);
                map.put(KEY_TYPE1, type1);
                map.put(KEY_DATE1, Date1);
                map.put(KEY_REDEEMED, Redeemed);
                list.add(map);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Same as analysisJson_Date plus the popularity field.
     */
    private void analysisJson_Popularity(JSONArray json)
    {
        for (int i = 0; i < json.length(); i++)
        {
            try
            {
                String IDN = json.getJSONObject(i).optString(KEY_IDN);
                String oneplusone = json.getJSONObject(i).optString(KEY_ONE_PLUS_ONE);
                String MerchantOutletIDN = json.getJSONObject(i).optString(KEY_MERCHANT_OUTLET_IDN);
                String PhoneNo = json.getJSONObject(i).optString(KEY_PHONENO);
                String MerchantIDN = json.getJSONObject(i).optString(KEY_MERCHANT_IDN);
                String name = json.getJSONObject(i).optString(KEY_NAME);
                String CardPic = json.getJSONObject(i).optString(KEY_CARD_PIC);
                String Title = json.getJSONObject(i).optString(KEY_TITLE);
                String Img = json.getJSONObject(i).optString(KEY_IMG);
                String DiffDate = json.getJSONObject(i).optString(KEY_DIFF_DATE);
                String percentage = json.getJSONObject(i).optString(KEY_PERCENTAGE);
                String CurrentTransaction = json.getJSONObject(i).optString(KEY_CURRENT_TRANSACTION);
                String TotalVoucher = json.getJSONObject(i).optString(KEY_TOTAL_VOUCHER);
                String popularity = json.getJSONObject(i).optString(KEY_POPUPARITY);
                String type1 = json.getJSONObject(i).optString(KEY_TYPE1);
                String Date1 = json.getJSONObject(i).optString(KEY_DATE1);
                String Redeemed = json.getJSONObject(i).optString(KEY_REDEEMED);

                Map<String, String> map = new HashMap<String, String>();
                map.put(KEY_IDN, IDN);
                map.put(KEY_ONE_PLUS_ONE, oneplusone);
                map.put(KEY_MERCHANT_OUTLET_IDN, MerchantOutletIDN);
                map.put(KEY_PHONENO, PhoneNo);
                map.put(KEY_MERCHANT_IDN, MerchantIDN);
                map.put(KEY_NAME, name);
                map.put(KEY_CARD_PIC, CardPic);
                map.put(KEY_TITLE, Title);
                map.put(KEY_IMG, Img);
                map.put(KEY_DIFF_DATE, DiffDate);
                map.put(KEY_PERCENTAGE, percentage);
                map.put(KEY_CURRENT_TRANSACTION, CurrentTransaction);
                map.put(KEY_TOTAL_VOUCHER, TotalVoucher);
                map.put(KEY_POPUPARITY, popularity);
                map.put(KEY_TYPE1, type1);
                map.put(KEY_DATE1, Date1);
                map.put(KEY_REDEEMED, Redeemed);
                list.add(map);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Reads the widest field set, adding Date2, the prices, description, view count, status fields
     * and distance. distance is what the adapter puts on the distance button.
     */
    private void analysisJson_Nearby(JSONArray json)
    {
        Log.v("mmtt","mmtt==>>"+json);
        for (int i = 0; i < json.length(); i++)
        {
            try
            {
                String IDN = json.getJSONObject(i).optString(KEY_IDN);
                String oneplusone = json.getJSONObject(i).optString(KEY_ONE_PLUS_ONE);
                String MerchantIDN = json.getJSONObject(i).optString(KEY_MERCHANT_IDN);
                String name = json.getJSONObject(i).optString(KEY_NAME);
                String CardPic = json.getJSONObject(i).optString(KEY_CARD_PIC);
                String Title = json.getJSONObject(i).optString(KEY_TITLE);
                String Img = json.getJSONObject(i).optString(KEY_IMG);
                String DiffDate = json.getJSONObject(i).optString(KEY_DIFF_DATE);
                String percentage = json.getJSONObject(i).optString(KEY_PERCENTAGE);
                String CurrentTransaction = json.getJSONObject(i).optString(KEY_CURRENT_TRANSACTION);
                String TotalVoucher = json.getJSONObject(i).optString(KEY_TOTAL_VOUCHER);
                String Date1 = json.getJSONObject(i).optString(KEY_DATE1);
                String Date2 = json.getJSONObject(i).optString(KEY_DATE2);
                String OriPrice = json.getJSONObject(i).optString(KEY_OLD_PRICE);
                String AftPrice = json.getJSONObject(i).optString(KEY_NEW_PRICE);
                String Description = json.getJSONObject(i).optString(KEY_DESCRIPTION);
                String TotalView = json.getJSONObject(i).optString(KEY_TOTAL_VIEW);
                String Approved = json.getJSONObject(i).optString(KEY_APPROVED);
                String Email = json.getJSONObject(i).optString(KEY_EMAIL);
                String Drafting = json.getJSONObject(i).optString(KEY_DRAFTING);
                String Submiting = json.getJSONObject(i).optString(KEY_SUBMITING);
                String PhoneNo = json.getJSONObject(i).optString(KEY_PHONENO);
                String MerchantOutletIDN = json.getJSONObject(i).optString(KEY_MERCHANT_OUTLET_IDN);
                String distance = json.getJSONObject(i).optString(KEY_DISTANCE);
                String Redeemed = json.getJSONObject(i).optString(KEY_REDEEMED);

                Map<String, String> map = new HashMap<String, String>();
                map.put(KEY_IDN, IDN);
                map.put(KEY_ONE_PLUS_ONE, oneplusone);
                map.put(KEY_MERCHANT_IDN, MerchantIDN);
                map.put(KEY_NAME, name);
                map.put(KEY_CARD_PIC, CardPic);
                map.put(KEY_TITLE, Title);
                map.put(KEY_IMG, Img);
                map.put(KEY_DIFF_DATE, DiffDate);
                map.put(KEY_PERCENTAGE, percentage);
                map.put(KEY_CURRENT_TRANSACTION, CurrentTransaction);
                map.put(KEY_TOTAL_VOUCHER, TotalVoucher);
                map.put(KEY_DATE1, Date1);
                map.put(KEY_DATE2, Date2);
                map.put(KEY_OLD_PRICE, OriPrice);
                map.put(KEY_NEW_PRICE, AftPrice);
                map.put(KEY_DESCRIPTION, Description);
                map.put(KEY_TOTAL_VIEW, TotalView);
                map.put(KEY_APPROVED, Approved);
                map.put(KEY_EMAIL, Email);
                map.put(KEY_DRAFTING, Drafting);
                map.put(KEY_SUBMITING, Submiting);
                map.put(KEY_PHONENO, PhoneNo);
                map.put(KEY_MERCHANT_OUTLET_IDN, MerchantOutletIDN);
                map.put(KEY_DISTANCE, distance);
                map.put(KEY_REDEEMED, Redeemed);

                list.add(map);
            }
            catch (Exception e)
            {
                Log.v("mmtt","mmtt=eee=>>"+e);
            }
        }
    }

    /**
     * Wires views and listeners in an order the code depends on. rv needs its layout manager
     * before RvAdapter is built, because the constructor reads it to add the scroll listener. The
     * adapter must exist before the first getApiUrl, whose reply calls adapter.setList. init ends
     * by arming the one-time message and starting the first load with a loading dialog.
     */
    private void init(View rootView)
    {
        iv_onePlusOne = (ImageView) rootView.findViewById(R.id.iv_onePlusOne_1);
        app_bar = (AppBarLayout) rootView.findViewById(R.id.app_bar);
        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);

        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                // Pull-to-refresh is enabled only while the app bar is fully expanded, at offset
                // 0. Any collapse gives a negative offset, for example -40, and disables it.
                srl.setEnabled(verticalOffset >= 0);
            }
        });

        iv_onePlusOne.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tag is set only after the featured reply parses, so a click before that does
                // nothing.
                if (v.getTag() != null)
                {
                    try
                    {
                        String IDN = v.getTag().toString();
                        Intent intent = new Intent(context, VoucherDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(KEY_IDN, IDN);
                        bundle.putBoolean(KEY_IS_ONE_PLUS_ONE, true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        });

        // Runs alongside the list load; its reply touches only the featured image.
        getOnePlusOneAPIUrl();

        /********set3BtnOnclick***********/
        set3BtnOnclick();

        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives the same list instance that the parsers fill.
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener()
        {
            @Override
            public void onItemClick(View view, Object obj)
            {
                try
                {
                    // obj is the map placed on the row's tag in onBindViewHolder. Footer rows get
                    // no click listener, so they never arrive here.
                    Map<String, String> map = (Map<String, String>) obj;

                    String IDN = map.get("IDN");
                    Intent intent = new Intent(context, VoucherDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_IDN, IDN);
                    bundle.putBoolean(KEY_IS_ONE_PLUS_ONE, false);
                    intent.putExtras(bundle);
                    // Opened for a result with code 1001, which onActivityResult passes to super
                    // without acting on it.
                    startActivityForResult(intent, 1001);
                }
                catch (Exception e)
                {
                }
            }
        });

        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);

        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh restarts at row 1 with no loading dialog, using the pull header instead,
                // and re-arms the one-time message.
                indexStart = 1;
                show1TimeDialog = true;
                getApiUrl(currentView, null, false);
            }

            @Override
            public void onPullDistance(int distance)
            {

            }

            @Override
            public void onPullEnable(boolean enable)
            {

            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // A null row is appended first so that the adapter draws the loading footer;
                // actionHitApi removes it when the reply arrives. The scroll listener sets
                // isLoading right after this call, so it fires once per page.
                list.add(null);
                adapter.notifyItemInserted(list.size() - 1);

                getApiUrl(currentView, null, true);
            }
        });

        show1TimeDialog = true;
        // First load, on the date tab. Its loading dialog is passed through getApiUrl to
        // actionHitApi.
        getApiUrl(currentView, Util.loadingDialog(context), false);
    }

    /**
     * Wires the four tab buttons. Each sets its own icon to selected and the other three to
     * unselected, then calls btnOnClick with its index.
     */
    private void set3BtnOnclick()
    {
        View btn_date = rootView.findViewById(R.id.btn_date);
        View btn_highestPercentage = rootView.findViewById(R.id.btn_highestPercentage);
        View btn_neatbyVoucher = rootView.findViewById(R.id.btn_neatbyVoucher);
        View btn_popularity = rootView.findViewById(R.id.btn_popularity);

        final ImageView iv_date = (ImageView) rootView.findViewById(R.id.iv_date);
        final ImageView iv_highestPercentage = (ImageView) rootView.findViewById(R.id.iv_highestPercentage);
        final ImageView iv_nearbyVoucher = (ImageView) rootView.findViewById(R.id.iv_nearbyVoucher);
        final ImageView iv_popularity = (ImageView) rootView.findViewById(R.id.iv_popularity);

        btn_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                iv_date.setImageResource(R.mipmap.icon_date_selected);
                iv_highestPercentage.setImageResource(R.mipmap.icon_highest_percentage_unselected);
                iv_nearbyVoucher.setImageResource(R.mipmap.icon_nearby_voucher_unselected);
                iv_popularity.setImageResource(R.mipmap.icon_popularity_unselected);
                btnOnClick(VIEW_DATE);
            }
        });

        btn_highestPercentage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                iv_date.setImageResource(R.mipmap.icon_date_unselected);
                iv_highestPercentage.setImageResource(R.mipmap.icon_highest_percentage_selected);
                iv_nearbyVoucher.setImageResource(R.mipmap.icon_nearby_voucher_unselected);
                iv_popularity.setImageResource(R.mipmap.icon_popularity_unselected);

                btnOnClick(VIEW_HIGHEST_PERCENTAGE);
            }
        });

        btn_neatbyVoucher.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                iv_date.setImageResource(R.mipmap.icon_date_unselected);
                iv_highestPercentage.setImageResource(R.mipmap.icon_highest_percentage_unselected);
                iv_nearbyVoucher.setImageResource(R.mipmap.icon_nearby_voucher_selected);
                iv_popularity.setImageResource(R.mipmap.icon_popularity_unselected);

                btnOnClick(VIEW_NEARBY_VOUCHER);
            }
        });

        btn_popularity.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                iv_date.setImageResource(R.mipmap.icon_date_unselected);
                iv_highestPercentage.setImageResource(R.mipmap.icon_highest_percentage_unselected);
                iv_nearbyVoucher.setImageResource(R.mipmap.icon_nearby_voucher_unselected);
                iv_popularity.setImageResource(R.mipmap.icon_popularity_selected);

                btnOnClick(VIEW_POPULARITY);
            }
        });
    }

    /**
     * Tapping the active tab does nothing, so it does not reload. A new tab resets to row 1 and
     * loads with a loading dialog. It does not re-arm show1TimeDialog, so an object reply after a
     * tab switch shows no message unless an earlier arming is still pending.
     */
    private void btnOnClick(int index)
    {
        if (currentView != index)
        {
            currentView = index;
            indexStart = 1;
            getApiUrl(currentView, Util.loadingDialog(context), false);
        }
    }


    @Override
    public void onClick(View view)
    {

    }

    /**
     * Draws list entries as voucher cards and null entries as a loading footer, and triggers
     * paging from the scroll position. It also handles each row's distance button, which looks up
     * an outlet and shows it in a dialog. As an inner class it reads currentView, context, options
     * and the location fields of the fragment directly.
     */
    private class RvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
    {
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private OnLoadMoreListener mOnLoadMoreListener;
        private boolean isLoading;
        /**
         * How close to the end, in rows, the last visible row must be before the next page is
         * asked for.
         */
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;

        private OnRecyclerViewItemClickListener mOnItemClickListener = null;
        /**
         * Starts as the fragment's list and is replaced by setList, which in this file is given
         * that same list each time.
         */
        private List<Map<String, String>> list;

        public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener)
        {
            this.mOnLoadMoreListener = mOnLoadMoreListener;
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener)
        {
            this.mOnItemClickListener = listener;
        }

        /**
         * Needs rv to already have a LinearLayoutManager, since the cast fails otherwise. The
         * scroll listener is added to rv here, once per adapter.
         */
        public RvAdapter(List<Map<String, String>> list)
        {
            this.list = list;

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
            rv.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible row is within 5 of the end. For example, 20
                    // items with last visible position 15 gives 20 <= 20, so it triggers.
                    // isLoading blocks repeat calls until setLoaded. An empty list (a first page
                    // with no rows) asks for no next page.
                    if (!isLoading && totalItemCount > 0 && totalItemCount <= (lastVisibleItem + visibleThreshold))
                    {
                        if (mOnLoadMoreListener != null)
                        {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // Set after onLoadMore so that the listener fires only once per page;
                        // setLoaded, called from actionHitApi, clears it.
                        isLoading = true;
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position)
        {
            // null entries are the load-more placeholder rows that onLoadMore adds.
            return list.get(position)==null?VIEW_TYPE_LOADING:VIEW_TYPE_ITEM;
        }

        private boolean isPositionHeader(int position)
        {
            return position == 0;
        }

        private Map<String, String> getItem(int position)
        {
            return list.get(position);
        }

        /**
         * Replaces the backing list and redraws every row, which overrides any finer notify calls
         * made just before.
         */
        public void setList(List<Map<String, String>> list)
        {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            // Stays null for an unknown view type; getItemViewType returns only the two known
            // types.
            RecyclerView.ViewHolder holder = null;
            if (viewType == VIEW_TYPE_ITEM)
            {
                View view = LayoutInflater.from(context).inflate(R.layout.lv_item_voucher_listing_square_image, viewGroup, false);
                holder = new RvViewHolder(view);
                // Clicks go through onClick below, which reads the row's map from the view tag set
                // in onBindViewHolder.
                view.setOnClickListener(RvAdapter.this);
            }
            else if (viewType == VIEW_TYPE_LOADING)
            {
                View v = LayoutInflater.from(context).inflate(R.layout.lv_footer_load_more, viewGroup, false);
                holder = new RvLoadingViewHolder(v);
            }

            return holder;
        }

        @Override
        public void onClick(View view)
        {
            if (mOnItemClickListener != null)
            {
                mOnItemClickListener.onItemClick(view, (Map<String, String>)view.getTag());
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i)
        {
            Log.v("pprr","pprr==>>"+i);
            if (viewHolder instanceof RvLoadingViewHolder)
            {
                RvLoadingViewHolder holder = (RvLoadingViewHolder) viewHolder;
                holder.progressBar.setIndeterminate(true);
            }
            else if (viewHolder instanceof RvViewHolder)
            {
                final RvViewHolder holder = (RvViewHolder) viewHolder;
                // The tag is set again on every bind, so a recycled view carries its current row's
                // map when clicked.
                final Map<String, String> map = getItem(i);
                holder.itemView.setTag(map);

                // The map/distance strip shows only on the nearby tab.
                if((currentView == VIEW_HIGHEST_PERCENTAGE) || (currentView == VIEW_POPULARITY) || (currentView == VIEW_DATE))
                {
                    holder.rl_mapDistance.setVisibility(View.GONE);
                }
                else
                {
                    holder.rl_mapDistance.setVisibility(View.VISIBLE);
                }

                // The name goes through decodeFromNonLossyAscii before display. percentage and
                // DiffDate are shown as received with % or days added, so 30 shows as 30%.
                holder.tv_name.setText(SolleBexAPI.decodeFromNonLossyAscii(map.get("name")));
                holder.tv_name.setSelected(true);
                holder.tv_percentage.setText(map.get("percentage")+"%");

                String stringDistance = "";
                try
                {
                    // Only nearby rows carry distance, so rows from the other tabs get the Map
                    // label; their strip is hidden anyway.
                    stringDistance = map.get("distance");
                    if (stringDistance != null && !stringDistance.isEmpty())
                    {
                        holder.btn_distance.setText(stringDistance);
                    }
                    else
                    {
                        holder.btn_distance.setText(" Map ");
                    }
                }
                catch(Exception e)
                {
                    holder.btn_distance.setText(" Map ");//无距离
                }

                holder.btn_distance.setSelected(true);
                holder.tv_dayLeft.setText(map.get("DiffDate")+" days");

                // Every parser stores an Img value from optString, so imageUrl is not null here.
                // The scheme is fixed the same way as for the featured image.
                String imageUrl = map.get("Img");
                if (!imageUrl.startsWith("http"))
                {
                    imageUrl = "http://" + imageUrl;
                }

                // A failed load or a null bitmap falls back to img_message_default.
                ImageLoader.getInstance().displayImage(imageUrl, holder.iv_image, options, new ImageLoadingListener()
                {
                    @Override
                    public void onLoadingStarted(String s, View view)
                    {

                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason)
                    {
                        holder.iv_image.setImageResource(R.mipmap.img_message_default);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap)
                    {
                        if(bitmap == null)
                        {
                            holder.iv_image.setImageResource(R.mipmap.img_message_default);
                        }
                        else
                        {
                            holder.iv_image.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view)
                    {

                    }
                });

                // The listener captures this row's map, so it looks up the outlet of the row it
                // was bound to.
                holder.btn_distance.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        String MerchantOutletIDN = map.get(KEY_MERCHANT_OUTLET_IDN);
                        actionHitOpeMapAPI(MerchantOutletIDN);
                    }
                });

                holder.btn_call.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                    }
                });
            }
        }

        /**
         * Starts a fix with isInit false, then sets location_CbshowMap, which the location
         * callback calls with the coordinates. That builds the outlet URL from the IDN and the fix
         * and requests it. An object reply shows its msg in a message dialog; otherwise the first
         * array element fills showCustomDialog. A null reply shows nothing.
         */
        private void actionHitOpeMapAPI(final String merchantOutletIDN)
        {
            initLocation(false, null);

            location_CbshowMap = new Location_CbShowMap()
            {
                @Override
                public String locationUrl_cb(String lat,String lng)
                {
                    String url = SolleBexAPI.getNearByVoucher_Detail_Outlet_ShowMap(merchantOutletIDN, lat, lng);
                    aq.ajax(url, String.class, new AjaxCallback<String>()
                    {
                        @Override
                        public void callback(String url, String html, AjaxStatus status)
                        {
                            Log.v("ffpp", "ffpp==>>" + url);
                            Log.v("ffpp", "ffpp==>>" + html);

                            if (html != null)
                            {
                                try
                                {
                                    JSONObject jsonObject = new JSONObject(html);
                                    // getString here, unlike optString in the list path, throws
                                    // when code or msg is missing. Such an object then falls to
                                    // the array branch, fails to parse as an array, and nothing is
                                    // shown.
                                    String code = jsonObject.getString(KEY_CODE);
                                    String msg = jsonObject.getString(KEY_MSG);

                                    Util.showCustomMessageDialog(context, getString(R.string.app_name), msg);
                                    return;
                                }
                                catch (Exception e)
                                {
                                    try
                                    {
                                        JSONArray jsonArray = new JSONArray(html);

                                        // Only element 0 is used; an empty array throws and
                                        // nothing is shown.
                                        String MerchantOutletIDN = jsonArray.getJSONObject(0).optString("MerchantOutletIDN");
                                        String Address = jsonArray.getJSONObject(0).optString("Address");
                                        String lat = jsonArray.getJSONObject(0).optString("lat");
                                        String lng = jsonArray.getJSONObject(0).optString("lng");
                                        String distance1 = jsonArray.getJSONObject(0).optString("distance1");
                                        String Name = jsonArray.getJSONObject(0).optString("Name");
                                        String Contact = jsonArray.getJSONObject(0).optString("Contact");

                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("MerchantOutletIDN", MerchantOutletIDN);
                                        map.put("Address", Address);
                                        map.put("lat", lat);
                                        map.put("lng", lng);
                                        map.put("distance1", distance1);
                                        map.put("Name", Name);
                                        map.put("Contact", Contact);

                                        showCustomDialog(map);
                                    }
                                    catch(Exception e1)
                                    {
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
         * Builds a dialog with the outlet name, distance1 and address, plus buttons to close it,
         * call Contact and open a map.
         */
        private void showCustomDialog(final Map<String, String> map)
        {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
            dialog.setContentView(R.layout.custom_dialog_redeemable_outlet);
            // A transparent window background removes the default dialog frame behind the layout.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            tv_title.setText(map.get("Name"));

            try
            {
                TextView tv_distance = (TextView) dialog.findViewById(R.id.tv_distance);
                tv_distance.setText(map.get("distance1"));
            }
            catch (Exception e)
            {
            }

            TextView text = (TextView) dialog.findViewById(R.id.tv_address);
            text.setText(map.get("Address"));

            dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String PhoneNo = map.get("Contact");
                    // The call button does nothing when Contact is missing or empty.
                    if(PhoneNo != null && !PhoneNo.isEmpty())
                    {
                        call(PhoneNo);
                    }
                }
            });

            dialog.findViewById(R.id.btn_map).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        String lat =map.get("lat");
                        String lng = map.get("lng");
                        boolean computer = false;

                        // With both coordinates present it opens a geo URI at that point through a
                        // chooser; lat 1.5 and lng 2.5 give geo:1.5,2.5?q=1.5,2.5. Without them,
                        // the computer flag stays false and the map is searched by address with
                        // the name in brackets, at zoom 16.
                        if(lat != null && lng != null && !lat.isEmpty() && !lng.isEmpty())
                        {
                            computer = true;

                            // parseDouble throws on a value that is not a number, which sends
                            // control to the catch below.
                            double intLat = Double.parseDouble(lat);
                            double intlng = Double.parseDouble(lng);

                            String strUri = "geo:"+intLat+","+intlng+"?q="+intLat+","+intlng;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
                            intent = Intent.createChooser(intent, "Choose to open");
                            context.startActivity(intent);

                            Log.v("wwpp==>>",   "wwpp22==>>"+strUri);
                        }

                        if(!computer)
                        {
                            String address = "geo:0,0";
                            String e = map.get("Name");
                            String na = map.get("Address") + "(" + e + ")";
                            Uri uri = Uri.parse(address + "?q=" + Uri.encode(na) + "&z=" + 16);
                            Log.v("wwpp", "wwpp11==>>" + uri);

                            Intent mapint = new Intent(Intent.ACTION_VIEW, uri);
                            Intent modifierIntent = Intent.createChooser(mapint, "Choose to open");
                            context.startActivity(modifierIntent);
                        }
                    }
                    catch (Exception e)
                    {
                        // The fallback repeats the same choice without a chooser, and for
                        // coordinates puts the point only in the query, as geo:0,0?q=lat,lng. A
                        // second failure is only logged.
                        try
                        {
                            String lat =map.get("lat");
                            String lng = map.get("lng");
                            boolean computer = false;

                            if(lat != null && lng != null && !lat.isEmpty() && !lng.isEmpty())
                            {
                                computer = true;

                                double intLat = Double.parseDouble(lat);
                                double intlng = Double.parseDouble(lng);

                                String strUri = "geo:0,0?q="+intLat+","+intlng;
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
                                context.startActivity(intent);
                            }

                            if(!computer)
                            {
                                String address = "geo:0,0";
                                String ee = map.get("Name");
                                String na = map.get("Address") + "(" + ee + ")";
                                Uri uri = Uri.parse(address + "?q=" + Uri.encode(na) + "&z=" + 16);
                                Log.v("wwpp", "wwpp11==>>" + uri);

                                Intent mapint = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(mapint);
                            }

                            Log.v("wwpp", "wwpp==ee>>" + e);
                        }
                        catch (Exception ee)
                        {
                            Log.v("wwpp", "wwpp==ee11>>" + e);
                        }
                    }
                }
            });

            dialog.show();
        }

        /**
         * On API 23 and up, it dials only when CALL_PHONE is already granted. Otherwise it asks
         * for the permission on the host activity with code 1234 and places no call, so the user
         * has to tap again. Below 23 the permission comes with the install and the call starts
         * directly.
         */
        @TargetApi(Build.VERSION_CODES.M)
        private void call(String phone)
        {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                Log.v("llee", "llee==>>" + ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE));
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED)
                {
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1234);
                }
                else
                {
                    context.startActivity(callIntent);
                }
            }
            else
            {
                context.startActivity(callIntent);
            }
        }

        @Override
        public int getItemCount()
        {
            // A null list reports no rows.
            return list == null ? 0 : list.size();
        }

        /**
         * Called by actionHitApi after each load-more reply, whether kept or dropped, so paging
         * can trigger again.
         */
        public void setLoaded()
        {
            isLoading = false;
        }

        /**
         * Holds the card's views, looked up once per created view so that binding does no
         * findViewById.
         */
        public class RvViewHolder extends RecyclerView.ViewHolder
        {
            ImageView iv_image;
            UI_TVHelveticaNeue tv_name,tv_percentage,btn_call,btn_distance,tv_dayLeft;
            RelativeLayout rl_mapDistance;

            public RvViewHolder(View itemView)
            {
                super(itemView);

                iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
                tv_name = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_name);
                tv_percentage = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_percentage);
                btn_call = (UI_TVHelveticaNeue) itemView.findViewById(R.id.btn_call);
                btn_distance = (UI_TVHelveticaNeue) itemView.findViewById(R.id.btn_distance);
                tv_dayLeft = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_dayLeft);
                rl_mapDistance = (RelativeLayout) itemView.findViewById(R.id.rl_mapDistance);
            }
        }

        /**
         * Holder for the footer row drawn for null entries.
         */
        public class RvLoadingViewHolder extends RecyclerView.ViewHolder
        {
            public ProgressBar progressBar;

            public RvLoadingViewHolder(View itemView)
            {
                super(itemView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            }
        }
    }

    /**
     * Assumes the host is HomeActivity. Each time the fragment comes back to the front it sets the
     * title and highlights the voucher button.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        ((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_voucher));
        ((HomeActivity) getActivity()).showBottom3BtnClicked(HomeActivity.SHOW_RL_VOUCHER_CLICKED);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle saved)
    {
        super.onActivityCreated(saved);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Calls getLocation.onDestroy on every pause as well as in onDestroy; any exception from it is
     * ignored.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        try
        {
            getLocation.onDestroy();
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            getLocation.onDestroy();
        }
        catch (Exception e)
        {

        }
        // Also dismisses the GPS loading dialog if it is still showing, so it does not outlive the
        // fragment.
        if (null != gpsLoadingDialog)
        {
            if (gpsLoadingDialog.isShowing())
            {
                gpsLoadingDialog.dismiss();
                gpsLoadingDialog = null;
            }
        }
    }
}
