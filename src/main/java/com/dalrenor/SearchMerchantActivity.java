/*
 * A screen where a member searches merchants by keyword and sees the matches as a card list. The
 * text in the search box decides what is shown: a scroll view of fixed suggestion rows when it is
 * empty, the results list when it is not. A search can start from the keyboard search action, the
 * search button or a tapped suggestion, and every route goes through actionClickSearch into
 * actionHitSearchAPI. The JSON array that comes back is turned into Data_AllCardUCard objects in
 * one list that the activity and LvAdapter share, and the adapter redraws from that list. Tapping
 * a row opens the merchant detail screen; confirming the collect dialog calls the collect-card
 * endpoint and switches that row to the gift view when the reply code is accepted.
 */
package com.dalrenor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.UI_AdjustImageView2;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_ETHelveticaNeue;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMerchantActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle to the live instance. onCreate sets it and onDestroy sets it back to null, so
     * it is non-null only while the screen exists.
     */
    public static SearchMerchantActivity activity;
    private Context context;
    private AQuery aq;
    private MemberProfile mp;
    private Obj_InternetConnection ic;

    private ListView lv;
    private LinearLayout ll_suggestedPlace, ll_suggestedSearch;
    private ScrollView sv_suggested;
    private UI_ETHelveticaNeue et_search;
    private UI_ClickAbleImageView btn_close, btn_search, btn_clear;
    /**
     * The same list object is handed to LvAdapter. actionHitSearchAPI clears and refills this
     * instance in place, so the adapter sees new results as soon as it is notified.
     */
    private List<Data_AllCardUCard> list;
    private LvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_merchant);

        //google analytics
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : Search Merchant page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // These fields must be set before any listener below can fire, because the search, collect
        // and keyboard helpers all read context, aq, mp or ic.
        activity = this;
        context = this;
        aq = new AQuery(context);
        mp = new MemberProfile(this);
        ic = new Obj_InternetConnection(this);

        sv_suggested = (ScrollView) findViewById(R.id.sv_suggested);
        ll_suggestedPlace = (LinearLayout) findViewById(R.id.ll_suggestedPlace);
        ll_suggestedSearch = (LinearLayout) findViewById(R.id.ll_suggestedSearch);
        lv = (ListView) findViewById(R.id.lv);
        et_search = (UI_ETHelveticaNeue) findViewById(R.id.et_search);
        btn_close = (UI_ClickAbleImageView) findViewById(R.id.btn_close);
        btn_search = (UI_ClickAbleImageView) findViewById(R.id.btn_search);
        btn_clear = (UI_ClickAbleImageView) findViewById(R.id.btn_clear);

        btn_close.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_clear.setOnClickListener(this);

        list = new ArrayList<Data_AllCardUCard>();
        adapter = new LvAdapter(list);
        lv.setAdapter(adapter);

        // Returns true only for the IME search action, which runs the same search as the button.
        // Any other editor action returns false and keeps the keyboard's default behaviour.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    actionClickSearch();
                    handled = true;
                }
                return handled;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is INVISIBLE rather than GONE, so it keeps its space in the
                // layout and the search field does not shift as text comes and goes.
                if (et_search.getText().toString().length() > 0) {
                    btn_clear.setVisibility(View.VISIBLE);
                } else {
                    btn_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Row taps are handled by the click listener that getView sets on each row, not by this
        // empty item listener.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        et_search.setFocusable(true);
        // Second watcher on the same field, run on every text change together with the one above.
        // Empty text brings back the suggestions and hides the list; the list keeps its old
        // results, so they reappear as soon as any text is typed.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_search.getText().toString().length() > 0) {
                    sv_suggested.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                } else {
                    sv_suggested.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Called after both watchers are attached, because a tapped suggestion sets the text and
        // relies on them to switch from suggestions to the results list.
        initSuggestPlaceSearch();
    }

    /**
     * Builds two vertical groups of tappable rows from fixed arrays, one of places and one of
     * categories. The groups are emptied first, so calling it again does not duplicate rows.
     */
    private void initSuggestPlaceSearch() {
        ll_suggestedPlace.removeAllViews();
        ll_suggestedSearch.removeAllViews();
        String[] arraySuggestPlace = {"Kuala Lumpur", "Klang", "Seremban", "Puchong", "Subang", "Petaling Jaya", "Kota Damansara"};
        String[] arraySuggest = {"Western Cuisine", "Chinese Cuisine", "Japanese Cuisine", "Fusion Cuisine", "Vegetarian", "Halal", "Non-Halal", "Pork Free"};

        for (int i = 0; i < arraySuggestPlace.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.ll_item_suggest_search, null);
            final TextView tv = (TextView) view.findViewById(R.id.tv);
            View v_divider = view.findViewById(R.id.v_divider);

            // Hides the divider on the last row only. With seven places, index 6 gets GONE and
            // indexes 0 to 5 keep theirs.
            v_divider.setVisibility(i == arraySuggestPlace.length - 1 ? View.GONE : View.VISIBLE);
            tv.setText(arraySuggestPlace[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the text fires both watchers, which show the clear button and the
                    // results list before the search starts.
                    et_search.setText(tv.getText().toString());
                    actionClickSearch();
                }
            });

            ll_suggestedPlace.addView(view);
        }

        for (int i = 0; i < arraySuggest.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.ll_item_suggest_search, null);
            final TextView tv = (TextView) view.findViewById(R.id.tv);
            View v_divider = view.findViewById(R.id.v_divider);

            v_divider.setVisibility(i == arraySuggest.length - 1 ? View.GONE : View.VISIBLE);
            tv.setText(arraySuggest[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_search.setText(tv.getText().toString());
                    actionClickSearch();
                }
            });

            ll_suggestedSearch.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only the three buttons registered in onCreate use this listener.
        switch (v.getId()) {
            case R.id.btn_search:
                actionClickSearch();
                break;
            case R.id.btn_close:
                // The keyboard is hidden before finish so it does not stay up over the screen that
                // is shown next.
                Util.hideKeyboard(context);
                finish();
                break;
            case R.id.btn_clear:
                // Clearing the text fires the watchers, which hide the clear button and show the
                // suggestions again.
                et_search.setText("");
                break;
        }
    }

    /*****************************************************************
     *************************************** Action Button ***********
     *****************************************************************/
    private void actionClickSearch() {
        // Blank input is rejected by a trimmed check, but the untrimmed text is what gets sent. A
        // value of three spaces does nothing, while " Klang " is sent with its spaces.
        String s = et_search.getText().toString();
        if (!s.trim().isEmpty()) {
            Util.hideKeyboard(context);
            actionHitSearchAPI(s);
        }
    }

    /*****************************************************************
     *************************************** Action API **************
     *****************************************************************/
    private void actionHitSearchAPI(String keyWord) {
        // The URL is built from the member's IDN and the raw keyword, so the results depend on who
        // is signed in.
        String url = SolleBexAPI.getMerchantSearchURL(mp.getIDN(), keyWord);
        // A loading dialog from Util is passed as the progress view for this request. The callback
        // runs when the response arrives, and a null array leaves the previous results on screen.
        aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray jsonArray, AjaxStatus status) {
                if (jsonArray != null) {
                    try {
                        // The list is cleared only after a non-null array arrives, so a failed
                        // request keeps the old rows. An empty array clears the list, which then
                        // shows no rows.
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // optString gives an empty string for a missing key, so every field of
                            // the card is non-null. getView depends on this when it calls
                            // equalsIgnoreCase on the pointno fields.
                            String MerchantIDN = jsonArray.getJSONObject(i).optString("IDN");
                            String Batch = jsonArray.getJSONObject(i).optString("Batch");
                            String collected = jsonArray.getJSONObject(i).optString("collected");
                            String Name = jsonArray.getJSONObject(i).optString("Name");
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

                            Data_AllCardUCard data_allCardUCard = new Data_AllCardUCard();
                            data_allCardUCard.MerchantIDN = MerchantIDN;
                            data_allCardUCard.Name = Name;
                            data_allCardUCard.Batch = Batch;
                            data_allCardUCard.collected = collected;
                            data_allCardUCard.Logo = Logo;
                            data_allCardUCard.Background = Background;
                            data_allCardUCard.CardPic = CardPic;
                            data_allCardUCard.MainArea = MainArea;
                            data_allCardUCard.CommentRate = CommentRate;
                            data_allCardUCard.totalfollower = totalfollower;
                            data_allCardUCard.totalscaninthiscard = totalscaninthiscard;
                            data_allCardUCard.pointno1 = pointno1;
                            data_allCardUCard.pointno2 = pointno2;
                            data_allCardUCard.pointno3 = pointno3;
                            data_allCardUCard.pointno4 = pointno4;
                            data_allCardUCard.pointno5 = pointno5;
                            data_allCardUCard.pointno6 = pointno6;

                            list.add(data_allCardUCard);
                        }
                        // Hands over the same list that was just refilled and calls
                        // notifyDataSetChanged, which makes the ListView rebuild its visible rows.
                        adapter.setList(list);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Adapter that draws each Data_AllCardUCard as a card row. It also owns the collect-card
     * request and the gift icons, because both depend on a single row's data.
     */
    private class LvAdapter extends BaseAdapter {
        private List<Data_AllCardUCard> list;

        public LvAdapter(List<Data_AllCardUCard> list) {
            this.list = list;
        }

        /**
         * Replaces the list reference and tells the ListView to redraw. The activity passes in the
         * list it already shares with the adapter.
         */
        public void setList(List<Data_AllCardUCard> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids describe where a row sits in the current
            // results, not which merchant it is.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // ViewHolder pattern: views are looked up once per inflated row and stored in its tag.
            // Recycled rows reuse them, which is why every branch below sets both the visible and
            // the hidden state.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_all_cards, null);
                viewHolder.rl_card = (RelativeLayout) convertView.findViewById(R.id.rl_card);
                viewHolder.iv_card = (UI_AdjustImageView2) convertView.findViewById(R.id.iv_card);
                viewHolder.tv_title = (UI_TVHelveticaNeue) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_area = (UI_TVHelveticaNeue) convertView.findViewById(R.id.tv_area);
                viewHolder.tv_follower = (UI_TVHelveticaNeue) convertView.findViewById(R.id.tv_follower);
                viewHolder.tv_rating = (UI_TVHelveticaNeue) convertView.findViewById(R.id.tv_rating);
                viewHolder.tv_distance = (UI_TVHelveticaNeue) convertView.findViewById(R.id.tv_distance);
                viewHolder.btn_collect = (UI_ClickAbleImageView) convertView.findViewById(R.id.btn_collect);
                viewHolder.ll_giftCollect = (LinearLayout) convertView.findViewById(R.id.ll_giftCollect);
                viewHolder.iv_gift_1 = (ImageView) convertView.findViewById(R.id.iv_gift_1);
                viewHolder.iv_gift_2 = (ImageView) convertView.findViewById(R.id.iv_gift_2);
                viewHolder.iv_gift_3 = (ImageView) convertView.findViewById(R.id.iv_gift_3);
                viewHolder.iv_gift_4 = (ImageView) convertView.findViewById(R.id.iv_gift_4);
                viewHolder.iv_gift_5 = (ImageView) convertView.findViewById(R.id.iv_gift_5);
                viewHolder.iv_gift_6 = (ImageView) convertView.findViewById(R.id.iv_gift_6);
                viewHolder.rl_distance = (RelativeLayout) convertView.findViewById(R.id.rl_distance);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Data_AllCardUCard data_allCardUCard = list.get(position);

            // A card with no distance text hides the whole distance block, so a recycled row never
            // shows a value left over from another card.
            if (data_allCardUCard.distance != null && !data_allCardUCard.distance.isEmpty()) {
                viewHolder.rl_distance.setVisibility(View.VISIBLE);
                viewHolder.tv_distance.setText(data_allCardUCard.distance);
            } else {
                viewHolder.rl_distance.setVisibility(View.GONE);
            }
            viewHolder.tv_rating.setText(data_allCardUCard.CommentRate);

            // Only the text "true", in any case, counts as collected. Empty, "false" or any other
            // value shows the collect button instead of the gifts.
            if (Boolean.parseBoolean(data_allCardUCard.collected)) {
                int howManyAvailable = 0;
                // Counts the six point slots whose status is "available". For example, slots 1 and
                // 4 available with the others anything else gives 2.
                if (data_allCardUCard.pointno1.equalsIgnoreCase("available")) {
                    ++howManyAvailable;
                }
                if (data_allCardUCard.pointno2.equalsIgnoreCase("available")) {
                    ++howManyAvailable;
                }
                if (data_allCardUCard.pointno3.equalsIgnoreCase("available")) {
                    ++howManyAvailable;
                }
                if (data_allCardUCard.pointno4.equalsIgnoreCase("available")) {
                    ++howManyAvailable;
                }
                if (data_allCardUCard.pointno5.equalsIgnoreCase("available")) {
                    ++howManyAvailable;
                }
                if (data_allCardUCard.pointno6.equalsIgnoreCase("available")) {
                    ++howManyAvailable;
                }
                // The available count is passed in as numberGray, so that many icons, counted back
                // from the sixth, are drawn gray.
                showHowManyGrayRedGift(viewHolder.iv_gift_1, viewHolder.iv_gift_2, viewHolder.iv_gift_3, viewHolder.iv_gift_4, viewHolder.iv_gift_5, viewHolder.iv_gift_6, howManyAvailable);
                // After a card is collected, the collect button gives way to the gift row. The
                // else branch does the reverse for cards not yet collected.
                showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect, false);
            } else {
                showBtnCollect(viewHolder.btn_collect, viewHolder.ll_giftCollect, true);
            }

            viewHolder.tv_area.setText(data_allCardUCard.MainArea);
            // A null value, or the literal text "null" that a JSON null becomes when read with
            // optString, is shown as 0 followers.
            if (data_allCardUCard.totalfollower != null && !data_allCardUCard.totalfollower.equalsIgnoreCase("null")) {
                viewHolder.tv_follower.setText(data_allCardUCard.totalfollower);
            } else {
                viewHolder.tv_follower.setText("0");
            }
            viewHolder.tv_title.setText(data_allCardUCard.Name);

            /// ==== show Card
            String imageUrl = data_allCardUCard.CardPic;
            if (!imageUrl.startsWith("http")) {
                imageUrl = "http://" + imageUrl;
            }
            Log.v("iioo==>>", "iioo==>>" + imageUrl);
            // Shows the loading drawable until the image arrives and caches the result in memory
            // and on disk. RGB_565 uses two bytes per pixel and drops transparency.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.anim_loading)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // A final copy of the holder so the loader callbacks, which run later, can reach this
            // row's card view.
            final ViewHolder temp = viewHolder;
            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.iv_card, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    // The card view's adjust flag is turned off while the placeholder shows and
                    // turned back on only when a real bitmap arrives. A null result leaves it off.
                    temp.iv_card.setIsAdjustImage(false);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null) {
                        temp.iv_card.setIsAdjustImage(true);
                    } else {
                        temp.iv_card.setIsAdjustImage(false);
                    }
                }
            });
            /// ==== end show card

            viewHolder.btn_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collecting needs confirmation. Cancel closes the dialog, and Confirm sends
                    // the request for the card that this row held when it was bound.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.text_confirmCollectCard));
                    builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The card object is passed along so the callback can update that same
                            // instance once the server replies.
                            actionHitMemberCollectCardAPI(data_allCardUCard, mp.getIDN(), data_allCardUCard.MerchantIDN);
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("touchh", "touchh1234");
                    Intent intent = new Intent(context, MerchantDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Looks up the list at tap time using the position captured in getView, then
                    // passes only the merchant IDN to MerchantDetailActivity.
                    bundle.putString("IDN", list.get(position).MerchantIDN);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Sends the collect request for one card, or shows the no-internet popup when the
         * connection check fails, in which case no request is made.
         */
        private void actionHitMemberCollectCardAPI(final Data_AllCardUCard data_allCardUCard, String memberIDN, String merchantIDN) {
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

                            // Reply codes "0" and "36" are both treated as collected. Any other
                            // code, or a null reply, leaves the row unchanged.
                            if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("36")) {
                                // Updates the shared card object, then redraws. getView then takes
                                // the collected branch and shows the gift icons in place of the
                                // button.
                                data_allCardUCard.collected = "true";
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }

        /**
         * Toggles between the collect button and the gift row. Exactly one of the two is visible
         * after each call.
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
         * Colours the six icons from the sixth backwards: the last numberGray of them are gray and
         * the rest are red. With numberGray 2, gifts 6 and 5 are gray and gifts 1 to 4 are red; 0
         * makes all six red, and 6 or more makes all six gray.
         */
        private void showHowManyGrayRedGift(ImageView iv_gift_1, ImageView iv_gift_2, ImageView iv_gift_3, ImageView iv_gift_4, ImageView iv_gift_5, ImageView iv_gift_6, int numberGray) {
            iv_gift_6.setImageResource((numberGray <= 0) ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_5.setImageResource((numberGray <= 1) ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_4.setImageResource((numberGray <= 2) ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_3.setImageResource((numberGray <= 3) ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_2.setImageResource((numberGray <= 4) ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            // numberGray > 5 gray is the same test as the others, read the other way round: gift 1
            // is red when numberGray <= 5.
            iv_gift_1.setImageResource((numberGray > 5) ? R.mipmap.icon_giftgray : R.mipmap.icon_giftred);
        }

        /**
         * Holds one row's looked-up views. It is stored in the row's tag so a recycled row skips
         * findViewById.
         */
        private class ViewHolder {
            RelativeLayout rl_card, rl_distance;
            UI_AdjustImageView2 iv_card;
            UI_TVHelveticaNeue tv_title, tv_area, tv_follower, tv_rating, tv_distance;
            UI_ClickAbleImageView btn_collect;
            LinearLayout ll_giftCollect;
            ImageView iv_gift_1, iv_gift_2, iv_gift_3, iv_gift_4, iv_gift_5, iv_gift_6;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so it no longer refers to a destroyed activity.
        activity = null;
        Util.hideKeyboard(context);
    }
}
