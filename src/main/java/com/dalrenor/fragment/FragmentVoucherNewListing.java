/*
 * Shows voucher categories as a grid of icon labels above a vertical list of vouchers, all fetched
 * from the server through AQuery. Creating the view fires two requests: the main category listing
 * fills list_mainCategory and builds the grid, and the highest-percentage listing fills the
 * RecyclerView adapter. Tapping a category fetches its subcategories, swaps them into the grid and
 * shows the three-button bar; a back-press listener registered on HomeActivity rebuilds the main
 * grid from the cached list. The three buttons restyle themselves and reload the list from the
 * percentage or popularity endpoint, or open the nearby screen. currentStateIsMainCategory and
 * lastShowSubCategoryTitle carry the grid state into the back handler and onResume, and the host
 * activity is cast to HomeActivity throughout.
 */
package com.dalrenor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dalrenor.HomeActivity;
import com.dalrenor.NewVoucherDetailActivity;
import com.dalrenor.NewVoucherNearbyActivity;
import com.dalrenor.ObjData.Data_PV_Category;
import com.dalrenor.application.MyApplication;
import com.dalrenor.impl.OnBackPressedListener;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentVoucherNewListing
        extends Fragment implements View.OnClickListener
{
    /**
     * Inflated in onCreateView; init and every findViewById call read from it, so init must run
     * after inflation.
     */
    private View rootView;
    /**
     * context, aq, ic and mp are set in onCreateView before init, which reads context and aq and
     * starts requests that read mp.
     */
    private Context context;
    private AQuery aq;
    private Obj_InternetConnection ic;
    private MemberProfile mp;
    /**
     * ll_big holds the rows built by initIconCategory and initIconSubCategory; ll_3btn is the
     * three-button bar, visible only while subcategories are shown.
     */
    private LinearLayout ll_big, ll_3btn, btn_percentage, btn_hotDeals, btn_nearBy;
    private TextView tv_percentage, tv_hotDeals, tv_nearBy;
    private ImageView iv_banner;

    /**
     * Shared by every row in RvAdapter: shows a loading drawable, then caches the decoded image in
     * memory and on disk. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.anim_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private RecyclerView rv;
    private RvAdapter adapter;
    /**
     * Filled by the main category callback and kept, so the back handler can rebuild the main grid
     * without a new request.
     */
    private ArrayList<Data_PV_Category> list_mainCategory;
    /**
     * After a sub-listing callback this refers to the tapped category's own list object, not a
     * separate copy.
     */
    private ArrayList<Data_PV_Category.PV_SubCategory> list_subCategory;
    /**
     * True while the grid shows main categories. initIconCategory sets it true and
     * initIconSubCategory sets it false; the back handler and onResume branch on it.
     */
    private boolean currentStateIsMainCategory = false;
    /**
     * Text of the last tapped category label, restored as the top bar title by onResume while
     * subcategories are shown.
     */
    private String lastShowSubCategoryTitle = "";
    /**
     * Page index sent to both voucher listing endpoints as a string. Nothing in this class changes
     * it, so it stays 1 and the message branch of those callbacks always shows its dialog.
     */
    private int indexStart = 1;
    private final int EVERY_PLUE_10 = 10;
    /**
     * Set as tags on the three buttons in init; on3BtnClick compares the tag to decide which
     * listing request to send.
     */
    private final String TAG_PERCENTAGE = "TAG_PERCENTAGE", TAG_HOT_DEALS = "TAG_HOT_DEALS", TAG_NEARBY = "TAG_NEARBY";

    /**
     * Builds the fragment without an arguments bundle; all state is created in onCreateView.
     */
    public static FragmentVoucherNewListing newInstance()
    {
        FragmentVoucherNewListing fragmentMain = new FragmentVoucherNewListing();

        return fragmentMain;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public FragmentVoucherNewListing()
    {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_voucher_new_listing, container, false);


        ////////////////////////
        // Google Analytic
        ////////////////////////
        MyApplication application = ((MyApplication) getActivity().getApplication());
        // The screen name is set on the tracker before the hit is built, so the screen view hit
        // carries it.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 :  Message page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        context = getContext();
        aq = new AQuery(context);
        ic = new Obj_InternetConnection(context);
        mp = new MemberProfile(context);
        list_mainCategory = new ArrayList<>();
        list_subCategory = new ArrayList<>();
        // Set before init so a back press before any category tap takes the branch that
        // unregisters the listener.
        currentStateIsMainCategory = true;

        // init reads rootView and context and uses aq, so it must come after the assignments
        // above.
        init();


        return rootView;
    }

    private void init()
    {
        // Looks up the views, wires click handlers, sets up the list, starts the first two
        // requests and registers the back and item click listeners.
        ll_big = (LinearLayout) rootView.findViewById(R.id.ll_big);
        ll_3btn = (LinearLayout) rootView.findViewById(R.id.ll_3btn);
        btn_percentage = (LinearLayout) rootView.findViewById(R.id.btn_percentage);
        btn_hotDeals = (LinearLayout) rootView.findViewById(R.id.btn_hotDeals);
        btn_nearBy = (LinearLayout) rootView.findViewById(R.id.btn_nearBy);
        iv_banner = (ImageView) rootView.findViewById(R.id.iv_banner);
        tv_percentage = (TextView) rootView.findViewById(R.id.tv_percentage);
        tv_hotDeals = (TextView) rootView.findViewById(R.id.tv_hotDeals);
        tv_nearBy = (TextView) rootView.findViewById(R.id.tv_nearBy);

        // Both the listener and the tag are needed: onClick routes by view id, and on3BtnClick
        // picks the request by tag.
        btn_percentage.setOnClickListener(this);
        btn_hotDeals.setOnClickListener(this);
        btn_nearBy.setOnClickListener(this);
        btn_percentage.setTag(TAG_PERCENTAGE);
        btn_hotDeals.setTag(TAG_HOT_DEALS);
        btn_nearBy.setTag(TAG_NEARBY);


        // btn1 to btn10 get this fragment as click listener, but onClick has no case for their
        // ids, so their clicks reach the default branch.
        rootView.findViewById(R.id.btn1).setOnClickListener(this);
        rootView.findViewById(R.id.btn2).setOnClickListener(this);
        rootView.findViewById(R.id.btn3).setOnClickListener(this);
        rootView.findViewById(R.id.btn4).setOnClickListener(this);
        rootView.findViewById(R.id.btn5).setOnClickListener(this);
        rootView.findViewById(R.id.btn6).setOnClickListener(this);
        rootView.findViewById(R.id.btn7).setOnClickListener(this);
        rootView.findViewById(R.id.btn8).setOnClickListener(this);
        rootView.findViewById(R.id.btn9).setOnClickListener(this);
        rootView.findViewById(R.id.btn10).setOnClickListener(this);


        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // Draws a gray divider after every row, including the last, inset by margin_10 on the left
        // and right.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(getResources().getColor(R.color.color_gray_8))
                .sizeResId(R.dimen.margin_1)
                .showLastDivider()
                .marginResId(R.dimen.margin_10, R.dimen.margin_10)
                .build());

        // The adapter starts with an empty list; each listing callback later swaps in a new list
        // through setList.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);


        // Both requests run at once, each with its own loading dialog from aq.progress. They write
        // to different targets, the grid and the adapter, so their callbacks can arrive in either
        // order.
        getVoucherCategoryMainListingApi();
        getHightestPercentageListingApi();


        ///////////////////
        // Back press listener
        ///////////////////
        ((HomeActivity) getActivity()).setOnBackPressedListener(new OnBackPressedListener()
        {
            @Override
            public void doBack()
            {
                // In subcategory state the grid goes back to the cached main categories, the top
                // bar title and back button are reset and the bar is hidden. In main state the
                // listener removes itself from HomeActivity.
                if (!currentStateIsMainCategory)
                {
                    // initIconCategory sets currentStateIsMainCategory back to true, so the next
                    // back press takes the else branch.
                    initIconCategory(list_mainCategory);
                    ((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_voucher));
                    ((HomeActivity) getActivity()).setBtnBackVoucherCategoryEnable(false);
                    ll_3btn.setVisibility(View.GONE);

                    // reset 3 btn to default
                    reset3BtnBg();
                }
                else
                {
                    ((HomeActivity) getActivity()).setOnBackPressedListener(null);
                }
            }
        });


        // Opens the voucher detail screen for the tapped row, passing its IDN as an extra.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener()
        {
            @Override
            public void onItemClick(View view, Object obj)
            {
                Intent intent = new Intent(context, NewVoucherDetailActivity.class);
                // obj is the Map that onBindViewHolder set as the item view's tag; IDN is "" if
                // the JSON item had no IDN, because the listing callbacks read it with optString.
                String IDN = ((Map<String, String>) obj).get("IDN");
                intent.putExtra("IDN", IDN);
                startActivity(intent);
            }
        });


    }

    /**
     * getVoucherCategoryMainListingApi
     */
    private void getVoucherCategoryMainListingApi()
    {
        // Fetches the main categories once, from init; the result is cached in list_mainCategory.
        String url = SolleBexAPI.getVoucherCategoryMainListingURL();
        aq.progress(Util.loadingDialog(context)).ajax(url, String.class, new AjaxCallback<String>()
        {
            @Override
            public void callback(String url, String html, AjaxStatus status)
            {

                Log.v("ddpp", "ddpp==>>" + url);
                Log.v("ddpp", "ddpp==>>" + html);
                // A null html means the request failed; the else branch shows the AjaxStatus
                // message in a dialog instead.
                if (html != null)
                {
                    try
                    {
                        // Cleared before parsing, so a repeated call replaces the categories
                        // instead of appending to them.
                        list_mainCategory.clear();
                        JSONArray jsonArray = new JSONArray(html);
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            // getString throws if IDN or Title is missing. The catch then ends the
                            // whole parse: items parsed before the bad one stay in the list, but
                            // initIconCategory is skipped and the grid is not rebuilt.
                            String IDN = jsonArray.getJSONObject(i).getString("IDN");
                            String Title = jsonArray.getJSONObject(i).getString("Title");
                            Data_PV_Category data_pv_category = new Data_PV_Category(Title);
                            data_pv_category.setIDN(IDN);
                            list_mainCategory.add(data_pv_category);
                        }

                        // init category
                        initIconCategory(list_mainCategory);


                    }
                    catch (Exception e)
                    {
                    }
                }
                // null
                else
                {
                    try
                    {
                        // getString throws IllegalStateException once the fragment is detached;
                        // the catch drops the dialog in that case.
                        Util.showCustomMessageDialog(context, getString(R.string.app_name), status.getMessage());
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        });
    }

    /**
     * getVoucherCategorySubListingApi
     *
     * @param data_pv_category
     */
    private void getVoucherCategorySubListingApi(final Data_PV_Category data_pv_category)
    {
        // Requests the subcategories of the tapped category, using its IDN in the URL.
        String url = SolleBexAPI.getVoucherCategorySubListingURL(data_pv_category.getIDN());
        aq.progress(Util.loadingDialog(context)).ajax(url, String.class, new AjaxCallback<String>()
        {
            @Override
            public void callback(String url, String html, AjaxStatus status)
            {
                Log.v("ddpp", "ddpp==>>" + url);
                Log.v("ddpp", "ddpp==>>" + html);
                if (html != null)
                {
                    try
                    {
                        // Clearing both lists means a second tap on the same category replaces its
                        // subcategories instead of doubling them. Because list_subCategory refers
                        // to the last tapped category's list, this clear also empties that
                        // category's stored subcategories.
                        list_subCategory.clear();
                        data_pv_category.clearList();
                        JSONArray jsonArray = new JSONArray(html);
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            String IDN = jsonArray.getJSONObject(i).getString("IDN");
                            String Title = jsonArray.getJSONObject(i).getString("Title");
                            // The value is discarded, but getString still throws when MainIDN is
                            // absent, which aborts the parse just like a missing IDN or Title.
                            jsonArray.getJSONObject(i).getString("MainIDN");
                            // Each subcategory is stored on the parent object together with the
                            // parent's name.
                            data_pv_category.addSubCategoryToList(data_pv_category.getName(), IDN, Title);
                        }


                        // init sub-category
                        list_subCategory = data_pv_category.getList();
                        // initIconSubCategory sets currentStateIsMainCategory to false, which
                        // turns the back handler and onResume to their subcategory branches.
                        initIconSubCategory(list_subCategory);


                    }
                    catch (Exception e)
                    {
                    }
                }
                // null
                else
                {
                    try
                    {
                        Util.showCustomMessageDialog(context, getString(R.string.app_name), status.getMessage());
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        });
    }

    /**
     * getHightestPercentageListingApi
     */
    private void getHightestPercentageListingApi()
    {
        // The URL carries the member's IDN and the page index as a string, for example "1".
        String url = SolleBexAPI.getVoucher_HighestPercentage(mp.getIDN(), "" + indexStart);
        aq.progress(Util.loadingDialog(context)).ajax(url, String.class, new AjaxCallback<String>()
        {
            @Override
            public void callback(String url, String html, AjaxStatus status)
            {
                Log.v("wwoo", "wwoo==>>" + url);
                Log.v("wwoo", "wwoo==>>" + html);
                // When html is null nothing happens: no dialog is shown and the adapter keeps its
                // current list.
                if (html != null)
                {
                    try
                    {
                        // The response can take two shapes. A JSON object carries "code"/"msg",
                        // clears the list and, when indexStart is 1, shows msg in a dialog. A JSON array is
                        // the listing: parsing it as an object throws, and the catch below
                        // reparses it as an array. Any change to the object branch must keep
                        // throwing for arrays, or the list will never load.
                        JSONObject jsonObject = new JSONObject(html);
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");
                        // Empties the list so earlier vouchers are not left on screen when the
                        // server answers with a message.
                        adapter.setList(new ArrayList<Map<String, String>>());

                        if (indexStart == 1)
                        {
                            Util.showCustomMessageDialog(context, getString(R.string.app_name), msg);
                        }
                    }
                    catch (Exception ex)
                    {
                        try
                        {
                            // A new list object is built every time, so setList swaps the
                            // reference instead of changing the list the adapter is showing.
                            List<Map<String, String>> list = new ArrayList<Map<String, String>>();

                            // list
                            JSONArray json = new JSONArray(html);
                            // Each item has its own try, so an entry that is not a JSON object is
                            // skipped and the rest still load. optString returns "" for missing
                            // keys, so missing fields never throw.
                            for (int i = 0; i < json.length(); i++)
                            {
                                try
                                {
                                    String IDN = json.getJSONObject(i).optString("IDN");
                                    String oneplusone = json.getJSONObject(i).optString("oneplusone");
                                    String MerchantOutletIDN = json.getJSONObject(i).optString("MerchantOutletIDN");
                                    String PhoneNo = json.getJSONObject(i).optString("PhoneNo");
                                    String MerchantIDN = json.getJSONObject(i).optString("MerchantIDN");
                                    String name = json.getJSONObject(i).optString("name");
                                    String CardPic = json.getJSONObject(i).optString("CardPic");
                                    String Title = json.getJSONObject(i).optString("Title");
                                    String Img = json.getJSONObject(i).optString("Img");
                                    String DiffDate = json.getJSONObject(i).optString("DiffDate");
                                    String percentage = json.getJSONObject(i).optString("percentage");
                                    String CurrentTransaction = json.getJSONObject(i).optString("CurrentTransaction");
                                    String TotalVoucher = json.getJSONObject(i).optString("TotalVoucher");
                                    String type1 = json.getJSONObject(i).optString("type1");
                                    String Date1 = json.getJSONObject(i).optString("Date1");
                                    String Redeemed = json.getJSONObject(i).optString("Redeemed");

                                    // Keys match the JSON names; onBindViewHolder reads
                                    // percentage, Title, name, DiffDate, CurrentTransaction and
                                    // Img by these keys, and the item click reads IDN.
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("IDN", IDN);
                                    map.put("oneplusone", oneplusone);
                                    map.put("MerchantOutletIDN", MerchantOutletIDN);
                                    map.put("PhoneNo", PhoneNo);
                                    map.put("MerchantIDN", MerchantIDN);

                                    map.put("name", name);
                                    map.put("CardPic", CardPic);
                                    map.put("Title", Title);
                                    map.put("Img", Img);
                                    map.put("DiffDate", DiffDate);

                                    map.put("percentage", percentage);
                                    map.put("CurrentTransaction", CurrentTransaction);
                                    map.put("TotalVoucher", TotalVoucher);
                                    map.put("type1", type1);
                                    map.put("Date1", Date1);

                                    map.put("Redeemed", Redeemed);

                                    list.add(map);
                                }
                                catch (Exception e)
                                {
                                }
                            }

                            // Replaces the adapter's list and redraws every row.
                            adapter.setList(list);


                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            }
        });
    }

    /**
     * getHotDealListingApi
     */
    private void getHotDealListingApi()
    {
        // Same request shape as the highest-percentage listing, with the member IDN and page
        // index, but sent to the popularity endpoint.
        String url = SolleBexAPI.getVoucher_Popularity(mp.getIDN(), "" + indexStart);
        aq.progress(Util.loadingDialog(context)).ajax(url, String.class, new AjaxCallback<String>()
        {
            @Override
            public void callback(String url, String html, AjaxStatus status)
            {
                Log.v("ooww", "ooww==>>" + url);
                Log.v("ooww", "ooww==>>" + html);
                if (html != null)
                {
                    try
                    {
                        // Same two-shape handling as the highest-percentage callback: an object
                        // carries a message and clears the list, while an array makes this line
                        // throw and is parsed in the catch.
                        JSONObject jsonObject = new JSONObject(html);
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");
                        adapter.setList(new ArrayList<Map<String, String>>());

                        if (indexStart == 1)
                        {
                            Util.showCustomMessageDialog(context, getString(R.string.app_name), msg);
                        }
                    }
                    catch (Exception ex)
                    {
                        try
                        {
                            List<Map<String, String>> list = new ArrayList<Map<String, String>>();

                            // list
                            JSONArray json = new JSONArray(html);
                            // Every item is parsed in its own try for the same reason as in the
                            // percentage listing: one malformed entry is skipped and the rest
                            // still show.
                            for (int i = 0; i < json.length(); i++)
                            {
                                try
                                {
                                    String IDN = json.getJSONObject(i).optString("IDN");
                                    String oneplusone = json.getJSONObject(i).optString("oneplusone");
                                    String MerchantOutletIDN = json.getJSONObject(i).optString("MerchantOutletIDN");
                                    String PhoneNo = json.getJSONObject(i).optString("PhoneNo");
                                    String MerchantIDN = json.getJSONObject(i).optString("MerchantIDN");
                                    String name = json.getJSONObject(i).optString("name");
                                    String CardPic = json.getJSONObject(i).optString("CardPic");
                                    String Title = json.getJSONObject(i).optString("Title");
                                    String Img = json.getJSONObject(i).optString("Img");
                                    String DiffDate = json.getJSONObject(i).optString("DiffDate");
                                    String percentage = json.getJSONObject(i).optString("percentage");
                                    String CurrentTransaction = json.getJSONObject(i).optString("CurrentTransaction");
                                    String TotalVoucher = json.getJSONObject(i).optString("TotalVoucher");
                                    String type1 = json.getJSONObject(i).optString("type1");
                                    String Date1 = json.getJSONObject(i).optString("Date1");
                                    String Redeemed = json.getJSONObject(i).optString("Redeemed");

                                    // The map uses the same keys as the percentage listing, so
                                    // both listings share RvAdapter's binding code.
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("IDN", IDN);
                                    map.put("oneplusone", oneplusone);
                                    map.put("MerchantOutletIDN", MerchantOutletIDN);
                                    map.put("PhoneNo", PhoneNo);
                                    map.put("MerchantIDN", MerchantIDN);

                                    map.put("name", name);
                                    map.put("CardPic", CardPic);
                                    map.put("Title", Title);
                                    map.put("Img", Img);
                                    map.put("DiffDate", DiffDate);

                                    map.put("percentage", percentage);
                                    map.put("CurrentTransaction", CurrentTransaction);
                                    map.put("TotalVoucher", TotalVoucher);
                                    map.put("type1", type1);
                                    map.put("Date1", Date1);

                                    map.put("Redeemed", Redeemed);

                                    list.add(map);
                                }
                                catch (Exception e)
                                {

                                }
                            }

                            // Replaces whatever list was showing, including results from the
                            // percentage listing.
                            adapter.setList(list);

                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            }
        });
    }

    /**
     * getList_subCategories by position in the main category list
     *
     * @param position
     * @return
     */
    private ArrayList<Data_PV_Category.PV_SubCategory> getList_subCategory(int position)
    {
        ArrayList<Data_PV_Category.PV_SubCategory> list = new ArrayList<>();
        // Returns the category's own list object, not a copy. ArrayList.get throws
        // IndexOutOfBoundsException when position is outside list_mainCategory.
        return list_mainCategory.get(position).getList();
    }

    /**
     * initIconCategory
     *
     * @param temp_list
     */
    private void initIconCategory(final ArrayList<Data_PV_Category> temp_list)
    {
        // The state flips before any views are built, so it already holds if a later line throws.
        currentStateIsMainCategory = true;

        // Lays the categories out as rows of horizontal TextViews, five at most per row. row =
        // ceil(total/5), and each row takes the remaining items divided by the remaining rows,
        // rounded up, so earlier rows hold any extra. With 7 items the rows hold 4 and 3, with 8
        // items 4 and 4, and with 13 items 5, 4 and 4. An empty list gives row = 0,
        // so ll_big is only cleared.
        final int totalCategory = temp_list.size();
        int row = (int) Math.ceil((double) totalCategory / 5);

        // Old rows are removed first, so a rebuild after a back press replaces the grid instead of
        // stacking a second one under it.
        ll_big.removeAllViews();
        int countIndex = 0;
        for (int i = 0; i < row; i++)
        {
            LinearLayout ll_1 = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // margins
            int marginTop = (int) getResources().getDimension(R.dimen.margin_20);
            int marginBottom = (int) getResources().getDimension(R.dimen.margin_10);

            if (i != row - 1)  // only the last row keeps a bottom margin
            {
                marginBottom = 0;
            }
            params.setMargins(0, marginTop, 0, marginBottom);
            ll_1.setLayoutParams(params);
            ll_1.setOrientation(LinearLayout.HORIZONTAL);
            ll_big.addView(ll_1);

            // (remaining + rowsLeft - 1) / rowsLeft is integer ceiling division. For 13 items row
            // is 3: i=0 gives (13+2)/3 = 5, i=1 with countIndex 5 gives (8+1)/2 = 4, and i=2 with
            // countIndex 9 gives (4+0)/1 = 4. The counts add up to the total, so countIndex never
            // passes the end of temp_list.
            for (int j = 0; j < (totalCategory - countIndex + row - i - 1) / (row - i); j++)
            {
                final TextView tv = new TextView(context);
                // Weight 1 on every label shares the row's spare width among them, spreading the
                // labels across the row.
                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                // The category icon is drawn above the text as the top compound drawable.
                tv.setCompoundDrawablesWithIntrinsicBounds(0, temp_list.get(countIndex).getIcon_res(), 0, 0);
                tv.setTextColor(getResources().getColor(R.color.color_gray_10));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_14));
                tv.setText(temp_list.get(countIndex).getName());
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                ll_1.addView(tv);

                // The category object rides on the view tag; the click handler reads it back from
                // the tag instead of capturing it from the loop.
                tv.setTag(temp_list.get(countIndex));
                tv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Data_PV_Category data_pv_category = (Data_PV_Category) v.getTag();
                        // The request only starts here; the grid changes when its callback
                        // arrives, while the title, back button and bar below change at once.
                        getVoucherCategorySubListingApi(data_pv_category);
                        lastShowSubCategoryTitle = tv.getText().toString();
                        ((HomeActivity) getActivity()).setTopBarTitle(tv.getText().toString());
                        ((HomeActivity) getActivity()).setBtnBackVoucherCategoryEnable(true);
                        ll_3btn.setVisibility(View.VISIBLE);
                        // This is the only line in the class that changes the banner's visibility;
                        // the back handler leaves it hidden.
                        iv_banner.setVisibility(View.GONE);
                    }
                });


                countIndex++;
            }
        }

    }

    /**
     * initIconSubCategory
     *
     * @param temp_list
     */
    private void initIconSubCategory(final ArrayList<Data_PV_Category.PV_SubCategory> temp_list)
    {
        // Uses the same row arithmetic and margins as initIconCategory, but with the subcategory
        // icon and name.
        currentStateIsMainCategory = false;

        final int totalCategory = temp_list.size();
        int row = (int) Math.ceil((double) totalCategory / 5);

        ll_big.removeAllViews();
        int countIndex = 0;
        for (int i = 0; i < row; i++)
        {
            LinearLayout ll_1 = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // margins
            int marginTop = (int) getResources().getDimension(R.dimen.margin_20);
            int marginBottom = (int) getResources().getDimension(R.dimen.margin_10);

            if (i != row - 1)  // only the last row keeps a bottom margin
            {
                marginBottom = 0;
            }
            params.setMargins(0, marginTop, 0, marginBottom);
            ll_1.setLayoutParams(params);
            ll_1.setOrientation(LinearLayout.HORIZONTAL);
            ll_big.addView(ll_1);

            for (int j = 0; j < (totalCategory - countIndex + row - i - 1) / (row - i); j++)
            {
                final TextView tv = new TextView(context);
                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                // The subcategory icon is drawn above its name, as in the main grid.
                tv.setCompoundDrawablesWithIntrinsicBounds(0, temp_list.get(countIndex).getSubIcon_res(), 0, 0);
                tv.setTextColor(getResources().getColor(R.color.color_gray_10));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_14));
                tv.setText(temp_list.get(countIndex).getSubName());
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                ll_1.addView(tv);

                // A subcategory tap only shows its name in a Toast; it sends no request and
                // changes no state.
                tv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Toast.makeText(context, tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    }
                });

                countIndex++;
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the three bar buttons have cases; btn1 to btn10 fall through to default and do
        // nothing.
        switch (view.getId())
        {
            case R.id.btn_percentage:
            case R.id.btn_hotDeals:
            case R.id.btn_nearBy:
                // The tag set in init is a String, so this cast holds for these three ids.
                on3BtnClick(view, (String) view.getTag());
                break;

            default:
                break;
        }
    }

    /**
     * First restyles the buttons to mark the tapped one, then sends the listing request chosen by
     * the tag.
     */
    private void on3BtnClick(View view, String viewTag)
    {
        // The selected button gets a green background and white text and icon; the others get
        // white backgrounds and gray text. The outer buttons use rounded left and right drawables,
        // and the middle one uses a plain color.
        if (view == btn_percentage)
        {
            btn_percentage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_round_green_payment_voucher_left));
            btn_hotDeals.setBackgroundColor(Color.WHITE);
            btn_nearBy.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_round_white_payment_voucher_right));
            tv_percentage.setTextColor(Color.WHITE);
            tv_hotDeals.setTextColor(getResources().getColor(R.color.color_gray_9));
            tv_nearBy.setTextColor(getResources().getColor(R.color.color_gray_9));
            tv_percentage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_percentage_white, 0, 0, 0);
            // tv_nearBy's icon is not changed in this branch or the next.
            tv_hotDeals.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_hot_deals_grey, 0, 0, 0);
        }
        else if (view == btn_hotDeals)
        {
            btn_percentage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_round_white_payment_voucher_left));
            btn_hotDeals.setBackgroundColor(getResources().getColor(R.color.color_green_4));
            btn_nearBy.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_round_white_payment_voucher_right));
            tv_percentage.setTextColor(getResources().getColor(R.color.color_gray_9));
            tv_hotDeals.setTextColor(Color.WHITE);
            tv_nearBy.setTextColor(getResources().getColor(R.color.color_gray_9));
            tv_percentage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_percentage_gray, 0, 0, 0);
            tv_hotDeals.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_hot_deals_white, 0, 0, 0);
        }
        else if (view == btn_nearBy)
        {
            // The nearby button opens its own activity; its tag matches neither branch below, so
            // no listing request is sent.
            Intent intent = new Intent(context, NewVoucherNearbyActivity.class);
            startActivity(intent);
        }

        // call api
        if (viewTag.equalsIgnoreCase(TAG_PERCENTAGE))
        {
            getHightestPercentageListingApi();
        }
        else if (viewTag.equalsIgnoreCase(TAG_HOT_DEALS))
        {
            getHotDealListingApi();
        }
    }

    /**
     * reset3BtnBg
     */
    private void reset3BtnBg()
    {
        // Puts all three buttons back to the unselected look; the back handler calls it when it
        // leaves the subcategory state.
        btn_percentage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_round_white_payment_voucher_left));
        btn_hotDeals.setBackgroundColor(Color.WHITE);
        btn_nearBy.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_round_white_payment_voucher_right));
        tv_percentage.setTextColor(getResources().getColor(R.color.color_gray_9));
        tv_hotDeals.setTextColor(getResources().getColor(R.color.color_gray_9));
        tv_nearBy.setTextColor(getResources().getColor(R.color.color_gray_9));
        tv_percentage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_percentage_gray, 0, 0, 0);
        tv_hotDeals.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_hot_deals_grey, 0, 0, 0);
    }

    @Override
    public void onResume()
    {
        // Restores the top bar and the bar's visibility from the state fields, for example after
        // returning from the detail screen while subcategories are shown.
        super.onResume();

        // Any exception here, such as a ClassCastException when the host is not a HomeActivity, is
        // dropped and the top bar is left as it was.
        try
        {
            if (currentStateIsMainCategory)
            {
                ((HomeActivity) getActivity()).setTopBarTitle(getString(R.string.text_voucher));
                ((HomeActivity) getActivity()).showBottom3BtnClicked(HomeActivity.SHOW_RL_VOUCHER_CLICKED);
                ((HomeActivity) getActivity()).setBtnBackVoucherCategoryEnable(false);
                ll_3btn.setVisibility(View.GONE);
            }
            else
            {
                ((HomeActivity) getActivity()).setBtnBackVoucherCategoryEnable(true);
                ((HomeActivity) getActivity()).setTopBarTitle(lastShowSubCategoryTitle);
                ll_3btn.setVisibility(View.VISIBLE);
                ((HomeActivity) getActivity()).showBottom3BtnClicked(HomeActivity.SHOW_RL_VOUCHER_CLICKED);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Only calls super; the lifecycle overrides that follow do the same and add no behavior.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle saved)
    {
        super.onActivityCreated(saved);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Binds voucher maps to rows. The adapter itself is the click listener of every row view and
     * forwards each click, with the row's map, to mOnItemClickListener.
     */
    private class RvAdapter
            extends RecyclerView.Adapter<RvAdapter.RvViewHolder>
            implements View.OnClickListener
    {
        /**
         * Stays null until setOnItemClickListener is called; onClick checks for null before
         * forwarding.
         */
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;
        private List<Map<String, String>> list;

        public RvAdapter(List<Map<String, String>> list)
        {
            // Keeps the caller's list by reference.
            this.list = list;
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener)
        {
            this.mOnItemClickListener = listener;
        }

        public void setList(List<Map<String, String>> list)
        {
            // Swaps in the new list and redraws every row; there is no diffing or item animation.
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // inflate view
            View view = LayoutInflater.from(context).inflate(R.layout.rv_item_voucher_new_listing, parent, false);
            RvViewHolder rvViewHolder = new RvViewHolder(view);
            // set on click listener
            view.setOnClickListener(this);

            return rvViewHolder;
        }

        @Override
        public void onClick(View v)
        {
            if (mOnItemClickListener != null)
            {
                // The Map set by onBindViewHolder is passed on, so a recycled view reports the
                // item it currently shows.
                mOnItemClickListener.onItemClick(v, (Map) v.getTag());
            }
        }

        @Override
        public void onBindViewHolder(final RvViewHolder holder, int position)
        {
            Map<String, String> map = list.get(position);

            // The tag is reset on every bind, so a click on a recycled view reaches the right map.
            holder.itemView.setTag(map);
            // A percentage of "30" shows as "30 % "; a missing field shows as " % " because
            // optString stored "".
            holder.tv_percent.setText(map.get("percentage") + " % ");
            holder.tv_title.setText(map.get("Title"));
            holder.tv_title_2.setText(map.get("name"));
            holder.tv_dayLeft.setText(map.get("DiffDate") + " days");
            holder.tv_totalBought.setText(map.get("CurrentTransaction") + " bought");
            holder.tv_location.setText(map.get(""));
            holder.tv_distance.setText(map.get(""));

            try
            {
                holder.tv_priceAfter.setText("RM" + String.format("%.2f", Double.parseDouble(map.get(""))));
            }
            catch (Exception e)
            {
            }
            try
            {
                holder.tv_priceBefore.setText("RM" + String.format("%.2f", Double.parseDouble(map.get(""))));
            }
            catch (Exception e)
            {
            }
            // OR-ing the flag keeps any other paint flags, so applying it again on every bind
            // changes nothing.
            holder.tv_priceBefore.setPaintFlags(holder.tv_priceBefore.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


            String imageUrl = map.get("Img");
            if (!imageUrl.startsWith("http"))
            {
                imageUrl = "http://" + imageUrl;
            }
            // The image loads asynchronously into holder.iv with the shared options; the listener
            // below swaps in the default image when loading fails or yields no bitmap.
            ImageLoader.getInstance().displayImage(imageUrl, holder.iv, options, new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String s, View view)
                {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason)
                {
                    // A failed load shows the default image instead of the loading drawable.
                    holder.iv.setImageResource(R.mipmap.img_message_default);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap)
                {
                    if (bitmap == null)
                    {
                        holder.iv.setImageResource(R.mipmap.img_message_default);
                    }
                    else
                    {
                        // The decoded bitmap is set explicitly as well as by the loader, so the
                        // row shows it even when this listener runs.
                        holder.iv.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view)
                {

                }
            });
        }

        @Override
        public int getItemCount()
        {
            // A null list counts as empty, so setList(null) shows no rows instead of throwing.
            return list == null ? 0 : list.size();
        }

        ////////////////////
        // Inner class RvViewHolder
        ////////////////////
        public class RvViewHolder
                extends RecyclerView.ViewHolder
        {
            /**
             * The row views are looked up once in the constructor and reused on every bind.
             */
            private ImageView iv;
            private TextView tv_percent, tv_dayLeft, tv_title, tv_title_2, tv_location, tv_distance, tv_priceAfter, tv_priceBefore, tv_totalBought;

            public RvViewHolder(View itemView)
            {
                // The view passed in is the row inflated from rv_item_voucher_new_listing in
                // onCreateViewHolder; the ids below refer to that layout.
                super(itemView);

                tv_priceBefore = (TextView) itemView.findViewById(R.id.tv_priceBefore);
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
