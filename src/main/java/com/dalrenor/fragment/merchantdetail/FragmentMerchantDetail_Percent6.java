/*
 * Shows a merchant's six bonus-percentage tiles for the logged-in member and highlights the first
 * tier the server marks as available. onCreateView reads MerchantIDN and height from the arguments
 * and binds the views in init, which starts the merchant detail request at once. The callback
 * parses the first array element and colours the tiles. It then either shows the tile row, with
 * the available tier's tile clickable, or hides it behind the no-collect view. When collected is
 * true it also builds map_openQRcode, which onClick hands to the host MerchantDetailActivity to
 * show a QR code popup, and afterCollectUpdateUI repeats the whole fetch.
 */
package com.dalrenor.fragment.merchantdetail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.sollebex.R;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.popup.Obj_PopupWindowShowQrCode;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Serves as the click listener for all six tile buttons, so onClick dispatches on the clicked
 * view's ID.
 */
public class FragmentMerchantDetail_Percent6 extends Fragment implements View.OnClickListener{
    private View rootView;
    private Context context;
    private AQuery aq;
    private MemberProfile mp;
    private Obj_InternetConnection ic;
    /**
     * Merchant key from the arguments bundle; it is sent with the member IDN on every detail
     * request and checked for blank before a refresh.
     */
    private String MerchantIDN;
    /**
     * Pixel height from the arguments, forced onto ll_percent6 in init; it is 0 when the bundle
     * has no height key, since Bundle.getInt defaults to 0.
     */
    private int height;
    /**
     * Payload for the QR popup with keys name, percent and qrcode; it stays null until a response
     * arrives with collected true, and is replaced by a new map on each such response.
     */
    private Map<String, String> map_openQRcode = null;

    //-------------- New UI xml ----------------------------------------------------
    private LinearLayout ll_noCollecttView,ll_percent6;
    private UI_TVHelveticaNeue tv_percent_1, tv_percent_2, tv_percent_3, tv_percent_4, tv_percent_5, tv_percent_6;
    private UI_TVHelveticaNeue tv_percentSymbol_1, tv_percentSymbol_2, tv_percentSymbol_3, tv_percentSymbol_4, tv_percentSymbol_5, tv_percentSymbol_6;
    /**
     * Tile buttons; index i in the arrays built below refers to tile i+1, which belongs to tier
     * pointno(i+1) and BonusPoint(i+1).
     */
    private RelativeLayout btn_percent1,btn_percent2,btn_percent3,btn_percent4,btn_percent5,btn_percent6;

    /**
     * Sets no arguments, so the caller must supply a bundle with MerchantIDN and height through
     * setArguments before the view is created, because onCreateView reads getArguments without a
     * null check.
     */
    public static FragmentMerchantDetail_Percent6 newInstance() {
        FragmentMerchantDetail_Percent6 fragmentMain = new FragmentMerchantDetail_Percent6();
        return fragmentMain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.inc_merchant_detail_percent_6, container, false);
        context = this.getContext();
        aq = new AQuery(context);
        mp = new MemberProfile(context);
        ic = new Obj_InternetConnection(context);
        Bundle bundle = this.getArguments();
        MerchantIDN = bundle.getString("MerchantIDN");
        height = bundle.getInt("height");

        // init runs after MerchantIDN and height are read because it uses both.
        init(rootView);
        return rootView;
    }

    private void init(View rootView){
        ll_noCollecttView = (LinearLayout) rootView.findViewById(R.id.ll_noCollecttView);
        tv_percent_1 = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_percent_1);
        tv_percent_2 = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_percent_2);
        tv_percent_3 = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_percent_3);
        tv_percent_4 = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_percent_4);
        tv_percent_5 = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_percent_5);
        tv_percent_6 = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_percent_6);
        tv_percentSymbol_1 = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_percentSymbol_1);
        tv_percentSymbol_2 = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_percentSymbol_2);
        tv_percentSymbol_3 = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_percentSymbol_3);
        tv_percentSymbol_4 = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_percentSymbol_4);
        tv_percentSymbol_5 = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_percentSymbol_5);
        tv_percentSymbol_6 = (UI_TVHelveticaNeue) rootView.findViewById(R.id.tv_percentSymbol_6);
        ll_percent6 = (LinearLayout) rootView.findViewById(R.id.ll_percent6);
        // Applied before the first layout pass, so the changed params take effect when the row is
        // first measured.
        ll_percent6.getLayoutParams().height = height;
        btn_percent1 = (RelativeLayout) rootView.findViewById(R.id.btn_percent1);
        btn_percent2 = (RelativeLayout) rootView.findViewById(R.id.btn_percent2);
        btn_percent3 = (RelativeLayout) rootView.findViewById(R.id.btn_percent3);
        btn_percent4 = (RelativeLayout) rootView.findViewById(R.id.btn_percent4);
        btn_percent5 = (RelativeLayout) rootView.findViewById(R.id.btn_percent5);
        btn_percent6 = (RelativeLayout) rootView.findViewById(R.id.btn_percent6);
        btn_percent1.setOnClickListener(this);
        btn_percent2.setOnClickListener(this);
        btn_percent3.setOnClickListener(this);
        btn_percent4.setOnClickListener(this);
        btn_percent5.setOnClickListener(this);
        btn_percent6.setOnClickListener(this);

        // setOnClickListener makes a view clickable, so this must come after it; all tiles then
        // stay inert until a response decides which tier is available.
        btn_percent1.setClickable(false);
        btn_percent2.setClickable(false);
        btn_percent3.setClickable(false);
        btn_percent4.setClickable(false);
        btn_percent5.setClickable(false);
        btn_percent6.setClickable(false);

        actionHitMerchantDetailAPI(MerchantIDN);
    }

    //step 1: hit merchant detail API
    private void actionHitMerchantDetailAPI(String merchantIDN){
        // The URL combines the logged-in member's IDN with the merchant key, so the response
        // carries member-specific fields such as collected and pointno1 to pointno6.
        String url = SolleBexAPI.getMerchantDetailURL(mp.getIDN(), merchantIDN);

        // AQuery shows the loading dialog while the request runs and hands the parsed JSONArray,
        // or null on failure, to the callback.
        aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray jsonArray, AjaxStatus status) {
                super.callback(url, jsonArray, status);

                Log.v("rrll", "rrll==>>" + status.getCode());
                Log.v("rrll", "rrll==>>" + (jsonArray != null ? jsonArray.length() : 0));

                // A null array leaves every view as it was, so a failed refresh keeps the last
                // shown state.
                if(jsonArray != null){
                    actionAnalysisMerchantDetailJson(jsonArray);
                }
            }
        });
    }

    /**
     * Reads only element 0 of the response; an empty array makes getJSONObject throw
     * JSONException, which the catch logs, leaving the UI unchanged. optString returns an empty
     * string for absent keys, so a missing pointnoN field never matches available.
     */
    private void actionAnalysisMerchantDetailJson(JSONArray jsonArray){
        try{
            String IDN = jsonArray.getJSONObject(0).optString("IDN");
            String MerchantGroupIDN = jsonArray.getJSONObject(0).optString("MerchantGroupIDN");
            String SubCategoryIDN = jsonArray.getJSONObject(0).optString("SubCategoryIDN");
            String LoginID = jsonArray.getJSONObject(0).optString("LoginID");
            String Password = jsonArray.getJSONObject(0).optString("Password");
            String Logo = jsonArray.getJSONObject(0).optString("Logo");
            String Background = jsonArray.getJSONObject(0).optString("Background");
            String CardPic = jsonArray.getJSONObject(0).optString("CardPic");
            String Name = jsonArray.getJSONObject(0).optString("Name");
            String Email = jsonArray.getJSONObject(0).optString("Email");
            String Contact = jsonArray.getJSONObject(0).optString("Contact");
            String AboutUsDescription = jsonArray.getJSONObject(0).optString("AboutUsDescription");
            String BonusDescription = jsonArray.getJSONObject(0).optString("BonusDescription");
            String BonusPoint6 = jsonArray.getJSONObject(0).optString("BonusPoint6");
            String BonusPoint5 = jsonArray.getJSONObject(0).optString("BonusPoint5");
            String BonusPoint4 = jsonArray.getJSONObject(0).optString("BonusPoint4");
            String BonusPoint3 = jsonArray.getJSONObject(0).optString("BonusPoint3");
            String BonusPoint2 = jsonArray.getJSONObject(0).optString("BonusPoint2");
            String BonusPoint1 = jsonArray.getJSONObject(0).optString("BonusPoint1");
            String RegisterIP = jsonArray.getJSONObject(0).optString("RegisterIP");
            String Enable = jsonArray.getJSONObject(0).optString("Enable");
            String CreateDate = jsonArray.getJSONObject(0).optString("CreateDate");
            String Remarks = jsonArray.getJSONObject(0).optString("Remarks");
            String MainArea = jsonArray.getJSONObject(0).optString("MainArea");
            String SetUP1 = jsonArray.getJSONObject(0).optString("SetUP1");
            String SetUP2 = jsonArray.getJSONObject(0).optString("SetUP2");
            String SetUP3 = jsonArray.getJSONObject(0).optString("SetUP3");
            String SetUP4 = jsonArray.getJSONObject(0).optString("SetUP4");
            String SetUP5 = jsonArray.getJSONObject(0).optString("SetUP5");
            String SetUP6 = jsonArray.getJSONObject(0).optString("SetUP6");
            String CommentRate = jsonArray.getJSONObject(0).optString("CommentRate");
            String Batch = jsonArray.getJSONObject(0).optString("Batch");
            String collected = jsonArray.getJSONObject(0).optString("collected");
            String totalscaninthiscard = jsonArray.getJSONObject(0).optString("totalscaninthiscard");
            String pointno1 = jsonArray.getJSONObject(0).optString("pointno1");
            String pointno2 = jsonArray.getJSONObject(0).optString("pointno2");
            String pointno3 = jsonArray.getJSONObject(0).optString("pointno3");
            String pointno4 = jsonArray.getJSONObject(0).optString("pointno4");
            String pointno5 = jsonArray.getJSONObject(0).optString("pointno5");
            String pointno6 = jsonArray.getJSONObject(0).optString("pointno6");

            // Each tile shows the server's bonus text for its tier as given, before any
            // highlighting.
            tv_percent_1.setText(BonusPoint1);
            tv_percent_2.setText(BonusPoint2);
            tv_percent_3.setText(BonusPoint3);
            tv_percent_4.setText(BonusPoint4);
            tv_percent_5.setText(BonusPoint5);
            tv_percent_6.setText(BonusPoint6);

            // Picks the first tier, checked in order 1 to 6, whose pointnoN equals available
            // ignoring case. showIncPercent6View takes a 0-based index while positionPercent is
            // 1-based. Example: pointno1 holds any other value and pointno2 is Available, so index
            // 1 turns red and becomes the only clickable tile, and positionPercent is 2. If no
            // tier matches, positionPercent stays -1 and the tiles keep their previous colours.
            int positionPercent = -1;
            if(pointno1.equalsIgnoreCase("available")){
                showIncPercent6View(0);
                positionPercent = 1;
            }else if(pointno2.equalsIgnoreCase("available")){
                showIncPercent6View(1);
                positionPercent = 2;
            }else if(pointno3.equalsIgnoreCase("available")){
                showIncPercent6View(2);
                positionPercent = 3;
            }else if(pointno4.equalsIgnoreCase("available")){
                showIncPercent6View(3);
                positionPercent = 4;
            }else if(pointno5.equalsIgnoreCase("available")){
                showIncPercent6View(4);
                positionPercent = 5;
            }else if(pointno6.equalsIgnoreCase("available")){
                showIncPercent6View(5);
                positionPercent = 6;
            }

            //not collected: disable all buttons and show the "no collect" view instead
            if(!Boolean.parseBoolean(collected)){
                setBtn6_percentIsClickable(-1);
                // Index -1 matches no tile, so every tile returns to the normal colour and every
                // button is disabled again, which keeps a later refresh consistent.
                showIncPercent6View(-1);
                ll_percent6.setVisibility(View.GONE);
                ll_noCollecttView.setVisibility(View.VISIBLE);
            }else{
                ll_percent6.setVisibility(View.VISIBLE);
                ll_noCollecttView.setVisibility(View.GONE);

                //--------- init to Obj_PopupWindowShowQrCode ---------------------
                map_openQRcode = new HashMap<String, String>();
                map_openQRcode.put("name", Name);
                String tempBonus = "";
                // Takes the bonus text of the same tier the highlighted tile shows; when
                // positionPercent is -1 no branch runs, so the map gets no percent key and
                // tempBonus stays empty.
                if(positionPercent == 1){
                    map_openQRcode.put("percent", BonusPoint1);
                    tempBonus = BonusPoint1;
                } else if(positionPercent == 2){
                    map_openQRcode.put("percent", BonusPoint2);
                    tempBonus = BonusPoint2;
                } else if(positionPercent == 3){
                    map_openQRcode.put("percent", BonusPoint3);
                    tempBonus = BonusPoint3;
                } else if(positionPercent == 4){
                    map_openQRcode.put("percent", BonusPoint4);
                    tempBonus = BonusPoint4;
                } else if(positionPercent == 5){
                    map_openQRcode.put("percent", BonusPoint5);
                    tempBonus = BonusPoint5;
                } else if(positionPercent == 6){
                    map_openQRcode.put("percent", BonusPoint6);
                    tempBonus = BonusPoint6;
                }

                // The QR text is built from the member IDN, the merchant IDN from the response,
                // the 1-based tier number as a string and that tier's bonus text.
                String qrcodeString = Obj_PopupWindowShowQrCode.getQrCodeMemberString(mp.getIDN(), IDN, String.valueOf(positionPercent), tempBonus);
                map_openQRcode.put("qrcode",qrcodeString);
                //----------------------------------------------------------------
            }
        }catch(Exception e){
            // Logs only the exception class name; an exception stops the update at the step where
            // it occurred, so the views may be left partly updated.
            Log.e("rrll", "merchant detail parse failed: " + e.getClass().getSimpleName());
        }
    }

    /**
     * Position is the 0-based tile index; any value outside 0 to 5, such as -1, gives every tile
     * the normal app bar text colour and makes every button non-clickable.
     */
    private void showIncPercent6View(int position){
        UI_TVHelveticaNeue[] arrayTv = {tv_percent_1, tv_percent_2, tv_percent_3, tv_percent_4, tv_percent_5, tv_percent_6};
        UI_TVHelveticaNeue[] arrayPercentTv = {tv_percentSymbol_1, tv_percentSymbol_2, tv_percentSymbol_3, tv_percentSymbol_4, tv_percentSymbol_5, tv_percentSymbol_6};

        for(int i=0; i < arrayTv.length; i++){
            arrayTv[i].setTextColor(position == i?getResources().getColor(R.color.color_red_1):getResources().getColor(R.color.color_appBarText));
            arrayPercentTv[i].setTextColor(position == i?getResources().getColor(R.color.color_red_1):getResources().getColor(R.color.color_appBarText));
        }

        // Keeps clickability in step with the highlight, so only the red tile can open the popup.
        setBtn6_percentIsClickable(position);
    }

    //Only allow available 1 button clickable, other button NOT clickable
    private void setBtn6_percentIsClickable(int position){
        // The order must match the arrays in showIncPercent6View so that index i refers to the
        // same tile in both.
        RelativeLayout[] array_rl = {btn_percent1,btn_percent2,btn_percent3,btn_percent4,btn_percent5,btn_percent6};

        for(int i=0; i < array_rl.length; i++){
            array_rl[i].setClickable(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tile passes the same map because map_openQRcode already holds the data for the
        // single available tier; the cast needs the host activity to be a MerchantDetailActivity.
        switch(v.getId()){
            case R.id.btn_percent1:     ((MerchantDetailActivity) getActivity()).showPopupWindowQrCode(map_openQRcode);break;
            case R.id.btn_percent2:     ((MerchantDetailActivity) getActivity()).showPopupWindowQrCode(map_openQRcode);break;
            case R.id.btn_percent3:     ((MerchantDetailActivity) getActivity()).showPopupWindowQrCode(map_openQRcode);break;
            case R.id.btn_percent4:     ((MerchantDetailActivity) getActivity()).showPopupWindowQrCode(map_openQRcode);break;
            case R.id.btn_percent5:     ((MerchantDetailActivity) getActivity()).showPopupWindowQrCode(map_openQRcode);break;
            case R.id.btn_percent6:     ((MerchantDetailActivity) getActivity()).showPopupWindowQrCode(map_openQRcode);break;
            default:break;
        }
    }

    //Refresh API and update UI
    public void afterCollectUpdateUI(){
        // Re-fetches and re-renders through the same callback path as the first load; it does
        // nothing when the merchant key is null or blank.
        if(MerchantIDN != null && !MerchantIDN.trim().isEmpty()){
            actionHitMerchantDetailAPI(MerchantIDN);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
