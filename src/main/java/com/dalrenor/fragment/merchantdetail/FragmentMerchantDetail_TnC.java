/*
 * Shows a merchant's BonusDescription HTML in a WebView with JavaScript enabled, fetched from the
 * same merchant detail endpoint as the percentage tab. onCreateView reads MerchantIDN and height
 * from the arguments, and init configures the WebView and starts the request. The callback loads
 * the first element's BonusDescription after installing a WebChromeClient that stretches the
 * WebView to at least height once the page finishes loading.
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.sollebex.R;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.Util;

import org.json.JSONArray;

public class FragmentMerchantDetail_TnC extends Fragment{
    private View rootView;
    private Context context;
    private AQuery aq;
    private MemberProfile mp;
    private Obj_InternetConnection ic;

    private String MerchantIDN;
    /**
     * Minimum pixel height for the WebView; it is 0 when the bundle has no height key, which turns
     * the stretch off.
     */
    private int height;
    private WebView wv;

    /**
     * Sets no arguments; the caller must add MerchantIDN and height before the view is created,
     * since onCreateView reads getArguments without a null check.
     */
    public static FragmentMerchantDetail_TnC newInstance() {
        FragmentMerchantDetail_TnC fragmentMain = new FragmentMerchantDetail_TnC();
        return fragmentMain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.inc_merchant_detail_tnc, container, false);
        context = this.getContext();
        aq = new AQuery(context);
        mp = new MemberProfile(context);
        ic = new Obj_InternetConnection(context);
        Bundle bundle = this.getArguments();
        MerchantIDN = bundle.getString("MerchantIDN");
        height = bundle.getInt("height");

        init(rootView);
        return rootView;
    }

    private void init(View rootView){
        wv = (WebView) rootView.findViewById(R.id.wv);
        wv.getSettings().setJavaScriptEnabled(true);

        actionHitMerchantDetailAPI(MerchantIDN);
    }

    //step 1: hit merchant detail API
    private void actionHitMerchantDetailAPI(String merchantIDN){
        String url = SolleBexAPI.getMerchantDetailURL(mp.getIDN(), merchantIDN);

        aq.progress(Util.loadingDialog(context)).ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray jsonArray, AjaxStatus status) {
                super.callback(url, jsonArray, status);

                Log.v("rrll", "rrll==>>" + status.getCode());
                Log.v("rrll", "rrll==>>" + (jsonArray != null ? jsonArray.length() : 0));

                // A null array leaves the WebView without content.
                if(jsonArray != null){
                    actionAnalysisMerchantDetailJson(jsonArray);
                }
            }
        });
    }

    /**
     * Reads only element 0; an empty array throws JSONException into the catch, so nothing is
     * loaded.
     */
    private void actionAnalysisMerchantDetailJson(JSONArray jsonArray){
        try{
            String BonusDescription = jsonArray.getJSONObject(0).optString("BonusDescription");

            // The client is installed before loadDataWithBaseURL so it receives the progress of
            // this load.
            wv.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Intermediate progress is ignored; only the report of 100 checks the height.
                    if(newProgress < 100){
                        return;
                    }
                    //stretch the web view to the given height when it is shorter
                    int wh = view.getMeasuredHeight();
                    // A measured height of 0 means the view has not been laid out, and a height of
                    // 0 means none was given; in either case nothing changes. Example: the page
                    // measures 300 px and height is 800, so the WebView is set to 800 and laid out
                    // again; a page of 900 px keeps its size.
                    if(wh > 0 && height > 0){
                        if(wh < height){
                            view.getLayoutParams().height = height;
                            view.requestLayout();
                        }
                    }
                }
            });

            // optString gives an empty string when BonusDescription is absent, so an empty page is
            // loaded; the HTML is passed directly as UTF-8 text with empty base and history URLs.
            wv.loadDataWithBaseURL("", BonusDescription, "text/html", "UTF-8","");
        }catch(Exception e){
            Log.e("rrll", "merchant detail parse failed", e);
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
