/*
 * Shows a full-screen report form for email, name, restaurant name, date, time, bill amount and
 * comment. Submit turns the fields into a plain-text email and starts an email-app chooser for a
 * result with REQUEST_CODE_REPORT. The static activityResult then closes the popup held in a
 * static field. Close hides the keyboard, dismisses the popup and clears that field. The context
 * must be an Activity, because of the casts.
 */
package com.dalrenor.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.sollebex.R;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_ETHelveticaNeue;
import com.dalrenor.util.UI_TVHelveticaNeue;

public class Obj_PopupWindowQrcodeReport extends PopupWindow {
    private UI_TVHelveticaNeue btn_date,btn_time,btn_submit;
    private UI_ETHelveticaNeue et_email,et_name,et_restorantName,et_comment,et_billAmount;
    private Context context;
    private View popupView;
    /**
     * The request code passed with the email chooser, so the activity's onActivityResult can
     * recognize the return.
     */
    public static final int REQUEST_CODE_REPORT = 4444;
    private static Obj_PopupWindowQrcodeReport obj_popupWindowQrcodeReport;

    public Obj_PopupWindowQrcodeReport(Context context, View popupView) {
        super(popupView, -1, -1);
        ((Activity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        this.context = context;
        this.popupView = popupView;
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.AppTheme_Popup);
        setClippingEnabled(false);
        showAtLocation(popupView, Gravity.CENTER, 0, 0);
        btn_date = (UI_TVHelveticaNeue) popupView.findViewById(R.id.btn_date);
        btn_time = (UI_TVHelveticaNeue) popupView.findViewById(R.id.btn_time);
        btn_submit = (UI_TVHelveticaNeue) popupView.findViewById(R.id.btn_submit);
        et_billAmount = (UI_ETHelveticaNeue) popupView.findViewById(R.id.et_billAmount);
        et_email = (UI_ETHelveticaNeue) popupView.findViewById(R.id.et_email);
        et_name = (UI_ETHelveticaNeue) popupView.findViewById(R.id.et_name);
        et_restorantName = (UI_ETHelveticaNeue) popupView.findViewById(R.id.et_restorantName);
        et_comment = (UI_ETHelveticaNeue) popupView.findViewById(R.id.et_comment);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClickSubmit();
            }
        });
        UI_ClickAbleImageView btn_close = (UI_ClickAbleImageView)popupView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through et_comment's window token before dismissing,
                // while that window still exists.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                dismiss();
                obj_popupWindowQrcodeReport = null;
            }
        });
        obj_popupWindowQrcodeReport = this;
    }
    private static Obj_PopupWindowQrcodeReport getSelf(){
        return obj_popupWindowQrcodeReport;
    }
    private void actionClickSubmit(){
        String s_email = et_email.getText().toString();
        String s_name = et_name.getText().toString();
        String s_restorantName = et_restorantName.getText().toString();
        // Date and time are read from the text of the btn_date and btn_time views, not from an
        // input field.
        String s_date = btn_date.getText().toString();
        String s_time = btn_time.getText().toString();
        String s_bilAmount = et_billAmount.getText().toString();
        String s_comment = et_comment.getText().toString();
        // An empty comment is replaced by the field's hint text, so the body never has a blank
        // Comment line.
        if(s_comment.isEmpty()){
            s_comment = et_comment.getHint().toString();
        }
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                     Uri.fromParts("mailto", "support@app.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android Feedback");
        String emailBody = "Email : "+s_email+"\n"+"Name : "+s_name+"\n"
                            +"Restaurant Name : "+s_restorantName+"\n"
                            +"Date : "+s_date+"\n"+"Time : "+s_time+"\n"
                            +"Bil Amount: "+" " +s_bilAmount+"\n"+"Comment : "+s_comment;
                     emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
                 ((Activity)context).startActivityForResult(Intent.createChooser(emailIntent, "Send email..."), REQUEST_CODE_REPORT);
    }
    /**
     * Ignores requestCode, resultCode and data. Any return closes the popup if one is still
     * showing, and any exception here is swallowed.
     */
    public static void activityResult(int requestCode, int resultCode, Intent data) {
        try {
            Log.v("iiff","iiff==>>"+obj_popupWindowQrcodeReport);
        if(obj_popupWindowQrcodeReport!=null&&obj_popupWindowQrcodeReport.isShowing()) {
            Log.v("iiff","iiff==>>"+obj_popupWindowQrcodeReport.isShowing());
            obj_popupWindowQrcodeReport.dismiss();
            obj_popupWindowQrcodeReport = null;
            Log.v("iiff","iiff==>>"+obj_popupWindowQrcodeReport.isShowing());

        }
        }catch(Exception e){}
    }
}
