/*
 * Shows merchants near the device's current position in a paged, pull-to-refresh list and lets the
 * member collect a merchant's card from a row. A location fix from Obj_GetLocation resets paging
 * and calls actionHitNearByAPI, whose AQuery response goes to actionAnalysisNearbyJson, which
 * fills the shared list and hands it to the inner RvAdapter. Scrolling near the end makes the
 * adapter add a null footer entry and request the next page with the stored coordinates, and each
 * request moves startIndex forward by EVERY_TIME_PLUS. onResume starts location lookup and onPause
 * stops it, so a resume with GPS on reloads the first page from a new fix. The bottom bar buttons
 * finish open screens, then switch the home screen's fragment after a delay.
 */
package com.dalrenor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollebex.R;
import com.dalrenor.ObjData.Data_AllCardUCard;
import com.dalrenor.application.MyApplication;
import com.dalrenor.impl.OnLoadMoreListener;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.popup.Obj_PopupWindowNoGPS;
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_GetLocation;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.SuperSwipeRefreshLayout;
import com.dalrenor.util.UI_AdjustImageView2;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_RecyclerViewFastScroller;
import com.dalrenor.util.UI_TVHelveticaLTStd_Roman;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class NearByActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy; the bottom bar
     * handlers in onClick read it, and those of sibling screens, to finish whichever of them are
     * open.
     */
    public static NearByActivity activity;
    private Context context;
    private MemberProfile mp;
    private AQuery aq;

    private Obj_GetLocation getLocation;
    /**
     * Coordinates of the last fix, stored by the location callback so a load-more request asks for
     * the next page around the same point as the first one.
     */
    private double lat = 0,lon = 0;

    /**
     * Passed to Obj_PopupWindowNoGPS and matched in onActivityResult, so returning from the GPS
     * settings screen re-checks GPS and restarts location lookup.
     */
    public static final int REQUEST_CODE_OPEN_GPS = 4444;
    private Obj_InternetConnection ic;

    private RecyclerView rv;
    private RvAdapter adapter;
    private List<Data_AllCardUCard> list;

    private UI_ClickAbleImageView btn_menu,btn_close;
    private UI_TVHelveticaLTStd_Roman tv_title;
    private GifImageView btn_share;
    private UI_ClickAbleImageView btn_search;

    private RelativeLayout btn_allCard,btn_uCard,btn_bell;
    private ImageView iv_allCard,iv_uCard,iv_bell,iv_nearBy;
    private UI_RecyclerViewFastScroller fastscroller;
    private Bitmap bitmap;

    private SuperSwipeRefreshLayout srl;
    private GifImageView gif;
    private RelativeLayout rl_emptyView;
    /**
     * One-based offset of the next page sent to the server; reset to 1 on every fix or
     * pull-to-refresh and advanced by EVERY_TIME_PLUS as each request is built.
     */
    private int startIndex=1;
    private final int EVERY_TIME_PLUS = 10;
    /**
     * Cleared when a response comes back with no entries; the scroll listener only asks for more
     * while it is true, so an empty page stops further paging.
     */
    private boolean hasMore = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by);

        //for google Analytic
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : NearBy page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The location helper must exist before init runs, because init assigns its callback; init
        // also sets the RecyclerView's layout manager before building the adapter, which the
        // adapter's constructor reads.
        activity = this;
        context = this;
        ic = new Obj_InternetConnection(this);
        getLocation = new Obj_GetLocation(context);
        aq = new AQuery(this);
        mp = new MemberProfile(this);
        init();
    }
    /**
     * Looks up the platform dimension named status_bar_height by name; if the resource is not
     * found, the identifier is 0 and the method returns 0 instead of a height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * Binds the views, wires the list, pull-to-refresh and location callback, and shows a back
     * arrow in place of the menu button. No request is made here; the first page is loaded only
     * after a location fix arrives.
     */
    private void init(){
        rl_emptyView = (RelativeLayout)findViewById(R.id.rl_emptyView);
        btn_menu = (UI_ClickAbleImageView)findViewById(R.id.btn_menu);
        btn_close = (UI_ClickAbleImageView)findViewById(R.id.btn_close);
        tv_title = (UI_TVHelveticaLTStd_Roman)findViewById(R.id.tv_title);
        btn_share = (GifImageView)findViewById(R.id.btn_share);
        btn_search = (UI_ClickAbleImageView)findViewById(R.id.btn_search);
        tv_title.setText(getString(R.string.text_nearby));

        btn_allCard = (RelativeLayout)findViewById(R.id.btn_allCard);
        btn_uCard = (RelativeLayout)findViewById(R.id.btn_uCard);
        btn_bell = (RelativeLayout)findViewById(R.id.btn_bell);

        iv_allCard = (ImageView)findViewById(R.id.iv_allCard);
        iv_uCard = (ImageView)findViewById(R.id.iv_uCard);
        iv_bell = (ImageView)findViewById(R.id.iv_bell);

        btn_menu.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_allCard.setOnClickListener(this);
        btn_uCard.setOnClickListener(this);
        btn_bell.setOnClickListener(this);
        btn_search.setOnClickListener(this);

        btn_menu.setVisibility(View.GONE);
        btn_close.setVisibility(View.VISIBLE);
        btn_close.setImageResource(R.mipmap.btn_arrow_back_gray);

        rv = (RecyclerView)findViewById(R.id.rv);
        fastscroller = (UI_RecyclerViewFastScroller)findViewById(R.id.fastscroller);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                // Decides whether the fast scroller is worth showing after every layout pass.
                int firstPos = findFirstVisibleItemPosition();
                switch (firstPos) {
                    case 0:
                        // With the top row visible, the scroller shows only if rows run past the
                        // screen: for example, rows 0 to 6 visible gives 7, so 20 items show it
                        // and 5 items hide it.
                        int lastPos = findLastVisibleItemPosition();
                        int visibleChildCount = lastPos - firstPos + 1;
                        fastscroller.setVisibility(getItemCount() > visibleChildCount ? View.VISIBLE : View.GONE);
                        break;

                    // A first position of -1 means no rows are laid out, such as before the first
                    // page arrives.
                    case -1:
                        fastscroller.setVisibility(View.GONE);
                        break;
                    // Any first position above 0 means the list is already scrolled, so there must
                    // be more rows than fit.
                    default:
                        fastscroller.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });


        fastscroller.setRecyclerView(rv);
        fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);

        // The activity's list is still null at this point because it is created further down, so
        // the adapter holds null and getItemCount reports 0 until actionAnalysisNearbyJson calls
        // setList with the filled list.
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        rv.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(context)
                        .color(getResources().getColor(R.color.color_gray_2))
                        .sizeResId(R.dimen.margin_1)
                        .showLastDivider()
                        .marginResId(R.dimen.margin_10, R.dimen.margin_10)
                        .build());

        adapter.setOnItemClickListener( new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj) {
                // The row's tag set in onBindViewHolder is the object passed here; the merchant
                // detail screen gets the merchant identifier under the key "IDN".
                final Data_AllCardUCard data = (Data_AllCardUCard) obj;
                Intent iii = new Intent(context,MerchantDetailActivity.class);
                Bundle bbb = new Bundle();
                bbb.putString("IDN",data.MerchantIDN);
                iii.putExtras(bbb);
                startActivity(iii);
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // show a loading footer while the next page is requested
                Log.e("haint", "Load More");
                // A null entry is how the adapter marks the loading footer: getItemViewType turns
                // it into VIEW_TYPE_LOADING, and actionAnalysisNearbyJson removes it when the page
                // comes back.
                list.add(null);
                adapter.notifyItemInserted(list.size() - 1);
                // Reuses the coordinates of the last fix rather than asking for a new one, with
                // true so the response is appended instead of replacing the list.
                actionHitNearByAPI(""+lat,""+lon,true);
            }
        });

        //refresh layout
        srl = (SuperSwipeRefreshLayout)findViewById(R.id.srl);
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);

        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging and asks for a fresh fix; the request itself is
                // made by the location callback, whose non-load-more response clears the list and
                // stops the refresh spinner.
                startIndex = 1;
                getLocation.initLocation();

            }
        });

        //gif
        gif = (GifImageView)findViewById(R.id.gif);

        //no data image
        iv_nearBy = (ImageView)findViewById(R.id.iv_nearBy);
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_card_shadow);

        // From here on the activity and the adapter share this one list object once setList has
        // run, so additions in onLoadMore and actionAnalysisNearbyJson are seen by the adapter
        // directly.
        list = new ArrayList<>();

        //get location call back
        getLocation.onLocationCallBack = new Obj_GetLocation.LocationCallBack() {
            // Each fix stores the coordinates for later pages, resets paging to the first page and
            // reloads the list from scratch.
            @Override
            public void setOnLocationCallBack(double lati, double longi) {
                lat = lati;
                lon = longi;
                startIndex = 1;
                actionHitNearByAPI(lati + "", longi + "", false);
            }
        };

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code handed to the GPS popup is handled; location lookup restarts only
        // if GPS is now on, otherwise nothing happens until the next onResume.
        if (REQUEST_CODE_OPEN_GPS == requestCode) {
            if (getLocation.checkGpsIsOpen()){
                getLocation.initLocation();
            }
        }
    }
    // for getting location
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 3 is handled here; location lookup starts once the first requested
            // permission is granted, and a denial or empty result leaves it idle.
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation.initLocation();
                }
            }
        }
    }

    /**
     * Builds the page URL with the current startIndex, then advances it before the reply arrives.
     * For example, a fix sends 1 and leaves 11, the first load-more sends 11 and leaves 21, the
     * next sends 21.
     */
    private void actionHitNearByAPI(String myLat, String myLon, final boolean isLoadMore){
        final String url = SolleBexAPI.getMerchantNearByURL(mp.getIDN(),myLat,myLon,startIndex+"");
        //Loading more
        startIndex += EVERY_TIME_PLUS;
        // AQuery delivers the parsed array, or null on failure, to the callback, which passes it
        // on with the load-more flag captured when the request was made.
        aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>(){
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("ppyy","ppyy==>>"+url);
                Log.v("ppyy","ppyy==>>"+json);

                actionAnalysisNearbyJson(json,isLoadMore);
            }

        });
    }
    /**
     * Merges one page into the list: a first page replaces everything, a later page is appended
     * after the footer is removed. The adapter is refreshed in both the success and failure paths.
     */
    private void actionAnalysisNearbyJson(JSONArray json,boolean isLoadMore){
        try{

            //Check type Load
            if (isLoadMore == false){
                // A fresh load starts from an empty list, and the refresh spinner is stopped
                // whether or not parsing then succeeds.
                list.clear();
                srl.setRefreshing(false);
            }else{
                // The footer added in onLoadMore is removed if it is still the last entry: a new
                // fix may have reloaded the list meanwhile.
                if (!list.isEmpty() && list.get(list.size() - 1) == null)
                    list.remove(list.size() - 1);
                // After the footer is removed, the list size equals the footer's old position;
                // setLoaded then lets the scroll listener ask for another page.
                adapter.notifyItemRemoved(list.size());
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
            }

            String distance="",MerchantIDN="",Batch="",collected="",name="",Logo="",Background="",CardPic="",MainArea="",CommentRate="",totalfollower="",totalscaninthiscard="";
            String pointno1="",pointno2="",pointno3="",pointno4="",pointno5="",pointno6="";

            // If the request failed and json is null, this line throws and the catch below reports
            // it. By then the list has already been cleared or its footer removed, so the catch
            // hands it to setList.
            for (int i=0;i<json.length();i++){
                // optString returns an empty string for a missing key, so every field ends up
                // non-null; onBindViewHolder relies on this when it calls equalsIgnoreCase on the
                // point fields.
                distance = json.getJSONObject(i).optString("distance");
                MerchantIDN = json.getJSONObject(i).optString("IDN");
                Batch = json.getJSONObject(i).optString("Batch");
                collected = json.getJSONObject(i).optString("collected");
                name = json.getJSONObject(i).optString("Name");
                Logo = json.getJSONObject(i).optString("Logo");
                Background = json.getJSONObject(i).optString("Background");
                CardPic = json.getJSONObject(i).optString("CardPic");
                MainArea = json.getJSONObject(i).optString("MainArea");
                CommentRate = json.getJSONObject(i).optString("CommentRate");
                totalfollower = json.getJSONObject(i).optString("totalfollower");
                totalscaninthiscard = json.getJSONObject(i).optString("totalscaninthiscard");
                pointno1 = json.getJSONObject(i).optString("pointno1");
                pointno2 = json.getJSONObject(i).optString("pointno2");
                pointno3 = json.getJSONObject(i).optString("pointno3");
                pointno4 = json.getJSONObject(i).optString("pointno4");
                pointno5 = json.getJSONObject(i).optString("pointno5");
                pointno6 = json.getJSONObject(i).optString("pointno6");


                Data_AllCardUCard d = new Data_AllCardUCard();
                d.distance = distance;
                d.MerchantIDN = MerchantIDN;
                d.Batch = Batch;
                d.collected = collected;
                d.Name = name;
                d.Logo = Logo;
                d.Background = Background;
                d.Background = Background;
                d.CardPic = CardPic;
                d.MainArea = MainArea;
                d.CommentRate = CommentRate;
                d.totalfollower = totalfollower;
                d.totalscaninthiscard = totalscaninthiscard;
                d.pointno1 = pointno1;
                d.pointno2 = pointno2;
                d.pointno3 = pointno3;
                d.pointno4 = pointno4;
                d.pointno5 = pointno5;
                d.pointno6 = pointno6;

                list.add(d);
            }

            // An empty page turns paging off until hasMore is set again by a non-empty reply; a
            // failed request skips this line and leaves hasMore as it was.
            hasMore = json.length() > 0;
            adapter.setList(list);
        }catch (Exception e){
            Log.e("ppyy", "nearby response not handled", e);
            Toast.makeText(context, "Unable to load nearby merchants.", Toast.LENGTH_SHORT).show();
            // The list is handed over even on failure, so the adapter reflects the clear or footer
            // removal already done above it.
            adapter.setList(list);
        }
    }
    /**
     * Parses the first three characters of the release string as a number, so "7.1.1" gives 7.1
     * and turns on the policies. A release string shorter than three characters throws, and the
     * empty catch leaves the policies unchanged.
     */
    private void networkMainThread(){
        try {
            float v = Float.valueOf(Build.VERSION.RELEASE.substring(0, 3).trim());
            if (v > 2.3){
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .detectDiskReads()
                        .detectDiskWrites()
                        .detectNetwork()   // or .detectAll() for all detectable problems
                        .penaltyLog()
                        .build());
                // penaltyDeath ends the process when a leaked SQLite object is detected, whereas
                // the thread policy above only logs.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .detectLeakedSqlLiteObjects()
                        .penaltyLog()
                        .penaltyDeath()
                        .build());
            }
        }catch (Exception e){
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search:

                Intent intent2 = new Intent(context,SearchMerchantActivity.class);
                startActivity(intent2);

                break;
            case R.id.btn_close:
                finish();
                break;
            // Each bottom bar button finishes the listed screens that are open, then waits 500 ms
            // before asking the home screen to show a fragment. Any exception in this block is
            // swallowed, so a failure leaves the user where they were.
            case R.id.btn_allCard:
                try{
                    if (AtoZActivity.activity != null){
                        AtoZActivity.activity.finish();
                    }
                    if (MessageDetailActivity.activity != null){
                        MessageDetailActivity.activity.finish();
                    }
                    if (NearByActivity.activity != null){
                        NearByActivity.activity.finish();
                    }
                    if (SearchMerchantActivity.activity != null){
                        SearchMerchantActivity.activity.finish();
                    }
                    finish();
                    int delay = 500; //milliseconds
                    // The Handler is created on the main thread, so the delayed call runs there
                    // after this activity has already been asked to finish; the home screen is
                    // checked for null because it may be gone by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (HomeActivity.activity != null) HomeActivity.activity.showFragment(HomeActivity.SHOW_FRAGMENT_ALL_CARDS);
                        }
                    }, delay);
                }catch (Exception e){

                }
                break;
            // Same sequence as the all-cards button, ending on the u-card fragment.
            case R.id.btn_uCard:
                try{
                    if (AtoZActivity.activity != null){
                        AtoZActivity.activity.finish();
                    }
                    if (MessageDetailActivity.activity != null){
                        MessageDetailActivity.activity.finish();
                    }
                    if (NearByActivity.activity != null){
                        NearByActivity.activity.finish();
                    }
                    if (SearchMerchantActivity.activity != null){
                        SearchMerchantActivity.activity.finish();
                    }
                    finish();
                    int delay = 500; //milliseconds
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (HomeActivity.activity != null) HomeActivity.activity.showFragment(HomeActivity.SHOW_FRAGMENT_U_CARDS);
                        }
                    }, delay);

                }catch (Exception e){

                }
                break;
            // Same sequence again, ending on the message listing fragment.
            case R.id.btn_bell:
                try{
                    if (AtoZActivity.activity != null){
                        AtoZActivity.activity.finish();
                    }
                    if (MessageDetailActivity.activity != null){
                        MessageDetailActivity.activity.finish();
                    }
                    if (NearByActivity.activity != null){
                        NearByActivity.activity.finish();
                    }
                    if (SearchMerchantActivity.activity != null){
                        SearchMerchantActivity.activity.finish();
                    }
                    finish();
                    int delay = 500; //milliseconds
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (HomeActivity.activity != null) HomeActivity.activity.showFragment(HomeActivity.SHOW_FRAGMENT_MESSAGE_LISTING);
                        }
                    }, delay);

                }catch (Exception e){

                }
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        //Check internet connection
        if (ic.isConneting() == false){
            // With no connection, the no-internet popup is shown half a second later; location
            // lookup below still goes ahead.
            int delay = 500; //milliseconds

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    new Obj_PopupWindowNoInternet(context,LayoutInflater.from(context).inflate(R.layout.popup_no_internet,null));
                }
            }, delay);
        }
        //Check GPS
        if (getLocation.checkGpsIsOpen() == false){

            // With GPS off, no lookup starts; the popup carries REQUEST_CODE_OPEN_GPS so
            // onActivityResult can resume, and its button also starts lookup directly.
            int delay = 500; //milliseconds

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Obj_PopupWindowNoGPS no = new Obj_PopupWindowNoGPS(context,LayoutInflater.from(context).inflate(R.layout.popup_no_gps,null),REQUEST_CODE_OPEN_GPS);
                    no.setOnBtnClick(new Obj_PopupWindowNoGPS.BtnOnclick() {
                        @Override
                        public void onBtnClick() {
                            getLocation.initLocation();
                        }
                    });
                }
            }, delay);

        }else{
            // GPS is on, so lookup starts at once; the resulting fix reloads the first page
            // through the callback set in init.
            getLocation.initLocation();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Location updates are stopped on every pause and restarted by onResume, so a fix
            // cannot reach this screen while it is in the background.
            getLocation.onDestroy();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so other screens' onClick handlers do not finish a destroyed
        // instance.
        activity = null;
        try {
            getLocation.onDestroy();
        } catch (Exception e) {
        }

    }

    /**
     * Backs the list with two row kinds: merchant rows and a null-entry loading footer. It also
     * drives paging through its own scroll listener and supplies the fast scroller's bubble
     * letter.
     */
    private class RvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,UI_RecyclerViewFastScroller.BubbleTextGetter{

        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        /**
         * Separate from the activity's list field; it is null until setList and then refers to the
         * same object.
         */
        private List<Data_AllCardUCard> list;

        /**
         * Requires the RecyclerView's layout manager to be set already, because it is cast to
         * LinearLayoutManager for the scroll listener.
         */
        public RvAdapter(List<Data_AllCardUCard> list) {
            super();
            this.list = list;

            /** #### OnLoadmore #### */
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Fires once the last visible row is within visibleThreshold of the end: with
                    // 10 items and row 5 as the last visible, 10 <= 5 + 5 triggers a load.
                    // totalItemCount > 0 keeps it idle before the first page arrives.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!isLoading && hasMore && totalItemCount > 0 && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // Set after the listener returns so further scroll events do not queue
                        // more pages; only setLoaded in the response handler clears it.
                        isLoading = true;
                    }

                }
            });
            /** #### OnLoadmore END ####
             */
        }
        /** ##### Load More ##### */
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;

        private OnLoadMoreListener mOnLoadMoreListener;
        private boolean isLoading;
        private int visibleThreshold = 5 ;
        private int lastVisibleItem;
        private int totalItemCount;

        public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
            this.mOnLoadMoreListener = mOnLoadMoreListener;

        }
        /** ##### Load More END ##### */
        public void setOnItemClickListener( OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }
        /**
         * Replaces the backing list and redraws through the outer adapter field, which refers to
         * this same instance.
         */
        public void setList(List<Data_AllCardUCard> list){
            this.list = list;
            adapter.notifyDataSetChanged();
        }
        @Override
        public int getItemViewType(int position) {
            // A null entry is the loading footer added by onLoadMore; every other entry is a
            // merchant row.
            return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder vh = null;
            View v = null;
            if (viewType == VIEW_TYPE_ITEM) {

                v = LayoutInflater.from(context).inflate(R.layout.lv_item_all_cards, parent, false);
                vh = new RvViewHolder(v);

                // Only merchant rows get the click listener, so the footer row cannot open a
                // merchant.
                v.setOnClickListener(this);

            }else if (viewType == VIEW_TYPE_LOADING){
                v = LayoutInflater.from(context).inflate(R.layout.lv_footer_load_more, parent, false);
                vh = new RvLoadingViewHolder(v);
            }
            return vh;
        }
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The tag read here is the merchant set on the row in onBindViewHolder.
                mOnItemClickListener.onItemClick(v,(Data_AllCardUCard)v.getTag());
            }
        }
        /** ####### Alphabet Scrollbar ##### */
        @Override
        public String getTextToShowInBubble(int pos) {
            String str = "";
            try{
                // Uses the first character of the merchant name; the footer's null entry or an
                // empty name throws, and the bubble then shows an empty string.
                str = Character.toString(list.get(pos).Name.charAt(0));
            }catch (Exception e){

            }
            return str;
        }
        /** ####### Alphabet Scrollbar END ##### */

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RvLoadingViewHolder) {
                RvLoadingViewHolder loadingViewHolder = (RvLoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            } else if (holder instanceof RvViewHolder) {
                final Data_AllCardUCard data = list.get(position);
                final RvViewHolder viewHolder = (RvViewHolder) holder;
                // The tag links the row view to its merchant for the click handler, and is
                // replaced on each rebind as rows are recycled.
                viewHolder.itemView.setTag(data);

                //distance
                viewHolder.rl_distance.setVisibility(View.VISIBLE);
                viewHolder.tv_distance.setText(data.distance);

                viewHolder.tv_rating.setText(data.CommentRate);

                // Boolean.parseBoolean is true only for "true" in any case, so an empty or missing
                // value shows the collect button instead of the gift row.
                boolean bol = Boolean.parseBoolean(data.collected);
                if (bol){
                    //gift card
                    int totalAvailable = 0;
                    // Counts how many of the six point fields read "available", ignoring case; the
                    // count decides how many gift icons are gray.
                    if (data.pointno1.equalsIgnoreCase("available")) totalAvailable++;
                    if (data.pointno2.equalsIgnoreCase("available")) totalAvailable++;
                    if (data.pointno3.equalsIgnoreCase("available")) totalAvailable++;
                    if (data.pointno4.equalsIgnoreCase("available")) totalAvailable++;
                    if (data.pointno5.equalsIgnoreCase("available")) totalAvailable++;
                    if (data.pointno6.equalsIgnoreCase("available")) totalAvailable++;

                    showHowManyGrayRedGift(viewHolder.iv_gift_1,viewHolder.iv_gift_2,viewHolder.iv_gift_3,viewHolder.iv_gift_4,viewHolder.iv_gift_5,viewHolder.iv_gift_6,totalAvailable);
                    showBtnCollect(viewHolder.btn_collect,viewHolder.ll_giftCollect,false);

                }else{
                    //collect card
                    showBtnCollect(viewHolder.btn_collect,viewHolder.ll_giftCollect,true);
                }

                viewHolder.tv_area.setText(data.MainArea);
                viewHolder.tv_follower.setText(data.totalfollower);
                viewHolder.tv_title.setText(data.Name);

                final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anim_loading).cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                String imageUri = data.CardPic;
                if (!imageUri.startsWith("http")) {
                    imageUri = "http://" + imageUri;
                }
                ImageLoader.getInstance().displayImage(imageUri, viewHolder.iv_card, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        // Adjusting is turned off while the loading placeholder shows and turned
                        // on only when a bitmap actually arrives.
                        viewHolder.iv_card.setIsAdjustImage(false);
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadedImage != null){
                            viewHolder.iv_card.setIsAdjustImage(true);
                        }else{
                            viewHolder.iv_card.setIsAdjustImage(false);
                        }
                    }
                });
                viewHolder.btn_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collecting uses the captured merchant; when it succeeds, the row redraws
                        // with the gift row instead of the button.
                        actionHitMemberCollectCardAPI(data, mp.getIDN(), data.MerchantIDN);
                    }
                });
            }
        }

        /**
         * Called from actionAnalysisNearbyJson after a load-more reply, so the scroll listener can
         * request the next page.
         */
        public void setLoaded() {
            isLoading = false;
        }

        @Override
        public int getItemCount() {
            return (list == null) ? 0 : list.size();
        }

        public class RvViewHolder extends RecyclerView.ViewHolder {
            private UI_AdjustImageView2 iv_card;
            private UI_TVHelveticaNeue tv_title,tv_area,tv_follower,tv_rating,tv_distance;
            private UI_ClickAbleImageView btn_collect;
            private RelativeLayout rl_distance;
            private LinearLayout ll_giftCollect;
            private ImageView iv_gift_1,iv_gift_2,iv_gift_3,iv_gift_4,iv_gift_5,iv_gift_6;
            public RvViewHolder(View itemView) {
                super(itemView);
                iv_card = (UI_AdjustImageView2) itemView.findViewById(R.id.iv_card);
                tv_title = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_title);
                tv_area = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_area);
                tv_follower = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_follower);
                tv_rating = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_rating);
                tv_distance = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_distance);
                btn_collect = (UI_ClickAbleImageView) itemView.findViewById(R.id.btn_collect);
                ll_giftCollect = (LinearLayout) itemView.findViewById(R.id.ll_giftCollect);

                iv_gift_1 = (ImageView)itemView.findViewById(R.id.iv_gift_1);
                iv_gift_2 = (ImageView)itemView.findViewById(R.id.iv_gift_2);
                iv_gift_3 = (ImageView)itemView.findViewById(R.id.iv_gift_3);
                iv_gift_4 = (ImageView)itemView.findViewById(R.id.iv_gift_4);
                iv_gift_5 = (ImageView)itemView.findViewById(R.id.iv_gift_5);
                iv_gift_6 = (ImageView)itemView.findViewById(R.id.iv_gift_6);

                rl_distance = (RelativeLayout)itemView.findViewById(R.id.rl_distance);

            }
        }

        public class RvLoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public RvLoadingViewHolder(View itemView) {
                super(itemView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            }
        }
        /**
         * Asks the server to add this merchant's card for the member. Without a connection it only
         * shows the no-internet popup; otherwise it shows a loading dialog during the request.
         */
        private void actionHitMemberCollectCardAPI(final Data_AllCardUCard data ,String myIDN,String merchantIDN){
            final String url = SolleBexAPI.getMemberCollectCardURL(myIDN,merchantIDN);
            if (ic.isConneting() == false){

                new Obj_PopupWindowNoInternet(context,LayoutInflater.from(context).inflate(R.layout.popup_no_internet,null));
            }else{
                aq.progress(Util.loadingDialog(context)).ajax(url,JSONObject.class,new AjaxCallback<JSONObject>(){
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {

                        // A null reply, or a code other than the two handled below, leaves the row
                        // as it was.
                        if (json != null){
                            String code = json.optString("code");
                            json.optString("msg");

                            // "0" = collected, "36" = already collected
                            if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("36")){

                                // Changing the shared object and refreshing everything redraws
                                // this row with the gift icons, since onBindViewHolder reads
                                // collected on each bind.
                                data.collected = "true";
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }
        /** #### Update UI ### */
        private void showBtnCollect(UI_ClickAbleImageView btn_collect,LinearLayout ll_giftCollect,boolean isShow){
            // The collect button and the gift row are never visible together: one is shown and the
            // other hidden.
            if (isShow){
                btn_collect.setVisibility(View.VISIBLE);
                ll_giftCollect.setVisibility(View.GONE);
            }else{
                btn_collect.setVisibility(View.GONE);
                ll_giftCollect.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Colors the six gift icons from the last one backwards: the first numberGray icons,
         * counting from iv_gift_6, are gray and the rest red. For example, 2 makes gifts 6 and 5
         * gray and 1 to 4 red; 0 makes all red, and 6 or more makes all gray.
         */
        private void showHowManyGrayRedGift(ImageView iv_gift_1,ImageView iv_gift_2,ImageView iv_gift_3,ImageView iv_gift_4,ImageView iv_gift_5,ImageView iv_gift_6, int numberGray){
            iv_gift_6.setImageResource(numberGray > 0?R.mipmap.icon_giftgray:R.mipmap.icon_giftred);
            iv_gift_5.setImageResource(numberGray > 1?R.mipmap.icon_giftgray:R.mipmap.icon_giftred);
            iv_gift_4.setImageResource(numberGray > 2?R.mipmap.icon_giftgray:R.mipmap.icon_giftred);
            iv_gift_3.setImageResource(numberGray > 3?R.mipmap.icon_giftgray:R.mipmap.icon_giftred);
            iv_gift_2.setImageResource(numberGray > 4?R.mipmap.icon_giftgray:R.mipmap.icon_giftred);
            iv_gift_1.setImageResource(numberGray > 5?R.mipmap.icon_giftgray:R.mipmap.icon_giftred);
        }
        /** #### Update UI END ### */

    }

}
