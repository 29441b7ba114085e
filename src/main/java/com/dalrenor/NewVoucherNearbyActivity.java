/*
 * Shows nearby vouchers in a seven-tab pager that is built only once the device reports a
 * location. onCreate builds a Google Play services client for the fused location API and connects.
 * onConnected checks that a location provider is on, asks for location permission if neither fine
 * nor coarse is granted, and otherwise starts high-accuracy updates. The first non-null fix
 * disconnects the client and creates the pager, handing the coordinates as strings to every
 * category fragment. onStop disconnects and onResume reconnects only while the pager still has no
 * adapter, so a trip to the settings screen resumes the search on return.
 */
package com.dalrenor;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.fragment.newVoucherNearby.FragmentNewVoucherNearby;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.util.Obj_InternetConnection;

/**
 * Acts as its own click listener, Play services connection listener and fused location listener,
 * so every callback below runs on this one instance and shares its fields.
 */
public class NewVoucherNearbyActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener{
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy; it is null
     * before the first create and after destroy, so any reader elsewhere must check for null.
     */
    public static NewVoucherNearbyActivity activity;
    private Context context;
    private AQuery aq;
    private Obj_InternetConnection ic;
    private MemberProfile mp;

    /**
     * Shared by every location step: connected in onCreate, onResume, onConnectionSuspended and
     * after a permission grant, and disconnected in onStop and on the first fix.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Rebuilt on each call to startLocationUpdates.
     */
    private LocationRequest locationRequest;


    /**
     * Has no adapter until the first fix arrives; onResume treats that null adapter as the sign
     * that a location is still needed.
     */
    private ViewPager vp;
    /**
     * Bottom bar buttons; showBottom3BtnClicked tags the one shown as selected with true and the
     * other three with false.
     */
    private RelativeLayout btn_allCard, btn_uCard, btn_bell, btn_voucher;
    private ImageView iv_allCard, iv_uCard, iv_bell, iv_voucher;
    /**
     * Reassigned on every isLocationEnabled call, so the value stored in onCreate is only a
     * starting copy.
     */
    private LocationManager locationManager;

    /**
     * Request code for the location settings screen opened from the GPS dialog. Opening settings
     * stops this activity, so onStop disconnects and onResume reconnects on return, which reruns
     * the provider and permission checks in onConnected.
     */
    public static final int REQUEST_CODE_OPEN_GPS = 4444;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_voucher_nearby);


        //GA
        MyApplication application = (MyApplication) getApplication();
        // Sends one screen-view hit per create, so a recreation such as a rotation counts as
        // another view.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : Nearby Voucher page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        activity = this;
        context = this;
        aq = new AQuery(context);
        ic = new Obj_InternetConnection(context);
        mp = new MemberProfile(context);

        // Results arrive only through the callbacks registered here. connect below is
        // asynchronous, so init still runs and finds the views before onConnected is called.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        googleApiClient.connect();

        init();

    }

    /**
     * Wires the header and bottom bar clicks, looks up the pager and bar views, and marks the
     * voucher button selected through the same path a click on it takes.
     */
    private void init(){
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_goodies).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);

        vp = (ViewPager)findViewById(R.id.vp);

        btn_allCard = (RelativeLayout)findViewById(R.id.btn_allCard);
        btn_uCard = (RelativeLayout)findViewById(R.id.btn_uCard);
        btn_bell = (RelativeLayout)findViewById(R.id.btn_bell);
        btn_voucher = (RelativeLayout)findViewById(R.id.btn_voucher);

        iv_allCard = (ImageView)findViewById(R.id.iv_allCard);
        iv_uCard = (ImageView)findViewById(R.id.iv_uCard);
        iv_bell = (ImageView)findViewById(R.id.iv_bell);
        iv_voucher = (ImageView)findViewById(R.id.iv_voucher);

        btn_allCard.setTag(true);
        btn_uCard.setTag(false);
        btn_bell.setTag(false);
        iv_voucher.setTag(false);

        btn_allCard.setOnClickListener(this);
        btn_uCard.setOnClickListener(this);
        btn_bell.setOnClickListener(this);
        btn_voucher.setOnClickListener(this);

        // setRlBtnBgClicked passes on only the first index, so the fragment constant here has no
        // effect on the bar.
        setRlBtnBgClicked(HomeActivity.SHOW_RL_VOUCHER_CLICKED, HomeActivity.SHOW_FRAGMENT_VOUCHER);


    }

    /**
     * Builds one fragment per category page from the coordinates captured at construction.
     * FragmentPagerAdapter keeps created fragments in the manager, so getItem runs only for a page
     * that has none yet.
     */
    private class VpAdapter extends FragmentPagerAdapter{
        private String latitude="", longitude="";

        public VpAdapter(FragmentManager fm, String latitude, String longitude) {
            super(fm);
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle b = new Bundle();
            // Categories are numbered from 1, so page 0, the Food tab, sends CategoryIDN 1 and the
            // last page, 6, sends 7.
            b.putInt("CategoryIDN", position+1);
            b.putString("latitude",latitude);
            b.putString("longitude",longitude);
            FragmentNewVoucherNearby f = new FragmentNewVoucherNearby();
            f.setArguments(b);
            return f;
        }


        /**
         * Must equal the seven titles in initViewPager, because tab i and page i are kept in step
         * by index alone.
         */
        @Override
        public int getCount() {
            return 7;
        }

    }


    /**
     * Called from onLocationChanged with the fix's coordinates. Tabs and the page listener are
     * added rather than replaced, so a second call would append seven more tabs beyond the seven
     * pages.
     */
    private void initViewPager(String latitude, String longitude){
        VpAdapter a = new VpAdapter(getSupportFragmentManager(),latitude,longitude);
        vp.setAdapter(a);

        final TabLayout tl = (TabLayout) findViewById(R.id.tab_layout);

        String[] array_title = new String[]{"Food","Beauty","Massage","Activities","Services","Travel","Mall"};
        for (int i = 0; i <array_title.length; i++){
            tl.addTab(tl.newTab().setText(array_title[i]));
        }

        // A swipe selects the matching tab through this listener, and a tab tap moves the pager
        // through the tab listener below, so each side follows the other.
        vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tl));
        tl.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Back closes the screen. The four bar buttons change only the bar's highlight; no fragment is
     * swapped here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:finish();break;
            case R.id.btn_allCard:setRlBtnBgClicked(HomeActivity.SHOW_RL_ALL_CARD_CLICKED, HomeActivity.SHOW_FRAGMENT_ALL_CARDS); break;
            case R.id.btn_uCard:setRlBtnBgClicked(HomeActivity.SHOW_RL_U_CARD_CLICKED, HomeActivity.SHOW_FRAGMENT_U_CARDS); break;
            case R.id.btn_bell:setRlBtnBgClicked(HomeActivity.SHOW_RL_MESSAGE_CLICKED, HomeActivity.SHOW_FRAGMENT_MESSAGE_LISTING); break;
            case R.id.btn_voucher:setRlBtnBgClicked(HomeActivity.SHOW_RL_VOUCHER_CLICKED, HomeActivity.SHOW_FRAGMENT_VOUCHER); break;
        }
    }

    /**
     * Only positionRl is used; positionFragment is not passed on.
     */
    private void setRlBtnBgClicked(int positionRl, int positionFragment){
        showBottom3BtnClicked(positionRl);
    }

    /**
     * For index 1 to 4 (all cards, u card, bell, voucher), the chosen button gets a white
     * background, a true tag, its "on" icon and a red label, and the other three get transparent,
     * false, "off" and gray. Any other index changes nothing. An exception thrown while restyling
     * is caught and dropped, so calling this before init finds the views leaves the bar as it was.
     */
    public void showBottom3BtnClicked(int whichClick) {
        try {
            if (whichClick == 1) {
                btn_allCard.setBackgroundColor(Color.WHITE);
                btn_uCard.setBackgroundColor(Color.TRANSPARENT);
                btn_bell.setBackgroundColor(Color.TRANSPARENT);
                btn_voucher.setBackgroundColor(Color.TRANSPARENT);

                btn_allCard.setTag(true);
                btn_uCard.setTag(false);
                btn_bell.setTag(false);
                btn_voucher.setTag(false);

                // Each icon is set twice, on the image view and as the top drawable of its label
                // below; both have to change together for the two to show the same state.
                iv_allCard.setImageResource(R.mipmap.icon_all_card_on);
                iv_uCard.setImageResource(R.mipmap.icon_ucard_off);
                iv_bell.setImageResource(R.mipmap.icon_bell_off);
                iv_voucher.setImageResource(R.mipmap.icon_voucher_off);


                ((TextView) findViewById(R.id.tv_allCard)).setTextColor(ContextCompat.getColor(context, R.color.color_red_3));
                ((TextView) findViewById(R.id.tv_uCard)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_bell)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_voucher)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));

                ((TextView) findViewById(R.id.tv_allCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_all_card_on ), null, null);
                ((TextView) findViewById(R.id.tv_uCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_ucard_off ), null, null);
                ((TextView) findViewById(R.id.tv_bell)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_bell_off ), null, null);
                ((TextView) findViewById(R.id.tv_voucher)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_voucher_off ), null, null);

            } else if (whichClick == 2) {
                btn_uCard.setBackgroundColor(Color.WHITE);
                btn_allCard.setBackgroundColor(Color.TRANSPARENT);
                btn_bell.setBackgroundColor(Color.TRANSPARENT);
                btn_voucher.setBackgroundColor(Color.TRANSPARENT);

                btn_uCard.setTag(true);
                btn_allCard.setTag(false);
                btn_bell.setTag(false);
                btn_voucher.setTag(false);

                iv_allCard.setImageResource(R.mipmap.icon_all_card_off);
                iv_uCard.setImageResource(R.mipmap.icon_ucard_on);
                iv_bell.setImageResource(R.mipmap.icon_bell_off);
                iv_voucher.setImageResource(R.mipmap.icon_voucher_off);


                ((TextView) findViewById(R.id.tv_allCard)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_uCard)).setTextColor(ContextCompat.getColor(context, R.color.color_red_3));
                ((TextView) findViewById(R.id.tv_bell)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_voucher)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));

                ((TextView) findViewById(R.id.tv_allCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_all_card_off ), null, null);
                ((TextView) findViewById(R.id.tv_uCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_ucard_on ), null, null);
                ((TextView) findViewById(R.id.tv_bell)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_bell_off ), null, null);
                ((TextView) findViewById(R.id.tv_voucher)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_voucher_off ), null, null);


            } else if (whichClick == 3) {
                btn_bell.setBackgroundColor(Color.WHITE);
                btn_allCard.setBackgroundColor(Color.TRANSPARENT);
                btn_uCard.setBackgroundColor(Color.TRANSPARENT);
                btn_voucher.setBackgroundColor(Color.TRANSPARENT);

                btn_bell.setTag(true);
                btn_allCard.setTag(false);
                btn_uCard.setTag(false);
                btn_voucher.setTag(false);

                iv_allCard.setImageResource(R.mipmap.icon_all_card_off);
                iv_uCard.setImageResource(R.mipmap.icon_ucard_off);
                iv_bell.setImageResource(R.mipmap.icon_bell_on);
                iv_voucher.setImageResource(R.mipmap.icon_voucher_off);


                ((TextView) findViewById(R.id.tv_allCard)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_uCard)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_bell)).setTextColor(ContextCompat.getColor(context, R.color.color_red_3));
                ((TextView) findViewById(R.id.tv_voucher)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));

                ((TextView) findViewById(R.id.tv_allCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_all_card_off ), null, null);
                ((TextView) findViewById(R.id.tv_uCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_ucard_off ), null, null);
                ((TextView) findViewById(R.id.tv_bell)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_bell_on ), null, null);
                ((TextView) findViewById(R.id.tv_voucher)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_voucher_off ), null, null);

            } else if (whichClick == 4) {
                btn_voucher.setBackgroundColor(Color.WHITE);
                btn_allCard.setBackgroundColor(Color.TRANSPARENT);
                btn_uCard.setBackgroundColor(Color.TRANSPARENT);
                btn_bell.setBackgroundColor(Color.TRANSPARENT);

                btn_voucher.setTag(true);
                btn_bell.setTag(false);
                btn_allCard.setTag(false);
                btn_uCard.setTag(false);

                iv_allCard.setImageResource(R.mipmap.icon_all_card_off);
                iv_uCard.setImageResource(R.mipmap.icon_ucard_off);
                iv_bell.setImageResource(R.mipmap.icon_bell_off);
                iv_voucher.setImageResource(R.mipmap.icon_voucher_on);

                ((TextView) findViewById(R.id.tv_allCard)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_uCard)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_bell)).setTextColor(ContextCompat.getColor(context, R.color.color_gray_6));
                ((TextView) findViewById(R.id.tv_voucher)).setTextColor(ContextCompat.getColor(context, R.color.color_red_3));

                ((TextView) findViewById(R.id.tv_allCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_all_card_off ), null, null);
                ((TextView) findViewById(R.id.tv_uCard)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_ucard_off ), null, null);
                ((TextView) findViewById(R.id.tv_bell)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_bell_off ), null, null);
                ((TextView) findViewById(R.id.tv_voucher)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable( R.mipmap.icon_voucher_on ), null, null);

            }
        } catch (Exception ex) {}

    }




    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects only while the pager is empty and no connection is open or pending. On first
        // start, onCreate's connect is normally still pending, so this does not connect twice, and
        // once the pager exists no further location is requested.
        if (vp.getAdapter() == null && !googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting also ends the location updates. onResume reconnects while the pager is
        // still empty.
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Drops the static reference so the destroyed instance can no longer be reached through it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    /**
     * checkLocation only shows the GPS dialog here; its result does not stop the flow, so updates
     * may start with providers off and then wait for a fix.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkLocation();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions go out under code 4, and the answer arrives in
            // onRequestPermissionsResult; returning here means no updates start until then.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 4);
            return;
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Reconnects at once; the next onConnected requests updates again.
     */
    @Override
    public void onConnectionSuspended(int i) {
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Null fixes are skipped while updates continue. The first real fix disconnects the client,
     * which stops further updates, and builds the pager.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            googleApiClient.disconnect();
            // String concatenation turns each double into its Double.toString form; a latitude of
            // 3.139 becomes "3.139".
            initViewPager(location.getLatitude()+"", location.getLongitude()+"");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 4 is the only code used by the permission requests in this class.
        if (requestCode == 4) {
            // Only the first result is read, and that is coarse location because it is listed
            // first in each request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // If no provider is on, checkLocation shows the GPS dialog and nothing starts
                // here; the settings round trip then reconnects through onResume.
                if (checkLocation()){
                    if (!googleApiClient.isConnected()) {
                        googleApiClient.connect();
                    } else {
                        try {
                            // An open connection will not call onConnected again, so it is called
                            // directly; it does not read the extras passed to it, and any
                            // exception is dropped.
                            onConnected(getIntent().getExtras());
                        } catch (Exception ex) {
                        }
                    }
                }
            } else {
                // The dialog cannot be cancelled. Pressing Ok asks again while neither permission
                // is granted and the system may still ask, so a repeated denial brings the dialog
                // back.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Info");
                builder.setMessage("Please enable Location Permission.");
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && (ActivityCompat.shouldShowRequestPermissionRationale(NewVoucherNearbyActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                || ActivityCompat.shouldShowRequestPermissionRationale(NewVoucherNearbyActivity.this, Manifest.permission.ACCESS_FINE_LOCATION))) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 4);
                            return;
                        }
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Asks the fused provider for a high-accuracy fix every two seconds, delivered to
     * onLocationChanged.
     */
    protected void startLocationUpdates() {
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval( 2 * 1000 )        // 2 seconds, in milliseconds
                .setFastestInterval( 2 * 1000 ); // 2 seconds, in milliseconds
        // Repeats onConnected's permission test; if neither permission is granted, no updates are
        // requested and no fix will come.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            Log.d("reque", "--->>>>");
        }
    }

    /**
     * Shows the GPS dialog when no provider is on and then checks again. The dialog does not
     * block, so the returned value normally matches the first check.
     */
    private boolean checkLocation() {
        if (!isLocationEnabled())
            showAlertGPS();
        return isLocationEnabled();
    }

    /**
     * Shown only when both providers are off, so GPS is off and Ok opens the system location
     * settings unless the user has turned GPS on in the meantime. setCancelable(false) makes Ok
     * the only way out.
     */
    private void showAlertGPS() {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(context);

        dialog.setTitle("Info");
        dialog.setMessage("Please enable GPS.");

        dialog.setCancelable(false);

        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                LocationManager mmgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (!mmgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    startActivityForResult( new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_OPEN_GPS);
                }
            }
        });

        dialog.show();
    }

    /**
     * True when either the GPS or the network provider is on, so network location alone is enough
     * for the flow to go on.
     */
    private boolean isLocationEnabled() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
