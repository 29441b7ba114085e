/*
 * Shows a list of nearby vouchers for one category and location. onCreateView reads the category
 * and coordinates from the fragment arguments, builds the helper objects, and calls init, which
 * sets up the RecyclerView with an empty adapter and then requests the listing. The AQuery
 * callback turns each JSON object into a string map and hands the new list to RvAdapter.setList,
 * which swaps the list in and redraws. onBindViewHolder reads the same keys the parser writes, so
 * a key renamed in one place must be renamed in the other.
 */
package com.dalrenor.fragment.newVoucherNearby;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FragmentNewVoucherNearby extends Fragment
        implements View.OnClickListener{

    private View rootView;
    private Context context;
    private AQuery aq;
    private MemberProfile mp;
    private Obj_InternetConnection ic;
    private RecyclerView rv;
    private RvAdapter adapter;
    private List<Map<String,String>> list;
    /**
     * Sent as a string in the request URL. Nothing here changes it, so each request asks for the
     * same starting index.
     */
    private int startIndex = 1;

    /**
     * Shared by every row's image load: the loading drawable shows until the bitmap arrives.
     * Results are cached in memory and on disk. RGB_565 uses two bytes per pixel instead of four,
     * so there is no alpha channel.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.anim_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();



    /**
     * Sets no arguments. Before the view is created, the caller must supply a Bundle with
     * CategoryIDN, latitude and longitude, because onCreateView reads it without a null check.
     */
    public static FragmentNewVoucherNearby newInstance() {
        FragmentNewVoucherNearby fragmentMain = new FragmentNewVoucherNearby();
        return fragmentMain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_voucher_new_nearby_listing, container, false);

        //Google Analytics
        MyApplication application = (MyApplication) getActivity().getApplication();
        // onCreateView runs again whenever the view is rebuilt, for example when returning from
        // the back stack, so each rebuild sends another screen-view hit.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : Voucher Nearby page");
        mTracker.send(new  HitBuilders.ScreenViewBuilder().build());
        //Google Analytics

        context = getContext();
        // These helpers must exist before init runs, since getNearbyListingApi uses mp for the
        // member id and aq to send the request.
        aq = new AQuery(context);
        mp = new MemberProfile(context);
        ic = new Obj_InternetConnection(context);
        list = new ArrayList<>();

        Bundle bundle= getArguments();
        // Bundle.getInt gives 0 for a missing key and getString gives null, and those values go
        // straight into the request URL.
        int categoryIDN = bundle.getInt("CategoryIDN");
        String latitude = bundle.getString("latitude");
        String longitude = bundle.getString("longitude");
        // Must come after rootView is inflated, because init looks up the RecyclerView inside it.
        init(categoryIDN, latitude, longitude);

        return rootView;
    }

    private void init(int categoryIDN, String latitude, String longitude) {

        // recyclerView
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // Draws a gray line of margin_1 thickness between rows, inset by margin_10 on both sides.
        // showLastDivider also draws one under the final row.
        rv.addItemDecoration( new HorizontalDividerItemDecoration.Builder(context)
                .color(getResources().getColor(R.color.color_gray_8))
                .sizeResId(R.dimen.margin_1)
                .showLastDivider()
                .marginResId(R.dimen.margin_10,R.dimen.margin_10)
                .build());
        // The adapter starts with the fragment's empty list, so getItemCount is 0 until the
        // response arrives. Later results replace the adapter's list, not this field, so the field
        // stays empty.
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);

        // String concatenation turns the int into text, for example 5 becomes "5".
        getNearbyListingApi(categoryIDN +"", latitude, longitude);

    }

    private void getNearbyListingApi(String categoryIDN, String latitude, String longitude) {

        // Builds the listing URL from the member id, the coordinates, startIndex and the category,
        // in the parameter order the SolleBexAPI helper takes.
        String url = SolleBexAPI.getVoucher_NearbyVoucher(mp.getIDN(), latitude, longitude, startIndex+"" , categoryIDN);
        // The request is asynchronous: init returns at once, and the list fills in only when this
        // callback runs.
        aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray jsonArray, AjaxStatus status) {
                Log.v("ppyy","ppyy==>>"+url);
                Log.v("ppyy","ppyy==>>"+jsonArray);
                // If the request fails and jsonArray is null, or an element is not an object, the
                // exception is swallowed here. setList is then skipped and the adapter keeps its
                // previous rows.
                try {
                    // This local list shadows the fragment field of the same name, so each
                    // response builds a fresh list.
                    List<Map<String, String>> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optString returns an empty string for a missing key, so every value
                        // stored in the map is a non-null string.
                        String IDN = jsonArray.getJSONObject(i).optString("IDN");
                        String MerchantIDN = jsonArray.getJSONObject(i).optString("MerchantIDN");
                        String Title = jsonArray.getJSONObject(i).optString("Title");
                        String Date1 = jsonArray.getJSONObject(i).optString("Date1");
                        String Date2 = jsonArray.getJSONObject(i).optString("Date2");
                        String OriPrice = jsonArray.getJSONObject(i).optString("OriPrice");
                        String AftPrice = jsonArray.getJSONObject(i).optString("AftPrice");
                        String Description = jsonArray.getJSONObject(i).optString("Description");
                        String TotalVoucher = jsonArray.getJSONObject(i).optString("TotalVoucher");
                        String Approved = jsonArray.getJSONObject(i).optString("Approved");
                        String Email = jsonArray.getJSONObject(i).optString("Email");
                        String PhoneNo = jsonArray.getJSONObject(i).optString("PhoneNo");
                        String oneplusone = jsonArray.getJSONObject(i).optString("oneplusone");
                        String MerchantOutletIDN = jsonArray.getJSONObject(i).optString("MerchantOutletIDN");
                        String SubIDN = jsonArray.getJSONObject(i).optString("SubIDN");
                        String name = jsonArray.getJSONObject(i).optString("name");
                        String CardPic = jsonArray.getJSONObject(i).optString("CardPic");
                        String DiffDate = jsonArray.getJSONObject(i).optString("DiffDate");
                        String percentage = jsonArray.getJSONObject(i).optString("percentage");
                        String CurrentTransaction = jsonArray.getJSONObject(i).optString("CurrentTransaction");
                        String Img = jsonArray.getJSONObject(i).optString("Img");
                        String distance = jsonArray.getJSONObject(i).optString("distance");


                        // Map keys match the JSON field names exactly. onBindViewHolder looks rows
                        // up by these same strings.
                        Map<String, String> map = new HashMap<>();
                        map.put("IDN",IDN);
                        map.put("MerchantIDN",MerchantIDN);
                        map.put("Title",Title);
                        map.put("Date1",Date1);
                        map.put("Date2",Date2);
                        map.put("OriPrice",OriPrice);
                        map.put("AftPrice",AftPrice);
                        map.put("Description",Description);
                        map.put("TotalVoucher",TotalVoucher);
                        map.put("Approved",Approved);
                        map.put("Email",Email);
                        map.put("PhoneNo",PhoneNo);
                        map.put("oneplusone",oneplusone);
                        map.put("MerchantOutletIDN",MerchantOutletIDN);
                        map.put("SubIDN",SubIDN);
                        map.put("name",name);
                        map.put("CardPic",CardPic);
                        map.put("DiffDate",DiffDate);
                        map.put("percentage",percentage);
                        map.put("CurrentTransaction",CurrentTransaction);
                        map.put("Img",Img);
                        map.put("distance",distance);
                        list.add(map);
                    }

                    // Replaces the whole list rather than appending, so each response shows only
                    // its own results.
                    adapter.setList(list);
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){

        }
    }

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
     * Inner class, so it uses the fragment's context for inflating and the shared options for
     * images.
     */
    private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> implements View.OnClickListener{

        /**
         * Stays null until setOnItemClickListener is called. onClick checks it, so row taps do
         * nothing until a listener is set.
         */
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;		// Adapter for the RecycleView (get View from rv_item layout)
        private List<Map<String,String>> list;

        public RvAdapter(List<Map<String, String>> list) {
            this.list = list;
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        /**
         * notifyDataSetChanged rebinds every visible row. Without it the RecyclerView would keep
         * showing the old items.
         */
        public void setList(List<Map<String, String>> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.rv_item_voucher_new_listing, parent, false);
            RvViewHolder rvViewHolder = new RvViewHolder(view);
            // One adapter instance handles clicks for all rows. The row is identified by the tag
            // on the clicked view, not by its position.
            view.setOnClickListener(this);
            return rvViewHolder;
        }

        @Override
        public void onClick(View v) {
            // The tag is cast without a check, so whatever is stored there must be a
            // Map<String,String> or null.
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick(v, (Map<String,String>)v.getTag());
            }
        }

        @Override
        public void onBindViewHolder(RvViewHolder holder, int position) {

            Map<String,String> map = list.get(position);

            // For example, a percentage of "30" shows as "30 % " and a DiffDate of "3" as "3
            // days". A missing value gives " % " or " days", because the parser stored an empty
            // string.
            holder.tv_percent.setText(map.get("percentage") +" % ");
            holder.tv_title.setText(map.get("Title"));
            holder.tv_title_2.setText(map.get("name"));
            holder.tv_dayLeft.setText(map.get("DiffDate") + " days");
            holder.tv_totalBought.setText(map.get("CurrentTransaction") + " bought");
            try {
                // The price is shown with two decimals, e.g. "12.5" becomes "RM12.50".
                // String.format uses the default locale, so the decimal separator follows the
                // device settings. If the value does not parse, the view is cleared.
                holder.tv_priceAfter.setText("RM" + String.format("%.2f", Double.parseDouble(map.get("AftPrice"))));
            } catch (Exception e) {
                holder.tv_priceAfter.setText("");
            }
            try {
                // Same formatting as the price after discount. An empty OriPrice throws
                // NumberFormatException, and the text is cleared.
                holder.tv_priceBefore.setText("RM" + String.format("%.2f", Double.parseDouble(map.get("OriPrice"))));
            } catch (Exception e) {
                holder.tv_priceBefore.setText("");
            }
            holder.tv_distance.setText(map.get("distance"));
            // The flag is OR-ed into the existing paint flags, so other flags are kept and binding
            // a recycled view again leaves it struck through.
            holder.tv_priceBefore.setPaintFlags(holder.tv_priceBefore.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // set Strike
            // Set on every bind, so a recycled row always shows its distance.
            holder.tv_distance.setVisibility(View.VISIBLE);

            String imageUrl = map.get("Img");
            if (!imageUrl.startsWith("http"))
                imageUrl = "http://" + imageUrl;
            // The listener captures this holder. On failure, or on a null bitmap, it shows the
            // default image so the loading drawable is not left in place.
            ImageLoader.getInstance().displayImage(imageUrl, holder.iv, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.iv.setImageResource(R.mipmap.img_message_default);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    if (bitmap == null) {
                        holder.iv.setImageResource(R.mipmap.img_message_default);
                    } else {
                        holder.iv.setImageBitmap(bitmap);
                    }

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards against setList having been given null, which would otherwise throw on
            // size().
            return list == null ? 0 : list.size();
        }

        /**
         * Looks up each child view once when the row is created, so binding only sets values and
         * does not search the layout again.
         */
        public class RvViewHolder extends RecyclerView.ViewHolder{

            private ImageView iv;
            private TextView tv_percent;
            private TextView tv_title;
            private TextView tv_title_2;
            private TextView tv_location;
            private TextView tv_totalBought;
            private TextView tv_priceBefore;
            private TextView tv_priceAfter;
            private TextView tv_distance;
            private TextView tv_dayLeft;

            public RvViewHolder(View itemView) {
                super(itemView);

                tv_priceBefore = (TextView) itemView.findViewById(R.id.tv_priceBefore); // before Price
                tv_dayLeft = (TextView) itemView.findViewById(R.id.tv_dayLeft);
                tv_percent = (TextView) itemView.findViewById(R.id.tv_percent);
                tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_title_2 = (TextView) itemView.findViewById(R.id.tv_title_2);
                tv_location = (TextView) itemView.findViewById(R.id.tv_location);
                tv_priceAfter = (TextView) itemView.findViewById(R.id.tv_priceAfter);
                tv_totalBought = (TextView) itemView.findViewById(R.id.tv_totalBought);
                iv = (ImageView) itemView.findViewById(R.id.iv);
            }
        }

    }

}
