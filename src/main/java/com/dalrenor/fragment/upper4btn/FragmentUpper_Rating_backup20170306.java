/*
 * Shows a paged, vertically scrolling list of merchant cards fetched as JSON arrays from the
 * rating endpoint, with pull-to-refresh, push-to-load-more, a first-letter fast scroller, and a
 * per-row button for collecting a card. Setup in init runs only when the fragment is both started
 * and the page the user sees, and is skipped on the way back from the merchant detail screen so
 * the existing list is kept. Each fetch goes through actionHitRatingAPI, which reserves a window
 * of ten entries by advancing startIndex, then actionAnalysisJson, which builds Data_AllCardUCard
 * objects, replacing the list on a refresh or appending on load more, and hands the result to
 * RvAdapter. The adapter binds each row; tapping a row opens the detail screen with the merchant
 * IDN, and confirming the collect dialog calls the collect endpoint and switches that row to its
 * collected look.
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
import android.os.Message;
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

public class FragmentUpper_Rating_backup20170306 extends Fragment {

    /**
     * Index sent to the rating API by the next request; init and pull-to-refresh set it back to 1,
     * each request advances it by EVERY_TIME_PLUS, and a null reply can wind it back.
     */
    private int startIndex = 1;//start on one
    /**
     * Page step: each rating request asks for entries starting at startIndex, and the following
     * request begins this many entries later.
     */
    private final int EVERY_TIME_PLUS = 10;
    private Context context;
    private View rootView;
    private RecyclerView rv;
    private List<Data_AllCardUCard> list;
    private Obj_InternetConnection ic;
    private MemberProfile mp;
    private AQuery aq;
    private UI_RecyclerViewFastScroller fastscroller;
    private RvAdapter adapter;
    /**
     * Tag for the detail-screen launch; onActivityResult only treats a result as a return from
     * detail when it carries this code.
     */
    private final int REQUEST_CODE = 1111;
    /**
     * Set when the detail screen returns, so the next onStart or setUserVisibleHint skips init and
     * the loaded list and scroll position survive; setUserVisibleHint clears it again.
     */
    private boolean isBackFromDetail = false;
    private SuperSwipeRefreshLayout srl;
    /**
     * Kept in a field so that a repeated init can remove the previous decoration before adding a
     * new one, otherwise each re-init would stack another divider under every row.
     */
    private RecyclerView.ItemDecoration divider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only inflates the view, reports a screen view and wires the fast scroller to the
        // RecyclerView; the list itself is not built here but in init, once onStart and
        // setUserVisibleHint agree the page is showing.
        rootView = inflater.inflate(R.layout.activity_a_to_z, container, false);
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : A to Z page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // These helpers need a Context, so they are created here rather than in the field
        // declarations; init and the adapter rely on all of them being set before they run.
        context = getContext();
        ic = new Obj_InternetConnection(context);
        aq = new AQuery(context);
        mp = new MemberProfile(context);
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        fastscroller = (UI_RecyclerViewFastScroller) rootView.findViewById(R.id.fastscroller);
        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
        //=============fast scroller============
        fastscroller.setRecyclerView(rv);
        fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
        //=============fast scroller============
        return rootView;
    }//onCreateView

    /**
     * Set true by onStart; init runs only when this and isVisible are both true and no
     * detail-screen return is pending.
     */
    private boolean isStarted = false;//for onStart use=>check if this fragment on Start

    private boolean isVisible = false;//for setUserVisibleHint(boolean isVisibleToUser) use=>check if this fragment is currently selected
    //setUserVisibleHint == onstart >>start all part

    private void init() {
        // Every init starts paging again from the first entry, so a re-shown page always reloads
        // from the top.
        startIndex = 1;
        //recyclerview part start
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                // Re-evaluates fast scroller visibility after every layout pass; only two cases
                // are handled and any other first position leaves the scroller as it was.
                int firstVisibleItemPosition = findFirstVisibleItemPosition();
                switch (firstVisibleItemPosition) {
                    case RecyclerView.NO_POSITION:
                        fastscroller.setVisibility(View.GONE);
                        break;
                    case 0:
                        // top of the list
                        int lastVisibleItemPosition = findLastVisibleItemPosition();
                        // The scroller is worth showing only when some rows are off screen, e.g.
                        // with rows 0 to 5 visible the count is 6, so a list of 10 shows it and a
                        // list of 6 hides it.
                        int visibleItemCount = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                        fastscroller.setVisibility(adapter.getItemCount() > visibleItemCount ? View.VISIBLE : View.GONE);
                        break;
                }
            }

        });
        // The adapter gets whatever the list field holds at this point, which is null on the first
        // init (getItemCount then reports 0); the new list created further down reaches the
        // adapter through setList when the first reply is parsed.
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        // Drops the divider left by an earlier init before building a fresh one.
        if (divider != null) {
            rv.removeItemDecoration(divider);
        }
        divider = new HorizontalDividerItemDecoration.Builder(context)
                        .color(getResources().getColor(R.color.color_gray_2))
                        .sizeResId(R.dimen.margin_1)
                        .showLastDivider()
                        .build();
        rv.addItemDecoration(divider);
        // The clicked row's data arrives through the tag that onBindViewHolder stores on the item
        // view.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, Object dataObj) {
                Data_AllCardUCard data = (Data_AllCardUCard) dataObj;
                Intent i = new Intent(context, MerchantDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("IDN", data.MerchantIDN);
                i.putExtras(b);
                // Started for a result so that onActivityResult can mark the return from detail
                // and stop the page from reloading.
                startActivityForResult(i, REQUEST_CODE);
            }
        });
        //recyclerview part end

        //==================pull to refresh start
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        // The pull header serves as the progress indicator for refreshes, which is why onRefresh
        // passes no loading dialog.
        srl.setHeaderView(v_refresh);
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from the first entry and passes isLoadMore false, so the
                // parsed reply replaces the whole list.
                startIndex = 1;
                actionHitRatingAPI(mp.getIDN(), null, false);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        //==================pull to refresh end

        //==================push to load more start
        View v_footer = LayoutInflater.from(context).inflate(R.layout.lv_footer_load_more, null);
        srl.setFooterView(v_footer);
        srl.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The request is sent about one second after the push, on the thread this Handler
                // is bound to; the load-more footer stays up until the reply stops it.
                Handler h = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        actionHitRatingAPI(mp.getIDN(), null, true);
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
        //==================push to load more end

        //get data part start
        list = new ArrayList<>();
        // A fresh empty list is ready before the first reply arrives; when offline, the notice
        // pops up after half a second, yet the request below is still sent and its failure is
        // handled by the null-reply path.
        if (!ic.isConneting()) {
            //====popup alert
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
                }
            }, 500);
            //====popup alert
        }
        //=============for api start=====================
        actionHitRatingAPI(mp.getIDN(), Util.loadingDialog(context), false);
        //=============for api end=====================
        //get data part end
    }//init()

    /**
     * Builds the paged URL from the member IDN and the current startIndex, reserves the next
     * window, and fetches asynchronously; loadingDialog may be null, as the refresh and load-more
     * calls pass null and rely on the swipe layout indicators instead.
     */
    private void actionHitRatingAPI(String meberIDN, Dialog loadingDialog, boolean isLoadMore) {
        // Remembered so that a failed reply can tell whether any other request has moved
        // startIndex since this one was sent.
        final int requestedIndex = startIndex;
        // The index is sent as text, e.g. startIndex 1 gives "1", and then startIndex becomes 11
        // for the next page.
        String url = SolleBexAPI.getRatingURL(meberIDN, startIndex + "");
        // next request continues after this batch
        startIndex += EVERY_TIME_PLUS;
        // The callback runs after the reply or failure; json is null when nothing usable came
        // back.
        aq.progress(loadingDialog).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("atoz", "atoz-->>" + url);
                Log.v("atoz", "atoz-->>" + json);
                // A null reply leaves the list as it was and lets the same batch be asked for
                // again. The header and footer indicators are still stopped below.
                if (json != null) {
                    // isLoadMore decides between replacing the list and appending to it.
                    actionAnalysisJson(json, isLoadMore);
                } else if (startIndex == requestedIndex + EVERY_TIME_PLUS) {
                    // The index is only restored if nothing else advanced it: a request for 11
                    // leaves startIndex at 21, and on failure it goes back to 11, but if a second
                    // request meanwhile moved it to 31 it stays there.
                    startIndex = requestedIndex;
                }
                // Both indicators are stopped whatever the outcome, so a failed fetch never leaves
                // the header or footer spinning.
                srl.setRefreshing(false);
                srl.setLoadMore(false);
            }
        });
    }

    /**
     * Turns each array element into a Data_AllCardUCard and publishes the list; an empty array
     * clears the list on a refresh and leaves it unchanged on load more.
     */
    private void actionAnalysisJson(JSONArray json, boolean isLoadMore) {
        try {
            srl.setLoadMore(false);
            srl.setRefreshing(false);
            // A refresh or first load replaces the contents, while load more keeps earlier pages
            // and appends to them.
            if (!isLoadMore) {
                list.clear();
            }
            // optString yields an empty string for a missing key, so fields compared later with
            // equalsIgnoreCase are not null; getJSONObject throws if an element is not an object,
            // which ends the loop inside the try.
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
                //available ,or collect gift

                Data_AllCardUCard data = new Data_AllCardUCard();
                //=================collected (true false)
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
            // Hands the same list object to the adapter and redraws every row; if an exception
            // occurs partway through, this call is skipped.
            adapter.setList(list);

        } catch (Exception e) {
        }
    }

    /**
     * Parses the first three characters of the release string as a number and installs logging
     * thread checks and a VM policy only above 2.3.
     */
    private void networkMainThread() {
        try {
            //check os version
            float osVersion = Float.valueOf(Build.VERSION.RELEASE.substring(0, 3).trim());
            if (osVersion > 2.3) {
                // Disk and network access on this thread are only logged, not punished.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .detectDiskReads()
                        .detectDiskWrites()
                        .detectNetwork()   // or .detectAll() for all detectable problems
                        .penaltyLog()
                        .build());
                // Unlike the thread policy, a leaked SQLite object ends the process after the log
                // line because of penaltyDeath.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .detectLeakedSqlLiteObjects()
                        .penaltyLog()
                        .penaltyDeath()
                        .build());
            }
        } catch (Exception e) {
        }
    }


    /**
     * Any result carrying REQUEST_CODE counts as a return from detail, whatever resultCode or data
     * hold.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("rrqq", "rrqq==>>" + requestCode);
        if (requestCode == REQUEST_CODE) {
            //only if from detail
            isBackFromDetail = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * One of the two entry points for init; it needs the page to be visible as well, so a started
     * but hidden page in a ViewPager loads nothing yet.
     */
    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        if (isVisible && isStarted && !isBackFromDetail) {
            init();
        }
    }

    //fragment作用在viewpager，如果切换了fragment会回调的方法
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The other entry point for init; the three log lines record the hint, the root view and
        // the detail flag.
        super.setUserVisibleHint(isVisibleToUser);
        Log.v("ooff", "ooff=44=>>" + isVisibleToUser);
        Log.v("ooff", "ooff=44=>>" + rootView);
        Log.v("ooff", "ooff=44=>>" + isBackFromDetail);
        // Stored first so that a later onStart sees whether this page is the one showing.
        isVisible = isVisibleToUser;
        if (isStarted && isVisible && !isBackFromDetail) {
            init();
        }
        // Cleared on every hint, whether or not init ran, so only the first start or visibility
        // change after a detail return is skipped.
        isBackFromDetail = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //rv start
    private class RvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, UI_RecyclerViewFastScroller.BubbleTextGetter {
        /**
         * The adapter's own reference, which can differ from the fragment's list until setList
         * replaces it.
         */
        private List<Data_AllCardUCard> list;
        /**
         * Stays null until setOnItemClickListener is called; onClick then ignores taps.
         */
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        public RvAdapter(List<Data_AllCardUCard> list) {
            this.list = list;
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        /**
         * Swaps the backing list and redraws every row; there is no per-item change notification.
         */
        public void setList(List<Data_AllCardUCard> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The adapter itself handles clicks on each row, reading the bound data from the
            // view's tag.
            View v = LayoutInflater.from(context).inflate(R.layout.lv_item_all_cards, parent, false);
            RvViewHolder mVh = new RvViewHolder(v);
            v.setOnClickListener(this);
            return mVh;
        }

        @Override
        public void onClick(View v) {
            // Relies on onBindViewHolder having put the row's Data_AllCardUCard in the tag before
            // any tap can happen.
            if (mOnItemClickListener != null) {
                //mOnItemClickListener是我们自己定义的一个接口，在RecyclerView的Item点击事件里，调用此接口中的方法来处理点击事件

                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick(v, (Data_AllCardUCard) v.getTag());
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which covers the time before the first reply.
            return list == null ? 0 : list.size();
        }

        @Override
        public String getTextToShowInBubble(int pos) {
            // first letter of the name, empty when unavailable
            String textToShowInBubble = "";
            // Any failure, such as a null or empty Name or a bad position, leaves the bubble text
            // empty.
            try {
                textToShowInBubble = Character.toString(list.get(pos).Name.charAt(0));
            } catch (Exception e) {
            }

            return textToShowInBubble;
        }

        /**
         * Holds the row views looked up once per inflated row so that binding does not search the
         * layout again.
         */
        public class RvViewHolder extends RecyclerView.ViewHolder {
            //no modifing part start
            private UI_AdjustImageView2 iv_card;
            private UI_TVHelveticaNeue tv_title;

            //no modifing part end
            private UI_TVHelveticaNeue tv_area;
            private UI_TVHelveticaNeue tv_follower;
            //collected change part==>start
            private UI_TVHelveticaNeue tv_rating;
            private UI_TVHelveticaNeue tv_distance;
            private RelativeLayout rl_distance;
            //====================================collect and uncollect
            private UI_ClickAbleImageView btn_collect;
            private LinearLayout ll_giftCollect;
            private ImageView iv_gift_1, iv_gift_2, iv_gift_3, iv_gift_4, iv_gift_5, iv_gift_6;

            /**
             * Every view the binder touches is looked up here; a layout lacking one of these ids
             * would leave the field null.
             */
            public RvViewHolder(View itemView) {
                super(itemView);
                //no modifing part start
                iv_card = (UI_AdjustImageView2) itemView.findViewById(R.id.iv_card);
                tv_title = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_title);
                //no modifing part end
                tv_area = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_area);
                tv_follower = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_follower);
                //collected change part==>start
                tv_rating = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_rating);
                tv_distance = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_distance);
                //====================================collect and uncollect
                btn_collect = (UI_ClickAbleImageView) itemView.findViewById(R.id.btn_collect);
                ll_giftCollect = (LinearLayout) itemView.findViewById(R.id.ll_giftCollect);
                //iv_gift_1==>iv_gift_6
                iv_gift_1 = (ImageView) itemView.findViewById(R.id.iv_gift_1);
                iv_gift_2 = (ImageView) itemView.findViewById(R.id.iv_gift_2);
                iv_gift_3 = (ImageView) itemView.findViewById(R.id.iv_gift_3);
                iv_gift_4 = (ImageView) itemView.findViewById(R.id.iv_gift_4);
                iv_gift_5 = (ImageView) itemView.findViewById(R.id.iv_gift_5);
                iv_gift_6 = (ImageView) itemView.findViewById(R.id.iv_gift_6);
                rl_distance = (RelativeLayout) itemView.findViewById(R.id.rl_distance);
            }
        }

        //=====================rv override methon start
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //1.all data
            final Data_AllCardUCard listData = list.get(position);

            //2.holders
            final RvViewHolder viewHolder = (RvViewHolder) holder;

            //3.all viewHolder set data [collected change part]
            viewHolder.itemView.setTag(listData);
            //====================distance
            viewHolder.tv_distance.setVisibility(View.GONE);
            //====================rating
            viewHolder.tv_rating.setText(listData.CommentRate);
            /**
             * 1) when collected is "true" show collect stamp to tell the user is collected
             */
            boolean isCollect = Boolean.parseBoolean(listData.collected);//warning:the string of "True" or "true" will be the true flag to show
            // A collected card shows the gift strip with its gift icons; any other value shows the
            // collect button instead.
            if (isCollect) {
                //=======modifing part start
                int numberAvailable = 0;
                // Counts how many of the six point slots read "available", in any letter case; any
                // other text, including the empty string from a missing key, does not count.
                if (listData.pointno1.equalsIgnoreCase("available")) {
                    numberAvailable += 1;
                }
                if (listData.pointno2.equalsIgnoreCase("available")) {
                    numberAvailable += 1;
                }
                if (listData.pointno3.equalsIgnoreCase("available")) {
                    numberAvailable += 1;
                }
                if (listData.pointno4.equalsIgnoreCase("available")) {
                    numberAvailable += 1;
                }
                if (listData.pointno5.equalsIgnoreCase("available")) {
                    numberAvailable += 1;
                }
                if (listData.pointno6.equalsIgnoreCase("available")) {
                    numberAvailable += 1;
                }
                //make actually to show numberAvailable from (iv_gift_1) to iv_gift_ . so 6 to 1 order. e.g. if  gift is 6 then all will gray. if gift is 5 then iv_gift_1 will red and the others will gray, if gift is 4 then iv_gift_1 and iv_gift_2 will red, and the others will gray, 如此类推
                showHowManyGrayRedGift(viewHolder.iv_gift_1, viewHolder.iv_gift_2, viewHolder.iv_gift_3, viewHolder.iv_gift_4, viewHolder.iv_gift_5, viewHolder.iv_gift_6, numberAvailable);
                // false hides the collect button and shows the gift strip.
                showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect, false);
                //=======modifing part end
            } else {
                // true shows the collect button and hides the gift strip.
                showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect, true);
            }
            //================area
            viewHolder.tv_area.setText(listData.MainArea);
            //================follower
            viewHolder.tv_follower.setText(listData.totalfollower);
            //================title
            viewHolder.tv_title.setText(listData.Name);

            //set image part start
            String imgUrl = listData.CardPic;
            if (!imgUrl.startsWith("http")) {
                //add "http://"
                imgUrl = "http://" + imgUrl;
            }
            // Cards are cached in memory and on disk and decoded as RGB_565, and the loading
            // animation is shown until the image arrives.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.anim_loading)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // The listener turns image adjustment off while loading and turns it on only when a
            // bitmap actually arrived.
            ImageLoader.getInstance().displayImage(imgUrl, viewHolder.iv_card, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    viewHolder.iv_card.setIsAdjustImage(false);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // A null bitmap leaves adjustment off, matching the loading state.
                    if (loadedImage != null) {
                        viewHolder.iv_card.setIsAdjustImage(true);
                    } else {
                        viewHolder.iv_card.setIsAdjustImage(false);
                    }
                }//=>onLoadingComplete
            });
            //set image part end


            //click to collect part start
            viewHolder.btn_collect.setOnClickListener(new View.OnClickListener() {
                // The collect request is only sent after the user confirms; Cancel closes the
                // dialog without any change.
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.text_confirmCollectCard));

                    builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // listData is the row's own object, captured when the row was bound,
                            // so the reply updates that object directly.
                            actionHitMemberCollectCardAPI(listData, mp.getIDN(), listData.MerchantIDN);
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                }//onClick()
            });
            //click to collect part end
        }//onBindViewHolder

        /**
         * 1) when click Btncollect to collect card in server (network part)
         */
        private void actionHitMemberCollectCardAPI(final Data_AllCardUCard data, String memberIDN, String merchantIDN) {
            // The URL is built before the connectivity check, although it is only used when
            // online.
            String url = SolleBexAPI.getMemberCollectCardURL(memberIDN, merchantIDN);
            // When offline, only the no-internet popup is shown and no request goes out.
            if (!ic.isConneting()) {
                new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
            } else {
                aq.progress(Util.loadingDialog(context)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        // A null reply leaves the card uncollected and shows nothing to the user;
                        // msg is read but its value is discarded.
                        if (json != null) {
                            String code = json.optString("code");
                            json.optString("msg");

                            // on success mark the card as collected in the list
                            if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("36")) {
                                // Codes "0" and "36" both mark the card collected; the full redraw
                                // makes the row rebind and switch from the button to the gift
                                // strip.
                                data.collected = "true";
                                notifyDataSetChanged();
                            }
                        }
                    }//callback
                });
            }
        }

        /**
         * The button and the gift strip are always opposites: exactly one of them is visible after
         * this call.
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
         * With n available slots passed as numberGray, gifts 1 through 6 minus n are red and the
         * rest gray, e.g. n = 2 makes iv_gift_1 to iv_gift_4 red and iv_gift_5 and iv_gift_6 gray;
         * n = 0 makes all six red.
         */
        private void showHowManyGrayRedGift(ImageView iv_gift_1, ImageView iv_gift_2, ImageView iv_gift_3, ImageView iv_gift_4, ImageView iv_gift_5, ImageView iv_gift_6, int numberGray) {
            iv_gift_6.setImageResource(numberGray <= 0 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_5.setImageResource(numberGray <= 1 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_4.setImageResource(numberGray <= 2 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_3.setImageResource(numberGray <= 3 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_2.setImageResource(numberGray <= 4 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_1.setImageResource(numberGray <= 5 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
        }
        //=====================rv override methon end
    }
    //rv end
}
