/*
 * Shows a paged, pull-to-refresh list of merchant cards fetched as JSON arrays, where each row
 * opens a merchant detail screen or lets the member collect the card. Fragment methods build the
 * request URL from the member id and a start index, send it through AQuery and parse each response
 * into Data_AllCardUCard entries in a shared list. The nested RvAdapter renders that list and
 * fires load-more when scrolling nears the end. Refresh and load-more share startIndex and
 * requestGeneration, so every request advances the index and a refresh makes any earlier pending
 * response stale.
 */
package com.dalrenor.fragment.upper4btn;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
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
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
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
 * Hosts the card list; init must run after rv, fastscroller and srl are found, because the layout
 * manager and the adapter's scroll listener both use them.
 */
public class FragmentUpper_Popular extends Fragment {
    private View rootView;
    private AQuery aq;
    private MemberProfile mp;
    private Obj_InternetConnection ic;
    private RvAdapter adapter;
    private Context context;
    /**
     * Backing rows for the adapter, where a null element is the load-more spinner row; after the
     * first successful parse the adapter holds this same list, so adding or removing here shows up
     * in the adapter once it is notified.
     */
    private List<Data_AllCardUCard> list;
    private SuperSwipeRefreshLayout srl;
    private RecyclerView rv;
    private UI_RecyclerViewFastScroller fastscroller;
    /**
     * 1-based start index sent with the next request; each request uses the current value and then
     * advances it by EVERY_TIME_PLUS, so the pages requested start at 1, 11, 21 and so on.
     */
    private int startIndex = 1;
    private final int EVERY_TIME_PLUS = 10;
    /**
     * Raised by every refresh request and reused by load-more; a callback whose captured value no
     * longer matches is dropped, so an older response cannot overwrite a newer refresh.
     */
    private int requestGeneration = 0;
    private final int REQUEST_CODE = 1111;
    /**
     * Set when the detail screen started from a row returns; onResume only logs it.
     */
    private boolean isBackFromDetail = false;
    private boolean isStarted = false;
    private boolean isVisible = false;

    public FragmentUpper_Popular() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates the list layout and sends one analytics screen view before any data is
        // requested.
        rootView = inflater.inflate(R.layout.activity_a_to_z, container, false);

        MyApplication application = (MyApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : A to Z page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        context = getContext();
        ic = new Obj_InternetConnection(context);
        aq = new AQuery(context);
        mp = new MemberProfile(context);


        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        fastscroller = (UI_RecyclerViewFastScroller) rootView.findViewById(R.id.fastscroller);
        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
        // The fast scroller follows rv and draws its bubble and handle from these layouts; the
        // bubble text comes from RvAdapter.getTextToShowInBubble.
        fastscroller.setRecyclerView(rv);
        fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
        init();

        return rootView;
    }

    private void init() {
        startIndex = 1; // start first page
        // The layout manager decides, after each layout pass, whether the fast scroller is shown.
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                int firstVisibleItemPosition = findFirstVisibleItemPosition();
                switch (firstVisibleItemPosition) {
                    // At the top, the scroller appears only when the list has more rows than fit
                    // on screen: with 25 rows and positions 0 to 7 visible, 8 are visible and 25 >
                    // 8 gives VISIBLE; with 6 rows all visible it is GONE.
                    case 0:
                        // we have reached the top of the list
                        int lastVisible = findLastVisibleItemPosition();
                        int visibleItemCount = lastVisible - firstVisibleItemPosition + 1;
                        fastscroller.setVisibility(adapter.getItemCount() > visibleItemCount ? View.VISIBLE : View.GONE);
                        break;
                    case -1:
                        // no items are visible
                        fastscroller.setVisibility(View.GONE);
                        break;
                    // When the first visible row is past the top, the current visibility is kept.
                    default:
                        // in the middle of the list
                }
            }
        });
        // The list field is still unset at this point, so the adapter starts empty (getItemCount
        // returns 0 for a null list) until actionAnalysisJson hands it the filled list through
        // setList.
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(getResources().getColor(R.color.color_gray_2)).sizeResId(R.dimen.margin_1).showLastDivider().build());
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, Object data) {
                Data_AllCardUCard datum = (Data_AllCardUCard) data;
                Intent intent = new Intent(context, MerchantDetailActivity.class);
                Bundle bd = new Bundle();
                bd.putString("IDN", datum.MerchantIDN);
                intent.putExtras(bd);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v_refresh = inflater.inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        // A pull restarts paging from the first page with no loading dialog; being a refresh, it
        // also marks any pending request as stale.
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                startIndex = 1; // reset start index
                actionHitSortAtoZAPI(mp.getIDN(), null, false);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enabled) {
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // add progress item
                list.add(null);
                adapter.notifyItemInserted(list.size() - 1);
                actionHitSortAtoZAPI(mp.getIDN(), null, true);
            }
        });


        list = new ArrayList<>();
        // Without a connection, the no-internet popup is shown half a second later, but the first
        // request below is still sent.
        if (!ic.isConneting()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Obj_PopupWindowNoInternet popup = new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
                }
            }, 500);
        }
        //call popular API
        actionHitSortAtoZAPI(mp.getIDN(), Util.loadingDialog(context), false);
    }

    /**
     * This is calling API
     */
    private void actionHitSortAtoZAPI(String meberIDN, Dialog loadingDialog, final boolean isLoadMore) {
        // Builds the request from the current start index and then advances it, so the next call
        // asks for the following page of 10; load-more failures step it back in the callback.
        String url = SolleBexAPI.getPopularURL(meberIDN, startIndex + "");
        startIndex += EVERY_TIME_PLUS;
        // Refresh takes a new generation and load-more takes the current one, so a load-more sent
        // before a refresh is dropped when it returns, as is an older refresh.
        final int generation = isLoadMore ? requestGeneration : ++requestGeneration;
        // The dialog, when given, is shown by AQuery while the request runs; refresh and load-more
        // pass null, so no dialog.
        aq.progress(loadingDialog).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {

            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                // A null json, such as from a failed request, skips parsing. For a load-more the
                // placeholder is then removed, setLoaded is called and the start index is stepped
                // back; the refresh spinner is still stopped below. A response overtaken by a
                // later refresh is ignored.
                Log.v("atoz", "atoz-->>" + url);
                Log.v("atoz", "atoz-->>" + json);
                // Stale responses return before touching the list or the refresh spinner.
                if (generation != requestGeneration) {
                    return;
                }
                if (json != null) {
                    actionAnalysisJson(json, isLoadMore);
                } else if (isLoadMore) {
                    // Removes the spinner placeholder, re-enables load-more and steps back the
                    // start index so the next scroll asks for the same page again.
                    list.remove(list.size() - 1); //remove null value
                    adapter.notifyItemRemoved(list.size());
                    adapter.setLoaded();
                    startIndex -= EVERY_TIME_PLUS;
                }
                // Stops the pull-refresh animation both after a parse and when the response was
                // empty.
                srl.setRefreshing(false);
            }
        });
    }

    /**
     * This is only parsing json object
     */
    private void actionAnalysisJson(JSONArray json, boolean isLoadMore) {
        try {
            srl.setLoadMore(false);
            srl.setRefreshing(false);
            if (!isLoadMore) {
                list.clear();
                // Resets the adapter's loading flag so the scroll listener may request the next
                // page again.
                adapter.setLoaded();
            } else {
                // The placeholder added in onLoadMore is always the last element here, since it
                // was appended just before the request.
                list.remove(list.size() - 1); //remove null value
                adapter.notifyItemRemoved(list.size());
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
            }
            for (int i = 0; i < json.length(); i++) {
                String distance = json.getJSONObject(i).optString("distance");
                String MerchantIDN = json.getJSONObject(i).optString("IDN");
                String Batch = json.getJSONObject(i).optString("Batch");
                String collected = json.getJSONObject(i).optString("collected");
                String name = json.getJSONObject(i).optString("Name");
                String Logo = json.getJSONObject(i).optString("Logo");
                String Background = json.getJSONObject(i).optString("Background");
                String CardPic = json.getJSONObject(i).optString("CardPic");
                String MainArea = json.getJSONObject(i).optString("MainArea");
                String CommentRate = json.getJSONObject(i).optString("CommentRate");
                String totalfollower = json.getJSONObject(i).optString("totalfollower");
                String totalscaninthiscard = json.getJSONObject(i).optString("totalscaninthiscard");
                String pointno1 = json.getJSONObject(i).optString("pointno1");
                String pointno2 = json.getJSONObject(i).optString("pointno2");
                String pointno3 = json.getJSONObject(i).optString("pointno3");
                String pointno4 = json.getJSONObject(i).optString("pointno4");
                String pointno5 = json.getJSONObject(i).optString("pointno5");
                String pointno6 = json.getJSONObject(i).optString("pointno6");

                Data_AllCardUCard datum = new Data_AllCardUCard();
                datum.distance = distance;
                datum.MerchantIDN = MerchantIDN;
                datum.Batch = Batch;
                datum.collected = collected;
                datum.Name = name;
                datum.Logo = Logo;
                datum.Background = Background;
                datum.Background = Background;
                datum.CardPic = CardPic;
                datum.MainArea = MainArea;
                datum.CommentRate = CommentRate;
                datum.totalfollower = totalfollower;
                datum.totalscaninthiscard = totalscaninthiscard;
                datum.pointno1 = pointno1;
                datum.pointno2 = pointno2;
                datum.pointno3 = pointno3;
                datum.pointno4 = pointno4;
                datum.pointno5 = pointno5;
                datum.pointno6 = pointno6;
                list.add(datum);
            }
            // Points the adapter at this list and redraws it; from here on, fragment and adapter
            // share one list object.
            adapter.setList(list);
        } catch (Exception ex) {
        }

    }

    /**
     * Parses the first three characters of the platform release string as a number, so "4.4.2"
     * gives 4.4. Above 2.3 it sets a thread policy that logs disk and network access on this
     * thread, and a VM policy that logs and ends the process on leaked SQLite objects. A release
     * string shorter than three characters throws and is caught, leaving policies unchanged.
     */
    private void networkMainThread() {
        float versionRelease = 0;
        try {
            versionRelease = Float.valueOf((Build.VERSION.RELEASE.substring(0, 3).trim()));
            if (versionRelease > 2.3) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .detectDiskReads()
                        .detectDiskWrites()
                        .detectNetwork()   // or .detectAll() for all detectable problems
                        .penaltyLog()
                        .build();
                StrictMode.setThreadPolicy(policy);
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .detectLeakedSqlLiteObjects()
                        .penaltyLog()
                        .penaltyDeath()
                        .build());
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("rrqq", "rrqq=ppp=>>" + requestCode);
        // Only returns from the detail screen started in onItemClick set the flag; other request
        // codes are ignored.
        if (requestCode == REQUEST_CODE) {
            isBackFromDetail = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("rrqq", "rrqq=ppp=>>" + isBackFromDetail);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * RvAdapter
     */
    private class RvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, UI_RecyclerViewFastScroller.BubbleTextGetter {
        private OnRecyclerViewItemClickListener mOnItemClickListener;
        private List<Data_AllCardUCard> list;
        private boolean isLoading;
        /**
         * Scroll-time snapshots of the item count and the last visible position, used only for the
         * load-more test.
         */
        private int lastVisibleItem, totalItemCount;
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        /**
         * Load-more starts once the last visible row is within this many rows of the end.
         */
        private int visibleThreshold = 5;
        private OnLoadMoreListener mOnLoadMoreListener;

        public RvAdapter(List<Data_AllCardUCard> list) {
            this.mOnItemClickListener = null;
            this.list = list;
            // Relies on rv already having its LinearLayoutManager, which init sets before building
            // the adapter.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView,
                                       int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // With 20 rows and row 15 the last visible, 20 <= 15 + 5 holds and a page is
                    // requested; isLoading then blocks further triggers until setLoaded.
                    if (!isLoading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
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

        @Override
        public int getItemViewType(int position) {
            // A null element is the placeholder added by onLoadMore and is drawn as the spinner
            // row.
            return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        public void setList(List<Data_AllCardUCard> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == VIEW_TYPE_ITEM) {
                View view = LayoutInflater.from(context).inflate(R.layout.lv_item_all_cards, parent, false);
                viewHolder = new RvViewHolder(view);
                // Item rows share the adapter as click listener; onClick reads the datum from the
                // view tag set in onBindViewHolder.
                view.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_LOADING) {
                View view = LayoutInflater.from(context).inflate(R.layout.lv_footer_load_more, parent, false);
                viewHolder = new RvLoadingViewHolder(view);
            }
            // Any view type other than the two known ones returns null.
            return viewHolder;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (Data_AllCardUCard) v.getTag());
            }
        }

        @Override
        public String getTextToShowInBubble(int pos) {
            // Returns the first character of the row's name; for the spinner row or an empty name
            // the lookup throws and the bubble shows an empty string.
            String text = "";
            try {
                Data_AllCardUCard datum = list.get(pos);
                text = Character.toString(datum.Name.charAt(0));
            } catch (Exception ex) {
            }
            return text;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RvLoadingViewHolder) {
                RvLoadingViewHolder viewHolder = (RvLoadingViewHolder) holder;
                viewHolder.progressBar.setIndeterminate(true);
            } else if (holder instanceof RvViewHolder) {
                final Data_AllCardUCard datum = list.get(position);
                final RvViewHolder viewHolder = (RvViewHolder) holder;
                // The tag lets the shared onClick find this row's datum, and is reset on each bind
                // because views are recycled.
                viewHolder.itemView.setTag(datum);

                viewHolder.tv_distance.setVisibility(View.GONE);
                viewHolder.tv_rating.setText(datum.CommentRate);

                // Only the text "true", in any case, counts as collected; an empty or other value
                // shows the collect button.
                boolean isCollect = Boolean.parseBoolean(datum.collected);

                if (isCollect) {
                    // Counts how many of the six point fields read "available", ignoring case,
                    // giving 0 to 6.
                    int totalAvailable = 0;
                    if (datum.pointno1.equalsIgnoreCase("available")) {
                        totalAvailable++;
                    }
                    if (datum.pointno2.equalsIgnoreCase("available")) {
                        totalAvailable++;
                    }
                    if (datum.pointno3.equalsIgnoreCase("available")) {
                        totalAvailable++;
                    }
                    if (datum.pointno4.equalsIgnoreCase("available")) {
                        totalAvailable++;
                    }
                    if (datum.pointno5.equalsIgnoreCase("available")) {
                        totalAvailable++;
                    }
                    if (datum.pointno6.equalsIgnoreCase("available")) {
                        totalAvailable++;
                    }

                    // The count is passed as the number of gray gifts, so available points show as
                    // gray and the rest as red.
                    showHowManyGrayRedGift(viewHolder.iv_gift_1
                            , viewHolder.iv_gift_2
                            , viewHolder.iv_gift_3
                            , viewHolder.iv_gift_4
                            , viewHolder.iv_gift_5
                            , viewHolder.iv_gift_6, totalAvailable);
                    showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect, false);
                } else {
                    showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect, true);
                }

                viewHolder.tv_area.setText(datum.MainArea);
                viewHolder.tv_follower.setText(datum.totalfollower);
                viewHolder.tv_title.setText(datum.Name);

                String picture_url = datum.CardPic;
                if (!picture_url.startsWith("http")) {
                    picture_url = "http://" + picture_url;
                }
                // Images are cached in memory and on disk and decoded as RGB_565, and an animated
                // placeholder shows while they load.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.anim_loading)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader.getInstance().displayImage(picture_url, viewHolder.iv_card, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        // Adjustment stays off while loading and when no bitmap arrives, and is
                        // turned on only once a real bitmap is shown.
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

                // Collecting asks for confirmation first; only the positive button sends the
                // collect request for this row's merchant.
                viewHolder.btn_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle(getString(R.string.app_name));
                        alert.setMessage(getString(R.string.text_confirmCollectCard));
                        alert.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                actionHitMemberCollectCardAPI(datum, mp.getIDN(), datum.MerchantIDN);
                            }
                        });
                        alert.setNegativeButton("Cancel", null);
                        alert.show();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which covers the time before the first setList.
            return list == null ? 0 : list.size();
        }

        public void setLoaded() {
            isLoading = false;
        }

        /**
         * Calling API
         * Member Collect Card this is calling API
         */
        private void actionHitMemberCollectCardAPI(final Data_AllCardUCard datum, String mamberIDN, String MerchantIDN) {
            String url = SolleBexAPI.getMemberCollectCardURL(mamberIDN, MerchantIDN);
            if (!ic.isConneting()) {
                Obj_PopupWindowNoInternet popup = new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
            } else {
                aq.progress(Util.loadingDialog(context)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        if (json != null) {
                            String code = json.optString("code");
                            String msg = json.optString("msg");
                            if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("36")) {
                                datum.collected = "true";
                                RvAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }

        /**
         * True shows the collect button and hides the gift row; false does the reverse, so exactly
         * one of the two is visible.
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
         * Colors gifts gray from the sixth slot downward: numberGray 2 makes gifts 6 and 5 gray
         * and 1 to 4 red; 0 leaves all red and 6 or more makes all gray.
         */
        private void showHowManyGrayRedGift(ImageView iv_gift_1
                , ImageView iv_gift_2
                , ImageView iv_gift_3
                , ImageView iv_gift_4
                , ImageView iv_gift_5
                , ImageView iv_gift_6
                , int numberGray) {
            iv_gift_6.setImageResource(numberGray > 0 ? R.mipmap.icon_giftgray : R.mipmap.icon_giftred);
            iv_gift_5.setImageResource(numberGray > 1 ? R.mipmap.icon_giftgray : R.mipmap.icon_giftred);
            iv_gift_4.setImageResource(numberGray > 2 ? R.mipmap.icon_giftgray : R.mipmap.icon_giftred);
            iv_gift_3.setImageResource(numberGray > 3 ? R.mipmap.icon_giftgray : R.mipmap.icon_giftred);
            iv_gift_2.setImageResource(numberGray > 4 ? R.mipmap.icon_giftgray : R.mipmap.icon_giftred);
            iv_gift_1.setImageResource(numberGray > 5 ? R.mipmap.icon_giftgray : R.mipmap.icon_giftred);
        }

        /**
         * Holder for the spinner row, made indeterminate on each bind.
         */
        public class RvLoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public RvLoadingViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v
                        .findViewById(R.id.progressBar1);
            }

        }

        /**
         * Holds the views of a card row looked up once when the holder is created, so binding does
         * no view lookups.
         */
        public class RvViewHolder extends RecyclerView.ViewHolder {
            private UI_AdjustImageView2 iv_card;
            private UI_TVHelveticaNeue tv_title;
            private UI_TVHelveticaNeue tv_area;
            private UI_TVHelveticaNeue tv_follower;
            private UI_TVHelveticaNeue tv_rating;
            private UI_TVHelveticaNeue tv_distance;
            private UI_ClickAbleImageView btn_collect;
            private LinearLayout ll_giftCollect;
            private ImageView iv_gift_1;
            private ImageView iv_gift_2;
            private ImageView iv_gift_3;
            private ImageView iv_gift_4;
            private ImageView iv_gift_5;
            private ImageView iv_gift_6;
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
    }

}
