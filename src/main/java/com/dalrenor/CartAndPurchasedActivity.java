/*
 * Shows a cart-and-purchased layout and offers only ways to close it: the back button, wired in
 * init, and btnCloseOnclick. A static handle on the live instance is set in onCreate and cleared
 * in onDestroy.
 */
package com.dalrenor;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sollebex.R;

public class CartAndPurchasedActivity extends AppCompatActivity  implements View.OnClickListener {

    public static CartAndPurchasedActivity activity;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_and_purchased);
        activity = this;
        context = this;

        init();
    }


    private void init(){
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
            // This id shares the finish path, but init attaches the listener only to btn_back.
            case R.id.btn_backForVoucherCategory:
                finish();

                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Public with a single View parameter, which is the signature a layout android:onClick
     * attribute needs.
     */
    public void btnCloseOnclick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity=null;
    }
}
