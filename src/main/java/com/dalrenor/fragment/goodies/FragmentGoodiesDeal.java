/*
 * Shows deal ads in a two-column grid. The ads come as a JSON array, from either the general
 * listing or the member's own deals, chosen by the "position" argument. onCreateView only builds
 * the grid. Every onResume reads the argument and calls init, which creates a new list and
 * adapter, wires item clicks and pull-to-refresh, and starts the request in actionHitAPI. The
 * callback turns each array element into a Data_Ads and refills the list the adapter shares, and
 * the adapter binds each card's title, shop name and first image. Tapping a card opens
 * GoodiesDetailActivity for a result, and an OK result makes the host activity switch its pager to
 * index 1.
 */
package com.dalrenor.fragment.goodies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollebex.R;
import com.dalrenor.GoodiesActivity;
import com.dalrenor.GoodiesDetailActivity;
import com.dalrenor.ObjData.Data_Ads;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.SuperSwipeRefreshLayout;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentGoodiesDeal extends Fragment {
    /**
     * onActivityResult compares against this code to recognise a return from the detail screen
     * started in init.
     */
    public static final int REQUEST_CODE_GRAB = 4321;//requestCode
    private Context context;
    private AQuery aq;
    private MemberProfile mp;
    private RecyclerView rv;
    private RvAdapter adapter;
    private List<Data_Ads> list;
    private SuperSwipeRefreshLayout srl;
    private View rootView;
    private Obj_InternetConnection ic;
    /**
     * Shared by every card: a loading animation, one placeholder for an empty URI or a failed
     * load, and caching in memory and on disk. RGB_565 uses 2 bytes per pixel instead of the 4 of
     * ARGB_8888, which halves bitmap memory but drops alpha.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.anim_loading) 	//读取前的预览图
            .showImageForEmptyUri(R.mipmap.img_no_image)	//没有url
            .showImageOnFail(R.mipmap.img_no_image)       //读取失败
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();


    public FragmentGoodiesDeal() {
    }

    /**
     * Sets no arguments. The caller must supply a bundle with "position", or onResume's try block
     * fails and init never runs.
     */
    public static FragmentGoodiesDeal newInstance() {
        FragmentGoodiesDeal fragmentMain = new FragmentGoodiesDeal();
        return fragmentMain;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context, aq, mp and ic are assigned here. init and actionHitAPI both depend on them, so
        // neither may run before this method.
        rootView = inflater.inflate(R.layout.fragment_goodies_deal_my_deal, container, false);
        context = getContext();
        aq = new AQuery(context);
        mp = new MemberProfile(context);
        ic = new Obj_InternetConnection(context);

        // 设置 RecyclerView
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        // Two cards per row.
        rv.setLayoutManager(new GridLayoutManager(context, 2));
        // Added once per created view. init runs on every resume, and each addItemDecoration call
        // would add another divider.
        rv.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(context)
                        .color(getResources().getColor(R.color.color_gray_1))
                        .sizeResId(R.dimen.margin_5)
                        .build()
        );

        return rootView;
    }

    /**
     * position is this fragment's tab index from its arguments, captured by both the click and
     * refresh listeners. Each call creates a fresh empty list and adapter, so the grid is empty
     * until the response arrives.
     */
    private void init(View rootView, final int position) {
        // 初始化列表
        list = new ArrayList<>();
        // 设置 Adapter
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        // The listener receives the Data_Ads that onBindViewHolder stored as the tapped item
        // view's tag.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj) {
                Data_Ads data_Ads = (Data_Ads) obj;
                //跳转到详情
                Intent i = new Intent(context, GoodiesDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("IDN", data_Ads.IDN);
                // This is the fragment's tab index, not the index of the tapped card.
                bundle.putInt("position", position);
                i.putExtras(bundle);
                // Calling the Fragment's own startActivityForResult delivers the result to this
                // fragment's onActivityResult.
                startActivityForResult(i, REQUEST_CODE_GRAB);
            }
        });


        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
        // Inflated without a parent; setHeaderView attaches it.
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        // call action for pull down refresh
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-requests the same listing, because it reuses the tab index captured by
                // init.
                actionHitAPI(position);
            }
            @Override
            public void onPullDistance(int distance) {
            }
            @Override
            public void onPullEnable(boolean enable) {
            }
        });
        // Initial load for this resume.
        actionHitAPI(position);
    }

    /**
     * Chooses the URL by tab index. Position 1 selects the member's deals, and any other value,
     * e.g. 0, keeps the general ads listing. Both URLs are built from the member's IDN.
     */
    private void actionHitAPI(int position) {
        String url = SolleBexAPI.getAdsListingURL(mp.getIDN());
        if (position == 1)
            url = SolleBexAPI.getAdsMydealListingURL(mp.getIDN());
        // AQuery shows the loading dialog while the request runs and delivers the callback on the
        // UI thread, where the list, adapter and refresh layout are updated.
        aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("dduu", "dduu==>>" + url);
                Log.v("dduu", "dduu==>>" + json);
                // Stops the pull spinner as soon as any response arrives, including a null json
                // from a failed request.
                srl.setRefreshing(false);
                if (json != null) {
                    try {
                        // This clears the same list instance the adapter holds, so old rows are
                        // dropped before new ones are added.
                        list.clear();
                        for (int i = 0; i < json.length(); i++) {
                            // optString gives "" for a missing key, so absent fields become empty
                            // strings, never null. getJSONObject throws if an element is not an
                            // object, which jumps to the catch after the earlier rows were
                            // already added.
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
                            String percentage = json.getJSONObject(i).optString("percentage");
                            // ShopName is the second text shown on each card.
                            String ShopName = json.getJSONObject(i).optString("ShopName");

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
                            data_ads.ShopName = ShopName;

                            list.add(data_ads);
                        }
                        // The list is the instance the adapter already holds, so this call mainly
                        // triggers notifyDataSetChanged.
                        adapter.setList(list);
                    } catch (Exception ex) {
                        Log.e("dduu", "dduu=ee=>>" + ex);
                        // Rows parsed before the failing element are already in the shared list,
                        // so this redraw shows the partial result.
                        adapter.notifyDataSetChanged();
                    }
                }
                srl.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If getArguments() returns null, the exception is swallowed, init is skipped and the
            // grid keeps no adapter. A bundle without the key makes getInt return 0, which selects
            // the general listing.
            int positon = getArguments().getInt("position");
            // Runs on every resume, including the return from the detail screen, so the list is
            // refetched each time.
            init(rootView, positon);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen acts here; other results leave the current tab
        // unchanged.
        if (requestCode == REQUEST_CODE_GRAB && resultCode == Activity.RESULT_OK) {
            // The host activity must be a GoodiesActivity, or this cast throws ClassCastException.
            GoodiesActivity goodiesActivity = (GoodiesActivity) context;
            goodiesActivity.btnDealMydealSelecated(goodiesActivity.getTv_myDeal());
            // Moves the host's pager to index 1, the same value that selects the member's deals
            // URL in actionHitAPI.
            goodiesActivity.getVp().setCurrentItem(1);
        }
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
     * The adapter itself is the click listener for all item views. onBindViewHolder stores each
     * item as its view's tag, and onClick reads it back.
     */
    private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> implements View.OnClickListener {
        private List<Data_Ads> list;
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        public RvAdapter(List<Data_Ads> list) {
            this.list = list;
        }

        // click
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        /**
         * Replaces the reference and redraws every item, without any diffing.
         */
        public void setList(List<Data_Ads> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.rv_item_deal_my_deal, parent, false);
            RvViewHolder rvViewHolder = new RvViewHolder(view);
            // One listener instance is shared by all cards. The item is identified later through
            // the view's tag, not the adapter position.
            view.setOnClickListener(this);
            return rvViewHolder;
        }

        @Override
        public void onBindViewHolder(final RvViewHolder viewHolder, int position) {
            Data_Ads data_Ads = list.get(position);
            // The tag is rewritten on every bind, so a recycled view always carries its current
            // item for onClick.
            viewHolder.itemView.setTag(data_Ads);
            try {
                // Each field has its own try block, so a failure in one text or the image does not
                // stop the others from binding.
                viewHolder.tv_1.setText(data_Ads.Title);
            } catch (Exception ex) {
            }
            try {
                viewHolder.tv_2.setText(data_Ads.ShopName);
            } catch (Exception ex) {
            }
            try {
                String imageUrl = data_Ads.Img1;
                Log.v("ggii", "ggii==>>" + imageUrl);
                if (!imageUrl.startsWith("http"))
                    imageUrl = "http://" + imageUrl;
                ImageLoader.getInstance().displayImage(imageUrl, viewHolder.iv, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        Log.v("ggii", "ggii=ff=>>" + failReason);
                        // On failure, the image is replaced with img_message_default instead of
                        // the options' img_no_image.
                        viewHolder.iv.setImageResource(R.mipmap.img_message_default);
                    }
                });
            } catch (Exception ex) {
                Log.v("ggii", "ggii=ee=>>" + ex);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return list == null ? 0 : list.size();
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(v, (Data_Ads) v.getTag());
        }


        public class RvViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv;
            private TextView tv_1, tv_2;

            public RvViewHolder(View itemView) {
                super(itemView);
                iv = (ImageView) itemView.findViewById(R.id.iv);
                tv_1 = (TextView) itemView.findViewById(R.id.tv_1);
                tv_2 = (TextView) itemView.findViewById(R.id.tv_2);
            }
        }
    }
}
