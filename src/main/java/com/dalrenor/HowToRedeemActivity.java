package com.dalrenor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;

/**
 * Static page telling the member how to redeem a voucher. NewVoucherDetailActivity starts it with
 * no extras; the close button finishes it.
 */
public class HowToRedeemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_redeem);
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : How To Redeem page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
