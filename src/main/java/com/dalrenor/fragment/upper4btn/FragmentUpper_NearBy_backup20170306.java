/*
 * Shows a pull-to-refresh list of merchants near the device, fetched a page at a time from a JSON
 * endpoint keyed by the member's IDN and the current coordinates. Setup runs through init only
 * once the fragment is both started and visible to the user, and not on the way back from a
 * merchant's detail screen. init wires the RecyclerView, the refresh and load-more gestures and a
 * location callback, then asks for a location fix. Each fix resets paging and requests the first
 * page; pulling down repeats that, while pushing up appends the next page using the stored
 * coordinates. Each row shows a merchant card with either a collect button or six gift icons, and
 * collecting calls a second endpoint and updates the row in place.
 */
package com.dalrenor.fragment.upper4btn;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.ObjData.Data_AllCardUCard;
import com.dalrenor.application.MyApplication;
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
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentUpper_NearBy_backup20170306 extends Fragment {

    /**
     * Request code passed to the no-GPS popup; onActivityResult matches it to restart location
     * lookup once the user comes back with GPS switched on.
     */
    public static final int REQUEST_CODE_OPEN_GPS = 0x115C;
    private Context context;
    private Obj_InternetConnection ic;
    private MemberProfile mp;
    private Obj_GetLocation getLocation;
    /**
     * Coordinates stay 0 until the first location callback; load-more requests reuse the last
     * stored pair rather than asking for a new fix.
     */
    private double latitude = 0d;
    private double longitude = 0d;

    private View rootView;
    private SuperSwipeRefreshLayout srl;
    private UI_RecyclerViewFastScroller fastscroller;
    private RecyclerView rv;
    private List<Data_AllCardUCard> list;
    private Bitmap bitmap;
    private RvAdapter adapter;
    private RecyclerView.ItemDecoration dividerDecoration;
    private AQuery aq;
    /**
     * One-based start of the next page to request; actionHitNearByAPI advances it and a failed
     * response steps it back.
     */
    private int startIndex = 1;
    private final int EVERY_TIME_PLUS = 10;
    /**
     * Shared by initLocation, onActivityResult, the location callback and onDestroy; null means no
     * dialog is held, so a new one is made only when this is null.
     */
    private Dialog loadingDialog = null;
    private final int REQUEST_CODE = 1111;
    /**
     * Set when a row opens the detail screen so that onStart and setUserVisibleHint skip
     * re-running init on return; onResume and setUserVisibleHint clear it again.
     */
    private boolean isBackFromDetail = false;
    /**
     * isStarted and isVisible together gate init: onStart and setUserVisibleHint can arrive in
     * either order, and each checks both flags so init runs only once both hold.
     */
    private boolean isStarted = false;
    private boolean isVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views found here are used by initRv, so init must not run before this method; the
        // isStarted guard ensures that, since onStart follows onCreateView.
        rootView = inflater.inflate(R.layout.activity_near_by, container, false);

        //-----------Google Analytics Start-------------
        MyApplication application = (MyApplication) getActivity().getApplication();
        // Reports a screen view to Google Analytics each time the view is created.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : NearBy page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //-----------Google Analytics End-------------


        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        fastscroller = (UI_RecyclerViewFastScroller) rootView.findViewById(R.id.fastscroller);
        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);

        // The fast scroller tracks rv and asks the adapter, through getTextToShowInBubble, for the
        // bubble text.
        fastscroller.setRecyclerView(rv);
        fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
        return rootView;
    }

    /**
     * Builds the connectivity, location, AJAX and member-profile helpers with the current context,
     * then sets up the list and starts the first location lookup through initRv.
     */
    private void init() {
        context = getContext();
        ic = new Obj_InternetConnection(context);
        getLocation = new Obj_GetLocation(context, this);
        aq = new AQuery(context);
        mp = new MemberProfile(context);
        initRv();
    }

    private void initRv() {

        // Paging restarts from the first page each time the list is rebuilt.
        startIndex = 1;
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);

                // After each layout pass the scroller is shown when the list is scrolled to the
                // top and hidden when nothing is visible (position -1, an empty list); any other
                // position leaves it as it was.
                int firstVisiblePosition = findFirstVisibleItemPosition();
                switch (firstVisiblePosition) {
                    case 0:
                        int visibleCount = findLastVisibleItemPosition() - firstVisiblePosition + 1;
                        fastscroller.setVisibility(View.VISIBLE);
                        break;
                    case -1:
                        fastscroller.setVisibility(View.GONE);
                        break;
                }

            }
        };
        rv.setLayoutManager(llm);
        // On the first pass the list field is still null here, which getItemCount treats as zero
        // rows; the list created further down reaches the adapter through setList once a response
        // is parsed.
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        // init can run more than once, so the previous divider is removed first; otherwise each
        // run would stack another divider on every row.
        if (dividerDecoration != null) {
            rv.removeItemDecoration(dividerDecoration);
        }
        dividerDecoration = (new HorizontalDividerItemDecoration.Builder(context)).color(getResources().getColor(R.color.color_gray_2)).sizeResId(R.dimen.margin_1).showLastDivider().marginResId(R.dimen.margin_10, R.dimen.margin_10).build();
        rv.addItemDecoration(dividerDecoration);
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {

                // The row's tag holds its Data_AllCardUCard; only the merchant IDN is handed to
                // the detail screen under the key "IDN".
                Data_AllCardUCard obj = (Data_AllCardUCard) data;
                Intent intent = new Intent(context, MerchantDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("IDN", obj.MerchantIDN);
                intent.putExtras(bundle);
                // Set before the activity starts so that onStart, which runs on return before
                // onResume clears the flag, does not re-initialise the list.
                isBackFromDetail = true;
                startActivityForResult(intent, REQUEST_CODE);
            }
        });


        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back through location lookup, so the callback fetches page 1 with
                // fresh coordinates and the parsed rows replace the list.
                startIndex = 1;
                initLocation();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        View v_footer = LayoutInflater.from(context).inflate(R.layout.lv_footer_load_more, null);
        srl.setFooterView(v_footer);
        srl.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Waits one second, then requests the next page with the stored coordinates in
                // load-more mode, so the new rows are appended instead of replacing the list.
                Handler h = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        actionHitNearByAPI(latitude + "", longitude + "", true);
                    }
                };
                h.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {

            }
        });

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_card_shadow);
        list = new ArrayList<Data_AllCardUCard>();

        // Called when a fix arrives: closes any loading dialog, stores the coordinates, resets
        // paging and requests the first page as a fresh (non-appending) load.
        getLocation.onLocationCallBack = new Obj_GetLocation.LocationCallBack() {
            @Override
            public void setOnLocationCallBack(double latitude, double longitude) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                FragmentUpper_NearBy_backup20170306.this.latitude = latitude;
                FragmentUpper_NearBy_backup20170306.this.longitude = longitude;
                startIndex = 1;
                actionHitNearByAPI(latitude + "", longitude + "", false);
            }
        };

        // Must come after the callback and the list are set, because the response handler appends
        // to the list and the callback triggers the request.
        initLocation();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The no-GPS popup launches its screen with REQUEST_CODE_OPEN_GPS; if GPS is on when the
        // user returns, a loading dialog is shown (reusing one if held) and location lookup
        // starts.
        if (REQUEST_CODE_OPEN_GPS == requestCode) {
            if (getLocation.checkGpsIsOpen()) {
                if (loadingDialog == null) {
                    loadingDialog = Util.loadingDialog(context);
                }
                getLocation.initLocation();
            }
        }
        // A return from the detail screen keeps the flag set so that the lifecycle callbacks skip
        // init.
        if (requestCode == REQUEST_CODE) {
            isBackFromDetail = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 4 is handled; location lookup restarts when the first requested
        // permission was granted, and nothing happens on denial or on an empty result.
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation.initLocation();
            }
        }
    }

    private void actionHitNearByAPI(String latitude, String longitude, final boolean isLoadMore) {

        // The coordinates arrive as decimal strings built by concatenation, so with no fix yet
        // they read "0.0". For example the first call sends start 1 and leaves the field at 11; a
        // load-more then sends 11 and leaves 21, and if that one fails the field returns to 11.
        String url = SolleBexAPI.getMerchantNearByURL(mp.getIDN(), latitude, longitude, startIndex + "");
        // The page start advances by EVERY_TIME_PLUS before the response arrives, so the requests
        // ask for 1, 11, 21 and so on. A failed request gives its page back, and a
        // pull-to-refresh, a new location fix or a new init resets it to 1.
        startIndex = startIndex + EVERY_TIME_PLUS;
        aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("ppyy", "ppyy==>>" + url);
                Log.v("ppyy", "ppyy==>>" + json);
                // The JSON array is null when the request fails, and the parser handles that case.
                actionAnalysisNearbyJson(json, isLoadMore);
            }
        });
    }

    private void actionAnalysisNearbyJson(JSONArray jsonArray, boolean isLoadMore) {

        if (jsonArray == null) {
            srl.setRefreshing(false);
            srl.setLoadMore(false);
            startIndex = startIndex - EVERY_TIME_PLUS;
            return;
        }

        // A null array from a failed request is handled above: both indicators are reset, the
        // page start is stepped back and the list is left as it was.
        try {
            srl.setRefreshing(false);
            srl.setLoadMore(false);
            // A fresh load replaces the rows, while load-more keeps them and appends.
            if (!isLoadMore) {
                list.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {


                // optString returns an empty string for a missing key, so every field is non-null;
                // the binder relies on this when it calls equalsIgnoreCase and startsWith on them.
                String distance = jsonArray.getJSONObject(i).optString("distance");
                String MerchantIDN = jsonArray.getJSONObject(i).optString("IDN");
                String Batch = jsonArray.getJSONObject(i).optString("Batch");
                String collected = jsonArray.getJSONObject(i).optString("collected");
                String name = jsonArray.getJSONObject(i).optString("Name");
                String Logo = jsonArray.getJSONObject(i).optString("Logo");
                String Background = jsonArray.getJSONObject(i).optString("Background");
                String CardPic = jsonArray.getJSONObject(i).optString("CardPic");
                String MainArea = jsonArray.getJSONObject(i).optString("MainArea");
                String CommentRate = jsonArray.getJSONObject(i).optString("CommentRate");
                String totalfollower = jsonArray.getJSONObject(i).optString("totalfollower");
                String totalscaninthiscard = jsonArray.getJSONObject(i).optString("totalscaninthiscard");
                String pointno1 = jsonArray.getJSONObject(i).optString("pointno1");
                String pointno2 = jsonArray.getJSONObject(i).optString("pointno2");
                String pointno3 = jsonArray.getJSONObject(i).optString("pointno3");
                String pointno4 = jsonArray.getJSONObject(i).optString("pointno4");
                String pointno5 = jsonArray.getJSONObject(i).optString("pointno5");
                String pointno6 = jsonArray.getJSONObject(i).optString("pointno6");

                Data_AllCardUCard obj = new Data_AllCardUCard();
                obj.distance = distance;
                obj.MerchantIDN = MerchantIDN;
                obj.Batch = Batch;
                obj.collected = collected;
                obj.Name = name;
                obj.Logo = Logo;
                obj.Background = Background;
                obj.Background = Background;
                obj.CardPic = CardPic;
                obj.MainArea = MainArea;
                obj.CommentRate = CommentRate;
                obj.totalfollower = totalfollower;
                obj.totalscaninthiscard = totalscaninthiscard;
                obj.pointno1 = pointno1;
                obj.pointno2 = pointno2;
                obj.pointno3 = pointno3;
                obj.pointno4 = pointno4;
                obj.pointno5 = pointno5;
                obj.pointno6 = pointno6;
                list.add(obj);

            }

        } catch (Exception e) {

        }
        // Hands the fragment's list to the adapter and redraws all rows, for both fresh and
        // appended loads.
        adapter.setList(list);
    }

    private void networkMainThread() {
    }

    private void initLocation() {

        // With no connection the no-internet popup is built half a second later, but the method
        // does not return, so the GPS check below still runs.
        if (!ic.isConneting()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    View view = LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null);
                    Obj_PopupWindowNoInternet pw = new Obj_PopupWindowNoInternet(context, view);
                }
            }, 500);

        }

        if (getLocation.checkGpsIsOpen()) {

            Log.v("eeii", "eeii==123>>");
            // Reuses a dialog that is still held, so repeated refreshes do not open a second one;
            // the location callback dismisses it.
            if (loadingDialog == null) {
                loadingDialog = Util.loadingDialog(context);
            }
            getLocation.initLocation();
        } else {

            // With GPS off, the no-GPS popup is built half a second later; its button restarts
            // location lookup directly, while returning from the screen it launches is handled in
            // onActivityResult.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    View view = LayoutInflater.from(context).inflate(R.layout.popup_no_gps, null);
                    Obj_PopupWindowNoGPS pw = new Obj_PopupWindowNoGPS(context, view, REQUEST_CODE_OPEN_GPS);
                    pw.setOnBtnClick(new Obj_PopupWindowNoGPS.BtnOnclick() {
                        @Override
                        public void onBtnClick() {
                            getLocation.initLocation();
                        }
                    });
                }
            }, 500);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag set when the detail screen was opened; by now onStart has already seen
        // it and skipped init.
        isBackFromDetail = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops location updates whenever the fragment pauses; getLocation is null until init
            // has run, and the catch absorbs that case.
            getLocation.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        if (isVisible && isStarted && isBackFromDetail == false) {
            init();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v("ooff", "ooff==>>" + isVisibleToUser);
        Log.v("ooff", "ooff==>>" + rootView);
        isVisible = isVisibleToUser;
        // Runs init when the fragment becomes visible after it has started; the flag is then
        // cleared so that the next visibility change is not skipped.
        if (isStarted && isVisible && isBackFromDetail == false) {
            init();
        }
        isBackFromDetail = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stops location updates and closes any loading dialog still showing as the fragment
            // is destroyed.
            getLocation.onDestroy();
        } catch (Exception e) {

        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Binds merchant rows, forwards row clicks to the listener set by initRv, supplies the fast
     * scroller's bubble letter and runs the collect-card request for a row.
     */
    private class RvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, UI_RecyclerViewFastScroller.BubbleTextGetter {
        /**
         * Replaced by setList; the fragment passes its own list object, so the adapter reads the
         * same rows the parser fills.
         */
        private List<Data_AllCardUCard> list;
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        public RvAdapter(List<Data_AllCardUCard> list) {
            this.list = list;
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        public void setList(List<Data_AllCardUCard> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.lv_item_all_cards, parent, false);
            RvViewHolder rvViewHolder = new RvViewHolder(view);
            // One shared click listener serves every row; it reads the item from the tag that
            // onBindViewHolder sets.
            view.setOnClickListener(this);
            return rvViewHolder;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Does nothing until setOnItemClickListener has been called.
                mOnItemClickListener.onItemClick(v, (Data_AllCardUCard) v.getTag());
            }
        }

        public class RvViewHolder extends RecyclerView.ViewHolder {

            private UI_AdjustImageView2 iv_card;
            private UI_TVHelveticaNeue tv_title;
            private UI_TVHelveticaNeue tv_area;
            private UI_TVHelveticaNeue tv_follower;
            private UI_TVHelveticaNeue tv_rating;
            private UI_TVHelveticaNeue tv_distance;
            private UI_ClickAbleImageView btn_collect;
            private LinearLayout ll_giftCollect;
            private ImageView iv_gift_1, iv_gift_2, iv_gift_3, iv_gift_4, iv_gift_5, iv_gift_6;
            private RelativeLayout rl_distance;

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
                iv_gift_1 = (ImageView) itemView.findViewById(R.id.iv_gift_1);
                iv_gift_2 = (ImageView) itemView.findViewById(R.id.iv_gift_2);
                iv_gift_3 = (ImageView) itemView.findViewById(R.id.iv_gift_3);
                iv_gift_4 = (ImageView) itemView.findViewById(R.id.iv_gift_4);
                iv_gift_5 = (ImageView) itemView.findViewById(R.id.iv_gift_5);
                iv_gift_6 = (ImageView) itemView.findViewById(R.id.iv_gift_6);
                rl_distance = (RelativeLayout) itemView.findViewById(R.id.rl_distance);
            }
        }

        @Override
        public String getTextToShowInBubble(int pos) {
            String s = "";
            try {
                // Bubble text is the first character of the merchant name, e.g. "Cafe" gives "C";
                // an empty or null name or a position out of range falls back to the empty string.
                s = Character.toString(list.get(pos).Name.charAt(0));
            } catch (Exception e) {

            }
            return s;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Data_AllCardUCard obj = list.get(position);
            final RvViewHolder viewHolder = (RvViewHolder) holder;
            // The tag carries the item for the shared row click listener.
            viewHolder.itemView.setTag(obj);
            viewHolder.rl_distance.setVisibility(View.VISIBLE);
            viewHolder.tv_distance.setText(obj.distance);
            viewHolder.tv_rating.setText(obj.CommentRate);

            // Boolean.parseBoolean is true only for "true" in any letter case, so an empty or
            // missing value counts as not collected.
            boolean isCollect = Boolean.parseBoolean(obj.collected);
            if (isCollect) {
                // Counts the six point slots marked "available", ignoring case; for example if
                // slots 1 and 4 are available the count is 2.
                int pointBalance = 0;
                if (obj.pointno1.equalsIgnoreCase("available")) {
                    pointBalance++;
                }
                if (obj.pointno2.equalsIgnoreCase("available")) {
                    pointBalance++;
                }
                if (obj.pointno3.equalsIgnoreCase("available")) {
                    pointBalance++;
                }
                if (obj.pointno4.equalsIgnoreCase("available")) {
                    pointBalance++;
                }
                if (obj.pointno5.equalsIgnoreCase("available")) {
                    pointBalance++;
                }
                if (obj.pointno6.equalsIgnoreCase("available")) {
                    pointBalance++;
                }
                // The count of available slots decides which gift icons are red and which are
                // gray; an uncollected card shows the collect button instead.
                showHowManyGrayRedGift(viewHolder.iv_gift_1, viewHolder.iv_gift_2, viewHolder.iv_gift_3, viewHolder.iv_gift_4, viewHolder.iv_gift_5, viewHolder.iv_gift_6, pointBalance);
                showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect, false);
            } else {
                showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect, true);
            }

            viewHolder.tv_area.setText(obj.MainArea);
            viewHolder.tv_follower.setText(obj.totalfollower);
            viewHolder.tv_title.setText(obj.Name);

            String imageUrl = obj.CardPic;

            if (imageUrl.startsWith("http") == false) {
                imageUrl = "http://" + imageUrl;
            }

            // Shows a loading animation until the image arrives and caches it in memory and on
            // disk; RGB_565 stores two bytes per pixel and drops alpha.
            final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anim_loading).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(
                    Bitmap.Config.RGB_565).build();

            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.iv_card, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    // Image adjustment is turned off while loading and turned back on only when a
                    // bitmap actually arrives.
                    viewHolder.iv_card.setIsAdjustImage(false);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    if (loadedImage != null) {
                        viewHolder.iv_card.setIsAdjustImage(true);
                    } else {
                        viewHolder.iv_card.setIsAdjustImage(false);
                    }
                }
            });

            // Asks for confirmation before collecting; only Confirm sends the request, and Cancel
            // just closes the dialog.
            viewHolder.btn_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder ab = new AlertDialog.Builder(context);
                    ab.setTitle(getString(R.string.app_name));
                    ab.setMessage(getString(R.string.text_confirmCollectCard));
                    ab.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            actionHitMemberCollectCardAPI(obj, mp.getIDN(), obj.MerchantIDN);
                        }
                    });
                    ab.setNegativeButton("Cancel", null);
                    ab.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Sends no request when offline and shows the no-internet popup instead; otherwise calls
         * the collect endpoint while AQuery shows a loading dialog.
         */
        private void actionHitMemberCollectCardAPI(final Data_AllCardUCard obj, String memberIDN, String merchantIDN) {

            String url = SolleBexAPI.getMemberCollectCardURL(memberIDN, merchantIDN);
            if (ic.isConneting() == false) {

                View view = LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null);
                Obj_PopupWindowNoInternet pw = new Obj_PopupWindowNoInternet(context, view);

            } else {

                aq.progress(Util.loadingDialog(context)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        if (json != null) {
                            String code = json.optString("code");
                            String msg = json.optString("msg");
                            // Response code "0" or "36" marks the card collected, and redrawing
                            // the rows swaps the button for the gift icons; a null response or any
                            // other code leaves the row unchanged.
                            if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("36")) {
                                obj.collected = "true";
                                RvAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }

        /**
         * The collect button and the gift row are shown one at a time: isShow true shows the
         * button, false shows the gifts.
         */
        private void showBtnCollect(UI_ClickAbleImageView btn_collect, LinearLayout ll_giftCollect, boolean isShow) {
            if (isShow) {
                btn_collect.setVisibility(View.VISIBLE);
                ll_giftCollect.setVisibility(View.GONE);
            } else {
                btn_collect.setVisibility(View.GONE);
                ll_giftCollect.setVisibility(View.VISIBLE);
            }
        }

        /**
         * With n gray icons, the last n (from icon 6 backwards) are gray and the rest red; e.g. n
         * = 2 gives icons 1 to 4 red and 5 and 6 gray, n = 0 makes all six red and n = 6 all gray.
         */
        private void showHowManyGrayRedGift(ImageView iv_gift_1, ImageView iv_gift_2, ImageView iv_gift_3, ImageView iv_gift_4, ImageView iv_gift_5, ImageView iv_gift_6, int numberGray) {
            iv_gift_6.setImageResource(numberGray <= 0 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_5.setImageResource(numberGray <= 1 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_4.setImageResource(numberGray <= 2 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_3.setImageResource(numberGray <= 3 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_2.setImageResource(numberGray <= 4 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_1.setImageResource(numberGray <= 5 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
        }
    }
}
