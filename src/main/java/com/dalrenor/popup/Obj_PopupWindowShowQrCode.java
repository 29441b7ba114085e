/*
 * Shows a popup with a QR code bitmap produced by Obj_EncodeQrCode from a string. The map
 * constructor shows the shop name and percent, and its report button opens QrCodeReportActivity.
 * The string constructor shows a fixed voucher message and hides the percent view, ll_p and the
 * report button. The static helpers build the colon-separated payload strings that callers can
 * pass in for encoding.
 */
package com.dalrenor.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sollebex.R;
import com.dalrenor.QrCodeReportActivity;
import com.dalrenor.util.Obj_EncodeQrCode;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_TVHelveticaNeue;

import java.util.Map;

public class Obj_PopupWindowShowQrCode extends PopupWindow {
    private Context context;
    private View popupView;
    private UI_TVHelveticaNeue tv_shopName, tv_percent;
    private ImageView iv_qrCode;
    /**
     * Each constructor creates its own encoder from the context.
     */
    private Obj_EncodeQrCode encodeQrCode;

    public Obj_PopupWindowShowQrCode(Context context, View popupView, Map<String, String> map) {
        super(popupView, -1, -1);
        this.context = context;
        this.popupView = popupView;
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.AppTheme_Popup);
        setClippingEnabled(false);
        showAtLocation(popupView, Gravity.CENTER, 0, 0);
        encodeQrCode = new Obj_EncodeQrCode(context);
        iv_qrCode = (ImageView) popupView.findViewById(R.id.iv_qrCode);
        tv_shopName = (UI_TVHelveticaNeue) popupView.findViewById(R.id.tv_shopName);
        tv_percent = (UI_TVHelveticaNeue) popupView.findViewById(R.id.tv_percent);
        // These keys are lowercase "qrcode", "name" and "percent", unlike the capitalized keys the
        // outlet popup reads.
        String qrCodeString = map.get("qrcode");
        String shopName = map.get("name");
        String percent = map.get("percent");
        // The payload is encoded and set on the ImageView before the texts are filled.
        Bitmap bm = encodeQrCode.generateQRCode(qrCodeString);
        iv_qrCode.setImageBitmap(bm);
        tv_shopName.setText(shopName);
        tv_percent.setText(percent);
        UI_ClickAbleImageView btn_close = (UI_ClickAbleImageView) popupView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        UI_TVHelveticaNeue btn_report = (UI_TVHelveticaNeue) popupView.findViewById(R.id.btn_report);
        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report screen as a new activity. This popup stays open behind it.
                context.startActivity(new Intent(context, QrCodeReportActivity.class));
            }
        });

    }

    /**
     * Colon-separated payload "sollebex:member:merchant:position:percent:Member". For example,
     * ("12","34","2","10") gives "sollebex:12:34:2:10:Member". A ':' inside any value would add an
     * extra field.
     */
    public static String getQrCodeMemberString(String memberIDN, String merchantIDN, String position_1To6, String percentage) {
        return "sollebex:" + memberIDN + ":" + merchantIDN + ":" + position_1To6 + ":" + percentage+":"+"Member";
    }
    /**
     * Same layout as the member string with the position fixed to 0. For example, ("12","77","5")
     * gives "sollebex:12:77:0:5:UMessage".
     */
    public static String getQrCodeUMessageString(String memberIDN, String Voucheridn, String percentage){
        return "sollebex:" + memberIDN + ":" + Voucheridn + ":0:" + percentage+":"+"UMessage";
    }
    /**
     * Same layout as the UMessage string, with the tag UBirthday_Free. For example,
     * ("12","77","5") gives "sollebex:12:77:0:5:UBirthday_Free".
     */
    public static String getQrCodeUBirthday_FreeString(String memberIDN, String Voucheridn, String percentage){
        return "sollebex:" + memberIDN + ":" + Voucheridn + ":0:" + percentage+":"+"UBirthday_Free";
    }
    /**
     * Same layout with the tag UBirthday_Normal, for example
     * "sollebex:12:77:0:5:UBirthday_Normal".
     */
    public static String getQrCodeUBirthday_NormalString(String memberIDN, String Voucheridn, String percentage){
        return "sollebex:" + memberIDN + ":" + Voucheridn + ":0:" + percentage+":"+"UBirthday_Normal";
    }
    /**
     * Same layout with the tag UVoucher, for example "sollebex:12:77:0:5:UVoucher".
     */
    public static String getQrCodeUVoucherString(String memberIDN, String Voucheridn, String percentage){
        return "sollebex:" + memberIDN + ":" + Voucheridn + ":0:" + percentage+":"+"UVoucher";
    }
    /**
     * The method name says UVoucherOnePlusOne, but the tag written is "OnePlusOne". For example,
     * ("12","77","5") gives "sollebex:12:77:0:5:OnePlusOne".
     */
    public static String getQrCodeUVoucherOnePlusOneString(String memberIDN, String Voucheridn, String percentage){
        return "sollebex:" + memberIDN + ":" + Voucheridn + ":0:" + percentage+":"+"OnePlusOne";
    }

    /**
     * Voucher variant: the caller passes the finished payload string. This variant uses the
     * overlay animation and keeps default clipping.
     */
    public Obj_PopupWindowShowQrCode(Context context, View popupView, String qrString) {
        super(popupView, -1, -1);
        this.context = context;
        this.popupView = popupView;
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.AppTheme_PopupOverlay);
        showAtLocation(popupView, Gravity.CENTER, 0, 0);
        encodeQrCode = new Obj_EncodeQrCode(context);
        iv_qrCode = (ImageView) popupView.findViewById(R.id.iv_qrCode);
        tv_shopName = (UI_TVHelveticaNeue) popupView.findViewById(R.id.tv_shopName);
        tv_percent = (UI_TVHelveticaNeue) popupView.findViewById(R.id.tv_percent);
        LinearLayout ll_p = (LinearLayout) popupView.findViewById(R.id.ll_p);
        // The shop-name view is reused to show the fixed voucher message string resource.
        tv_shopName.setText(context.getString(R.string.text_voucherQrMessage));
        tv_percent.setVisibility(View.GONE);

        Log.v("ppee==>>","ppee==>>"+qrString);
        Bitmap bm = encodeQrCode.generateQRCode(qrString);
        iv_qrCode.setImageBitmap(bm);
        // Hiding ll_p along with tv_percent leaves only the message and the QR image visible.
        ll_p.setVisibility(View.GONE);
        UI_ClickAbleImageView btn_close = (UI_ClickAbleImageView) popupView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        UI_TVHelveticaNeue btn_report = (UI_TVHelveticaNeue) popupView.findViewById(R.id.btn_report);
        // The listener does nothing, and the button is hidden right after, so this variant offers
        // no report action.
        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btn_report.setVisibility(View.GONE);

    }

}
