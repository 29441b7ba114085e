/*
 * Shows a scrollable list of outlets loaded as a JSON array, and lets the user open a per-outlet
 * dialog to phone the outlet or view it on a map. onCreate reads the IDN and KEY_FROM_MESSAGE
 * extras and passes them to init. init wires the RecyclerView, fast scroller, adapter and
 * pull-to-refresh, then makes the first request with a loading dialog. actionHitApi refills the
 * shared list and hands it to the adapter, and pull-to-refresh calls it again without a dialog. A
 * row click passes that row's map, stored as the view tag, to showCustomDialog.
 */
package com.dalrenor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.SuperSwipeRefreshLayout;
import com.dalrenor.util.UI_RecyclerViewFastScroller;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MessageBirthdayRedeemableOutletActivity extends AppCompatActivity {
    private Context context;
    private AQuery aq;
    private Obj_InternetConnection ic;
    private MemberProfile mp;

    /**
     * One map per outlet with string values under keys such as IDN, Name, Address, lat, lng,
     * Contact and SubArea. The adapter receives this same instance, so clearing it in the request
     * callback also empties the adapter's data until setList notifies it.
     */
    private List<Map<String, String>> list;
    /**
     * Shown or hidden by the layout manager after each layout pass, depending on whether the rows
     * overflow the screen.
     */
    private UI_RecyclerViewFastScroller fastscroller;
    private RecyclerView rv;
    private RvAdapter adapter;

    /**
     * Pull-to-refresh container; its spinner is stopped in every request callback.
     */
    private SuperSwipeRefreshLayout srl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_redeemable_outlet);
        //Grab MyApplication
        MyApplication application = (MyApplication) getApplication();
        // Sends one screen-view hit each time the activity is created.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : RedeemAble Outlet page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        context = this;
        ic = new Obj_InternetConnection(this);
        aq = new AQuery(this);
        mp = new MemberProfile(this);
        Bundle bundle = getIntent().getExtras();
        String IDN = bundle.getString("IDN");
        // An absent key reads as false, which selects the birthday endpoint in actionHitApi.
        final boolean isFromMessage = bundle.getBoolean("KEY_FROM_MESSAGE");

        init(isFromMessage, IDN);
    }
    private void init(final boolean isFromMessage, final String IDN) {
        list = new ArrayList<>();
        fastscroller = (UI_RecyclerViewFastScroller) findViewById(R.id.fastscroller);
        rv = (RecyclerView) findViewById(R.id.rv);
        // After every layout pass, decides whether the fast scroller is worth showing. Example: 20
        // items with positions 0 to 7 visible gives itemsShown 8, and 20 > 8 makes it visible.
        // With 5 items, all visible, 5 > 5 is false and it is hidden.
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                final int firstVisibleItemPosition = findFirstVisibleItemPosition();
                switch (firstVisibleItemPosition) {
                    case 0:
                        final int lastVisibleItemPosition = findLastVisibleItemPosition();
                        final int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                        // Reads the adapter field, which is assigned before setAdapter, so layout
                        // never runs with it unset.
                        fastscroller.setVisibility(adapter.getItemCount() > itemsShown ? View.VISIBLE : View.GONE);
                        break;
                    // -1 means no item is laid out, for example an empty list.
                    case -1:
                        fastscroller.setVisibility(View.GONE);
                        break;
                }
            }
        });
        fastscroller.setRecyclerView(rv);
        fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id
                .fastscroller_bubble, R.id.fastscroller_handle);
        // Adapter and activity share the list reference created above.
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(getResources().getColor(R.color.color_gray_2))
                .sizeResId(R.dimen.margin_1)
                .showLastDivider()
                .build());
        // The object is the map that onBindViewHolder stored as the clicked row's tag.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {
                Map<String, String> map = (Map) object;
                showCustomDialog(map);
            }
        });

        srl = (SuperSwipeRefreshLayout) findViewById(R.id.srl);
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        // onPullDistance and onPullEnable need no handling here; only the refresh itself triggers
        // work.
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes no dialog, so a refresh shows only the pull header and not the loading
                // dialog used on first load.
                actionHitApi(isFromMessage, IDN, null);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enabled) {

            }

        });

        // Initial load; the loading dialog is shown while the request is in flight.
        actionHitApi(isFromMessage, IDN, Util.loadingDialog(context));

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The URL defaults to the birthday endpoint and is replaced by the message endpoint when
     * isFromMessage is true; both take the same IDN.
     */
    private void actionHitApi(final boolean isFromMessage, String IDN, final Dialog loadingDialog) {
        String url;
        url = SolleBexAPI.getBirthdayRedeemableOutlet(IDN);
        if (isFromMessage) {
            url = SolleBexAPI.getMessageRedeemableOutlet(IDN);
        }
        aq.progress(loadingDialog).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("llrr", "llrr==>>" + url);
                Log.v("llrr", "llrr==>>" + json);
                // Stops the refresh spinner on every response, success or failure, including the
                // first load when no pull happened.
                srl.setRefreshing(false);

                // A null array, from a failed request or an unparsable body, leaves the previous
                // rows in place; setList below still runs and re-notifies.
                if (json != null) {
                    // Clearing first keeps repeated refreshes from appending duplicate rows.
                    list.clear();
                    for (int i = 0; i < json.length(); i++) {
                        // optString yields an empty string for a missing key, so every stored
                        // value is non-null. An element that is not an object makes getJSONObject
                        // throw, and that element is skipped. Example: [obj, 5, obj] gives two
                        // rows.
                        try {
                            String IDN = json.getJSONObject(i).optString("IDN");
                            String MerchantIDN = json.getJSONObject(i).optString("MerchantIDN");
                            String Name = json.getJSONObject(i).optString("Name");
                            String Address = json.getJSONObject(i).optString("Address");
                            String lat = json.getJSONObject(i).optString("lat");
                            String lng = json.getJSONObject(i).optString("lng");
                            String Contact = json.getJSONObject(i).optString("Contact");
                            String Facebook = json.getJSONObject(i).optString("Facebook");
                            String Website = json.getJSONObject(i).optString("Website");
                            String SubArea = json.getJSONObject(i).optString("SubArea");

                            Map<String, String> map = new HashMap<>();
                            map.put("IDN", IDN);
                            map.put("MerchantIDN", MerchantIDN);
                            map.put("Name", Name);
                            map.put("Address", Address);
                            map.put("lat", lat);
                            map.put("lng", lng);
                            map.put("Contact", Contact);
                            map.put("Facebook", Facebook);
                            map.put("Website", Website);
                            map.put("SubArea", SubArea);
                            list.add(map);
                        } catch (Exception e) {

                        }
                    }
                }

                // Passes the same list instance back, mainly to trigger notifyDataSetChanged.
                adapter.setList(list);
            }
        });

    }

    /**
     * Builds a fresh dialog on each row click, titled with SubArea and showing Address, with
     * close, call and map buttons bound to this row's map.
     */
    private void showCustomDialog(final Map<String, String> map) {
        final Dialog dialog = new Dialog(context,
                android.R.style.Theme_Dialog);
        dialog.setContentView(R.layout.custom_dialog_message_birthday_redeemable_outlet);
        // A colour value of 0 makes the window background fully transparent, so only the layout's
        // own shapes show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(map.get("SubArea"));
        final TextView tv_address = (TextView) dialog.findViewById(R.id.tv_address);
        tv_address.setText(map.get("Address"));
        final View btn_close = dialog.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Contact = map.get("Contact");
                // Empty contacts, which optString produces for a missing field, do nothing instead
                // of dialling an empty tel: URI.
                if (Contact != null && !Contact.isEmpty()) {
                    call(Contact);
                }
            }
        });
        // Opens a map app in two tiers: first through a chooser, then, if anything in the first
        // tier throws, by starting the view intent directly.
        dialog.findViewById(R.id.btn_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String lat = map.get("lat");
                    String lng = map.get("lng");
                    // Values built from the response are never null but may be empty; empty ones
                    // take the address search below. A non-numeric lat or lng makes parseDouble
                    // throw, and control passes to the catch below.
                    if (lat != null && lng != null && !lat.isEmpty() && !lng.isEmpty()) {
                        double latitude = Double.parseDouble(lat);
                        double longitude = Double.parseDouble(lng);
                        // Create a Uri from an intent string. Use the result to create an Intent.
                        String string = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude;

                        Uri gmmIntentUri = Uri.parse(string);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                        // The chooser lets the user pick among the installed apps that handle geo
                        // URIs.
                        Intent challengeIntent = Intent.createChooser(mapIntent, "Choose to open");
                        context.startActivity(challengeIntent);
                        Log.v("wwpp==>>", "wwpp22==>>" + string);
                    } else {
                        // Searches by text instead of coordinates. Example: Address "Main St" and
                        // Name "Shop" give the query "Main St(Shop)", which is URI-encoded and
                        // then zoomed to level 16.
                        String uriBegin = "geo:" + 0 + "," + 0;
                        String Name = map.get("Name");
                        String query = map.get("Address") + "(" + Name + ")";
                        String encodedQuery = Uri.encode(query);
                        String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                        Uri uri = Uri.parse(uriString);
                        Log.v("wwpp", "wwpp11==>>" + uri);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        Intent challengeIntent = Intent.createChooser(intent, "Choose to open");
                        context.startActivity(challengeIntent);
                    }
                } catch (Exception e) {
                    // Reached when parsing or startActivity fails in the first tier. A non-numeric
                    // coordinate throws again here and ends in the inner catch, so nothing opens.
                    try {
                        String lat = map.get("lat");
                        String lng = map.get("lng");
                        if (lat != null && lng != null && !lat.isEmpty() && !lng.isEmpty()) {
                            double latitude = Double.parseDouble(lat);
                            double longitude = Double.parseDouble(lng);
                            // Create a Uri from an intent string. Use the result to create an Intent.
                            String string = "geo:0,0?q=" + latitude + "," + longitude;

                            Uri gmmIntentUri = Uri.parse(string);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                            context.startActivity(mapIntent);
                        } else {
                            String uriBegin = "geo:" + 0 + "," + 0;
                            String Name = map.get("Name");
                            String query = map.get("Address") + "(" + Name + ")";
                            String encodedQuery = Uri.encode(query);
                            String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                            Uri uri = Uri.parse(uriString);
                            Log.v("wwpp", "wwpp11==>>" + uri);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        }

                        // Logs the first-tier exception only after the retry has succeeded.
                        Log.v("wwpp", "wwpp==ee>>" + e);
                    } catch (Exception ee) {
                        Log.v("wwpp", "wwpp==ee11>>" + e);
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Dials directly with ACTION_CALL. On Android M and later it first checks CALL_PHONE at
     * runtime. If the permission is missing, it requests it with request code 1234 and does not
     * start the call on this tap.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void call(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        // Before M, the permission is granted at install time, so the intent starts
        // unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.v("llee", "llee==>>" + ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE));
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager
                    .PERMISSION_GRANTED) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1234);
            } else {
                context.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows each outlet's SubArea in a single text view. Clicks are routed through the row's tag
     * map, and the first letter of SubArea feeds the fast-scroller bubble.
     */
    private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder>
            implements View.OnClickListener, UI_RecyclerViewFastScroller.BubbleTextGetter {
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;
        private List<Map<String, String>> list;

        /**
         * Keeps the caller's list by reference and makes no copy.
         */
        public RvAdapter(List<Map<String, String>> list) {
            this.list = list;
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        /**
         * Replaces the backing list and redraws every row. Passing null is tolerated by
         * getItemCount.
         */
        public void setList(List<Map<String, String>> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RvViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
            // Inflates with the parent for layout params without attaching, as RecyclerView
            // attaches the row itself.
            View v = LayoutInflater.from(context).inflate(R.layout.lv_item_redeemable_outlet, viewgroup, false);
            RvViewHolder vh = new RvViewHolder(v);
            //set onClick
            v.setOnClickListener(this);
            return vh;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // The tag is reset in every onBindViewHolder, so a recycled row reports the map it
                // currently shows.
                mOnItemClickListener.onItemClick(view, (Map) view.getTag());
            }
        }

        @Override
        public String getTextToShowInBubble(final int pos) {
            String textToShowInBubble = "";
            try {
                textToShowInBubble = Character.toString(list.get(pos).get("SubArea").charAt(0));
            } catch (Exception e) {

            }
            return textToShowInBubble;
        }

        @Override
        public void onBindViewHolder(RvViewHolder rv, int position) {
            final Map<String, String> map = list.get(position);
            // Storing the map on the row view is what lets onClick recover the item without a
            // position lookup.
            rv.itemView.setTag(map);

            final String SubArea = map.get("SubArea");
            rv.tv.setText(SubArea);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            return list == null ? 0 : list.size();
        }

        /**
         * Caches the name text view so rebinding does not search the row layout again.
         */
        public class RvViewHolder extends RecyclerView.ViewHolder {
            private UI_TVHelveticaNeue tv;

            public RvViewHolder(View itemView) {
                super(itemView);
                tv = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
