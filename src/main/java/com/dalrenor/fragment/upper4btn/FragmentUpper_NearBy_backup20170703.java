/*
 * Shows a pull-to-refresh, paged list of nearby merchant cards for the device's current location,
 * and lets the member collect a card from its row. init creates the connectivity, location,
 * network and member helpers, then initRv wires the RecyclerView, adapter, refresh header and
 * load-more hook, and ends by calling initLocation. Each location fix stores lat/lon and calls
 * actionHitNearByAPI, whose JSON reply actionAnalysisNearbyJson turns into Data_AllCardUCard
 * entries in the list shared with the adapter. startIndex is the paging cursor: a refresh resets
 * it to 1, and every request moves it forward by EVERY_TIME_PLUS.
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
import android.widget.ProgressBar;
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
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Location updates are stopped in onPause and restarted in onResume only while a loading dialog is
 * still waiting for a fix.
 */
public class FragmentUpper_NearBy_backup20170703 extends Fragment {

    private View rootView;
    private Context context;
    private SuperSwipeRefreshLayout srl;
    private UI_RecyclerViewFastScroller fastscroller;
    private RecyclerView rv;
    private RvAdapter adapter;
    /**
     * List of rows shared with the adapter once setList has run; a null element stands for the
     * loading footer added during load-more.
     */
    private List<Data_AllCardUCard> list;
    private Obj_GetLocation getLocation;

    private MemberProfile mp;
    private AQuery aq;
    private Obj_InternetConnection ic;
    /**
     * Coordinates from the last location callback, reused by load-more so every page queries the
     * same point; 0 until the first fix arrives.
     */
    private double lat = 0D;
    private double lon = 0D;
    private Bitmap bitmap;

    /**
     * Start index sent with the next nearby request. Traced: the first request sends 1 and leaves
     * 11, the next sends 11 and leaves 21.
     */
    private int startIndex = 1;
    private final int EVERY_TIME_PLUS = 10;
    /**
     * Loading dialog shown while a location fix is awaited; the location callback dismisses it and
     * nulls it, and onResume treats a non-null value as "fix still pending".
     */
    private Dialog loadingDialog = null;

    /**
     * Request code for MerchantDetailActivity; onActivityResult uses it to set isBackFromDetail.
     */
    private final int REQUEST_CODE = 1111;

    private boolean isBackFromDetail = false;
    private boolean isStarted = false;
    private boolean isLocationPaused = false;
    private boolean isVisible = false;

    public FragmentUpper_NearBy_backup20170703() {
    }

    /**
     * Passed to the no-GPS popup; when a result with this code comes back and GPS is now on,
     * location is started again.
     */
    public static final int REQUEST_CODE_OPEN_GPS = 4444;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_near_by, container, false);

        MyApplication application = (MyApplication) getActivity().getApplication(); // call mainActivity application
        Tracker mTracker = application.getDefaultTracker(); // application include GoogleAnalytics and in it Tracker class.
        mTracker.setScreenName("Version 2 : NearBy page"); // setting screen name
        mTracker.send(new HitBuilders.ScreenViewBuilder().build()); // send the tracker data


        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        fastscroller = (UI_RecyclerViewFastScroller) rootView.findViewById(R.id.fastscroller);
        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);

        // The fast scroller drives rv, and its bubble text comes from the adapter's
        // getTextToShowInBubble.
        fastscroller.setRecyclerView(rv);
        fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller,
                R.id.fastscroller_bubble, R.id.fastscroller_handle);


        // init must run after rv, fastscroller and srl are found, because initRv uses all three.
        init();


        return rootView;
    }

    /**
     * Helpers are created before initRv, because initRv ends in initLocation, which needs ic and
     * getLocation.
     */
    private void init() {
        context = getContext();
        ic = new Obj_InternetConnection(context); //取得網路連線狀態
        getLocation = new Obj_GetLocation(context, this); //取得位置座標
        aq = new AQuery(context); //API串接網路使用
        mp = new MemberProfile(context); //取得會員資料

        initRv();
    }

    private void initRv() {
        // Resets the cursor so each rebuild of the list starts again from the first page.
        startIndex = 1;

        // Custom layout manager that hides the fast scroller when nothing is laid out.
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);

                int firstVisibleItemPosition = findFirstVisibleItemPosition();
                switch (firstVisibleItemPosition) {
                    case 0:
                        int lastVisibleItemPosition = findLastVisibleItemPosition();
                        int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                        break;
                    // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when
                    // there are no visible children, so an empty list hides the fast scroller.
                    case -1:
                        fastscroller.setVisibility(View.GONE);
                        break;
                }
            }
        });


        // The list field is not yet assigned here, so the adapter starts with a null list and
        // getItemCount returns 0 until actionAnalysisNearbyJson passes the real list through
        // setList. The layout manager must already be set, because the RvAdapter constructor casts
        // rv.getLayoutManager().
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);


        // Gray one-unit dividers with side margins between rows, with one also drawn after the
        // last row.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(getResources().getColor(R.color.color_gray_2))
                .sizeResId(R.dimen.margin_1)
                .showLastDivider()
                .marginResId(R.dimen.margin_10, R.dimen.margin_10).build());

        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj) {
                Data_AllCardUCard data = (Data_AllCardUCard) obj;

                // Opens the detail screen with the merchant's IDN under the key "IDN". Starting it
                // for a result sends the return to onActivityResult with REQUEST_CODE.
                Intent it = new Intent(context, MerchantDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("IDN", data.MerchantIDN);
                it.putExtras(b);
                startActivityForResult(it, REQUEST_CODE);
            }
        });


        // Refresh
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh goes back to the first page and through the location flow again.
                // The next fix then requests with isLoadMore false, which clears the list before
                // refilling it.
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


        //Load More
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null entry becomes the loading footer through getItemViewType. The page
                // request reuses the stored coordinates with isLoadMore true, so the reply removes
                // the footer and appends rows instead of replacing them.
                list.add(null);
                adapter.notifyItemInserted(list.size() - 1);

                actionHitNearByAPI(lat + "", lon + "", true);
            }
        });


        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_card_shadow);
        list = new ArrayList<Data_AllCardUCard>();


        // Every fix dismisses a pending loading dialog, stores the coordinates and requests a
        // first page. That request clears the list, so a later fix also replaces what is shown.
        getLocation.onLocationCallBack = new Obj_GetLocation.LocationCallBack() {
            @Override
            public void setOnLocationCallBack(double lat, double lon) {


                // The dialog is nulled only if it was showing; a dialog that exists but is not
                // showing keeps its reference.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }

                // The fields are qualified because the callback's parameters shadow them.
                FragmentUpper_NearBy_backup20170703.this.lat = lat;
                FragmentUpper_NearBy_backup20170703.this.lon = lon;

                actionHitNearByAPI(lat + "", lon + "", false);
            }
        };

        // Called last so that the location callback is already installed before any fix can be
        // delivered.
        initLocation();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The two checks are independent. Coming back from the GPS settings with GPS on shows the
        // loading dialog if none exists and starts location. Coming back from the detail screen
        // only sets isBackFromDetail.
        if (REQUEST_CODE_OPEN_GPS == requestCode && getLocation.checkGpsIsOpen()) {
            if (loadingDialog == null) {
                loadingDialog = Util.loadingDialog(context);
            }
            getLocation.initLocation();
        }

        if (requestCode == REQUEST_CODE) {
            isBackFromDetail = true;
            Log.v("cccc", "cccc");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles permission request code 4 and starts location only when the first result is
        // granted; an empty or denied result does nothing.
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation.initLocation();
            }
        }
    }

    /**
     * Binds Data_AllCardUCard entries as card rows and null entries as a progress footer. It also
     * triggers load-more from scrolling and gives the fast scroller the first letter of each row's
     * name.
     */
    private class RvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, UI_RecyclerViewFastScroller.BubbleTextGetter {

        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private OnLoadMoreListener mOnLoadMoreListener;
        private boolean isLoading;
        /**
         * Number of rows from the end at which load-more fires. Traced: with 20 items and item 15
         * last visible, 20 <= 15 + 5 holds and a page is requested.
         */
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        private List<Data_AllCardUCard> list;
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        public RvAdapter(List<Data_AllCardUCard> list) {
            this.list = list;
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
            // Registered on rv while the adapter is being built, so it runs for every scroll from
            // then on. isLoading stops repeat requests until setLoaded clears it.
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        // End has been reached
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is attached, so without a listener load-more
                        // stays blocked after the first trigger.
                        isLoading = true;
                    }
                }
            });
        }

        public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
            this.mOnLoadMoreListener = mOnLoadMoreListener;
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        /**
         * Replaces the adapter's list reference and redraws every row.
         */
        public void setList(List<Data_AllCardUCard> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;
            // Only item rows get the adapter as click listener; the loading footer cannot be
            // clicked.
            if (viewType == VIEW_TYPE_ITEM) {
                View v = LayoutInflater.from(context).inflate(R.layout.lv_item_all_cards, parent, false);
                viewHolder = new RvViewHolder(v);
                v.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_LOADING) {
                View v = LayoutInflater.from(context).inflate(R.layout.lv_footer_load_more, parent, false);
                viewHolder = new RvLoadingViewHolder(v);
            }
            return viewHolder;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // The row's data comes from the tag set in onBindViewHolder, so a click always
                // reports the entry last bound to that view.
                Data_AllCardUCard data = (Data_AllCardUCard) view.getTag();
                mOnItemClickListener.onItemClick(view, data);
            }
        }

        @Override
        public String getTextToShowInBubble(int pos) {
            String text = "";
            try {
                // Any exception, such as the footer's null entry or an empty name, leaves the
                // bubble empty. Traced: the name "Cafe" gives "C".
                text = Character.toString(list.get(pos).Name.charAt(0));
            } catch (Exception e) {
            }
            return text;
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry marks the load-more footer; every other entry is a card row.
            return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof RvLoadingViewHolder) {

                final RvLoadingViewHolder loadingViewHolder = (RvLoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            } else if (holder instanceof RvViewHolder) {

                final Data_AllCardUCard data = list.get(position);
                final RvViewHolder viewHolder = (RvViewHolder) holder;
                // Tags the row view with its entry so that onClick can recover it.
                viewHolder.itemView.setTag(data);

                viewHolder.rl_distance.setVisibility(View.VISIBLE);

                viewHolder.tv_distance.setText(data.distance);
                viewHolder.tv_rating.setText(data.CommentRate);

                // parseBoolean is true only for "true", ignoring case. Any other value, including
                // the empty string optString gives for a missing key, shows the collect button.
                boolean isCollect = Boolean.parseBoolean(data.collected);
                if (isCollect) {
                    // Counts how many of the six pointno fields equal "available", ignoring case,
                    // and passes that count as numberGray. Traced: two available points make gifts
                    // 5 and 6 gray and gifts 1 to 4 red.
                    int totalAvailable = 0;
                    if (data.pointno1.equalsIgnoreCase("available")) {
                        totalAvailable = totalAvailable + 1;
                    }
                    if (data.pointno2.equalsIgnoreCase("available")) {
                        totalAvailable = totalAvailable + 1;
                    }
                    if (data.pointno3.equalsIgnoreCase("available")) {
                        totalAvailable = totalAvailable + 1;
                    }
                    if (data.pointno4.equalsIgnoreCase("available")) {
                        totalAvailable = totalAvailable + 1;
                    }
                    if (data.pointno5.equalsIgnoreCase("available")) {
                        totalAvailable = totalAvailable + 1;
                    }
                    if (data.pointno6.equalsIgnoreCase("available")) {
                        totalAvailable = totalAvailable + 1;
                    }
                    showHowManyGrayRedGift(viewHolder.iv_gift_1, viewHolder.iv_gift_2, viewHolder.iv_gift_3,
                            viewHolder.iv_gift_4, viewHolder.iv_gift_5, viewHolder.iv_gift_6, totalAvailable);
                    showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect, false);
                } else {
                    showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect, true);
                }


                viewHolder.tv_area.setText(data.MainArea);
                viewHolder.tv_follower.setText(data.totalfollower);
                viewHolder.tv_title.setText(data.Name);

                String imageUrl = data.CardPic;
                if (!imageUrl.startsWith("http")) {
                    imageUrl = "http://" + imageUrl;
                }


                // Shows a loading animation, caches in memory and on disk, and decodes as RGB_565,
                // which uses 2 bytes per pixel instead of ARGB_8888's 4.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.anim_loading)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader.getInstance().displayImage(imageUrl, viewHolder.iv_card, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        // Image adjustment is turned off while loading and after a failed load,
                        // and turned on only when a bitmap arrives.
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


                // The listener is set again on every bind, so Confirm always collects the entry
                // currently bound to this row. Cancel only closes the dialog.
                viewHolder.btn_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(getString(R.string.app_name));
                        builder.setMessage(getString(R.string.text_confirmCollectCard));

                        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                actionHitMemberCollectCardAPI(data, mp.getIDN(), data.MerchantIDN);
                            }
                        });
                        builder.setNegativeButton("Cancel", null);
                        builder.show();
                    }
                });

            }
        }

        /**
         * Called after a load-more reply so that the scroll listener can request the next page.
         */
        public void setLoaded() {
            isLoading = false;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which covers the time before setList first runs.
            return list == null ? 0 : list.size();
        }

        /**
         * Holds the views of one inflated card row, looked up once when the holder is created.
         */
        public class RvViewHolder extends RecyclerView.ViewHolder {
            private UI_AdjustImageView2 iv_card;
            private UI_TVHelveticaNeue tv_title, tv_area, tv_follower, tv_rating, tv_distance;
            private UI_ClickAbleImageView btn_collect;
            private RelativeLayout rl_distance;

            private LinearLayout ll_giftCollect;
            private ImageView iv_gift_1, iv_gift_2, iv_gift_3, iv_gift_4, iv_gift_5, iv_gift_6;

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

        public class RvLoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public RvLoadingViewHolder(View itemView) {
                super(itemView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            }
        }

        /**
         * When offline, shows the no-internet popup and sends nothing. Otherwise a loading dialog
         * covers the request. A code of "0" or "36" marks the card collected and redraws all rows,
         * so this row swaps its button for the gift icons. A null reply or any other code changes
         * nothing.
         */
        private void actionHitMemberCollectCardAPI(final Data_AllCardUCard data, String memberIDN, String merchantIDN) {
            String url = SolleBexAPI.getMemberCollectCardURL(memberIDN, merchantIDN);

            if (!ic.isConneting()) {
                new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));

            } else {
                aq.progress(Util.loadingDialog(context)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {

                        if (json != null) {
                            String code = json.optString("code");
                            String msg = json.optString("msg");

                            if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("36")) {
                                data.collected = "true";
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }

        /**
         * Exactly one of the two views is visible: the collect button for an uncollected card, the
         * gift row for a collected one.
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
         * @param numberGray 有幾個灰色的禮物
         */
        private void showHowManyGrayRedGift(ImageView iv_gift_1, ImageView iv_gift_2, ImageView iv_gift_3,
                                            ImageView iv_gift_4, ImageView iv_gift_5, ImageView iv_gift_6, int numberGray) {
            // Gifts turn gray from the sixth downward: a count of 0 leaves all six red, and 6 or
            // more makes all six gray.
            iv_gift_6.setImageResource(numberGray <= 0 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_5.setImageResource(numberGray <= 1 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_4.setImageResource(numberGray <= 2 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_3.setImageResource(numberGray <= 3 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_2.setImageResource(numberGray <= 4 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_1.setImageResource(numberGray <= 5 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);

        }
    }


    /**
     * The URL carries the member IDN, the coordinates and the current startIndex, and the cursor
     * is advanced before the request is sent. Traced: sending 1 leaves startIndex at 11 for the
     * next page. isLoadMore is passed through to the reply handler.
     */
    private void actionHitNearByAPI(String lat, String lng, final boolean isLoadMore) {
        String url = SolleBexAPI.getMerchantNearByURL(mp.getIDN(), lat, lng, startIndex + "");
        startIndex = startIndex + EVERY_TIME_PLUS;


        aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray jsonArray, AjaxStatus status) {
                Log.v("ppyy", "ppyy==>>" + url);
                Log.v("ppyy", "ppyy==>>" + jsonArray);
                actionAnalysisNearbyJson(jsonArray, isLoadMore);
            }
        });

    }


    /**
     * Stops both refresh indicators, then either clears the list for a first page or removes the
     * footer for a load-more page. It appends one entry per JSON object; optString turns missing
     * keys into empty strings.
     */
    private void actionAnalysisNearbyJson(JSONArray jsonArray, boolean isLoadMore) {
        try {
            srl.setRefreshing(false);
            srl.setLoadMore(false);


            if (!isLoadMore) {
                list.clear();
            } else {
                // Load more: when the last entry is the null footer added in onLoadMore, it is
                // removed before the new page is appended. After removal, list.size() equals the
                // footer's old position. setLoaded lets the scroll listener request another page.
                if (!list.isEmpty() && list.get(list.size() - 1) == null) {
                    list.remove(list.size() - 1);
                    adapter.notifyItemRemoved(list.size());
                }
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
            }


            // A null jsonArray throws here and the catch skips the loop, so the list stays as it
            // was after clearing or footer removal.
            for (int i = 0; i < jsonArray.length(); i++) {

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


                Data_AllCardUCard data = new Data_AllCardUCard();
                data.distance = distance;
                data.MerchantIDN = MerchantIDN;
                data.Batch = Batch;
                data.collected = collected;
                data.Name = name;
                data.Logo = Logo;
                data.Background = Background;
                data.Background = Background;
                data.CardPic = CardPic;
                data.MainArea = MainArea;
                data.CommentRate = CommentRate;
                data.totalfollower = totalfollower;
                data.totalscaninthiscard = totalscaninthiscard;

                data.pointno1 = pointno1;
                data.pointno2 = pointno2;
                data.pointno3 = pointno3;
                data.pointno4 = pointno4;
                data.pointno5 = pointno5;
                data.pointno6 = pointno6;
                list.add(data);
            }
        } catch (Exception e) {
        }

        // Runs after the catch as well, so whatever was parsed is shown. It passes the fragment's
        // own list, so from then on the adapter and the fragment share one list, and the null
        // footer added in onLoadMore appears in the adapter.
        adapter.setList(list);
    }


    /**
     * When offline, the popup is posted 500 ms later, but the GPS check still runs. With GPS on, a
     * loading dialog is created only if none exists and location is started. With GPS off, the
     * no-GPS popup is posted 500 ms later, and its button starts location.
     */
    private void initLocation() {

        if (!ic.isConneting()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
                }
            }, 500);
        }

        if (getLocation.checkGpsIsOpen()) {
            Log.v("eeii", "eeii==123>>");
            if (loadingDialog == null) {
                loadingDialog = Util.loadingDialog(context);
            }
            getLocation.initLocation();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Obj_PopupWindowNoGPS popupWindowNoGPS = new Obj_PopupWindowNoGPS(context, LayoutInflater.from(context).inflate(R.layout.popup_no_gps, null), FragmentUpper_NearBy_backup20170703.REQUEST_CODE_OPEN_GPS);
                    popupWindowNoGPS.setOnBtnClick(new Obj_PopupWindowNoGPS.BtnOnclick() {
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
        if (isLocationPaused) {
            isLocationPaused = false;
            if (loadingDialog != null) {
                getLocation.initLocation();
            }
        }
    }

    @Override
    public void onPause() {
        // Stops location updates through getLocation.onDestroy and ignores any exception, then
        // records the pause for onResume.
        super.onPause();
        try {
            getLocation.onDestroy();
        } catch (Exception e) {
        }
        isLocationPaused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getLocation.onDestroy();
        } catch (Exception e) {
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }


}
