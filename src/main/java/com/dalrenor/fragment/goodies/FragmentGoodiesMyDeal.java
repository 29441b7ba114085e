/*
 * Shows the member's own deals in a two-column grid, loaded from the mydeal listing for the
 * member's IDN. onCreateView sets up the context and helpers, then init builds the grid, adapter
 * and pull-to-refresh header and starts the first request, and each pull repeats it. The callback
 * parses every JSON element into a Data_Ads, refills the shared list and passes it to the adapter.
 * Loading happens once per created view and on pulls, not on resume, and this adapter registers no
 * click listener.
 */
package com.dalrenor.fragment.goodies;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.sollebex.R;
import com.dalrenor.ObjData.Data_Ads;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.SuperSwipeRefreshLayout;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentGoodiesMyDeal extends Fragment {
    private Context context;
    private AQuery aq;
    private MemberProfile mp;
    private RecyclerView rv;
    private RvAdapter adapter;
    private List<Data_Ads> list;
    private SuperSwipeRefreshLayout srl;
    private View rootView;
    private Obj_InternetConnection ic;


    public FragmentGoodiesMyDeal() {
    }

    /**
     * Reads no arguments; unlike the deal fragment, this one needs no "position" value.
     */
    public static FragmentGoodiesMyDeal newInstance() {
        FragmentGoodiesMyDeal fragmentMain = new FragmentGoodiesMyDeal();
        return fragmentMain;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as FragmentGoodiesDeal, so that layout must contain the rv and srl
        // ids.
        rootView = inflater.inflate(R.layout.fragment_goodies_deal_my_deal, container, false);
        context = getContext();
        aq = new AQuery(context);
        mp = new MemberProfile(context);
        ic = new Obj_InternetConnection(context);
        // Called after context, aq and mp are assigned, because init uses them and starts
        // actionAPI.
        init(rootView);
        return rootView;
    }

    /**
     * Runs once per created view, so the divider decoration and refresh listener are added only
     * once per view.
     */
    private void init(final View rootView) {

        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        // 初始化列表
        list = new ArrayList<>();
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        // Two cards per row.
        rv.setLayoutManager(new GridLayoutManager(context, 2));
        // 设置 Adapter
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        rv.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(context)
                        .color(getResources().getColor(R.color.color_gray_1))
                        .sizeResId(R.dimen.margin_5)
                        .build()
        );

        // 设置 SwipeRefreshLayout
        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
        // Inflated without a parent; setHeaderView attaches it.
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        // call action for pull down refresh
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the whole request, and the list is replaced, not appended to.
                actionAPI();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });
        actionAPI();
    }

    /**
     * Always requests the member's deals, keyed by the member's IDN; there is no tab switch here.
     */
    private void actionAPI() {
        String url = SolleBexAPI.getAdsMydealListingURL(mp.getIDN());
        // AQuery shows the loading dialog during the request and runs the callback on the UI
        // thread.
        aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("dduu", "dduu=mydeal=>>" + url);
                Log.v("dduu", "dduu=mydeal=>>" + json);
                // Stops the pull spinner as soon as any response arrives, including a null json.
                srl.setRefreshing(false);
                if (json != null) {
                    try {
                        // Clearing first makes each refresh replace the rows rather than add to
                        // them.
                        list.clear();
                        // getJSONObject throws if an element is not an object. The catch below
                        // drops the exception, rows added before it stay in the list, and setList
                        // is not called on that path.
                        for (int i = 0; i < json.length(); i++) {
                            String IDN = json.getJSONObject(i).optString("IDN");
                            String Remarks = json.getJSONObject(i).optString("Remarks");
                            String Title = json.getJSONObject(i).optString("Title");
                            String SubTitle = json.getJSONObject(i).optString("SubTitle");
                            String Date1 = json.getJSONObject(i).optString("Date1");
                            String Date2 = json.getJSONObject(i).optString("Date2");
                            String OriPrice = json.getJSONObject(i).optString("OriPrice");
                            String AftPrice = json.getJSONObject(i).optString("AftPrice");
                            String Description = json.getJSONObject(i).optString("Description");
                            String TotalVoucher = json.getJSONObject(i).optString("TotalVoucher");
                            String Img10 = json.getJSONObject(i).optString("Img10");
                            String Img9 = json.getJSONObject(i).optString("Img9");
                            String Img8 = json.getJSONObject(i).optString("Img8");
                            String Img7 = json.getJSONObject(i).optString("Img7");
                            String Img6 = json.getJSONObject(i).optString("Img6");
                            String Img5 = json.getJSONObject(i).optString("Img5");
                            String Img4 = json.getJSONObject(i).optString("Img4");
                            String Img3 = json.getJSONObject(i).optString("Img3");
                            String Img2 = json.getJSONObject(i).optString("Img2");
                            String Img1 = json.getJSONObject(i).optString("Img1");
                            String TotalView = json.getJSONObject(i).optString("TotalView");
                            String Approved = json.getJSONObject(i).optString("Approved");
                            String Email = json.getJSONObject(i).optString("Email");
                            String Drafting = json.getJSONObject(i).optString("Drafting");
                            String Submiting = json.getJSONObject(i).optString("Submiting");
                            String PhoneNo = json.getJSONObject(i).optString("v");
                            String RedeemCode = json.getJSONObject(i).optString("RedeemCode");
                            String Website = json.getJSONObject(i).optString("Website");
                            String RedeemDate1 = json.getJSONObject(i).optString("RedeemDate1");
                            String RedeemDate2 = json.getJSONObject(i).optString("RedeemDate2");
                            String CurrentVoucher = json.getJSONObject(i).optString("CurrentVoucher");
                            String FromDate = json.getJSONObject(i).optString("FromDate");
                            String ToDate = json.getJSONObject(i).optString("ToDate");
                            // ShopName is not read in this fragment.
                            String percentage = json.getJSONObject(i).optString("percentage");

                            Data_Ads data_ads = new Data_Ads();
                            data_ads.IDN = IDN;
                            data_ads.Remarks = Remarks;
                            data_ads.Title = Title;
                            data_ads.SubTitle = SubTitle;
                            data_ads.Date1 = Date1;
                            data_ads.Date2 = Date2;
                            data_ads.OriPrice = OriPrice;
                            data_ads.AftPrice = AftPrice;
                            data_ads.Description = Description;
                            data_ads.TotalVoucher = TotalVoucher;
                            data_ads.Img10 = Img10;
                            data_ads.Img9 = Img9;
                            data_ads.Img8 = Img8;
                            data_ads.Img7 = Img7;
                            data_ads.Img6 = Img6;
                            data_ads.Img5 = Img5;
                            data_ads.Img4 = Img4;
                            data_ads.Img3 = Img3;
                            data_ads.Img2 = Img2;
                            data_ads.Img1 = Img1;
                            data_ads.TotalView = TotalView;
                            data_ads.Approved = Approved;
                            data_ads.Email = Email;
                            data_ads.Drafting = Drafting;
                            data_ads.Submiting = Submiting;
                            data_ads.PhoneNo = PhoneNo;
                            data_ads.RedeemCode = RedeemCode;
                            data_ads.Website = Website;
                            data_ads.RedeemDate1 = RedeemDate1;
                            data_ads.RedeemDate2 = RedeemDate2;
                            data_ads.CurrentVoucher = CurrentVoucher;
                            data_ads.FromDate = FromDate;
                            data_ads.ToDate = ToDate;
                            data_ads.percentage = percentage;

                            list.add(data_ads);
                        }
                        // This is the same instance the adapter already holds, so the call mainly
                        // redraws every item.
                        adapter.setList(list);
                    } catch (Exception ex) {
                    }
                }
                // Reached whether json was null, parsed fully or failed partway, so the spinner is
                // always stopped at the end.
                srl.setRefreshing(false);
            }
        });
    }

    /**
     * No reload here; data is refreshed only when the view is created or the user pulls.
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
     * This adapter takes a list and inflates item views, but registers no click listener.
     */
    private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> {
        private List<Data_Ads> list;

        public RvAdapter(List<Data_Ads> list) {
            this.list = list;
        }

        /**
         * Replaces the reference and redraws every item.
         */
        public void setList(List<Data_Ads> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the same item layout as the deal fragment's adapter.
            View view = LayoutInflater.from(context).inflate(R.layout.rv_item_deal_my_deal, parent, false);
            RvViewHolder rvViewHolder = new RvViewHolder(view);
            return rvViewHolder;
        }

        @Override
        public void onBindViewHolder(final RvViewHolder viewHolder, int position) {
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return list == null ? 0 : list.size();
        }


        public class RvViewHolder extends RecyclerView.ViewHolder {

            public RvViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
