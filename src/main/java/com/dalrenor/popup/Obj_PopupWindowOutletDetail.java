/*
 * Shows a full-screen popup for one outlet, with its sub-area name, address and four action
 * buttons for Facebook, phone, website and map. The constructor reads every value from the map,
 * shows the window, wires the buttons, and grays out and disables any button whose data is
 * missing. A call first asks for confirmation in a dialog, then goes through call(). On API 23 and
 * up, call() may request CALL_PHONE instead of dialing. The static onRequestPermissionResult then
 * reaches the live popup through a static field, which the constructor sets and dismiss() clears.
 */
package com.dalrenor.popup;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.sollebex.R;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_TVHelveticaNeue;

import java.util.Map;

public class Obj_PopupWindowOutletDetail extends PopupWindow implements View.OnClickListener {
    private UI_TVHelveticaNeue tv_shopName,tv_address,tv_workingHours;
    private Context context;
    private View popupView;
    private UI_ClickAbleImageView btn_close;
    private UI_ClickAbleImageView btn_location,btn_fb,btn_call,btn_website;
    private String fb,website,phone,address,merchantName;
    /**
     * Holds {lat, lng} only when both map values are non-empty, and stays null otherwise. A null
     * value makes the map button fall back to an address query.
     */
    private String[] latlng;
    // Current popup, so the static permission result can reach it
    private static Obj_PopupWindowOutletDetail obj_PopupWindowOutletDetail;
    /**
     * Returns the most recently constructed popup that has not been dismissed, or null.
     */
    private static Obj_PopupWindowOutletDetail getSelf(){
            return obj_PopupWindowOutletDetail;
        }
    public Obj_PopupWindowOutletDetail(Context context,View popupView,Map<String,String> map) {
        // Width and height of -1 are MATCH_PARENT, so the popup covers the whole parent window.
        super(popupView, -1, -1);
        this.context = context;
        this.popupView = popupView;
        fb = map.get("Facebook");
        website = map.get("Website");
        phone = map.get("Contact");
        String lat = map.get("lat");
        String lng = map.get("lng");
        if(lat != null && !lat.isEmpty() && lng != null && !lng.isEmpty())
            latlng = new String[]{lat,lng};
        address = map.get("Address");
        merchantName = map.get("Name");
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.AppTheme_Popup);
        setClippingEnabled(false);
        showAtLocation(this.popupView, Gravity.CENTER, 0, 0);
        tv_shopName = (UI_TVHelveticaNeue) popupView.findViewById(R.id.tv_shopName);
        tv_address = (UI_TVHelveticaNeue) popupView.findViewById(R.id.tv_address);
        tv_workingHours = (UI_TVHelveticaNeue) popupView.findViewById(R.id.tv_workingHours);
        btn_close = (UI_ClickAbleImageView) popupView.findViewById(R.id.btn_close);
        btn_location = (UI_ClickAbleImageView) popupView.findViewById(R.id.btn_location);
        btn_fb = (UI_ClickAbleImageView) popupView.findViewById(R.id.btn_fb);
        btn_call = (UI_ClickAbleImageView) popupView.findViewById(R.id.btn_call);
        btn_website = (UI_ClickAbleImageView) popupView.findViewById(R.id.btn_website);
        btn_close.setOnClickListener(this);
        btn_location.setOnClickListener(this);
        btn_fb.setOnClickListener(this);
        btn_call.setOnClickListener(this);
        btn_website.setOnClickListener(this);
        // Each setClickable(false) runs after setOnClickListener, because setting a listener turns
        // clickability back on. Reordering these steps would re-enable the grayed buttons.
        if(fb == null || fb.isEmpty()){
            btn_fb.setImageResource(R.mipmap.icon_fb_gray);
            btn_fb.setClickable(false);
        }
        if(phone == null || phone.isEmpty()){
            btn_call.setImageResource(R.mipmap.icon_call_gray);
            btn_call.setClickable(false);
        }
        if(website == null || website.isEmpty()){
            btn_website.setImageResource(R.mipmap.icon_website_gray);
            btn_website.setClickable(false);
        }
        // Only null is checked here, so an empty address string still leaves the map button active
        // when there are no coordinates.
        if(latlng == null && address == null){
            btn_location.setImageResource(R.mipmap.icon_map_gray);
            btn_location.setClickable(false);
        }
        // The title shows the "SubArea" value, not "Name". The "Name" value is used only as the
        // label in the map query.
        tv_shopName.setText(map.get("SubArea"));
        tv_address.setText(map.get("Address"));
        tv_workingHours.setText(map.get(""));
        initrpCb();
        // Set last, so the static permission path only ever sees a fully wired popup. It replaces
        // any earlier popup's reference.
        obj_PopupWindowOutletDetail = this;
    }
    /**
     * Wraps call() in a MerchantDetailActivity.RPCallback whose onSuccess places the call.
     */
    private void initrpCb(){
        rpCallback = new MerchantDetailActivity.RPCallback() {
            @Override
            public void onSuccess() {
                call();
            }
        };
    }
    private MerchantDetailActivity.RPCallback rpCallback;
    @TargetApi(23)
    private void call(){
        // The number is sent as given, for example phone "123" becomes "tel:123".
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.v("llee","llee==>>"+ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.CALL_PHONE));
            // When the permission is missing, nothing is dialed here. The request goes to the
            // activity with code 1234, which requires the context to be an Activity. The call
            // happens only if onRequestPermissionResult later receives a granted result.
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                    ) {
                ((Activity)context).requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 1234);
            }else{

                context.startActivity(intent);
            }

        }else{

            context.startActivity(intent);
        }
    }
    /**
     * Ignores requestCode and permissions and looks only at the first grant result. Any exception,
     * including a null getSelf() after the popup was dismissed, is swallowed, so the call is just
     * skipped.
     */
    public static void onRequestPermissionResult(int requestCode, String permissions[], int[] grantResults){
        try {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getSelf().call();
            }
        }catch (Exception e){}

    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_call:
                if(phone==null || phone.isEmpty()){

                }else {
                    // Only the positive button runs call(). The negative button has no listener,
                    // so it just closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Call?");
                    builder.setMessage(phone);
                    builder.setPositiveButton(context.getString(R.string.text_call),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            call();
                        }
                    });
                    builder.setNegativeButton(context.getString(R.string.text_cancel),null);
                    builder.show();

            }
                break;
            case R.id.btn_location:
                try {
                    // With coordinates, for example lat "1.5" and lng "2.25", the URI becomes
                    // "geo:1.5,2.25?q=1.5,2.25". A non-numeric value throws NumberFormatException
                    // here, and the fallback's second parse throws again, which ends in the inner
                    // catch.
                    if (latlng != null) {
                        double lat = Double.parseDouble(latlng[0]);
                        double lng = Double.parseDouble(latlng[1]);
                        String url = "geo:" + lat + "," + lng + "?q=" +
                                + lat + "," + lng;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        Intent chooser = Intent.createChooser(intent,"Choose to open");
                        context.startActivity(chooser);
                        Log.v("wwpp==>>", "wwpp22==>>" + url);
                    }else{
                        // Without coordinates, the query is "address(name)", URL-encoded, centered
                        // at geo:0,0 with zoom 16. For example, "1 Main St" and "Cafe" encode to
                        // "1%20Main%20St(Cafe)", because Uri.encode leaves parentheses as they
                        // are.
                        String url = "geo:0,0";
                        String label = merchantName;
                        String query = address + "(" + label + ")";
                        String encodedQuery = Uri.encode(query);
                        String uriString = url + "?q=" + encodedQuery + "&z=16";
                        Uri uri = Uri.parse(uriString);
                        Log.v("wwpp","wwpp11==>>"+ uri);
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                        Intent chooser = Intent.createChooser(intent,"Choose to open");
                        context.startActivity(chooser);
                    }
                }catch(Exception e){
                    // Retry without the chooser
                    try{
                        // The fallback uses the geo:0,0?q=lat,lng form and starts the intent
                        // directly, without a chooser.
                        if (latlng != null) {
                            double lat = Double.parseDouble(latlng[0]);
                            double lng = Double.parseDouble(latlng[1]);
                            String uri = "geo:0,0?q=" + lat + "," + lng;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            context.startActivity(intent);
                        }else{
                            String url = "geo:0,0";
                            String label = merchantName;
                            String query = address + "(" + label + ")";
                            String encodedQuery = Uri.encode(query);
                            String uriString = url + "?q=" + encodedQuery + "&z=16";
                            Uri uri = Uri.parse(uriString);
                            Log.v("wwpp","wwpp11==>>"+ uri);
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        }
                        Log.v("wwpp","wwpp==ee>>"+e);
                    }catch(Exception ee){
                        Log.v("wwpp","wwpp==ee11>>"+e);
                    }
                }
                break;
            case R.id.btn_fb:
                // This guard repeats the constructor's check, so an empty link never builds an
                // intent.
                if(fb!=null&&!fb.isEmpty()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fb));
                    context.startActivity(browserIntent);
                }
                break;
            case R.id.btn_website:
                if(website!=null&&!website.isEmpty()) {
                    String url = website;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        // Clearing the static reference stops a late permission result from dialing out of a
        // closed popup.
        super.dismiss();
            obj_PopupWindowOutletDetail = null;

    }
}
