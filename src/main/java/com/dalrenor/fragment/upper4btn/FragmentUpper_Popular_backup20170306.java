/*
 * A fragment that shows a paged list of merchant cards fetched as a JSON array from the URL built
 * by SolleBexAPI.getPopularURL, with pull-to-refresh, push-to-load-more and a fast-scroll bubble.
 * Loading starts in init(), which runs only once the fragment is both started and visible to the
 * user, and is skipped when the user comes back from the merchant detail screen. Each request
 * reads the shared startIndex and advances it by ten on a reply, and actionAnalysisJson either
 * replaces or extends the shared list before handing it to RvAdapter. Tapping a row opens the
 * detail activity for a result. Tapping the collect button asks for confirmation and calls a
 * collect endpoint, which on success flips the row to its gift view.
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

public class FragmentUpper_Popular_backup20170306 extends Fragment {

    /**
     * Kept so init() can look up the swipe layout again after onCreateView has returned.
     */
    private View rootView;
    private Context context;
    private RecyclerView rv;
    private SuperSwipeRefreshLayout srl;
    private UI_RecyclerViewFastScroller fastscroller;

    private MemberProfile mp;
    private AQuery aq;
    private Obj_InternetConnection ic;
    /**
     * One-based start position of the next page request; reset to 1 by init() and by
     * pull-to-refresh.
     */
    private int startIndex=1;
    /**
     * Page step: each successful reply moves startIndex forward by this much.
     */
    private final int EVERY_TIME_PLUS =10;

    /**
     * Rows shown by the adapter; a fresh list is made in each init() and is then cleared on
     * refresh or appended to on load-more.
     */
    private List<Data_AllCardUCard> list;
    private RvAdapter adapter;
    /**
     * Marks detail-screen launches so onActivityResult can tell them apart from other results.
     */
    private final int REQUEST_CODE =1111;
    /**
     * Set when a detail screen returns, so the next visibility check does not reload and reset the
     * list.
     */
    private boolean isBackFromDetail = false;
    /**
     * isStarted and isVisible are both needed before init() may run, since the visibility hint can
     * arrive before the views exist.
     */
    private boolean isStarted = false;
    private boolean isVisible = false;
    /**
     * Held so a repeated init() can remove the old divider before adding a new one; without this
     * each reload would stack another divider.
     */
    private RecyclerView.ItemDecoration divider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates views and sets up helpers here; the list itself is not loaded until init()
        // runs from onStart or setUserVisibleHint.
        rootView = inflater.inflate(R.layout.activity_a_to_z,container,false);

        // *** GA
        MyApplication application= (MyApplication) getActivity().getApplication();
        // Sends one screen-view hit to the app's analytics tracker each time the view is created.
        Tracker mTracker= application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : A to Z page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // *** declare
        context = getContext();
        // Helpers used later: ic for connectivity checks, aq for the HTTP calls, mp for the member
        // IDN sent with every request.
        ic = new Obj_InternetConnection(context);
        aq = new AQuery(context);
        mp=new MemberProfile(context);
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        fastscroller= (UI_RecyclerViewFastScroller)rootView.findViewById(R.id.fastscroller);
        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
        // Ties the fast scroller to the list and tells it which layout and ids to use for its
        // bubble and handle.
        fastscroller.setRecyclerView(rv);
        fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);

        return rootView;
    }

    /**
     * Rebuilds the list screen from scratch and fires the first page request with a loading
     * dialog. It is called again on every visible-and-started check, so everything it installs is
     * replaced rather than added twice.
     */
    private void init(){
        // Starts paging again from the first item.
        startIndex =1;
        // *** Set RecyclerView
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                int firstVisibleItemPosition = findFirstVisibleItemPosition();
                // Shows or hides the fast scroller after each layout. With no visible item it is
                // hidden. When the top item is visible and every item fits on screen it is hidden
                // too, for example 5 items with positions 0 to 4 visible gives a range of 5 and
                // hides it, while 20 items shows it. Other first positions leave its visibility
                // unchanged.
                switch (firstVisibleItemPosition) {
                    case RecyclerView.NO_POSITION:
                        fastscroller.setVisibility(View.GONE);
                        break;
                    case 0:
                        int lastVisibleItemPosition = findLastVisibleItemPosition();
                        int visibleRange = lastVisibleItemPosition - firstVisibleItemPosition +1;
                        // Reads the adapter's count, so the adapter must already be set when
                        // layout runs.
                        fastscroller.setVisibility(adapter.getItemCount() <= visibleRange? View.GONE : View.VISIBLE);
                        break;
                }
            }
        });
        // The adapter gets whatever list held before this line, which is null on the first call,
        // so getItemCount returns 0. It is pointed at the new list later through setList in
        // actionAnalysisJson.
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);

        // *** Add divider
        if (divider != null) {
            rv.removeItemDecoration(divider);
        }
        // Gray line under every row, including the last one.
        divider = new HorizontalDividerItemDecoration.Builder(context).color(getResources().getColor(R.color.color_gray_2)).sizeResId(R.dimen.margin_1).showLastDivider().build();
        rv.addItemDecoration(divider);

        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj) {
                // The row's item comes from the view tag that onBindViewHolder sets.
                Data_AllCardUCard item = (Data_AllCardUCard) obj;

                Intent intent = new Intent(context, MerchantDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("IDN", item.MerchantIDN);
                intent.putExtras(b);
                // Started for a result so onActivityResult can raise isBackFromDetail when the
                // user returns.
                startActivityForResult(intent,REQUEST_CODE);
            }
        });

        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
        final View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to the first page without a loading dialog; isLoadMore false
                // makes actionAnalysisJson clear the list first.
                startIndex =1;
                actionHitSortAtoZAPI(mp.getIDN(), null,false);
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });

        final View v_footer = LayoutInflater.from(context).inflate(R.layout.lv_footer_load_more, null);
        srl.setFooterView(v_footer);
        srl.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The Handler is made on the UI thread inside the callback, and the next page is
                // asked for after a one-second delay. It uses the current startIndex with no
                // dialog, and the reply is appended.
                Handler h = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        actionHitSortAtoZAPI(mp.getIDN(), null,true);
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

        // *** prepare list
        list = new ArrayList<>();

        // *** check network
        if(!ic.isConneting()){
            // The no-internet popup is delayed half a second, while the first request below still
            // goes out at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
                }
            }, 500);
        }

        // *** #1 Start A to Z
        actionHitSortAtoZAPI(mp.getIDN(), Util.loadingDialog(context),false);
    }

    /**
     * Builds the URL with the current startIndex, and advances it by EVERY_TIME_PLUS once a reply
     * arrives. So successive successful calls ask for 1, 11, 21 and so on, and a failed call is
     * asked for again.
     */
    private void actionHitSortAtoZAPI(String meberIDN , Dialog loadingDialog , final boolean isLoadMore){

        // The page position goes into the URL as a decimal string, for example startIndex 11 gives
        // "11".
        String url = SolleBexAPI.getPopularURL(meberIDN,""+ startIndex);
        // The index is captured so the advance after the reply is based on the position this
        // request actually asked for.
        final int requestedIndex = startIndex;

        aq.progress(loadingDialog).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>(){
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("atoz","atoz-->>" +url);
                Log.v("atoz","atoz-->>" +json);
                if (json != null) {
                    // Only a non-null reply moves the page on. For example, a reply to a request
                    // for 21 sets startIndex to 31.
                    startIndex = requestedIndex + EVERY_TIME_PLUS;
                    actionAnalysisJson(json , isLoadMore);
                }
                // Runs even when json is null, so a failed request ends the pull and load-more
                // animations and leaves the list as it was.
                srl.setLoadMore(false);
                srl.setRefreshing(false);
            }
        });
    }

    /**
     * Turns each JSON object into a Data_AllCardUCard and hands the list to the adapter. optString
     * gives an empty string for a missing key, so the fields read by onBindViewHolder are not null
     * when set here. Any exception is swallowed, which can leave the list only partly filled and
     * the adapter not told.
     */
    private void actionAnalysisJson(JSONArray json , boolean isLoadMore){
        try {
            srl.setLoadMore(false);
            srl.setRefreshing(false);
            // A first load or refresh replaces the rows, while load-more keeps them and appends.
            if(!isLoadMore) {
                list.clear();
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
            // Also re-points the adapter at this fragment's list, which matters after init() has
            // made a new list.
            adapter.setList(list);
        } catch (Exception e) {
        }
    }

    /**
     * Binds each card row, forwards row taps to the registered listener, and gives the fast
     * scroller the first letter of the row's name for its bubble.
     */
    private class RvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,UI_RecyclerViewFastScroller.BubbleTextGetter {

        private OnRecyclerViewItemClickListener mOnItemClickListener = null;
        /**
         * Shares the same list object as the fragment once setList has been called, so changes
         * made there show after a notify.
         */
        private List<Data_AllCardUCard> list;

        public RvAdapter(List<Data_AllCardUCard> list){
            this.list=list;
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        /**
         * Replaces the backing list and redraws every row.
         */
        public void setList(List<Data_AllCardUCard> list){
            this.list=list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View v = LayoutInflater.from(context).inflate(R.layout.lv_item_all_cards, parent, false);
            holder = new RvViewHolder(v);
            // One click listener for all rows; the row's item is found through the tag set in
            // onBindViewHolder.
            v.setOnClickListener(this);

            return holder;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // Does nothing until setOnItemClickListener has been called.
                mOnItemClickListener.onItemClick(view,(Data_AllCardUCard) view.getTag());
            }
        }

        @Override
        public String getTextToShowInBubble(int pos) {
            String subS = "";
            try {
                // First character of the name, for example "Cafe" gives "C". An empty or missing
                // name makes charAt throw, and the bubble then shows "".
                subS = Character.toString(list.get(pos).Name.charAt(0));
            } catch (Exception e) {
            }

            return subS;
        }

        public class RvViewHolder extends RecyclerView.ViewHolder{
            private UI_AdjustImageView2 iv_card;
            private UI_TVHelveticaNeue tv_title,tv_area,tv_follower,tv_rating,tv_distance;
            private UI_ClickAbleImageView btn_collect;
            private LinearLayout ll_giftCollect;
            private ImageView iv_gift_1,iv_gift_2,iv_gift_3,iv_gift_4,iv_gift_5,iv_gift_6;
            private RelativeLayout rl_distance;

            public RvViewHolder(View itemView) {
                super(itemView);
                iv_card= (UI_AdjustImageView2) itemView.findViewById(R.id.iv_card);
                tv_title= (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_title);
                tv_area= (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_area);
                tv_follower= (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_follower);
                tv_rating= (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_rating);
                tv_distance= (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_distance);
                btn_collect= (UI_ClickAbleImageView) itemView.findViewById(R.id.btn_collect);
                ll_giftCollect= (LinearLayout) itemView.findViewById(R.id.ll_giftCollect);
                iv_gift_1= (ImageView) itemView.findViewById(R.id.iv_gift_1);
                iv_gift_2= (ImageView) itemView.findViewById(R.id.iv_gift_2);
                iv_gift_3= (ImageView) itemView.findViewById(R.id.iv_gift_3);
                iv_gift_4= (ImageView) itemView.findViewById(R.id.iv_gift_4);
                iv_gift_5= (ImageView) itemView.findViewById(R.id.iv_gift_5);
                iv_gift_6= (ImageView) itemView.findViewById(R.id.iv_gift_6);
                rl_distance = (RelativeLayout) itemView.findViewById(R.id.rl_distance);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The item is stored as the view tag so the shared row click handler can find it
            // without a position lookup.
            final Data_AllCardUCard d = list.get(position);
            final RvViewHolder viewHolder = (RvViewHolder)holder;

            viewHolder.itemView.setTag(d);

            viewHolder.tv_distance.setVisibility(View.GONE);
            viewHolder.tv_rating.setText(d.CommentRate);

            // *** check collect or not
            boolean isCollect = Boolean.parseBoolean(d.collected);
            // Boolean.parseBoolean accepts only "true", ignoring case; an empty or any other value
            // shows the collect button instead of the gift row.
            if(isCollect){
                int totalAvailable = 0;
                if(d.pointno1.equalsIgnoreCase("available")){
                    totalAvailable++;
                }
                if(d.pointno2.equalsIgnoreCase("available")){
                    totalAvailable++;
                }
                if(d.pointno3.equalsIgnoreCase("available")){
                    totalAvailable++;
                }
                if(d.pointno4.equalsIgnoreCase("available")){
                    totalAvailable++;
                }
                if(d.pointno5.equalsIgnoreCase("available")){
                    totalAvailable++;
                }
                if(d.pointno6.equalsIgnoreCase("available")){
                    totalAvailable++;
                }
                // Passes how many of the six point slots read "available", ignoring case.
                showHowManyGrayRedGift( viewHolder.iv_gift_1 ,viewHolder.iv_gift_2
                        ,viewHolder.iv_gift_3 ,viewHolder.iv_gift_4
                        ,viewHolder.iv_gift_5 ,viewHolder.iv_gift_6 , totalAvailable );
                // A collected card shows the gift row and hides the collect button; an uncollected
                // one does the reverse.
                showBtnCollect(viewHolder.btn_collect,viewHolder.ll_giftCollect,false);
            }else{
                showBtnCollect(viewHolder.btn_collect,viewHolder.ll_giftCollect,true);
            }

            viewHolder.tv_area.setText(d.MainArea);
            viewHolder.tv_follower.setText(d.totalfollower);
            viewHolder.tv_title.setText(d.Name);

            String imageUrl = d.CardPic;
            if(!imageUrl.startsWith("http")){
                imageUrl = "http://"+imageUrl;
            }
            // Shows a loading drawable, caches in memory and on disk, and decodes in RGB_565.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.anim_loading)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.iv_card, options, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    // Adjusting is turned off while the placeholder shows and turned on only once
                    // a real bitmap has arrived.
                    viewHolder.iv_card.setIsAdjustImage(false);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null) {
                        viewHolder.iv_card.setIsAdjustImage(true);
                    }else{
                        viewHolder.iv_card.setIsAdjustImage(false);
                    }
                }
            });



            // A new listener is set on each bind because the captured item d changes as rows are
            // reused.
            viewHolder.btn_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder b = new AlertDialog.Builder(context);
                    b.setTitle(getString(R.string.app_name));
                    b.setMessage(getString(R.string.text_confirmCollectCard));

                    b.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only after the user confirms; Cancel closes the dialog with no
                            // request.
                            actionHitMemberCollectCardAPI(d, mp.getIDN(), d.MerchantIDN);
                        }
                    });
                    b.setNegativeButton("Cancel", null);

                    b.show();
                }
            });

        }


        @Override
        public int getItemCount() {
            // Reports 0 while the list is still null, before the first reply.
            return list == null ? 0 : list.size();
        }


        /**
         * Sends the collect request for one merchant unless there is no connection, in which case
         * only the no-internet popup is shown. On reply code "0" or "36" it marks the item
         * collected and redraws, so the row switches to the gift view. A null reply or any other
         * code leaves the row as it was.
         */
        private void actionHitMemberCollectCardAPI(final Data_AllCardUCard d,String memberIDN,String merchantIDN){
            String url = SolleBexAPI.getMemberCollectCardURL(memberIDN,merchantIDN);
            if (!ic.isConneting()) {
                new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
            } else {
                aq.progress(Util.loadingDialog(context)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        if(json!=null){
                            String code = json.optString("code");
                            String msg = json.optString("msg");

                            // Both codes are treated as the card now being collected.
                            if ( code.equalsIgnoreCase("0") || code.equalsIgnoreCase("36") ) {
                                d.collected ="true";
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }


        /**
         * isShow true shows the collect button and hides the gift row; false does the reverse.
         */
        private void showBtnCollect(UI_ClickAbleImageView btn_collect,LinearLayout ll_giftCollect,boolean isShow){
            if(isShow){
                btn_collect.setVisibility(View.VISIBLE);
                ll_giftCollect.setVisibility(View.GONE);
            }else{
                btn_collect.setVisibility(View.GONE);
                ll_giftCollect.setVisibility(View.VISIBLE);
            }
        }

        /**
         * numberGray counts from the last icon backwards: that many icons at the end are gray and
         * the rest are red. For example 2 makes icons 5 and 6 gray and 1 to 4 red, 0 makes all
         * red, and 6 makes all gray.
         */
        private void showHowManyGrayRedGift(ImageView iv_gift_1,ImageView iv_gift_2,ImageView iv_gift_3,ImageView iv_gift_4,ImageView iv_gift_5,ImageView iv_gift_6,int numberGray){
            iv_gift_6.setImageResource((0>=numberGray)?R.mipmap.icon_giftred:R.mipmap.icon_giftgray);
            iv_gift_5.setImageResource((1>=numberGray)?R.mipmap.icon_giftred:R.mipmap.icon_giftgray);
            iv_gift_4.setImageResource((2>=numberGray)?R.mipmap.icon_giftred:R.mipmap.icon_giftgray);
            iv_gift_3.setImageResource((3>=numberGray)?R.mipmap.icon_giftred:R.mipmap.icon_giftgray);
            iv_gift_2.setImageResource((4>=numberGray)?R.mipmap.icon_giftred:R.mipmap.icon_giftgray);
            iv_gift_1.setImageResource((5>=numberGray)?R.mipmap.icon_giftred:R.mipmap.icon_giftgray);
        }


    }


    private void networkMainThread(){
        try {
            float verNo = Float.valueOf(Build.VERSION.RELEASE.substring(0,3).trim());
            if( verNo > 2.3){
                StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
                android.os.StrictMode.setThreadPolicy(policy);
                android.os.StrictMode.setVmPolicy(new android.os.StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("rrqq","rrqq=ppp=>>"+requestCode);
        // Only results from detail launches set the flag; the flag stops the next visibility check
        // from rebuilding the list.
        if (requestCode == REQUEST_CODE) {
            isBackFromDetail = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;

        // Same three-way check as in setUserVisibleHint; whichever of start and visibility comes
        // last triggers the load.
        if(isVisible && isStarted && !isBackFromDetail){
            init();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v("ooff","ooff==>>"+isVisibleToUser);
        Log.v("ooff","ooff==>>"+rootView);
        // This can be called before onCreateView, and isStarted then stops init() from touching
        // views that do not exist yet.
        isVisible = isVisibleToUser;

        // *** only load when the tab becomes visible, not when returning from the detail page
        if(isStarted && isVisible && !isBackFromDetail){
            // Rebuilds the list and fetches page one.
            init();
        }

        // Cleared on every visibility change, so a return from the detail screen suppresses
        // reloads only until the tab's next visibility change.
        isBackFromDetail = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
