/*
 * Shows merchant cards from the rating endpoint in a RecyclerView, with pull-to-refresh,
 * scroll-triggered load-more and a fast-scroll bubble. onCreateView finds the views and calls
 * init, which sets up the layout manager, adapter and listeners, then sends the first request with
 * startIndex 1. Each request builds its URL from the member IDN and startIndex, then moves
 * startIndex forward by ten. Its callback either replaces the list (first load or refresh) or
 * removes the null loading footer and appends the new rows. The fragment and the inner RvAdapter
 * share the list, startIndex and the adapter's isLoading flag: the adapter raises the flag and
 * asks for more, and the fragment lowers it through setLoaded when a load-more response arrives.
 * Tapping a row opens the merchant detail screen, and the collect button confirms in a dialog
 * before calling the collect API.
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
 * A Fragment that owns the request paging state and hands parsed rows to its private RvAdapter;
 * its views are only usable after onCreateView has run init.
 */
public class FragmentUpper_Rating extends Fragment {

    // final
    private final int EVERY_TIME_PLUS = 10;
    /**
     * Request code for the merchant detail screen; onActivityResult matches on it to tell that the
     * user came back from a detail page.
     */
    private final int REQUEST_CODE = 1111;

    // UI
    private View rootView;
    private RecyclerView rv;
    private UI_RecyclerViewFastScroller fastscroller;
    /**
     * Pull-to-refresh container whose listener restarts paging from offset 1 and whose refreshing
     * state every response callback clears.
     */
    private SuperSwipeRefreshLayout srl;

    // Object Impl
    private Context context;
    private MemberProfile mp;
    private RvAdapter adapter;
    /**
     * Backing rows for the adapter, where a null entry is the loading footer; init creates it as
     * an empty ArrayList, and after the first setList the adapter holds this same instance.
     */
    private List<Data_AllCardUCard> list;
    private AQuery aq;
    private Obj_InternetConnection ic;
    /**
     * One-based offset sent with the next request, so successive pages ask for 1, 11, 21 and so
     * on; init and refresh both reset it to 1.
     */
    private int startIndex = 1;
    // flag
    private boolean isBackFromDetail = false;
    private boolean isStarted = false;
    private boolean isVisible = false;


    public FragmentUpper_Rating() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout carries the RecyclerView, the fast scroller and the swipe-refresh container,
        // looked up by id below.
        rootView = inflater.inflate(R.layout.activity_a_to_z, container, false);
        MyApplication application = (MyApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : A to Z page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        context = getContext();
        ic = new Obj_InternetConnection(context);
        aq = new AQuery(context);
        mp = new MemberProfile(context);
        // ui
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        fastscroller = (UI_RecyclerViewFastScroller) rootView.findViewById(R.id.fastscroller);
        // ui add
        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
        // The fast scroller must be bound to rv before init installs the adapter, because the
        // layout manager override changes the scroller's visibility on every layout pass.
        fastscroller.setRecyclerView(rv);
        fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
        // call method
        init();
        return rootView;
    }

    /**
     * Order matters here: the layout manager is set before the adapter is built, because the
     * RvAdapter constructor reads rv.getLayoutManager() to attach its scroll listener.
     */
    private void init() {

        startIndex = 1;

        // rv
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                int firstVisibleItemPosition = findFirstVisibleItemPosition();
                switch (firstVisibleItemPosition) {
                    case RecyclerView.NO_POSITION: // -1
                        fastscroller.setVisibility(View.GONE);
                        break;
                    case 0: // the first position
                        int firstCompletelyVisibleItemPosition = firstVisibleItemPosition;
                        int lastCompletelyVisibleItemPosition = findLastVisibleItemPosition();
                        // With the first row at position 0 and the last visible at 7, eight rows
                        // fit on screen, so an item count of 8 hides the scroller and a count of 9
                        // shows it.
                        boolean allItemsVisible = (adapter.getItemCount() <= (lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition + 1));
                        // if allItemsVisible is false, we show fastScrollerView, else not.
                        fastscroller.setVisibility(allItemsVisible ? View.GONE : View.VISIBLE);
                        break;
                    default:
                        // do nothing right now
                        break;
                }
            }
        });
        // On the first call list is still null here, which getItemCount treats as zero rows until
        // the first response calls setList.
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        // item deco
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(context)
                .color(getResources().getColor(R.color.color_gray_2))
                .sizeResId(R.dimen.margin_1)
                .showLastDivider()
                .build();
        rv.addItemDecoration(divider);
        // set listener
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                Data_AllCardUCard d = (Data_AllCardUCard) data;
                // pass id n
                Intent intent = new Intent(context, MerchantDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("IDN", d.MerchantIDN);
                intent.putExtras(bundle);
                // Starting for a result lets onActivityResult see REQUEST_CODE when the user
                // returns.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // srl
        //引入指示器
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        //设置下拉监听器
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                startIndex = 1; // set again
                actionHitRatingAPI(mp.getIDN(), null, false);
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 加入一个null对象当作信号
                // 作用：loading图示
                list.add(null);
                adapter.notifyItemInserted(list.size() - 1);
                actionHitRatingAPI(mp.getIDN(), null, true);
            }
        });
        // Created after the adapter, so the adapter receives its own reference only when
        // actionAnalysisJson calls setList.
        list = new ArrayList<>();
        // The offline popup is posted 500 ms later, and the first request below is still sent
        // either way.
        if (!ic.isConneting()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
                }
            }, 500);
        }
        // Only the first load shows a blocking loading dialog; refresh and load-more pass null.
        actionHitRatingAPI(mp.getIDN(), Util.loadingDialog(context), false);
    }

    /**
     * Requests one page for the member at the current startIndex; isLoadMore decides whether the
     * callback appends to the rows or replaces them.
     */
    private void actionHitRatingAPI(String meberIDN, Dialog loadingDialog, final boolean isLoadMore) {
        String url = SolleBexAPI.getRatingURL(meberIDN, "" + startIndex);
        // The offset is advanced as soon as the request is sent, not when it succeeds. A load-more
        // that returns null gives its page back.
        startIndex += EVERY_TIME_PLUS; // for next time
        // The callback runs on the main thread, so it can change the list and notify the adapter
        // directly.
        aq.progress(loadingDialog).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("atoz", "atoz-->>" + url);
                Log.v("atoz", "atoz-->>" + json);
                // When a load-more returns null its loading footer is removed and load-more is
                // allowed again. The refreshing state is cleared either way.
                if (json != null) {
                    actionAnalysisJson(json, isLoadMore);
                } else if (isLoadMore) {
                    removeLoadingFooter();
                    adapter.notifyDataSetChanged();
                    startIndex -= EVERY_TIME_PLUS;
                    adapter.setLoaded(); // for rv loadmore
                }
                // set refresh to false
                srl.setRefreshing(false);
            }
        });
    }

    /**
     * Removes the trailing null footer if there is one; after the removal list.size() equals the
     * removed index, which is why that value goes to notifyItemRemoved. An empty list or a real
     * last row leaves everything unchanged.
     */
    private void removeLoadingFooter() {
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
            adapter.notifyItemRemoved(list.size());
        }
    }

    /**
     * Turns each JSON object into a Data_AllCardUCard and adds it to the list. Missing keys come
     * back from optString as empty strings, so no field is ever null.
     */
    private void actionAnalysisJson(JSONArray response, boolean isLoadMore) {
        try {
            srl.setLoadMore(false);
            srl.setRefreshing(false);
            if (!isLoadMore) {
                // A first load or refresh drops all old rows, so the page starting at offset 1
                // becomes the whole list.
                list.clear();
            } else {
                // remove null obj when loadmore
                removeLoadingFooter();
                adapter.notifyDataSetChanged();
                // Lowering the adapter's isLoading flag lets the next scroll near the end start
                // another load-more.
                adapter.setLoaded(); // for rv loadmore
            }
            // Any exception from the JSON calls lands in the catch below, which ends the loop and
            // skips setList, so rows already added are not redrawn.
            for (int i = 0; i < response.length(); i++) {
                String distance = response.getJSONObject(i).optString("distance");
                String MerchantIDN = response.getJSONObject(i).optString("IDN");
                String Batch = response.getJSONObject(i).optString("Batch");
                String collected = response.getJSONObject(i).optString("collected");
                String Name = response.getJSONObject(i).optString("Name");
                String Logo = response.getJSONObject(i).optString("Logo");
                String Background = response.getJSONObject(i).optString("Background");
                String CardPic = response.getJSONObject(i).optString("CardPic");
                String MainArea = response.getJSONObject(i).optString("MainArea");
                String CommentRate = response.getJSONObject(i).optString("CommentRate");
                String totalfollower = response.getJSONObject(i).optString("totalfollower");
                String totalscaninthiscard = response.getJSONObject(i).optString("totalscaninthiscard");
                String pointno1 = response.getJSONObject(i).optString("pointno1");
                String pointno2 = response.getJSONObject(i).optString("pointno2");
                String pointno3 = response.getJSONObject(i).optString("pointno3");
                String pointno4 = response.getJSONObject(i).optString("pointno4");
                String pointno5 = response.getJSONObject(i).optString("pointno5");
                String pointno6 = response.getJSONObject(i).optString("pointno6");
                // create obj and put in
                Data_AllCardUCard d = new Data_AllCardUCard();
                d.distance = distance;
                d.MerchantIDN = MerchantIDN;
                d.Batch = Batch;
                d.collected = collected;
                d.Name = Name;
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
            // Hands the list to the adapter and triggers a full redraw; after the first call the
            // adapter and the fragment hold the same list instance.
            adapter.setList(list);

        } catch (Exception e) {
        }
    }

    private void networkMainThread() {
        try {
            // Reads the first three characters of the release string as a number; a shorter or
            // non-numeric string throws and the catch below swallows it.
            float androidVersion = Float.valueOf(Build.VERSION.RELEASE.substring(0, 3).trim()).floatValue();
            if (androidVersion > 2.3) {
                StrictMode.setThreadPolicy((new StrictMode.ThreadPolicy.Builder()).detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
                StrictMode.setVmPolicy((new StrictMode.VmPolicy.Builder()).detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("rrqq", "rrqq==>>" + requestCode);
        if (requestCode == REQUEST_CODE) {
            isBackFromDetail = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

     @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapter over the shared rows that renders merchant cards and a loading footer, detects when
     * scrolling nears the end to ask for more, and supplies the fast scroller's bubble text.
     */
    private class RvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, UI_RecyclerViewFastScroller.BubbleTextGetter {

        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        /**
         * Called once each time scrolling comes near the end; the fragment's listener appends the
         * footer and sends the next page request.
         */
        private OnLoadMoreListener mOnLoadMoreListener; // impl loadmore
        private int lastVisibleItem, totalItemCount;
        /**
         * True from the moment a load-more is triggered until setLoaded is called, so further
         * scrolling cannot start a second request at the same time.
         */
        private boolean isLoading;
        private int visibleThreshold = 5; // load more when within this many items of the end
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;
        /**
         * The adapter's own reference, replaced by setList; null here means zero rows.
         */
        private List<Data_AllCardUCard> list;

        public RvAdapter(List<Data_AllCardUCard> list) {
            this.list = list;
            // for rv loadmore
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // For example, with 20 items and the last visible at position 15, 20 <= 15 + 5
                    // starts a load; at position 14 it does not.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // Set even if no listener is registered, so without a listener load-more
                        // fires once and then stays blocked.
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
            // 若List<Object> 某个item物件为null，则表示是loading
            return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        public void setList(List<Data_AllCardUCard> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            View view;
            if (viewType == VIEW_TYPE_ITEM) {
                view = LayoutInflater.from(context).inflate(R.layout.lv_item_all_cards, parent, false);
                vh = new RvViewHolder(view);
                // set click listener
                view.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_LOADING) {
                view = LayoutInflater.from(context).inflate(R.layout.lv_footer_load_more, parent, false);
                vh = new RvLoadingViewHolder(view);
            }
            return vh;
        }

        @Override
        public void onClick(View v) {
            if (null != mOnItemClickListener) {
                Data_AllCardUCard tag = (Data_AllCardUCard) v.getTag();
                mOnItemClickListener.onItemClick(v, tag);
            }
        }

        @Override
        public String getTextToShowInBubble(int pos) {
            String guessMsg = "";
            try {
                guessMsg = Character.toString(list.get(pos).Name.charAt(0));
            } catch (Exception e) {
            }
            return guessMsg;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RvLoadingViewHolder) {
                RvLoadingViewHolder lvvh = (RvLoadingViewHolder) holder;
                lvvh.progressBar.setIndeterminate(true);
            } else if (holder instanceof RvViewHolder) {
                final Data_AllCardUCard object = list.get(position);
                final RvViewHolder viewHolder = (RvViewHolder) holder;
                // The tag is what onClick later hands to the item listener, so it must be set on
                // every bind.
                viewHolder.itemView.setTag(object);
                // visibility distance
                viewHolder.tv_distance.setVisibility(View.GONE);
                viewHolder.tv_rating.setText(object.CommentRate);
                // collect btn
                boolean isCollect = Boolean.parseBoolean(object.collected);
                if (!isCollect) {
                    showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect, true);
                } else {
                    // Counts how many of the six point slots read "available", ignoring case.
                    int totalAvailable = 0;
                    if (object.pointno1.equalsIgnoreCase("available")) {
                        totalAvailable += 1;
                    }
                    if (object.pointno2.equalsIgnoreCase("available")) {
                        totalAvailable += 1;
                    }
                    if (object.pointno3.equalsIgnoreCase("available")) {
                        totalAvailable += 1;
                    }
                    if (object.pointno4.equalsIgnoreCase("available")) {
                        totalAvailable += 1;
                    }
                    if (object.pointno5.equalsIgnoreCase("available")) {
                        totalAvailable += 1;
                    }
                    if (object.pointno6.equalsIgnoreCase("available")) {
                        totalAvailable += 1;
                    }
                    // Passes the count of available slots as the parameter named numberGray.
                    showHowManyGrayRedGift(viewHolder.iv_gift_1,
                            viewHolder.iv_gift_2,
                            viewHolder.iv_gift_3,
                            viewHolder.iv_gift_4,
                            viewHolder.iv_gift_5,
                            viewHolder.iv_gift_6,
                            totalAvailable);
                    showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect, false);
                }
                // These texts are set on every bind, so a recycled holder never keeps an earlier
                // card's values.
                viewHolder.tv_area.setText(object.MainArea);
                viewHolder.tv_follower.setText(object.totalfollower);
                viewHolder.tv_title.setText(object.Name);
                // image
                String url = object.CardPic;
                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }
                // Images are cached in memory and on disk and decoded as RGB_565, which uses fewer
                // bytes per pixel than ARGB_8888.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.anim_loading)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader.getInstance().displayImage(url, viewHolder.iv_card, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        // Adjustment is turned off while loading and turned back on only when a
                        // bitmap actually arrives.
                        viewHolder.iv_card.setIsAdjustImage(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (null != loadedImage) {
                            // set
                            viewHolder.iv_card.setIsAdjustImage(true);
                        } else {
                            // set
                            viewHolder.iv_card.setIsAdjustImage(false);
                        }
                    }
                });
                // set listener
                viewHolder.btn_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder b = new AlertDialog.Builder(context);
                        b.setTitle(getString(R.string.app_name));
                        b.setMessage(getString(R.string.text_confirmCollectCard));
                        b.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // memberID merchantIDN
                                actionHitMemberCollectCardAPI(object, mp.getIDN(), object.MerchantIDN);
                            }
                        });
                        b.setNegativeButton("Cancel", null);
                        b.show();
                    }
                });
            }
        }

        /**
         * Called from the fragment when a load-more response arrives, whether or not it carried
         * JSON, so scrolling can trigger the next page.
         */
        public void setLoaded() {
            // for rv loadmore
            isLoading = false;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which covers the time between init and the first
            // setList.
            return list == null ? 0 : list.size();
        }

        public class RvViewHolder extends RecyclerView.ViewHolder {
            private UI_AdjustImageView2 iv_card;
            private UI_TVHelveticaNeue tv_title, tv_area, tv_follower,
                    tv_rating, tv_distance;
            private UI_ClickAbleImageView btn_collect;
            private LinearLayout ll_giftCollect;
            private ImageView iv_gift_1, iv_gift_2, iv_gift_3, iv_gift_4, iv_gift_5, iv_gift_6;
            /**
             * Found here although onBindViewHolder does not use it; distance is hidden through
             * tv_distance instead.
             */
            private RelativeLayout rl_distance;

            public RvViewHolder(View itemView) {
                super(itemView);
                // init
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

        /**
         * Holder for the null footer row; its ProgressBar is made indeterminate when bound.
         */
        public class RvLoadingViewHolder extends RecyclerView.ViewHolder {

            public ProgressBar progressBar;

            public RvLoadingViewHolder(View itemView) {
                super(itemView);
                // findView
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            }
        }

        /**
         * When offline it shows the no-internet popup and sends nothing; otherwise it calls the
         * collect endpoint behind a loading dialog.
         */
        private void actionHitMemberCollectCardAPI(final Data_AllCardUCard data_AllCardUCard, String memberIDN, String merchantIDN) {
            String url = SolleBexAPI.getMemberCollectCardURL(memberIDN, merchantIDN);
            if (!ic.isConneting()) {
                new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
            } else {
                Dialog dg = Util.loadingDialog(context);
                aq.progress(dg).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        if (json != null) {
                            // get code & message
                            String code = json.optString("code");
                            String msg = json.optString("msg");
                            // Codes "0" and "36" both end with the card marked collected and a
                            // full redraw, which hides the button and shows the gift row; any
                            // other code or a null response leaves the card unchanged.
                            if (code.equalsIgnoreCase("0")) {
                                // collected
                                data_AllCardUCard.collected = "true";
                                notifyDataSetChanged();
                            } else if (code.equalsIgnoreCase("36")) {
                                // card already collected
                                data_AllCardUCard.collected = "true";
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }

        /**
         * Shows exactly one of the collect button and the gift row, never both.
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
         * Each gift n turns gray when numberGray is greater than 6 minus n. With 2, gifts 5 and 6
         * are gray and gifts 1 to 4 are red; 0 or less gives all red, and 6 or more gives all
         * gray.
         */
        private void showHowManyGrayRedGift(ImageView iv_gift_1, ImageView iv_gift_2,
                                            ImageView iv_gift_3, ImageView iv_gift_4,
                                            ImageView iv_gift_5, ImageView iv_gift_6,
                                            int numberGray) {
            // gifts turn gray from 6 down to 1
            if (numberGray <= 0) {
                iv_gift_6.setImageResource(R.mipmap.icon_giftred);
            } else {
                iv_gift_6.setImageResource(R.mipmap.icon_giftgray);
            }
            if (numberGray <= 1) {
                iv_gift_5.setImageResource(R.mipmap.icon_giftred);
            } else {
                iv_gift_5.setImageResource(R.mipmap.icon_giftgray);
            }
            if (numberGray <= 2) {
                iv_gift_4.setImageResource(R.mipmap.icon_giftred);
            } else {
                iv_gift_4.setImageResource(R.mipmap.icon_giftgray);
            }
            if (numberGray <= 3) {
                iv_gift_3.setImageResource(R.mipmap.icon_giftred);
            } else {
                iv_gift_3.setImageResource(R.mipmap.icon_giftgray);
            }
            if (numberGray <= 4) {
                iv_gift_2.setImageResource(R.mipmap.icon_giftred);
            } else {
                iv_gift_2.setImageResource(R.mipmap.icon_giftgray);
            }
            if (numberGray <= 5) {
                iv_gift_1.setImageResource(R.mipmap.icon_giftred);
            } else {
                iv_gift_1.setImageResource(R.mipmap.icon_giftgray);
            }

        }
    }

}
