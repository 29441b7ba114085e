/*
 * Lists the outlets where a voucher can be redeemed and lets the user call an outlet or open it in
 * a map app. onCreate reads the voucher's "IDN" extra and hands it to init, which builds the list,
 * fast scroller, pull-to-refresh header and back button, then starts the first fetch. actionHitApi
 * requests a JSON array for that IDN and turns each element into a string map. It refills the
 * shared `list` in place and hands it to RvAdapter. Tapping a row passes that row's map to
 * showCustomDialog, whose buttons go on to `call` or to a geo intent.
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

/**
 * Shared state: `list` is the one list the adapter is built on and that every fetch clears and
 * refills, so the adapter and this activity always point at the same rows.
 */
public class VoucherRedeemableOutletActivity extends AppCompatActivity {

    private AQuery aq;
    private Context context;
    private Obj_InternetConnection ic;
    private MemberProfile mp;
    private UI_RecyclerViewFastScroller fastscroller;
    private RecyclerView rv;
    private List<Map<String,String>> list;
    private RvAdapter adapter;
    private SuperSwipeRefreshLayout srl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_redeemable_outlet);
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : RedeemAble Outlet page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        context = this;
        ic = new Obj_InternetConnection(this);
        aq = new AQuery(this);
        mp = new MemberProfile(this);
        Bundle bundle = getIntent().getExtras();
        // The extras bundle must carry an "IDN" string; it identifies the voucher whose outlets
        // are requested, and it is reused on every pull-to-refresh.
        String IDN = bundle.getString("IDN");

        init(IDN);
    }

    /**
     * Order matters here: the adapter and scroller are wired before actionHitApi runs, because the
     * response callback writes into `list` and calls adapter.setList.
     */
    private void init(final String IDN) {
        list = new ArrayList<>();
        fastscroller = (UI_RecyclerViewFastScroller) findViewById(R.id.fastscroller);
        rv = (RecyclerView) findViewById(R.id.rv);
        // The anonymous layout manager re-checks after every layout pass whether the fast scroller
        // is needed, so it appears or hides as the data changes.
        rv.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);

                int firstVisibleItemPosition = findFirstVisibleItemPosition();

                // show the fast scroller only when the items do not all fit on screen
                switch (firstVisibleItemPosition){
                    case 0:
                        // Visible count is last minus first plus one; e.g. rows 0 to 7 on screen
                        // gives 8, so with 20 items the scroller shows and with 8 it hides.
                        int i = findLastVisibleItemPosition() - firstVisibleItemPosition + 1;
                        fastscroller.setVisibility(
                                (adapter.getItemCount() > i) ?
                                        View.VISIBLE : View.GONE
                        );
                        break;
                    // -1 is RecyclerView.NO_POSITION, returned when nothing is laid out (empty
                    // list), so the scroller is hidden; any first position above 0 leaves
                    // visibility unchanged.
                    case -1:
                        fastscroller.setVisibility(View.GONE);
                        break;
                }
            }
        });

        fastscroller.setRecyclerView(rv);
        fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);

        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);

        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(getResources().getColor(R.color.color_gray_2))
                .sizeResId(R.dimen.margin_1)
                .showLastDivider()
                .build());

        // The adapter passes the clicked row's tag, the map set in onBindViewHolder, so the cast
        // to a string map holds for every row.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj) {
                Map<String,String> map = (Map<String,String>)obj;
                showCustomDialog(map);
            }
        });


        srl = (SuperSwipeRefreshLayout) findViewById(R.id.srl);
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh passes a null dialog so no loading dialog covers the screen; the pull
                // header's own spinner shows progress instead.
                actionHitApi(IDN,null);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });

        // The first load passes a loading dialog, which AQuery's progress() shows for the request
        // and dismisses when it completes.
        actionHitApi(IDN, Util.loadingDialog(context));



        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the outlet URL from the IDN and runs an asynchronous AQuery request whose callback
     * runs on the UI thread, so it may touch views directly.
     */
    private void actionHitApi(String IDN, final Dialog dialog) {
        String url = SolleBexAPI.getVoucherRedeemableOutlet(IDN);
        aq.progress(dialog).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>(){
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("llrr","llrr==>>"+url);
                Log.v("llrr","llrr==>>"+json);

                //if pull refreshing, loading
                srl.setRefreshing(false);

                // On a failed request json is null, so the old rows stay in `list` and setList
                // just redraws them.
                if(json!=null) {
                    list.clear();
                    for (int i = 0; i < json.length(); i++) {
                        // optString returns "" for a missing key, so each map holds all ten keys
                        // with non-null values; an element that is not an object throws and is
                        // skipped by the empty catch.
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

                            Map<String,String> map = new HashMap<>();
                            map.put("IDN",IDN);
                            map.put("MerchantIDN",MerchantIDN);
                            map.put("Name",Name);
                            map.put("Address",Address);
                            map.put("lat",lat);
                            map.put("lng",lng);
                            map.put("Contact",Contact);
                            map.put("Facebook",Facebook);
                            map.put("Website",Website);
                            map.put("SubArea",SubArea);

                            list.add(map);

                        } catch (Exception e) {
                        }
                    }
                }
                // `list` is the same object the adapter already holds, so this mainly triggers
                // notifyDataSetChanged.
                adapter.setList(list);
            }
        });
    }

    /**
     * Shows a dialog for one outlet with its SubArea as title and its Address, and close, call and
     * map buttons that all read from the given map.
     */
    private void showCustomDialog(final Map<String,String> map) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
        dialog.setContentView(R.layout.custom_dialog_redeemable_outlet);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows
        // around the dialog content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(map.get("SubArea"));
        TextView text = (TextView) dialog.findViewById(R.id.tv_address);
        text.setText(map.get("Address"));
        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = map.get("Contact");
                // An empty Contact, which optString yields when the key was absent, makes the call
                // button do nothing.
                if(phoneNumber!=null && !phoneNumber.isEmpty())
                    call(phoneNumber);

            }
        });
        dialog.findViewById(R.id.btn_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                        String slat = map.get("lat");
                        String slng = map.get("lng");
                        // A non-numeric lat/lng makes parseDouble throw a
                        // NumberFormatException. Execution then continues in the catch block
                        // below.
                        if(slat!=null && slng!=null && !slat.isEmpty() && !slng.isEmpty()){
                            double lat = Double.parseDouble(slat);
                            double lng = Double.parseDouble(slng);

                            String uri = "geo:" + lat + "," + lng + "?q=" + lat + "," + lng;
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            Intent intent2 = Intent.createChooser(i, "Choose to open");
                            context.startActivity(intent2);
                            Log.v("wwpp==>>","wwpp22==>>"+uri);
                        }else{
                            // Without coordinates the map app searches by text; Address "12 Main
                            // St" and Name "Cafe" give "geo:0,0?q=12%20Main%20St(Cafe)&z=16",
                            // since Uri.encode keeps parentheses and encodes the space.
                            String format = "geo:0,0";
                            String name = map.get("Name");
                            String addr = map.get("Address")+"("+name+")";
                            String encodedAddr = Uri.encode(addr);
                            String uri = format+"?q="+encodedAddr+"&z=16";

                            Uri mUri = Uri.parse(uri);
                            Log.v("wwpp","wwpp11==>>"+mUri);

                            Intent i = new Intent(Intent.ACTION_VIEW, mUri);
                            Intent intent2 = Intent.createChooser(i, "Choose to open");
                            context.startActivity(intent2);
                        }



                }catch (Exception ee){
                    // Second attempt after any failure in the first, such as no app handling the
                    // chooser: the same two cases are retried without a chooser, the coordinate
                    // form using the "geo:0,0?q=lat,lng" query.
                    try{
                        String slat = map.get("lat");
                        String slng = map.get("lng");
                        if(slat!=null && slng!=null && !slat.isEmpty() && !slng.isEmpty()){
                            double lat = Double.parseDouble(slat);
                            double lng = Double.parseDouble(slng);

                            String uri = "geo:0,0?q=" + lat + "," + lng;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            context.startActivity(intent);
                        }else{
                            String format = "geo:0,0";
                            String name = map.get("Name");
                            String addr = map.get("Address")+"("+name+")";
                            String encodedAddr = Uri.encode(addr);
                            String uri = format+"?q="+encodedAddr+"&z=16";

                            Uri mUri = Uri.parse(uri);
                            Log.v("wwpp","wwpp11==>>"+mUri);

                            Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                            context.startActivity(intent);
                        }

                        Log.v("wwpp","wwpp==ee>>"+ee);
                    }catch (Exception eee){
                        Log.v("wwpp","wwpp==ee11>>"+ee);
                    }
                }
            }
        });
        dialog.show();
    }

    //call
    @TargetApi(23)
    private void call(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        if (Build.VERSION.SDK_INT >= 23) {
            Log.v("llee", "llee==>>" + ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE));
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1234);
            } else {
                context.startActivity(intent);
            }
        } else {
            // Below API 23 the permission is granted at install time, so the call starts directly.
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapter over the outlet maps; it is also each row's click listener and supplies the fast
     * scroller's bubble letter.
     */
    private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> implements View.OnClickListener,UI_RecyclerViewFastScroller.BubbleTextGetter{

        private List<Map<String, String>> list;
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        public RvAdapter(List<Map<String, String>> list) {
            this.list = list;
        }

        /**
         * Swaps in a list and redraws every row; a null list shows as zero rows through
         * getItemCount.
         */
        public void setList(List<Map<String, String>> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.lv_item_redeemable_outlet, parent, false);
            RvViewHolder viewHolder = new RvViewHolder(v);
            // One adapter-wide listener serves every row; the row's tag tells it which map was
            // tapped.
            v.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (Map) v.getTag());
            }
        }

        @Override
        public String getTextToShowInBubble(int pos) {
            String s = "";
            try{
                s = Character.toString(list.get(pos).get("SubArea").charAt(0));
            }catch(Exception e){}
            return s;
        }

        @Override
        public void onBindViewHolder(RvViewHolder holder, int position) {
            Map<String, String> map = list.get(position);
            // The map is stored as the row view's tag on every bind, so a recycled view always
            // reports the map it currently shows.
            holder.itemView.setTag(map);

            String name = map.get("SubArea");
            holder.tv.setText(name);
        }

        @Override
        public int getItemCount() {
            return list==null?0:list.size();
        }

        public class RvViewHolder extends RecyclerView.ViewHolder {
            private UI_TVHelveticaNeue tv;
            public RvViewHolder(View itemView) {
                super(itemView);
                tv = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
