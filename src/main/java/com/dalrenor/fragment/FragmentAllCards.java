/*
 * Shows the member's membership cards in a scrolling list. onCreateView reports a screen view,
 * builds the helpers and calls init. init wires up the RecyclerView, the fast scroller, the
 * pull-to-refresh header and the four top buttons, then requests the card list for the member IDN.
 * The JSON array that comes back is parsed into Data_AllCardUCard items in the shared list field,
 * and the inner RvAdapter binds them row by row, showing either a collect button or six gift
 * icons. Confirming a collect sends a second request, and the side context menu, top buttons and
 * row taps each launch other activities.
 */
package com.dalrenor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.dalrenor.AtoZActivity;
import com.dalrenor.HomeActivity;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.NearByActivity;
import com.dalrenor.ObjData.Data_AllCardUCard;
import com.dalrenor.Upper4BtnActivity;
import com.dalrenor.application.MyApplication;
import com.dalrenor.impl.OnBackPressedListener;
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
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that also serves as the click target for the four top buttons and as the back-press
 * hook that closes the side menu. Its fields are filled in onCreateView and init, not in a
 * constructor, so none of them can be used before the view is created.
 */
public class FragmentAllCards extends Fragment implements View.OnClickListener, OnBackPressedListener {
    public static final int REQUEST_CODE_LOCATION = 3333;
    public static final int REQUEST_CODE_OPEN_GPS = 4444;

    /**
     * Side menu built on each view creation; doBack checks isAdded before dismissing it.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;
    private MemberProfile mp;
    private Context context;
    private AQuery aq;
    private RecyclerView rv;
    private FragmentManager fragmentManager;
    /**
     * Card items from the last successful response. It is created in init before the first
     * request, then handed to the adapter, so after the first load both hold the same list object.
     */
    private List<Data_AllCardUCard> list;
    private RvAdapter adapter;
    private Bitmap bitmap;
    private Obj_InternetConnection ic;
    private SuperSwipeRefreshLayout srl;
    private View rootView;
    private UI_RecyclerViewFastScroller fastscroller;

    /**
     * Factory with no arguments; the fragment takes no bundle and reads everything it needs when
     * its view is created.
     */
    public static FragmentAllCards newInstance() {
        FragmentAllCards fragmentMain = new FragmentAllCards();
        return fragmentMain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_cards, container, false);

        // Reports a screen view to the application's default analytics tracker each time the view
        // is created or recreated.
        MyApplication application = (MyApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 :  Membership Cards page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        context = getContext();
        aq = new AQuery(context);
        mp = new MemberProfile(context);
        ic = new Obj_InternetConnection(context);
        fragmentManager = getChildFragmentManager();

        init(rootView);
        initRightSideMenuFragment();

        return rootView;
    }

    /**
     * Builds the side context menu from getMenuObjects. The click handler works by position: index
     * 1 opens the nearby screen and index 2 the A-to-Z screen, while indexes 0 (close), 3 and 4
     * only log the position.
     */
    private void initRightSideMenuFragment() {

        MenuParams menuParams = new MenuParams();
        menuParams.setAnimationDuration(50);
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.margin_50));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(true);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View clickedView, int position) {
                if (1 == position) {
                    Intent intent = new Intent(context, NearByActivity.class);
                    startActivity(intent);
                } else if (2 == position) {
                    Intent intent = new Intent(context, AtoZActivity.class);
                    startActivity(intent);
                }

                Log.v("menupp", "menupp==>>" + position);
            }
        });
    }

    /**
     * The order of items here defines the positions checked in initRightSideMenuFragment: close,
     * nearby, A to Z, rating, most members. Reordering them without updating that handler changes
     * what each tap launches. Nearby and A to Z use the red text style; rating and most members
     * use the gray one.
     */
    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject close = new MenuObject();
        close.setResource(R.mipmap.btn_close_red);

        MenuObject nearby = new MenuObject(getString(R.string.text_nearby));
        nearby.setResource(R.mipmap.btn_nearby);
        nearby.setMenuTextAppearanceStyle(R.style.style_textview_ContextMenu_Red);

        MenuObject aToZ = new MenuObject(getString(R.string.text_sortAtoZ));
        aToZ.setResource(R.mipmap.btn_a_to_z);
        aToZ.setMenuTextAppearanceStyle(R.style.style_textview_ContextMenu_Red);

        MenuObject rating = new MenuObject(getString(R.string.text_rating));
        rating.setResource(R.mipmap.btn_rating_gray);
        rating.setMenuTextAppearanceStyle(R.style.style_textview_ContextMenu_Gray);

        MenuObject mostFollowed = new MenuObject(getString(R.string.text_mostMembers));
        mostFollowed.setResource(R.mipmap.btn_most_follow_gray);
        mostFollowed.setMenuTextAppearanceStyle(R.style.style_textview_ContextMenu_Gray);

        menuObjects.add(close);
        menuObjects.add(nearby);
        menuObjects.add(aToZ);
        menuObjects.add(rating);
        menuObjects.add(mostFollowed);
        return menuObjects;
    }

    private void networkMainThread() {
        try {
            float v =Float.valueOf(Build.VERSION.RELEASE.substring(0, 3).trim());
            if (v> 2.3) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .detectDiskReads().detectDiskWrites()
                        .detectNetwork().penaltyLog().build();
                StrictMode.setThreadPolicy(policy);
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                        .penaltyLog().penaltyDeath().build());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the list, divider, item click, pull-to-refresh and top buttons, then fires the first
     * load with a loading dialog. The adapter is created while list is still null, so getItemCount
     * reports zero rows until the first response calls setList.
     */
    private void init(final View rootView) {
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        fastscroller = (UI_RecyclerViewFastScroller) rootView.findViewById(R.id.fastscroller);

        // Custom layout manager that recomputes the fast scroller's visibility after every layout
        // pass.
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                final int firstVisibleItemPosition = findFirstVisibleItemPosition();
                if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                    final int lastVisibleItemPosition = findLastVisibleItemPosition();
                    // The scroller shows only when there are more items than fit on screen. For
                    // example, first visible 0 and last visible 5 means 6 shown, so 10 items make
                    // it visible and 6 items hide it. With no visible item, as with an empty list,
                    // it is hidden.
                    final int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                    fastscroller.setVisibility(adapter.getItemCount() > itemsShown ? View.VISIBLE : View.GONE);
                } else {
                    fastscroller.setVisibility(View.GONE);
                }
            }
        });
        fastscroller.setRecyclerView(rv);
        // Supplies the bubble and handle layouts for the scroller; the adapter implements its
        // BubbleTextGetter for the bubble text.
        fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);

        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(getResources().getColor(R.color.color_gray_2)).sizeResId(R.dimen.margin_1).marginResId(R.dimen.margin_10, R.dimen.margin_10).showLastDivider().build());
        // Row taps arrive here with the item taken from the row's tag. The merchant detail screen
        // receives the merchant IDN under "IDN" and the value 1 under
        // KEY_FROM_ALLCARD_UCARD_MESSAGE.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj) {
                Data_AllCardUCard t = (Data_AllCardUCard) obj;

                Intent intent = new Intent(context, MerchantDetailActivity.class);
                Bundle ba = new Bundle();
                ba.putString("IDN", t.MerchantIDN);
                ba.putInt("KEY_FROM_ALLCARD_UCARD_MESSAGE", 1);
                intent.putExtras(ba);
                startActivity(intent);

            }
        });

        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull reloads the same member's cards and passes null instead of a loading
                // dialog; the response callback clears the refreshing state.
                actionHitAllCardAPI(mp.getIDN(), null);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_card_shadow);

        // Must be created before the first request below, because the response callback clears and
        // refills this list.
        list = new ArrayList<Data_AllCardUCard>();

        // When offline, the no-internet popup is constructed after a 500 ms delay on the main
        // thread. The request below is still sent either way.
        if (!ic.isConneting()) {
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Obj_PopupWindowNoInternet pop = new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
                }
            }, 500);

        }
        // First load for the stored member IDN, shown with a loading dialog from Util.
        actionHitAllCardAPI(mp.getIDN(), Util.loadingDialog(context));

        // All four top buttons share this fragment's onClick, which tells them apart by view id.
        rootView.findViewById(R.id.btn_topAToZ).setOnClickListener(this);
        rootView.findViewById(R.id.btn_topNearby).setOnClickListener(this);
        rootView.findViewById(R.id.btn_topPopular).setOnClickListener(this);
        rootView.findViewById(R.id.btn_topRating).setOnClickListener(this);
    }

    /**
     * Requests the member's card list as a JSON array and rebuilds list from it. Each field is
     * read with optString, which gives an empty string rather than null for a missing key, so the
     * string calls made on these fields in onBindViewHolder do not meet null. A null array, as
     * after a failed request, leaves list and the adapter as they were.
     */
    private void actionHitAllCardAPI(String memberidn, Dialog loadingDialog) {

        String url = SolleBexAPI.getMemberAllCardURL(memberidn);
        aq.progress(loadingDialog).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("aall==>>", "aall==>>" + url);
                Log.v("aall==>>", "aall==>>" + json);
                // Runs for every response, successful or not, so a failed pull does not leave the
                // header spinning.
                srl.setRefreshing(false);

                if (json != null) {
                    try {
                        // Old items are dropped only once a response array has arrived, so a
                        // failed reload keeps the previous cards on screen.
                        list.clear();
                        for (int i = 0; i < json.length(); i++) {
                            String MerchantIDN = json.getJSONObject(i).optString("IDN");
                            String Batch = json.getJSONObject(i).optString("Batch");
                            String collected = json.getJSONObject(i).optString("collected");
                            String Name = json.getJSONObject(i).optString("Name");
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


                            Data_AllCardUCard n = new Data_AllCardUCard();
                            n.MerchantIDN = MerchantIDN;
                            n.Name = Name;
                            n.Batch = Batch;
                            n.collected = collected;
                            n.Logo = Logo;
                            n.Background = Background;
                            n.CardPic = CardPic;
                            n.MainArea = MainArea;
                            n.CommentRate = CommentRate;
                            n.totalfollower = totalfollower;
                            n.totalscaninthiscard = totalscaninthiscard;

                            n.pointno1 = pointno1;
                            n.pointno2 = pointno2;
                            n.pointno3 = pointno3;
                            n.pointno4 = pointno4;
                            n.pointno5 = pointno5;
                            n.pointno6 = pointno6;

                            list.add(n);
                        }
                        // setList makes the adapter share this same list object and redraws all
                        // rows.
                        adapter.setList(list);
                    } catch (Exception ee) {
                        Log.v("aall==>>", "aall=ee=>>" + ee);
                    }
                }
            }
        });
    }

    /**
     * Binds card items to rows and supplies the fast scroller's bubble text. Row clicks are
     * resolved through the tag set in onBindViewHolder, and collecting a card changes the bound
     * item in place before rebinding every row.
     */
    private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> implements View.OnClickListener, UI_RecyclerViewFastScroller.BubbleTextGetter {
        private List<Data_AllCardUCard> list;
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        public RvAdapter(List<Data_AllCardUCard> list) {
            this.list = list;
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        /**
         * Replaces the list reference and redraws every row through notifyDataSetChanged, with no
         * per-item change events.
         */
        public void setList(List<Data_AllCardUCard> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.lv_item_all_cards, parent, false);
            RvViewHolder rvViewHolder = new RvViewHolder(view);
            // This adapter is the single listener for every row; onClick finds the item from the
            // row's tag, so a recycled row reports the item it was last bound to.
            view.setOnClickListener(this);
            return rvViewHolder;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (Data_AllCardUCard) v.getTag());
            }
        }

        @Override
        public String getTextToShowInBubble(int pos) {
            String s = "";
            try {
                s = Character.toString(list.get(pos).Name.charAt(0));
            } catch (Exception e) {

            }
            return s;
        }

        @Override
        public void onBindViewHolder(final RvViewHolder viewHolder, int position) {
            final Data_AllCardUCard t = list.get(position);

            // onClick reads this tag, so it must be set on every bind, not only when the row is
            // created.
            viewHolder.itemView.setTag(t);

            // The distance row appears only for a non-empty distance; the parse loop in
            // actionHitAllCardAPI never sets distance.
            if (t.distance != null && !t.distance.isEmpty()) {
                viewHolder.rl_distance.setVisibility(View.VISIBLE);
                viewHolder.tv_distance.setText(t.distance);
            } else {
                viewHolder.rl_distance.setVisibility(View.GONE);
            }

            viewHolder.tv_rating.setText(t.CommentRate);

            // parseBoolean is true only for the text "true" in any letter case. An empty or any
            // other value counts as not collected and shows the collect button.
            boolean isCollect = Boolean.parseBoolean(t.collected);

            if (isCollect == true) {
                // Counts how many of the six point slots read "available", ignoring case, giving a
                // value from 0 to 6.
                int totalAvailable = 0;

                if (t.pointno1.equalsIgnoreCase("available"))
                    totalAvailable++;
                if (t.pointno2.equalsIgnoreCase("available"))
                    totalAvailable++;
                if (t.pointno3.equalsIgnoreCase("available"))
                    totalAvailable++;
                if (t.pointno4.equalsIgnoreCase("available"))
                    totalAvailable++;
                if (t.pointno5.equalsIgnoreCase("available"))
                    totalAvailable++;
                if (t.pointno6.equalsIgnoreCase("available"))
                    totalAvailable++;

                // This count decides how many gift icons turn gray; see showHowManyGrayRedGift.
                showHowManyGrayRedGift(viewHolder.iv_gift_1, viewHolder.iv_gift_2, viewHolder.iv_gift_3, viewHolder.iv_gift_4, viewHolder.iv_gift_5, viewHolder.iv_gift_6, totalAvailable);

                showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect, false);
            } else {
                showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect, true);
            }

            viewHolder.tv_area.setText(t.MainArea);

            // A missing follower count shows as 0. The literal text "null", which optString
            // returns for a JSON null, is treated the same way.
            if (t.totalfollower != null && !t.totalfollower.equalsIgnoreCase("null")) {
                viewHolder.tv_follower.setText(t.totalfollower);
            } else {
                viewHolder.tv_follower.setText("0");
            }

            viewHolder.tv_title.setText(t.Name);

            String imageUrl = t.CardPic;
            if (!imageUrl.startsWith("http")) {
                imageUrl = "http://" + imageUrl;
            }

            Log.v("iioo==>>", "iioo==>>" + imageUrl);

            // Cached in memory and on disk, decoded as RGB_565 (two bytes per pixel), with the
            // loading animation shown until the image arrives.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anim_loading).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.iv_card, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    // setIsAdjustImage stays false while loading or when no bitmap comes back, and
                    // becomes true only once a bitmap is set.
                    viewHolder.iv_card.setIsAdjustImage(false);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null) {
                        viewHolder.iv_card.setIsAdjustImage(true);
                        viewHolder.iv_card.setImageBitmap(loadedImage);

                    } else {
                        viewHolder.iv_card.setIsAdjustImage(false);
                    }
                }
            });

            // A new listener is attached on each bind so that it captures the item bound now.
            // Confirming the dialog sends the collect request for that merchant; Cancel only
            // closes the dialog.
            viewHolder.btn_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder ad = new AlertDialog.Builder(context);
                    ad.setTitle(getString(R.string.app_name));
                    ad.setMessage(getString(R.string.text_confirmCollectCard));
                    ad.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            actionHitMemberCollectCardAPI(t, mp.getIDN(), t.MerchantIDN);

                        }
                    });
                    ad.setNegativeButton("Cancel", null);
                    ad.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, which covers the time before the first successful
            // load.
            return list == null ? 0 : list.size();
        }

        /**
         * Asks the server to collect the merchant's card for the member. When offline, only the
         * no-internet popup is constructed and no request is sent. A response code of "0" or "36"
         * marks the item collected and rebinds all rows, so the collect button gives way to the
         * gift icons. Any other code, and a null response, change nothing.
         */
        private void actionHitMemberCollectCardAPI(final Data_AllCardUCard t, String memberidn, String merchantidn) {
            String url = SolleBexAPI.getMemberCollectCardURL(memberidn, merchantidn);

            if (!ic.isConneting()) {

                Obj_PopupWindowNoInternet pop = new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));

            } else {
                aq.progress(Util.loadingDialog(context)).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        Log.v("collectCard", "collectCard==>>" + url);
                        Log.v("collectCard", "collectCard==>>" + json);
                        if (json != null) {
                            String code = json.optString("code");
                            String msg = json.optString("msg");

                            if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("36")) {
                                t.collected = "true";
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }

        /**
         * isShow true shows the collect button and hides the gift row; false does the opposite, so
         * exactly one of the two is visible.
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
         * Turns the last numberGray icons gray, counting back from gift 6, and leaves the rest
         * red. For example, numberGray 2 makes gifts 6 and 5 gray and gifts 1 to 4 red; 0 leaves
         * all six red, and 6 makes all six gray.
         */
        private void showHowManyGrayRedGift(ImageView iv_gift_1, ImageView iv_gift_2, ImageView iv_gift_3, ImageView iv_gift_4, ImageView iv_gift_5, ImageView iv_gift_6, int numberGray) {
            iv_gift_6.setImageResource(numberGray <= 0 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_5.setImageResource(numberGray <= 1 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_4.setImageResource(numberGray <= 2 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_3.setImageResource(numberGray <= 3 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_2.setImageResource(numberGray <= 4 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_1.setImageResource(numberGray > 5 ? R.mipmap.icon_giftgray : R.mipmap.icon_giftred);
        }


        /**
         * Holds the row's views, looked up once per created row so that binding needs no
         * findViewById calls.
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

    /**
     * Each top button opens Upper4BtnActivity with a position extra: 0 for A to Z, 1 for nearby, 2
     * for popular, 3 for rating. Any other id builds the intent but starts nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, Upper4BtnActivity.class);

        switch (v.getId()) {
            case R.id.btn_topAToZ:
                intent.putExtra("position", 0);
                startActivity(intent);
                break;

            case R.id.btn_topNearby:
                intent.putExtra("position", 1);
                startActivity(intent);
                break;

            case R.id.btn_topPopular:
                intent.putExtra("position", 2);
                startActivity(intent);
                break;

            case R.id.btn_topRating:
                intent.putExtra("position", 3);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void doBack() {
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        }
    }

    @Override
    public void onResume() {
        // Casts the host to HomeActivity, so this fragment must be hosted by one. On every resume
        // it sets the host's title and its bottom-bar highlight for the all-cards screen.
        super.onResume();

        ((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_allCards));
        ((HomeActivity) getActivity()).showBottom3BtnClicked(HomeActivity.SHOW_RL_ALL_CARD_CLICKED);
    }

    /**
     * These lifecycle overrides, like the ones below, only call through to super.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle saved) {
        super.onActivityCreated(saved);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
