/*
 * Shows a member's point history as a pull-to-refresh list under a points total. When the view is
 * created, it binds a list of string maps to a RecyclerView and requests a JSON array for the
 * member's ID from a URL built by SolleBexAPI, sent through AQuery with a loading dialog. The
 * callback logs the URL and response, turns each JSON object into a map, refills the shared list,
 * sets the total label, notifies the adapter and stops the spinner. Pulling down repeats the
 * request. The nested adapter binds each map to a row with an icon chosen from its Type and the
 * raw point value.
 */
package com.dalrenor.fragment.scoreboardFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.sollebex.R;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.SuperSwipeRefreshLayout;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FragmentScoreBoardUpoint extends Fragment {

    private View rootView;
    private Context context;
    private AQuery aq;
    private SuperSwipeRefreshLayout srl;
    private RecyclerView rv;
    private RvAdapter adapter;
    /**
     * One map per JSON object, with keys MemberIDN, Name, Point, CreateDate, Type and Total. The
     * adapter holds this same instance, so clearing it in the callback empties the rows it reads.
     */
    private List<Map<String, String>> list;
    private MemberProfile mp;
    private Obj_InternetConnection ic;
    private UI_TVHelveticaNeue tv_upoint;

    /**
     * Android re-creates fragments through a public no-argument constructor.
     */
    public FragmentScoreBoardUpoint() {
    }

    public static FragmentScoreBoardUpoint newInstance() {
        FragmentScoreBoardUpoint fragmentMain = new FragmentScoreBoardUpoint();
        return fragmentMain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scoreboard_upoint, container, false);
        // These must be set before init, because init starts the request that reads aq and mp, and
        // its views need context.
        context = getContext();
        aq = new AQuery(context);
        mp = new MemberProfile(context);
        ic = new Obj_InternetConnection(context);

        init(rootView);

        return rootView;
    }

    /**
     * The list and adapter are created before the request fires at the end, because the callback
     * writes to list, tv_upoint and srl.
     */
    private void init(View rootView) {
        tv_upoint = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_upoint);
        list = new ArrayList<Map<String, String>>();
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(getResources().getColor(R.color.color_gray_1)).sizeResId(R.dimen.margin_5).build());

        //SuperSwipeRefreshLayout Header
        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        // A pull calls only onRefresh, which repeats the request. The distance and enable
        // callbacks do nothing.
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                actionHitUpointAPI();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });

        actionHitUpointAPI();
    }


    /**
     * Fetches the member's point records for the ID from MemberProfile, with the Util loading
     * dialog shown while the request runs. A null array leaves the list and label unchanged, and
     * only the spinner stops.
     */
    private void actionHitUpointAPI() {
        String url = SolleBexAPI.getMemberUPointURL(mp.getIDN());
        aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
        @SuppressWarnings("unchecked")
        @Override
        public void callback(String url, JSONArray json,
                             AjaxStatus status) {
            // Logs the request URL and the raw response at verbose level under the tag
            // "scoreboard". A failed request logs null.
            Log.v("scoreboard", "scoreboard==>>" + url);
            Log.v("scoreboard", "scoreboard==>>" + json);
            srl.setRefreshing(false);
            if (json != null) {
                try {
                    // Clearing first makes a refresh replace the rows. If an element is not a JSON
                    // object, the catch ends the loop silently with the partial rows kept and no
                    // setList call.
                    list.clear();
                    for (int i = 0; i < json.length(); i++) {
                        // optString yields a non-null string for each key, so every map carries
                        // all six entries.
                        String MemberIDN = json.getJSONObject(i).optString("MemberIDN");
                        String Name = json.getJSONObject(i).optString("Name");
                        String Point = json.getJSONObject(i).optString("Point");
                        String CreateDate = json.getJSONObject(i).optString("CreateDate");
                        String Type = json.getJSONObject(i).optString("Type");
                        String Total = json.getJSONObject(i).optString("Total");

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("MemberIDN", MemberIDN);
                        map.put("Name", Name);
                        map.put("Point", Point);
                        map.put("CreateDate", CreateDate);
                        map.put("Type", Type);
                        map.put("Total", Total);
                        list.add(map);

                        // Total is shown as text without parsing, and the label is rewritten on
                        // every pass, so it shows the last element's value. For example, "250"
                        // gives "250 Points". An empty array leaves the label as it was.
                        tv_upoint.setText(Total + " Points");
                    }
                    // Passing the same list back triggers notifyDataSetChanged so the rows are
                    // redrawn.
                    adapter.setList(list);
                } catch (Exception e) {
                }
            }
            srl.setRefreshing(false);
        }
    });
    }








    /**
     * This override and the lifecycle overrides below only delegate to Fragment. Data loads in
     * onCreateView and on pull, not on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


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

    /**
     * Holds a reference to the given list rather than a copy, and shows it after the next notify.
     */
    private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> {

        private List<Map<String, String>> list;

        public RvAdapter(List<Map<String, String>> list) {
            this.list = list;
        }

        public void setList(List<Map<String, String>> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =  LayoutInflater.from(context).inflate(R.layout.lv_item_scoreboard_upoint_ucycle, parent, false);
            RvViewHolder rvViewHolder = new RvViewHolder(view);
            return rvViewHolder;
        }

        @Override
        public void onBindViewHolder(RvViewHolder viewHolder, int position) {

            // The row's map is fetched once, and its fields are read from it.
            Map<String, String> map = list.get(position);
            String MemberIDN = map.get("MemberIDN");
            String Name = map.get("Name");
            String Point = map.get("Point");
            String CreateDate = map.get("CreateDate");
            String Type = map.get("Type");
            String Total = map.get("Total");

            // The match ignores case. Five Types get an icon: "NearByVoucher" and "OnePlusOne"
            // share one, and "Birthday" has its own.
            if(Type.equalsIgnoreCase("MemberCard")){
                viewHolder.iv_img.setImageResource(R.mipmap.icon_membership_card);
            }else if(Type.equalsIgnoreCase("MemberPrivileges")){
                viewHolder.iv_img.setImageResource(R.mipmap.icon_voucher_remaining);
            }else if(Type.equalsIgnoreCase("NearByVoucher") || Type.equalsIgnoreCase("OnePlusOne")){
                viewHolder.iv_img.setImageResource(R.mipmap.icon_voucher);
            }else if(Type.equalsIgnoreCase("Birthday")){
                viewHolder.iv_img.setImageResource(R.mipmap.icon_birthday);
            }else{
                // Any other Type clears the image. Because holders are recycled, this stops a
                // previous row's icon from carrying over.
                viewHolder.iv_img.setImageDrawable(null);
            }

            viewHolder.tv_title.setText(Name);
            // Point is shown as received, with no suffix or parsing.
            viewHolder.tv_upointUcycle.setText(Point);
            // The one CreateDate value is split by Util into separate date and time labels.
            viewHolder.tv_date.setText(Util.getSqlDateToyyyyMMddFormat(CreateDate));
            viewHolder.tv_time.setText(Util.getSqlDateToHHmmFormat(CreateDate));
            // The description view is hidden on every row.
            viewHolder.tv_desc.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // Returns zero when no list has been set.
            return (list == null) ? 0 : list.size();
        }

        /**
         * Looks up the row's child views once per inflated row, so binding does not repeat
         * findViewById.
         */
        public class RvViewHolder extends RecyclerView.ViewHolder {

            private ImageView iv_img;
            private UI_TVHelveticaNeue tv_title;
            private UI_TVHelveticaNeue tv_desc;
            private UI_TVHelveticaNeue tv_upointUcycle;
            private UI_TVHelveticaNeue tv_time;
            private UI_TVHelveticaNeue tv_date;

            public RvViewHolder(View itemView) {
                super(itemView);
                iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
                tv_title = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_title);
                tv_desc = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_desc);
                tv_upointUcycle = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_upointUcycle);
                tv_time = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_time);
                tv_date = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_date);
            }
        }
    }

}
