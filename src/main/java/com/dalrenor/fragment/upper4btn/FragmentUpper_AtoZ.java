/*
 * Shows a member's merchant cards as a vertical list fetched from a sort API, with a letter bubble
 * on a fast scroller, pull-to-refresh, and per-card collect actions. onCreateView records a screen
 * view and finds the views, then init wires the layout manager, adapter, item clicks and the
 * refresh header before the first request. Each response flows through actionAnalysisJson into the
 * shared list, and setList makes the adapter redraw it. Tapping a card opens the merchant detail
 * for a result. The collect button confirms, calls the collect API and flips the card's collected
 * flag so the rebind shows its gift row.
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

public class FragmentUpper_AtoZ extends Fragment {

    /**
     * Inflated once per onCreateView; every view below is looked up inside it.
     */
    private View rootView;
    private RecyclerView rv;
    private boolean isStarted = false, isVisible = false;
    private RvAdapter adapter;
    /**
     * Shared with the adapter after the first setList, so clearing it in actionAnalysisJson also
     * empties what the adapter points at.
     */
    private List<Data_AllCardUCard> list;
    private Context context;
    private Obj_InternetConnection ic;
    private AQuery aq;
    private MemberProfile mp;
    private UI_RecyclerViewFastScroller fastscroller;
    private SuperSwipeRefreshLayout srl;
    /**
     * Tag for the detail screen started from a row tap; onActivityResult matches on it.
     */
    private final int REQUEST_CODE = 1111;
    private boolean isBackFromDetail = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain rv, fastscroller and srl, because the casts below assume those
        // exact view types.
        rootView = inflater.inflate(R.layout.activity_a_to_z, container, false);

        // Make into GA
        MyApplication application = (MyApplication) getActivity().getApplication();
        // Screen name and hit are sent each time the view is created, so returning to this
        // fragment counts as a new screen view.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : A to Z page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // These helpers all take the context captured here, so they are rebuilt whenever the view
        // is recreated.
        context = getContext();
        ic = new Obj_InternetConnection(context);
        aq = new AQuery(context);
        mp = new MemberProfile(context);

        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        fastscroller = (UI_RecyclerViewFastScroller) rootView.findViewById(R.id.fastscroller);
        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);

        // The scroller needs the RecyclerView before its bubble and handle layouts are set, since
        // it follows that list's scroll position.
        fastscroller.setRecyclerView(rv);
        fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller,
                R.id.fastscroller_bubble, R.id.fastscroller_handle);

        init();

        return rootView;
    }


    private void init() {
        // The subclass only adds a visibility check after the normal layout pass; item placement
        // is unchanged.
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                int firstVisibleItemPosition = findFirstVisibleItemPosition();
                // The scroller is shown or hidden only when the list is at its top or empty; at
                // any other first position it keeps its last visibility.
                switch (firstVisibleItemPosition) {
                    case 0:
                        // Example: 20 items with positions 0 to 7 on screen gives 8 visible, fewer
                        // than 20, so the scroller shows; 5 items that all fit give 5, not more,
                        // so it hides.
                        int lastVisibleItemPosition = findLastVisibleItemPosition();
                        int visibleItemCount = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                        // adapter is assigned just after this block, but layout passes only run
                        // once the adapter is attached, so it is set by then.
                        fastscroller.setVisibility(adapter.getItemCount() > visibleItemCount ? View.VISIBLE : View.GONE);
                        break;
                    // -1 is what findFirstVisibleItemPosition returns when no row is laid out,
                    // such as while the list is empty.
                    case -1:
                        fastscroller.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });

        // The field list is still null here; getItemCount reports 0 until the first response calls
        // setList.
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        // showLastDivider draws a line under the final row as well, not only between rows.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(getResources().getColor(R.color.color_gray_2)).sizeResId(R.dimen.margin_1).showLastDivider().build());

        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj) {
                // obj is the row's tag set in onBindViewHolder, so it is the item bound to that
                // row at tap time.
                Data_AllCardUCard data = (Data_AllCardUCard) obj;
                Intent intent = new Intent(context, MerchantDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives only the merchant identifier under the key IDN.
                bundle.putString("IDN", data.MerchantIDN);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });


        // Inflated with no parent, so the refresh layout takes ownership of the header view.
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull passes no dialog, so only the swipe header shows progress; the callback
                // ends it with setRefreshing(false).
                actionHitSortAtoZAPI(mp.getIDN(), null);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });

        //如果没有网络的时候,弹出的窗口--------------------
        list = new ArrayList<>();

        // The popup comes half a second later, and the request below is still sent whether or not
        // a connection exists.
        if (!ic.isConneting()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
                }
            }, 500);
        }
        // First load shows a blocking loading dialog, unlike later pull refreshes.
        actionHitSortAtoZAPI(mp.getIDN(), Util.loadingDialog(context));

    }

    //访问A to Z API
    private void actionHitSortAtoZAPI(String meberIDN, Dialog loadingDialog) {

        // The member identifier becomes part of the request URL.
        String url = SolleBexAPI.getSortAtoZURL(meberIDN);

        // AQuery shows the dialog while the request runs and dismisses it afterwards; a null
        // dialog means no dialog.
        aq.progress(loadingDialog).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("atoz", "atoz-->>" + url);
                Log.v("atoz", "atoz-->>" + json);

                // A null array, which covers a failed request or a body that is not a JSON array,
                // leaves the current list as it is.
                if (json != null)
                    actionAnalysisJson(json);

                // Runs whether or not data arrived, so the pull header never stays spinning after
                // a failure.
                srl.setRefreshing(false);

            }
        });
    }

    //拿到JSON后,分解JSON
    private void actionAnalysisJson(JSONArray arr) {
        try {

            // The list is cleared and rebuilt in place rather than replaced, so the adapter's
            // reference stays valid after the first setList.
            list.clear();
                for (int i = 0; i < arr.length(); i++) {

                    // optString returns an empty string for a missing key, so every field is a
                    // non-null String that later equalsIgnoreCase and startsWith calls can use.
                    String distance = arr.getJSONObject(i).optString("distance");
                    String MerchantIDN = arr.getJSONObject(i).optString("IDN");
                    String Batch = arr.getJSONObject(i).optString("Batch");
                    String collected = arr.getJSONObject(i).optString("collected");
                    String name = arr.getJSONObject(i).optString("Name");
                    String Logo = arr.getJSONObject(i).optString("Logo");
                    String Background = arr.getJSONObject(i).optString("Background");
                    String CardPic = arr.getJSONObject(i).optString("CardPic");
                    String MainArea = arr.getJSONObject(i).optString("MainArea");
                    String CommentRate = arr.getJSONObject(i).optString("CommentRate");
                    String totalfollower = arr.getJSONObject(i).optString("totalfollower");
                    String totalscaninthiscard = arr.getJSONObject(i).optString("totalscaninthiscard");

                    // Six reward slots per card; onBindViewHolder counts how many of them read
                    // available.
                    String pointno1 = arr.getJSONObject(i).optString("pointno1");
                    String pointno2 = arr.getJSONObject(i).optString("pointno2");
                    String pointno3 = arr.getJSONObject(i).optString("pointno3");
                    String pointno4 = arr.getJSONObject(i).optString("pointno4");
                    String pointno5 = arr.getJSONObject(i).optString("pointno5");
                    String pointno6 = arr.getJSONObject(i).optString("pointno6");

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

                    // Rows keep the server's order; nothing here sorts by name.
                    list.add(data);
                }

                // setList also triggers notifyDataSetChanged, so the rebuilt rows appear.
                adapter.setList(list);

        } catch (Exception e) {

        }
    }

    /**
     * Turns on StrictMode logging for disk and network access on the calling thread, and process
     * death for leaked SQLite objects.
     */
    private void networkMainThread() {
        try {
            // Takes the first three characters of the release string, e.g. "4.4.2" gives 4.4,
            // which is above 2.3 so the policies apply; a release shorter than three characters
            // throws and the catch skips everything.
            float android_version = Float.valueOf(Build.VERSION.RELEASE.substring(0, 3).trim());
            if (android_version > 2.3) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .detectDiskReads().detectDiskWrites().detectNetwork()
                        .penaltyLog().build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Binds each card row, hands row taps to one listener through the row's tag, and supplies the
     * scroller bubble text.
     */
    private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> implements View.OnClickListener, UI_RecyclerViewFastScroller.BubbleTextGetter {
        private List<Data_AllCardUCard> list;
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        public RvAdapter(List<Data_AllCardUCard> list) {
            this.list = list;
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        /**
         * Swapping the reference is followed by a full redraw, so no item-level change animations
         * run.
         */
        public void setList(List<Data_AllCardUCard> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.lv_item_all_cards, parent, false);
            RvViewHolder rvViewHolder = new RvViewHolder(view);
            // A single adapter-wide listener serves every row; onClick tells rows apart by their
            // tag, not their position.
            view.setOnClickListener(this);
            return rvViewHolder;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The tag is reset on every bind, so a recycled view reports the item it currently
                // shows.
                mOnItemClickListener.onItemClick(v, (Data_AllCardUCard) v.getTag());
            }
        }

        @Override
        public String getTextToShowInBubble(int pos) {
            String displayValue = "";
            try {
                // The bubble shows the first character of the name at that position; an empty name
                // throws in charAt, the catch leaves "", and the bubble shows nothing.
                displayValue = Character.toString(list.get(pos).Name.charAt(0));
            } catch (Exception e) {

            }
            return displayValue;
        }

        @Override
        public void onBindViewHolder(final RvViewHolder rvViewHolder, int position) {
            final Data_AllCardUCard data = list.get(position);
            // The tag carries the item to onClick and to the collect confirmation.
            rvViewHolder.itemView.setTag(data);

            //把当前和；美食＼美景的距离隐藏
            rvViewHolder.rl_distance.setVisibility(View.VISIBLE);
            // The distance block stays visible while its text is hidden, so the rating inside it
            // still shows.
            rvViewHolder.tv_distance.setVisibility(View.GONE);
            rvViewHolder.tv_rating.setText(data.CommentRate);

            // parseBoolean is true only for "true" in any letter case; anything else, including an
            // empty string, shows the collect button.
            boolean isCollect = Boolean.parseBoolean(data.collected);

            if (isCollect) {
                // Counts slots whose text equals available in any case, from 0 to 6.
                int totalAvailable = 0;
                if (data.pointno1.equalsIgnoreCase("available")) totalAvailable++;
                if (data.pointno2.equalsIgnoreCase("available")) totalAvailable++;
                if (data.pointno3.equalsIgnoreCase("available")) totalAvailable++;
                if (data.pointno4.equalsIgnoreCase("available")) totalAvailable++;
                if (data.pointno5.equalsIgnoreCase("available")) totalAvailable++;
                if (data.pointno6.equalsIgnoreCase("available")) totalAvailable++;
                showHowManyGrayRedGift(rvViewHolder.iv_gift_1, rvViewHolder.iv_gift_2, rvViewHolder.iv_gift_3, rvViewHolder.iv_gift_4, rvViewHolder.iv_gift_5, rvViewHolder.iv_gift_6, totalAvailable);
                showBtnCollect(rvViewHolder.btn_collect, rvViewHolder.ll_giftCollect, false);
            } else showBtnCollect(rvViewHolder.btn_collect, rvViewHolder.ll_giftCollect, true);

            rvViewHolder.tv_area.setText(data.MainArea);
            rvViewHolder.tv_follower.setText(data.totalfollower);
            rvViewHolder.tv_title.setText(data.Name);

            String imageUrl = data.CardPic;
            if (!imageUrl.startsWith("http")) imageUrl = "http://" + imageUrl;
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.anim_loading)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            // The listener turns image adjustment off while loading and back on only once a bitmap
            // arrives, so the loading placeholder is not resized.
            ImageLoader.getInstance().displayImage(imageUrl, rvViewHolder.iv_card, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    rvViewHolder.iv_card.setIsAdjustImage(false);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null) rvViewHolder.iv_card.setIsAdjustImage(true);
                    else rvViewHolder.iv_card.setIsAdjustImage(false);
                }
            });
            // A new listener is set on every bind, so it always captures the item bound to this
            // row, even after recycling.
            rvViewHolder.btn_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle(getString(R.string.app_name));
                    dialog.setMessage(getString(R.string.text_confirmCollectCard));
                    dialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only after Confirm; Cancel just closes the dialog.
                            actionHitMemberCollectCardAPI(data, mp.getIDN(), data.MerchantIDN);
                        }
                    });
                    dialog.setNegativeButton("Cancel", null);
                    dialog.show();
                }
            });


        }

        @Override
        public int getItemCount() {
            // Guards against the null list held until the first setList.
            return list == null ? 0 : list.size();
        }


        /**
         * Looks up every row view once per holder so binding does not repeat findViewById.
         */
        public class RvViewHolder extends RecyclerView.ViewHolder {
            private UI_AdjustImageView2 iv_card;
            private UI_TVHelveticaNeue tv_title, tv_area, tv_follower, tv_rating, tv_distance;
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

        /**
         * Checks the connection before sending; when offline it only shows the popup and sends
         * nothing.
         */
        private void actionHitMemberCollectCardAPI(final Data_AllCardUCard data, String memberIDN, String merchantIDN) {
            String url = SolleBexAPI.getMemberCollectCardURL(memberIDN, merchantIDN);

            if (!ic.isConneting()) {
                new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
                return;
            }
            // A fresh loading dialog is shown for the duration of this request.
            aq.progress(Util.loadingDialog(context)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {

                    if (json != null) {
                        String code = json.optString("code");
                        json.optString("msg");

                        // Codes 0 and 36 both mark the card collected, and any other code leaves
                        // the row unchanged.
                        if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("36")) {
                            // The item is updated in place, and the full redraw then rebinds it
                            // with the gift row instead of the button.
                            data.collected = "true";
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        /**
         * The collect button and the gift row are shown as opposites, so exactly one of them is
         * visible.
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
         * numberGray receives the available count, and that many icons counting back from the
         * sixth turn gray. Example: 2 makes icons 5 and 6 gray and 1 to 4 red; 0 makes all red,
         * and 6 makes all gray.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("rrqq", "rrqq==>>" + requestCode);

        // Only results from the detail screen set the flag; other request codes leave it false.
        if (requestCode == REQUEST_CODE) {
            isBackFromDetail = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
