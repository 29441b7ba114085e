/*
 * Lets the member pick a date and send it to the server. The picker writes the chosen date into
 * the birthday button's text, and submit reads that text back, so the button label is the only
 * place the date is kept between the two steps.
 */
package com.dalrenor;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;

import java.util.Calendar;
import java.util.Locale;

/**
 * Opened by HomeActivity when the member has no birthday yet. Sends the chosen date (yyyy-MM-dd,
 * not after today) and closes once the server replies.
 */
public class FillUpBirthdayActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used for the dialogs, AQuery and the member profile.
     */
    private Context context;
    private AQuery aq;
    private UI_TVHelveticaNeue btn_birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_up_birthday);

        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : Fill up birthday page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        context = this;
        aq = new AQuery(context);
        btn_birthday = (UI_TVHelveticaNeue) findViewById(R.id.btn_birthday);
    }

    /**
     * The picker opens at today's date. The max date is set to the same moment, so no later day
     * can be chosen.
     */
    public void btnBirthdayOnclick(View view) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months run 0 to 11, hence the +1: 5 March 2001 arrives as (2001, 2,
                // 5) and is written "2001-03-05". Locale.US keeps the digits ASCII whatever the
                // device language.
                btn_birthday.setText(String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
        dpd.show();
    }

    /**
     * Reads the date back from the button text. While that text is empty nothing is sent and no
     * feedback is given.
     */
    public void btnSubmitOnclick(View view) {
        String s_birthday = btn_birthday.getText().toString();
        if (!s_birthday.isEmpty()) {
            String url = SolleBexAPI.getSubmitBirthdayURL(new MemberProfile(context).getIDN(), s_birthday);
            // aq.progress shows the loading dialog while the request runs.
            aq.progress(Util.loadingDialog(context)).ajax(url, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String html, AjaxStatus status) {
                    // A null reply keeps the page open and offers to try again. Any non-null
                    // reply, even an empty one, closes it.
                    if (html != null) {
                        finish();
                    } else {
                        Util.showTryAgaintDialog(context);
                    }
                }
            });
        }
    }

    /**
     * Closes without sending anything.
     */
    public void btnCloseOnclick(View view) {
        finish();
    }
}
