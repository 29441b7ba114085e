/*
 * Shows a member's cycle history as a pull-to-refresh list under a total label. When the view is
 * created, it binds a list of string maps to a RecyclerView and requests a JSON array for the
 * member's ID from a URL built by SolleBexAPI, sent through AQuery with a loading dialog. The
 * callback turns each JSON object into a map, refills the shared list, sets the header total,
 * notifies the adapter and stops the refresh spinner. Pulling down sends the same request again.
 * The nested adapter binds each map to a row, choosing an icon from its Type and pluralising its
 * cycle count.
 */
package com.dalrenor.fragment.scoreboardFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class FragmentScoreBoardUcycle extends Fragment {

    private View rootView;
    private Context context;
    private AQuery aq;
    private SuperSwipeRefreshLayout srl;
    private RecyclerView rv;
    private RvAdapter adapter;
    /**
     * One map per JSON object, with keys Name, Cycle, CreateDate, Type and Total. The adapter
     * receives this same instance in init and again through setList, so clearing it in the
     * callback also empties what the adapter reads.
     */
    private List<Map<String, String>> list;
    private MemberProfile mp;
    private Obj_InternetConnection ic;
    private UI_TVHelveticaNeue tv_cycle;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public FragmentScoreBoardUcycle() {
    }

    /**
     * Sets no arguments Bundle, so this is the same as calling the constructor.
     */
    public static FragmentScoreBoardUcycle newInstance() {
        FragmentScoreBoardUcycle fragmentMain = new FragmentScoreBoardUcycle();
        return fragmentMain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scoreboard_ucycle, container, false);
        // These must be set before init, which uses context for the layout manager and divider and
        // starts the request that reads aq and mp.
        context = getContext();
        aq = new AQuery(context);
        mp = new MemberProfile(context);
        ic = new Obj_InternetConnection(context);

        init(rootView);

        return rootView;
    }

    /**
     * The order matters. The list and adapter must exist before the request is fired at the end,
     * because its callback writes to list, tv_cycle and srl.
     */
    private void init(View rootView) {
        tv_cycle = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_cycle);
        list = new ArrayList<Map<String, String>>();
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        // Rows are separated by dividers in color_gray_1, with the thickness taken from the
        // margin_5 dimension.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(getResources().getColor(R.color.color_gray_1)).sizeResId(R.dimen.margin_5).build());

        //SuperSwipeRefreshLayout Header
        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
        // The pull header is inflated with no parent and handed to the refresh layout.
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        // Only onRefresh does anything: a pull repeats the request. The pull distance and enable
        // callbacks are left empty.
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                actionHitUCycleAPI();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });

        actionHitUCycleAPI();
    }


    /**
     * Fetches the cycle records for the member ID held by MemberProfile. AQuery shows the Util
     * loading dialog while the request runs. A null array leaves the list and label as they were,
     * and only the spinner is stopped.
     */
    private void actionHitUCycleAPI() {
        String url = SolleBexAPI.getMemberUCycleURL(mp.getIDN());
                            aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void callback(String url, JSONArray json,
                                             AjaxStatus status) {
                            srl.setRefreshing(false);
                            if (json != null) {
                                try {
                                    // Clearing first makes a refresh replace the rows instead of
                                    // appending to them. If an element is not a JSON object, the
                                    // catch below swallows the exception, the rows added so far
                                    // stay, and setList is not reached.
                                    list.clear();
                                    for (int i = 0; i < json.length(); i++) {
                                        // optString returns a string even when a key is absent, so
                                        // every map holds all five keys with non-null values.
                                        String Name = json.getJSONObject(i).optString("Name");
                                        String Cycle = json.getJSONObject(i).optString("Cycle");
                                        String CreateDate = json.getJSONObject(i).optString("CreateDate");
                                        String Type = json.getJSONObject(i).optString("Type");
                                        String Total = json.getJSONObject(i).optString("Total");

                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("Name", Name);
                                        map.put("Cycle", Cycle);
                                        map.put("CreateDate", CreateDate);
                                        map.put("Type", Type);
                                        map.put("Total", Total);
                                        list.add(map);

                                        // The label is rewritten on every pass, so it ends up
                                        // showing the last element's Total. A missing or
                                        // non-numeric Total leaves 0. For example, "1" gives "1
                                        // Cycle", "4" gives "4 Cycles" and "x" gives "0 Cycles".
                                        // An empty array leaves the label untouched.
                                        int int_totalCycle = 0;
                                        try {
                                            int_totalCycle = Integer.parseInt(Total);
                                        } catch (Exception e) {

                                        }
                                        tv_cycle.setText((int_totalCycle == 1) ? int_totalCycle+" Cycle" : int_totalCycle+" Cycles");
                                    }
                                    // Passing the same list back triggers notifyDataSetChanged,
                                    // which makes the RecyclerView rebind every row.
                                    adapter.setList(list);
                                } catch (Exception e) {
                                }
                            }
                            srl.setRefreshing(false);
                        }
                    });
    }








    /**
     * This override and the lifecycle overrides below only call through to Fragment. Data loads in
     * onCreateView and on pull, so onResume does not refetch.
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
     * Keeps a reference to the list it is given rather than a copy, so rows change only when the
     * list does and a notify follows.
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
            // Each row inflates lv_item_scoreboard_upoint_ucycle against the parent without
            // attaching it, leaving RecyclerView to add it.
            View view =  LayoutInflater.from(context).inflate(R.layout.lv_item_scoreboard_upoint_ucycle, parent, false);
            RvViewHolder rvViewHolder = new RvViewHolder(view);
            return rvViewHolder;
        }

        @Override
        public void onBindViewHolder(RvViewHolder viewHolder, int position) {
            // The icon is reset first because holders are recycled. Any Type not matched below,
            // such as "Birthday", therefore shows the membership card icon instead of a previous
            // row's image.
            viewHolder.iv_img.setImageResource(R.mipmap.icon_membership_card);

            String Name = list.get(position).get("Name");
            String Cycle = list.get(position).get("Cycle");
            String CreateDate = list.get(position).get("CreateDate");
            String Type = list.get(position).get("Type");

            // The Type match ignores case, so "membercard" and "MemberCard" pick the same icon.
            if(Type.equalsIgnoreCase("MemberCard")){
                viewHolder.iv_img.setImageResource(R.mipmap.icon_membership_card);
            }else if(Type.equalsIgnoreCase("MemberPrivileges")){
                viewHolder.iv_img.setImageResource(R.mipmap.icon_voucher_remaining);
            }else if(Type.equalsIgnoreCase("NearByVoucher") || Type.equalsIgnoreCase("OnePlusOne")){
                viewHolder.iv_img.setImageResource(R.mipmap.icon_voucher);
            }

            viewHolder.tv_title.setText(Name);
            // Uses the same pluralising as the header. A Cycle of "1" shows "1 Cycle", and a
            // missing or non-numeric value shows "0 Cycles".
            int int_Cycle = 0;
            try{
                int_Cycle = Integer.parseInt(Cycle);
            }catch (Exception e){

            }
            viewHolder.tv_upointUcycle.setText((int_Cycle == 1) ? int_Cycle+" Cycle" : int_Cycle+" Cycles");
            // The one CreateDate value is split by Util into a date label and a time label.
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
