/*
 * Shows a pull-to-refresh list of merchant cards loaded as a JSON array from
 * SolleBexAPI.getSortAtoZURL, and lets the member open a merchant or collect its card. onCreate
 * sends a screen view to Analytics and builds the helpers, then init wires the views and starts
 * the first request. The AQuery callback hands the array to actionAnalysisJson, which turns each
 * element into a Data_AllCardUCard and passes the list to RvAdapter. RvAdapter binds the rows,
 * loads card images, forwards row clicks and sends the collect request. The static activity field
 * exposes the live instance to other screens and is cleared in onDestroy. The bottom-bar buttons
 * finish this screen and several others, then after 500 ms ask HomeActivity to show a fragment.
 */
package com.dalrenor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.dalrenor.util.UI_TVHelveticaLTStd_Roman;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Also acts as the click handler for the header and bottom-bar buttons registered in init; taps on
 * list rows go through RvAdapter's own listener instead.
 */
public class AtoZActivity extends AppCompatActivity implements View.OnClickListener {
    //	========================================== Init Parameter ==========================================
    private Context context;
    /**
     * Side scroll handle whose visibility the custom layout manager sets on each layout pass; the
     * letter in its bubble comes from RvAdapter.getTextToShowInBubble.
     */
    private UI_RecyclerViewFastScroller fastscroller;
    private GifImageView gif;
    private UI_TVHelveticaLTStd_Roman tv_title;
    /**
     * Decoded from R.mipmap.img_card_shadow in init.
     */
    private Bitmap bitmap;
    private MemberProfile mp;
    /**
     * Rows from the latest response. After the first successful parse, setList makes the adapter
     * hold this same object, so a later list.clear() also empties the adapter's data until setList
     * notifies it again.
     */
    private List<Data_AllCardUCard> list;
    /**
     * Checked before the first load and before each collect request to decide whether to show the
     * no-internet popup.
     */
    private Obj_InternetConnection ic;
    private SuperSwipeRefreshLayout srl;
    /**
     * Runs both the list request and the collect request; progress() attaches the loading dialog,
     * if one is given, to the call that follows.
     */
    private AQuery aq;
    private RecyclerView rv;
    private RvAdapter adapter;
    private RelativeLayout rl_emptyView;
    private UI_ClickAbleImageView btn_menu;
    private UI_ClickAbleImageView btn_close;
    private GifImageView btn_share;
    private UI_ClickAbleImageView btn_search;

    private RelativeLayout btn_allCard;
    private RelativeLayout btn_uCard;
    private RelativeLayout btn_bell;
    private ImageView iv_allCard;
    private ImageView iv_uCard;
    private ImageView iv_bell;
    //	========================================== Override ==========================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_to_z);

        //		========================================== Google Analytics ==========================================
        MyApplication application = (MyApplication) getApplication();
        // Sends one screen view under a fixed screen name each time the activity is created,
        // including after a recreate.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : A to Z page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		/*-- keep current activity --*/
        activity = this;
        context = this;
        ic = new Obj_InternetConnection(this);
        aq = new AQuery(this);
        // Supplies the member IDN sent with both the sort request and the collect request.
        mp = new MemberProfile(this);

        //		========================================== Init Obj ==========================================
        init();
    }

    //	========================================== Init Method ==========================================
    private void init(){
        rl_emptyView = (RelativeLayout) findViewById(R.id.rl_emptyView);
        btn_menu = (UI_ClickAbleImageView) findViewById(R.id.btn_menu);
        btn_close = (UI_ClickAbleImageView) findViewById(R.id.btn_close);
        tv_title = (UI_TVHelveticaLTStd_Roman) findViewById(R.id.tv_title);
        btn_share = (GifImageView) findViewById(R.id.btn_share);
        btn_search = (UI_ClickAbleImageView) findViewById(R.id.btn_search);
        // The shared header shows the A-to-Z title on this screen.
        tv_title.setText(getString(R.string.text_sortAtoZ));

        btn_allCard = (RelativeLayout) findViewById(R.id.btn_allCard);
        btn_uCard = (RelativeLayout) findViewById(R.id.btn_uCard);
        btn_bell = (RelativeLayout) findViewById(R.id.btn_bell);
        iv_allCard = (ImageView) findViewById(R.id.iv_allCard);
        iv_uCard = (ImageView) findViewById(R.id.iv_uCard);
        iv_bell = (ImageView) findViewById(R.id.iv_bell);

        btn_menu.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_allCard.setOnClickListener(this);
        btn_uCard.setOnClickListener(this);
        btn_bell.setOnClickListener(this);
        btn_search.setOnClickListener(this);

        // On this screen the header shows a gray back arrow in place of the menu button; btn_close
        // finishes the activity.
        btn_menu.setVisibility(View.GONE); // hide
        btn_close.setVisibility(View.VISIBLE);
        btn_close.setImageResource(R.mipmap.btn_arrow_back_gray);

        rv = (RecyclerView) findViewById(R.id.rv);
        fastscroller = (UI_RecyclerViewFastScroller) findViewById(R.id.fastscroller);
        // ========================================================================
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                final int firstVisibleItemPosition = findFirstVisibleItemPosition();
                // -1 means no row is laid out, for example an empty list, so the scroller is
                // hidden; any position above 0 falls to default and leaves visibility as it was.
                switch (firstVisibleItemPosition) {
                    case -1:
                        fastscroller.setVisibility(View.GONE);
                        break;
                    case 0:
                        // show the fast scroller only when not all items fit on screen
                        final int lastVisibleItemPosition = findLastVisibleItemPosition();
                        // Example: first 0 and last 7 give 8 rows on screen; with 20 items the
                        // scroller shows, with 8 items it is hidden.
                        final int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                        fastscroller.setVisibility(adapter.getItemCount() > itemsShown ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        fastscroller.setRecyclerView(rv);
        // The scroller inflates its bubble and handle from this layout and looks them up by these
        // two ids.
        fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
        // ========================================================================
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        // One gray divider, R.dimen.margin_1 thick, between rows, plus one after the last row.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(getResources().getColor(R.color.color_gray_2)).sizeResId(R.dimen.margin_1).showLastDivider().build());
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, Object obj) {
                // The object is the row's item, which onBindViewHolder stored as the view's tag.
                Data_AllCardUCard data = (Data_AllCardUCard) obj;
                Intent intent = new Intent(context, MerchantDetailActivity.class);
                Bundle bundle = new Bundle();
                // MerchantDetailActivity receives the merchant's IDN under the key "IDN".
                bundle.putString("IDN", data.MerchantIDN);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // ========================================================================
        srl = (SuperSwipeRefreshLayout) findViewById(R.id.srl);
		/*-- refresh header --*/
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
		/*-- end refresh header --*/
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes no dialog: the pull header already shows progress, and the callback ends
                // the refresh with setRefreshing(false).
                actionHitSortAtoZAPI(mp.getIDN(), null);
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });
        // ========================================================================
        gif = (GifImageView) findViewById(R.id.gif);
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_card_shadow);
        // ========================================================================
        list = new ArrayList<Data_AllCardUCard>();
        // When offline, the popup appears after a 500 ms delay; the request below is still sent,
        // and a null result leaves the list empty.
        if(!ic.isConneting()){
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
                }
            }, 500);
        }

        // The first load blocks the screen with a loading dialog from Util.loadingDialog.
        actionHitSortAtoZAPI(mp.getIDN(), Util.loadingDialog(context));
    }
    //	========================================== Action Method ==========================================
    private void actionHitSortAtoZAPI(String meberIDN, Dialog loadingDialog){
        String url = SolleBexAPI.getSortAtoZURL(meberIDN);
        // The response is parsed as a JSON array; a failed or non-array response reaches the
        // callback as null.
        aq.progress(loadingDialog).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>(){
            @Override
            public void callback(String url, JSONArray jaAction, AjaxStatus status) {
                Log.v("atoz", "atoz-->>"+url);
                Log.v("atoz", "atoz-->>"+jaAction);
                // A null array leaves the current rows as they are; the refresh indicator is
                // stopped in both cases.
                if(jaAction != null)
                    actionAnalysisJson(jaAction);
                srl.setRefreshing(false);
            }
        });
    }
    //	========================================== Action Analysis Json Data ==========================================
    private void actionAnalysisJson(JSONArray jaAction){
        // Any exception, such as an element that is not an object, ends parsing without notice:
        // the list keeps the elements parsed so far and setList is not reached.
        try{
            // The list is rebuilt from scratch, so a refresh replaces every row and never appends.
            list.clear();
            for(int i=0; i<jaAction.length(); i++){
                // optString returns "" for a missing key, so every field is non-null, and the
                // string checks in onBindViewHolder get "" for absent values.
                String distance = jaAction.getJSONObject(i).optString("distance");
                String MerchantIDN = jaAction.getJSONObject(i).optString("IDN");
                String Batch = jaAction.getJSONObject(i).optString("Batch");
                String collected = jaAction.getJSONObject(i).optString("collected");
                String name = jaAction.getJSONObject(i).optString("Name");
                String Logo = jaAction.getJSONObject(i).optString("Logo");
                String Background = jaAction.getJSONObject(i).optString("Background");
                String CardPic = jaAction.getJSONObject(i).optString("CardPic");
                String MainArea = jaAction.getJSONObject(i).optString("MainArea");
                String CommentRate = jaAction.getJSONObject(i).optString("CommentRate");
                String totalfollower = jaAction.getJSONObject(i).optString("totalfollower");
                String totalscaninthiscard = jaAction.getJSONObject(i).optString("totalscaninthiscard");
                String pointno1 = jaAction.getJSONObject(i).optString("pointno1");
                String pointno2 = jaAction.getJSONObject(i).optString("pointno2");
                String pointno3 = jaAction.getJSONObject(i).optString("pointno3");
                String pointno4 = jaAction.getJSONObject(i).optString("pointno4");
                String pointno5 = jaAction.getJSONObject(i).optString("pointno5");
                String pointno6 = jaAction.getJSONObject(i).optString("pointno6");

                Data_AllCardUCard owj = new Data_AllCardUCard();
                owj.distance = distance;
                owj.MerchantIDN = MerchantIDN;
                owj.Batch = Batch;
                owj.collected = collected;
                owj.Name = name;
                owj.Logo = Logo;
                owj.Background = Background;
                owj.Background = Background;
                owj.CardPic = CardPic;
                owj.MainArea = MainArea;
                owj.CommentRate = CommentRate;
                owj.totalfollower = totalfollower;
                owj.totalscaninthiscard = totalscaninthiscard;
                owj.pointno1 = pointno1;
                owj.pointno2 = pointno2;
                owj.pointno3 = pointno3;
                owj.pointno4 = pointno4;
                owj.pointno5 = pointno5;
                owj.pointno6 = pointno6;
                list.add(owj);
            }
            // Hands the list to the adapter and redraws; the first call also replaces the null
            // reference the adapter was built with.
            adapter.setList(list);
        }catch(Exception e){
        }
    }


    /**
     * Binds Data_AllCardUCard rows into lv_item_all_cards views, passes row taps to the registered
     * listener, and gives the fast scroller the first letter of a row's name.
     */
    private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> implements View.OnClickListener, UI_RecyclerViewFastScroller.BubbleTextGetter{
        //		========================================== Init Parameter ==========================================
        private List<Data_AllCardUCard> list;
        /**
         * Stays null until setOnItemClickListener is called; while null, row taps do nothing.
         */
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        /**
         * The list may be null; getItemCount reports 0 in that case.
         */
        public RvAdapter(List<Data_AllCardUCard> list){
            this.list = list;
        }

        //		========================================== Action Method ==========================================
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
            mOnItemClickListener = listener;
        }

        public void setList(List<Data_AllCardUCard> list){
            this.list = list;
            // Redraws every row rather than computing which rows changed.
            notifyDataSetChanged();
        }

        @Override
        public RvViewHolder onCreateViewHolder(ViewGroup vg, int pos) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_all_cards, vg, false);
            RvViewHolder vh = new RvViewHolder(convertView);

            // One listener, the adapter itself, serves every row view. Which item was tapped comes
            // from the tag set in onBindViewHolder, so a recycled view reports the item it
            // currently shows.
            convertView.setOnClickListener(this);
            return vh;
        }

        @Override
        public void onClick(View v) {
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(v, (Data_AllCardUCard) v.getTag());
            }
        }

        @Override
        public String getTextToShowInBubble(int pos) {
            String result = "";
            try{
                // Takes the first character of the row's name; an empty or null name, or a bad
                // position, throws, and the bubble then shows "".
                result = Character.toString(list.get(pos).Name.charAt(0));
            }catch(Exception e){
            }
            return result;
        }

        @Override
        public void onBindViewHolder(final RvViewHolder vh, int pos) {
            final Data_AllCardUCard owj = list.get(pos);

            // Stored so that onClick can recover this item from the view.
            vh.itemView.setTag(owj);

            // In every row the distance container is shown but the distance text inside it is
            // hidden.
            vh.rl_distance.setVisibility(View.VISIBLE);
            vh.tv_distance.setVisibility(View.GONE);
            // ====================================================================================================
            vh.tv_rating.setText(owj.CommentRate);

            // parseBoolean gives true only for "true", ignoring case; "" or any other value counts
            // as not collected, so the collect button is shown instead.
            boolean isCollect = Boolean.parseBoolean(owj.collected);
            if(isCollect){
                // Counts how many of the six point slots equal "available", ignoring case, giving
                // 0 to 6. Example: "available", "AVAILABLE", "" and three other values give 2.
                int totalAvailable = 0;
                if(owj.pointno1.equalsIgnoreCase("available")) totalAvailable++;
                if(owj.pointno2.equalsIgnoreCase("available")) totalAvailable++;
                if(owj.pointno3.equalsIgnoreCase("available")) totalAvailable++;
                if(owj.pointno4.equalsIgnoreCase("available")) totalAvailable++;
                if(owj.pointno5.equalsIgnoreCase("available")) totalAvailable++;
                if(owj.pointno6.equalsIgnoreCase("available")) totalAvailable++;
                showHowManyGrayRedGift(vh.iv_gift_1, vh.iv_gift_2, vh.iv_gift_3, vh.iv_gift_4, vh.iv_gift_5, vh.iv_gift_6, totalAvailable);
                // Collected cards hide the collect button and show the gift row; uncollected cards
                // do the opposite.
                showBtnCollect(vh.btn_collect, vh.ll_giftCollect, false);
            }else{
                showBtnCollect(vh.btn_collect, vh.ll_giftCollect, true);
            }
            vh.tv_area.setText(owj.MainArea);
            vh.tv_follower.setText(owj.totalfollower);
            vh.tv_title.setText(owj.Name);

            String url = owj.CardPic;
            if(!url.startsWith("http")) url = "http://"+url;
            // Shows the loading animation until the image arrives, caches it in memory and on
            // disk, and decodes it as RGB_565.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.anim_loading)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(url, vh.iv_card, options, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    // Adjustment is turned off while the placeholder shows and turned on only when
                    // a bitmap actually loaded.
                    vh.iv_card.setIsAdjustImage(false);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if(loadedImage != null) vh.iv_card.setIsAdjustImage(true);
                    else vh.iv_card.setIsAdjustImage(false);
                }
            });

            // A new listener is set on every bind and captures this row's owj, so a recycled row
            // always collects the merchant it currently shows.
            vh.btn_collect.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    actionHitMemberCollectCardAPI(owj, mp.getIDN(), owj.MerchantIDN);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list==null ? 0 : list.size();
        }

        //		========================================== Action method ==========================================
        private void actionHitMemberCollectCardAPI(final Data_AllCardUCard data, String memberIDN, String merchantIDN){
            // The collect URL is built from the member IDN and the merchant IDN.
            String url = SolleBexAPI.getMemberCollectCardURL(memberIDN, merchantIDN);
            // When offline, the popup appears at once and no request is sent.
            if(!ic.isConneting()){
                new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
            }else{
                // The request shows its own loading dialog and expects a JSON object.
                aq.progress(Util.loadingDialog(context)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){
                    @Override
                    public void callback(String url, JSONObject joAction, AjaxStatus status) {
                        if(joAction != null){
                            String code = joAction.optString("code");
                            joAction.optString("msg");

                            // Codes "0" and "36" both count as collected; any other code, or a
                            // null response, changes nothing.
                            if(code.equalsIgnoreCase("0") || code.equalsIgnoreCase("36")){
								/*-- update gift --*/
                                data.collected = "true";
                                notifyDataSetChanged();
								/*-- end update gift --*/
                            }
                        }
                    }
                });
            }
        }

        //		========================================== Set/Get Method ==========================================
        private void showBtnCollect(UI_ClickAbleImageView btn_collect, LinearLayout ll_giftCollect, boolean isShow){
            if(isShow){
                btn_collect.setVisibility(View.VISIBLE);
                ll_giftCollect.setVisibility(View.GONE);
            }else{
                btn_collect.setVisibility(View.GONE);
                ll_giftCollect.setVisibility(View.VISIBLE);
            }
        }

        /**
         * With n = numberGray, the n highest-numbered icons turn gray and the rest red. Example: n
         * = 2 makes gifts 6 and 5 gray and gifts 1 to 4 red; n = 0 makes all red; n of 6 or more
         * makes all gray. The gift 1 test, n > 5, is the inverse of n <= 5 and matches the others.
         */
        private void showHowManyGrayRedGift(ImageView iv_gift_1, ImageView iv_gift_2, ImageView iv_gift_3, ImageView iv_gift_4, ImageView iv_gift_5, ImageView iv_gift_6, int numberGray){
            iv_gift_6.setImageResource(numberGray<=0 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_5.setImageResource(numberGray<=1 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_4.setImageResource(numberGray<=2 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_3.setImageResource(numberGray<=3 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_2.setImageResource(numberGray<=4 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_1.setImageResource(numberGray>5 ? R.mipmap.icon_giftgray : R.mipmap.icon_giftred);
        }

        //		========================================== Inner Class ==========================================
        public class RvViewHolder extends RecyclerView.ViewHolder{
            /**
             * Holds the row views found once in the constructor, so binding needs no findViewById
             * calls.
             */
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

            public RvViewHolder(View itemView){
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

    /**
     * Sets StrictMode logging for disk and network use on the main thread, and for leaked SQLite
     * objects, on releases above 2.3.
     */
    private void networkMainThread(){
        try{
            // Reads the first three characters of the release string: "4.4.2" gives 4.4. A string
            // shorter than three characters throws, the catch swallows it, and no policy is set.
            float version = Float.valueOf(Build.VERSION.RELEASE.substring(0, 3).trim());
            if(version > 2.3){
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
                // penaltyDeath ends the process when a leaked SQLite object is found.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
            }
        }catch(Exception e){
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_search:
                // Opens the search screen on top of this one; this screen stays open.
                Intent intent = new Intent(context, SearchMerchantActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_close:
                // The back arrow closes only this screen.
                finish();
                break;

            case R.id.btn_allCard:
                try{
                    // While this screen is alive, activity refers to it, so both this call and the
                    // finish() below act on the current instance.
                    if(activity != null){
                        activity.finish();
                    }
                    // Closes these screens through their static references if they are open; each
                    // check skips a screen that is not open.
                    if(MessageDetailActivity.activity != null){
                        MessageDetailActivity.activity.finish();
                    }
                    if(NearByActivity.activity != null){
                        NearByActivity.activity.finish();
                    }
                    if(SearchMerchantActivity.activity != null){
                        SearchMerchantActivity.activity.finish();
                    }
                    finish();

                    // Waits 500 ms, then asks HomeActivity to switch fragments. The null check
                    // runs when the runnable fires, because HomeActivity may be gone by then.
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            if (HomeActivity.activity != null) HomeActivity.activity.showFragment(HomeActivity.SHOW_FRAGMENT_ALL_CARDS);
                        }
                    }, 500);
                }catch(Exception e){
                }
                break;

            case R.id.btn_uCard:
                // Same steps as the all-cards button; only the fragment requested from
                // HomeActivity differs. Any exception skips the rest, including the fragment
                // switch.
                try{
                    if(activity != null){
                        activity.finish();
                    }
                    if(MessageDetailActivity.activity != null){
                        MessageDetailActivity.activity.finish();
                    }
                    if(NearByActivity.activity != null){
                        NearByActivity.activity.finish();
                    }
                    if(SearchMerchantActivity.activity != null){
                        SearchMerchantActivity.activity.finish();
                    }
                    finish();

                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            if (HomeActivity.activity != null) HomeActivity.activity.showFragment(HomeActivity.SHOW_FRAGMENT_U_CARDS);
                        }
                    }, 500);
                }catch(Exception e){
                }
                break;

            case R.id.btn_bell:
                // Same steps again; this button asks HomeActivity for the message listing
                // fragment.
                try{
                    if(activity != null){
                        activity.finish();
                    }
                    if(MessageDetailActivity.activity != null){
                        MessageDetailActivity.activity.finish();
                    }
                    if(NearByActivity.activity != null){
                        NearByActivity.activity.finish();
                    }
                    if(SearchMerchantActivity.activity != null){
                        SearchMerchantActivity.activity.finish();
                    }
                    finish();

                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            if (HomeActivity.activity != null) HomeActivity.activity.showFragment(HomeActivity.SHOW_FRAGMENT_MESSAGE_LISTING);
                        }
                    }, 500);
                }catch(Exception e){
                }
                break;
        }
    }

    //	==================================================== Set activity ====================================================
    public static AtoZActivity activity;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing it stops the static field from holding a destroyed activity, so later null
        // checks treat this screen as closed.
        activity = null;
    }
    //	==================================================== End set activity ====================================================
}
