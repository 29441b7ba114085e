/*
 * Shows a paged, location-based list of merchant cards with pull-to-refresh, a load-more footer
 * row and a per-card collect action. When the view is created, init connects a Play Services
 * location client. onConnected checks location settings and permission and then requests fused
 * updates; the first update after each connect disconnects the client and sends a fresh nearby
 * request. Each reply is parsed in actionAnalysisNearbyJson into the fragment's list, which the
 * adapter then shares. Scrolling near the end appends a null placeholder row and requests the next
 * page with the stored coordinates; startIndex advances by 10 per request, and pull-to-refresh
 * resets it to 1 and reconnects.
 */
package com.dalrenor.fragment.upper4btn;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollebex.R;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.ObjData.Data_AllCardUCard;
import com.dalrenor.application.MyApplication;
import com.dalrenor.impl.OnLoadMoreListener;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.popup.Obj_PopupWindowNoGPS;
import com.dalrenor.popup.Obj_PopupWindowNoInternet;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.support.SolleBexAPI;
import com.dalrenor.util.Obj_InternetConnection;
import com.dalrenor.util.SuperSwipeRefreshLayout;
import com.dalrenor.util.UI_AdjustImageView2;
import com.dalrenor.util.UI_ClickAbleImageView;
import com.dalrenor.util.UI_RecyclerViewFastScroller;
import com.dalrenor.util.UI_TVHelveticaNeue;
import com.dalrenor.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own Play Services connection callback, failure listener and location listener, so
 * connect, failure and update callbacks all arrive on this fragment.
 */
public class FragmentUpper_NearBy extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Request code handed to the no-GPS popup; onActivityResult matches it to recheck location
     * settings and reconnect.
     */
    public static final int REQUEST_CODE_OPEN_GPS = 4444;
    /**
     * Request code for the location permission prompt, matched in onRequestPermissionsResult.
     */
    private final int COURSE_LOCATION_REQUEST_CODE = 4;
    private Context context;

    // gps
    private LocationRequest locationRequest;
    private LocationManager locationManager;
    private GoogleApiClient googleApiClient;
    /**
     * Coordinates of the last location update, 0.0 until the first one arrives; load-more requests
     * reuse these instead of waiting for a new update.
     */
    private double lat = 0.0, lon = 0.0;
    // --------------- rv ----------------------
    private RecyclerView rv;
    private List<Data_AllCardUCard> list;
    private RvAdapter adapter;
    /**
     * Start offset sent with the next nearby request. It begins at 1, and each request adds
     * EVERY_TIME_PLUS before its reply arrives; only initRv and pull-to-refresh set it back to 1.
     */
    private int startIndex = 1;
    private final int EVERY_TIME_PLUS = 10;
    // fast scroller
    private UI_RecyclerViewFastScroller fastscroller;
    // super swipe refresh
    private SuperSwipeRefreshLayout srl;
    //---------------- AQuery ------------------
    private AQuery aq;
    // bitmap
    private Bitmap bitmap;
    // member profile
    private MemberProfile mp;
    // view
    private View rootView;
    // other
    private Obj_InternetConnection ic;
    /**
     * Request code for the merchant detail screen, matched in onActivityResult.
     */
    private final int REQUEST_CODE = 1111;
    private boolean isBackFromDetail = false;
    private boolean isStarted = false, isVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and finds rv, fastscroller and srl before calling init, because initRv
     * uses all three.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_near_by, container, false);

        // tracker
        MyApplication application = (MyApplication) getActivity().getApplication();
        // Each view creation sends one screen-view hit under this screen name.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Version 2 : NearBy page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //----------------- declare ui --------------------
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        fastscroller = (UI_RecyclerViewFastScroller) rootView.findViewById(R.id.fastscroller);
        srl = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.srl);
        fastscroller.setRecyclerView(rv);
        fastscroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
        // ---------- call init --------------
        init();
        return rootView;
    }

    /**
     * Sets up the helpers that later steps use (context, connectivity check, AQuery, member
     * profile) before starting the location client. connect is asynchronous, so the first nearby
     * request happens only after onConnected and a location update follow.
     */
    private void init() {
        context = getContext();
        ic = new Obj_InternetConnection(context);
        aq = new AQuery(context);
        mp = new MemberProfile(context);
        // ------------------- gps -----------------------------
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        googleApiClient.connect();

        // ----------------- internet ------------------------
        if (!ic.isConneting()) {
            // The no-internet popup is posted 500 ms later rather than shown at once, so it
            // appears after this view has been created; the location client and the list are still
            // set up while offline.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
                }
            }, 500);
        }

        // begin operate the rv
        initRv();
    }

    /**
     * Returns whether a provider is on and, when none is, also queues the no-GPS popup, so each
     * caller that finds location off shows the popup again.
     */
    private boolean checkLocation() {
        if (!isLocationEnabled())
            showAlertGPS();
        return isLocationEnabled();
    }

    /**
     * Location counts as enabled when either the GPS or the network provider is on, so a
     * network-only device still passes.
     */
    private boolean isLocationEnabled() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Builds the list UI in order: layout manager first, because the RvAdapter constructor reads
     * rv.getLayoutManager() to attach its load-more scroll listener; then the adapter, the divider
     * and the click, refresh and load-more listeners.
     */
    private void initRv() {
        startIndex = 1;
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                int firstVisiblePosition = findFirstVisibleItemPosition();
                // After each layout pass, a first visible position of -1 means no row is showing,
                // so the fast scroller is hidden.
                switch (firstVisiblePosition) {
                    case 0:
                        int totalItemCount = findLastVisibleItemPosition() - findFirstVisibleItemPosition() + 1;
                        break;
                    case -1:
                        fastscroller.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // The list field is still null here because it is created at the end of this method;
        // getItemCount reports 0 for a null list until actionAnalysisNearbyJson hands over the
        // fragment's list through setList.
        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(getResources().getColor(R.color.color_gray_2))
                .sizeResId(R.dimen.margin_1)
                .showLastDivider()
                .marginResId(R.dimen.margin_10, R.dimen.margin_10)
                .build());
        // 2. on item click listener
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj) {
                // The tag set in onBindViewHolder supplies the clicked card. Only its merchant IDN
                // goes to the detail screen, and the result returns to onActivityResult under
                // REQUEST_CODE.
                Data_AllCardUCard data = (Data_AllCardUCard) obj;
                Intent intent = new Intent(context, MerchantDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("IDN", data.MerchantIDN);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // 3. srl
        View v_refresh = LayoutInflater.from(context).inflate(R.layout.swl_hearder_refresh, null);
        srl.setHeaderView(v_refresh);
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging at 1 and reconnects the client. The new request
                // depends on the next location update, because the client disconnects itself after
                // each update; while it stays connected, nothing more is sent from here.
                FragmentUpper_NearBy.this.startIndex = 1;
                if (!googleApiClient.isConnected())
                    googleApiClient.connect();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        // 4. load more
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry is the loading row, since getItemViewType maps null to the loading
                // type; actionAnalysisNearbyJson removes it from the end when the page arrives.
                // After the first reply the adapter holds this same list object, so the insert
                // notification matches its contents.
                list.add(null);
                adapter.notifyItemInserted(list.size() - 1);
                // Sends the coordinates stored from the last update and marks the request as
                // load-more, so the reply is appended instead of replacing the list.
                actionHitNearByAPI("" + lat, "" + lon, true);
            }
        });


        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_card_shadow);
        // Created last, after the listeners that refer to it; those listeners read the field only
        // when they run, so they see this list.
        list = new ArrayList<>();
    }

    /**
     * Runs each time the client connects. checkLocation only shows the no-GPS popup here and does
     * not gate what follows. With neither fine nor coarse permission, both are requested and the
     * flow resumes in onRequestPermissionsResult; otherwise updates start at once.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkLocation();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, COURSE_LOCATION_REQUEST_CODE);
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Reconnects right away after a suspension, so onConnected runs again and requests updates
     * anew.
     */
    @Override
    public void onConnectionSuspended(int i) {
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (googleApiClient != null) {

        }
    }

    /**
     * Disconnects when the fragment stops. onStart does not reconnect, so updates resume only when
     * something calls connect again, such as a refresh, a return from settings or a permission
     * grant.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Asks for high-accuracy updates every 2000 ms, with this fragment as the listener. The
     * permission check is repeated because requestLocationUpdates needs fine or coarse permission,
     * and without either nothing is requested.
     */
    protected void startLocationUpdates() {
        locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(2000).setFastestInterval(2000);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            Log.d("reque", "--->>>>");
        }
    }

    /**
     * Each update disconnects the client, which ends further updates, so one connect yields one
     * nearby request. That request replaces the list (isLoadMore false), and the coordinates are
     * stored afterwards for later load-more pages.
     */
    @Override
    public void onLocationChanged(Location location) {
        String msg = "Updated Location: " + Double.toString(location.getLatitude()) + "," + Double.toString(location.getLongitude());
        if (location != null) {
            googleApiClient.disconnect();
            // hit nearby API
            actionHitNearByAPI("" + location.getLatitude(), "" + location.getLongitude(), false);
            // keep lat lon
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
    }

    /**
     * Returning from the location settings flow rechecks the providers and reconnects only when
     * one is now on; if both are still off, checkLocation shows the popup again. Returning from
     * the merchant detail screen only raises isBackFromDetail.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_OPEN_GPS == requestCode) {
            if (checkLocation()) {
                if (!googleApiClient.isConnected())
                    googleApiClient.connect();
            }
        }

        if (requestCode == REQUEST_CODE) {
            isBackFromDetail = true;
            Log.v("cccc", "cccc");
        }
    }

    /**
     * Only grantResults[0] is read, which is coarse location because the request lists it first.
     * When it is granted and location is on, a disconnected client is connected, and a connected
     * one reruns onConnected directly to start updates; onConnected does not read its bundle
     * argument, and any exception is dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case COURSE_LOCATION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkLocation()) {
                        if (!googleApiClient.isConnected())
                            googleApiClient.connect();
                        else
                            try {
                                onConnected(getArguments());
                            } catch (Exception ex) {
                            }
                    }
                } else {
                    // On denial a dialog that cannot be dismissed explains the need. Ok asks again
                    // only when both permissions are still missing, and that answer comes back
                    // here.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Info");
                    builder.setMessage("Please enable Location Permission.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, COURSE_LOCATION_REQUEST_CODE);
                            }
                        }
                    });
                    builder.show();
                }
        }
    }

    /**
     * Builds the nearby URL from the member IDN, the coordinates as strings and the current
     * startIndex, then advances startIndex by 10 before the reply arrives. Example: the first
     * request sends 1, the next load-more sends 11, then 21. The lat and lon parameters shadow the
     * fields of the same names.
     */
    private void actionHitNearByAPI(String lat, String lon, final boolean isLoadMore) {
        String url = SolleBexAPI.getMerchantNearByURL(mp.getIDN(), lat, lon, "" + startIndex);
        startIndex += EVERY_TIME_PLUS;
        aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                Log.v("ppyy", "ppyy==>>" + url);
                Log.v("ppyy", "ppyy==>>" + json);
                actionAnalysisNearbyJson(json, isLoadMore);
            }
        });
    }

    /**
     * Either clears the list for a fresh load, or removes the trailing loading row and re-enables
     * load-more. It then appends one card per array element and hands the list to the adapter even
     * when parsing failed.
     */
    private void actionAnalysisNearbyJson(JSONArray json, boolean isLoadMore) {
        try {
            // Both swipe indicators are stopped first, so they end even if parsing then throws.
            srl.setRefreshing(false);
            srl.setLoadMore(false);
            if (!isLoadMore)
                list.clear();
            else {
                // Removes the null placeholder added by onLoadMore. After removal list.size()
                // equals its old index: 10 cards plus the placeholder at index 10 leave size 10,
                // so notifyItemRemoved(10) names the right row. setLoaded clears isLoading so the
                // next scroll near the end can page again.
                list.remove(list.size() - 1);
                adapter.notifyItemRemoved(list.size());
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
            }
            // When the request fails, json is null and json.length() throws. The catch below
            // reports it, and setList still runs with whatever the list holds after the clear or
            // removal above.
            for (int i = 0; i < json.length(); i++) {
                // data
                String distance = json.getJSONObject(i).optString("distance");
                // optString returns an empty string for a missing key, so absent fields become
                // empty text instead of throwing; only an element that is not an object makes
                // getJSONObject throw.
                String MerchantIDN = json.getJSONObject(i).optString("IDN");
                String Batch = json.getJSONObject(i).optString("Batch");
                // whether this card is already collected
                String collected = json.getJSONObject(i).optString("collected");
                String name = json.getJSONObject(i).optString("Name");
                String Logo = json.getJSONObject(i).optString("Logo");
                String Background = json.getJSONObject(i).optString("Background");
                String CardPic = json.getJSONObject(i).optString("CardPic");
                String MainArea = json.getJSONObject(i).optString("MainArea");
                String CommentRate = json.getJSONObject(i).optString("CommentRate");
                String totalfollower = json.getJSONObject(i).optString("totalfollower");
                String totalscaninthiscard = json.getJSONObject(i).optString("totalscaninthiscard");
                String pointno1 = json.getJSONObject(i).optString("pointno1");
                String pointno2 = json.getJSONObject(i).optString("pointno2");
                String pointno3 = json.getJSONObject(i).optString("pointno3");
                String pointno4 = json.getJSONObject(i).optString("pointno4");
                String pointno5 = json.getJSONObject(i).optString("pointno5");
                String pointno6 = json.getJSONObject(i).optString("pointno6");

                // Each element becomes one Data_AllCardUCard holding the raw strings;
                // onBindViewHolder turns collected into a boolean and the six point slots into a
                // count.
                Data_AllCardUCard dac = new Data_AllCardUCard();
                dac.distance = distance;
                dac.MerchantIDN = MerchantIDN;
                dac.Batch = Batch;
                dac.collected = collected;
                dac.Name = name;
                dac.Logo = Logo;
                dac.Background = Background;
                dac.Background = Background;
                dac.CardPic = CardPic;
                dac.MainArea = MainArea;
                dac.CommentRate = CommentRate;
                dac.totalfollower = totalfollower;
                dac.totalscaninthiscard = totalscaninthiscard;
                dac.pointno1 = pointno1;
                dac.pointno2 = pointno2;
                dac.pointno3 = pointno3;
                dac.pointno4 = pointno4;
                dac.pointno5 = pointno5;
                dac.pointno6 = pointno6;
                // add to arr
                list.add(dac);
            }
        } catch (Exception ex) {
            // Also covers a malformed element partway through the array: cards parsed before it
            // stay in the list.
            Log.e("NearBy", "nearby reply could not be read", ex);
            Toast.makeText(context, "Unable to load nearby merchants.", Toast.LENGTH_SHORT).show();
        }
        // Passing the fragment's list makes the adapter share that same object, which onLoadMore
        // later changes directly.
        adapter.setList(list);
    }

    /**
     * Posts the no-GPS popup 500 ms later and gives it REQUEST_CODE_OPEN_GPS, the code
     * onActivityResult checks before rechecking settings; the popup's button callback does nothing
     * here.
     */
    private void showAlertGPS() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Obj_PopupWindowNoGPS pwng = new Obj_PopupWindowNoGPS(context, LayoutInflater.from(context).inflate(R.layout.popup_no_gps, null), REQUEST_CODE_OPEN_GPS);
                pwng.setOnBtnClick(new Obj_PopupWindowNoGPS.BtnOnclick() {
                    @Override
                    public void onBtnClick() {

                    }
                });
            }
        }, 500);
    }

    // -------------------- op activity ------------------
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ============================ all cards adapter ==========================================
    private class RvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, UI_RecyclerViewFastScroller.BubbleTextGetter {
        /**
         * Row types: a real card, or the loading footer shown for a null entry; getItemViewType
         * returns these same values as literals.
         */
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        // arr
        private List<Data_AllCardUCard> list;
        // load more
        private OnLoadMoreListener mOnLoadMoreListener;
        /**
         * True from the moment a load-more fires until setLoaded runs after its reply, which
         * blocks repeat triggers while a page is in flight.
         */
        private boolean isLoading;
        /**
         * Load-more fires when the last visible position is within this many rows of the end.
         */
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        // on item click
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        public RvAdapter(List<Data_AllCardUCard> list) {
            this.list = list;

            // Requires the layout manager to be set before this adapter is built, and it must be a
            // LinearLayoutManager for the cast to succeed.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();

            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 20 rows and last visible position 15, 20 <= 15 + 5, so
                    // load-more fires once. isLoading is set even when no listener is registered.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        isLoading = true;
                    }
                }
            });
        }

        // setListener
        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.mOnLoadMoreListener = onLoadMoreListener;
        }

        // on item click listener
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        /**
         * Replaces the backing list by reference and redraws every row.
         */
        public void setList(List<Data_AllCardUCard> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        // ---------------------- create vh ------------------------
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Card rows get this adapter as their click listener, and loading rows get none.
            RecyclerView.ViewHolder vh = null;

            if (viewType == VIEW_TYPE_ITEM) {
                View v = LayoutInflater.from(context).inflate(R.layout.lv_item_all_cards, viewGroup, false);

                vh = new RvViewHolder(v);
                v.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_LOADING) {
                View v = LayoutInflater.from(context).inflate(R.layout.lv_footer_load_more, viewGroup, false);
                vh = new RvLoadingViewHolder(v);
            }
            return vh;
        }

        /**
         * Reads the card from the tag set in onBindViewHolder and forwards it to the registered
         * item click listener.
         */
        @Override
        public void onClick(View v) {
            // on item click listener
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(v, (Data_AllCardUCard) v.getTag());
        }

        /**
         * The bubble text is the first character of the card name. A null loading row, an empty
         * name or a bad position falls back to an empty string.
         */
        @Override
        public String getTextToShowInBubble(int position) {
            String ret = "";
            try {
                char ch = list.get(position).Name.charAt(0);
                ret = Character.toString(ch);
            } catch (Exception ex) {
            }
            return ret;
        }

        /**
         * 0 : item
         * 1 : loading
         *
         * @param position
         * @return viewType
         */
        @Override
        public int getItemViewType(int position) {
            return list.get(position) == null ? 1 : 0;
        }

        // ---------------- load bind data -----------------------
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Loading rows only need their spinner set to indeterminate. Card rows are rebound in
            // full below, because views are reused across positions.
            if (holder instanceof RvLoadingViewHolder) {
                RvLoadingViewHolder vh = (RvLoadingViewHolder) holder;
                vh.progressBar.setIndeterminate(true);
            } else if (holder instanceof RvViewHolder) {
                final Data_AllCardUCard data = list.get(position);
                final RvViewHolder vh = (RvViewHolder) holder;
                // The tag carries the card to onClick and from there to the item click listener.
                vh.itemView.setTag(data);

                // distance
                vh.rl_distance.setVisibility(View.VISIBLE);
                vh.tv_distance.setText(data.distance);
                // rate
                vh.tv_rating.setText(data.CommentRate);
                // gift
                boolean isCollect = Boolean.parseBoolean(data.collected);
                // Boolean.parseBoolean treats only true, in any letter case, as true, so an empty
                // or missing collected value shows the collect button.
                if (isCollect) {
                    // Counts the six point slots marked available, ignoring case, and passes that
                    // count as the number of gray gifts. Example: two available slots give 2, so
                    // gifts 6 and 5 turn gray and gifts 1 to 4 stay red.
                    int totalAvailable = 0;
                    if (data.pointno1.equalsIgnoreCase("available"))
                        totalAvailable++;
                    if (data.pointno2.equalsIgnoreCase("available"))
                        totalAvailable++;
                    if (data.pointno3.equalsIgnoreCase("available"))
                        totalAvailable++;
                    if (data.pointno4.equalsIgnoreCase("available"))
                        totalAvailable++;
                    if (data.pointno5.equalsIgnoreCase("available"))
                        totalAvailable++;
                    if (data.pointno6.equalsIgnoreCase("available"))
                        totalAvailable++;
                    showHowManyGrayRedGift(vh.iv_gift_1, vh.iv_gift_2, vh.iv_gift_3, vh.iv_gift_4, vh.iv_gift_5, vh.iv_gift_6, totalAvailable);
                    showBtnCollect(vh.btn_collect, vh.ll_giftCollect, false);
                } else
                    showBtnCollect(vh.btn_collect, vh.ll_giftCollect, true);
                // area
                vh.tv_area.setText(data.MainArea);
                // follower
                vh.tv_follower.setText(data.totalfollower);
                // title
                vh.tv_title.setText(data.Name);
                // img
                String imgUrl = data.CardPic;
                if (!imgUrl.startsWith("http"))
                    imgUrl = "http://" + imgUrl;

                // Images are cached in memory and on disk and decoded as RGB_565, which uses two
                // bytes per pixel instead of four.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.anim_loading)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                // The card view's adjust mode stays off while the loading image shows and is
                // turned on only once a bitmap actually arrives.
                ImageLoader.getInstance().displayImage(imgUrl, vh.iv_card, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        vh.iv_card.setIsAdjustImage(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadedImage != null)
                            vh.iv_card.setIsAdjustImage(true);
                        else
                            vh.iv_card.setIsAdjustImage(false);
                    }
                });

                // button collect click listener
                vh.btn_collect.setOnClickListener(new View.OnClickListener() {
                    // Collecting asks for confirmation first. The captured data object is the one
                    // held in the list, so the API reply can update this row's state.
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(getString(R.string.app_name));
                        builder.setMessage(getString(R.string.text_confirmCollectCard));

                        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                actionHitMemberCollectCardAPI(data, mp.getIDN(), data.MerchantIDN);
                            }
                        });
                        builder.setNegativeButton("Cancel", null);
                        builder.show();
                    }
                });
            }
        }

        // ------------- disable loading -------------
        public void setLoaded() {
            isLoading = false;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which covers the time before the first setList.
            return list == null ? 0 : list.size();
        }

        // ------------ method -------------
        /**
         * ======= this func for user action to hit collect card API =======
         * 1. check internet
         * 2. new progress dialog (loading dialog)
         * 3. hit API to collect card
         * 4. op json
         *
         * @param memberIDN   member identical number
         * @param merchantIDN merchant identical number
         */
        private void actionHitMemberCollectCardAPI(final Data_AllCardUCard data, String memberIDN, String merchantIDN) {
            // The URL is built before the connectivity check; offline, only the no-internet popup
            // is shown and no request is made. Online, AQuery shows a loading dialog during the
            // call. A reply code of 0 or 36 marks the card collected and redraws all rows,
            // switching it from the collect button to the gifts; any other code, or a null reply,
            // leaves it unchanged.
            String path = SolleBexAPI.getMemberCollectCardURL(memberIDN, merchantIDN);
            if (!ic.isConneting())
                new Obj_PopupWindowNoInternet(context, LayoutInflater.from(context).inflate(R.layout.popup_no_internet, null));
            else {
                aq.progress(Util.loadingDialog(context)).ajax(path, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        if (json != null) {
                            String code = json.optString("code");
                            String msg = json.optString("msg");
                            if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("36")) {
                                data.collected = "true";
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }

        /**
         * ========= func for show gift separetly gray gift, red gift, btn collect =========
         *
         * @param btn_collect     btn collect image view onclick button
         * @param ll_giftCollect  showing gift linear layout
         * @param isShowBtnColect true shows the collect button, false shows the gifts
         */
        private void showBtnCollect(UI_ClickAbleImageView btn_collect, LinearLayout ll_giftCollect, boolean isShowBtnColect) {
            // Exactly one of the two views is visible at a time.
            if (isShowBtnColect) {
                btn_collect.setVisibility(View.VISIBLE);
                ll_giftCollect.setVisibility(View.GONE);
            } else {
                btn_collect.setVisibility(View.GONE);
                ll_giftCollect.setVisibility(View.VISIBLE);
            }
        }

        /**
         * ======= func. take care of showing red gift and gray gift ========
         *
         * @param iv_gift_1  red gray gift ui
         * @param iv_gift_2  red gray gift ui
         * @param iv_gift_3  red gray gift ui
         * @param iv_gift_4  red gray gift ui
         * @param iv_gift_5  red gray gift ui
         * @param iv_gift_6  red gray gift ui
         * @param numberGray number of gifts shown gray, counted from iv_gift_6 down
         */
        private void showHowManyGrayRedGift(ImageView iv_gift_1, ImageView iv_gift_2, ImageView iv_gift_3, ImageView iv_gift_4, ImageView iv_gift_5, ImageView iv_gift_6, int numberGray) {
            // Icon k of 6 turns gray when numberGray exceeds 6 minus k, so gray fills from
            // iv_gift_6 downward. Example: 3 makes gifts 6, 5 and 4 gray and gifts 1 to 3 red; 0
            // or less makes all red, and 6 or more makes all gray.
            iv_gift_6.setImageResource(numberGray <= 0 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_5.setImageResource(numberGray <= 1 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_4.setImageResource(numberGray <= 2 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_3.setImageResource(numberGray <= 3 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_2.setImageResource(numberGray <= 4 ? R.mipmap.icon_giftred : R.mipmap.icon_giftgray);
            iv_gift_1.setImageResource(numberGray > 5 ? R.mipmap.icon_giftgray : R.mipmap.icon_giftred);
        }

        /**
         * Holds the views of one card row, found once by id when the row is created, so each bind
         * reuses them.
         */
        public class RvViewHolder extends RecyclerView.ViewHolder {
            private UI_AdjustImageView2 iv_card;
            private UI_ClickAbleImageView btn_collect;
            private UI_TVHelveticaNeue tv_title, tv_area, tv_follower, tv_rating, tv_distance;
            private LinearLayout ll_giftCollect;
            private ImageView iv_gift_1, iv_gift_2, iv_gift_3, iv_gift_4, iv_gift_5, iv_gift_6;
            private RelativeLayout rl_distance;

            public RvViewHolder(View itemView) {
                super(itemView);
                // ui
                iv_card = (UI_AdjustImageView2) itemView.findViewById(R.id.iv_card);
                tv_title = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_title);
                tv_area = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_area);
                tv_follower = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_follower);
                tv_rating = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_rating);
                tv_distance = (UI_TVHelveticaNeue) itemView.findViewById(R.id.tv_distance);
                btn_collect = (UI_ClickAbleImageView) itemView.findViewById(R.id.btn_collect);
                // gift part
                ll_giftCollect = (LinearLayout) itemView.findViewById(R.id.ll_giftCollect);
                iv_gift_1 = (ImageView) itemView.findViewById(R.id.iv_gift_1);
                iv_gift_2 = (ImageView) itemView.findViewById(R.id.iv_gift_2);
                iv_gift_3 = (ImageView) itemView.findViewById(R.id.iv_gift_3);
                iv_gift_4 = (ImageView) itemView.findViewById(R.id.iv_gift_4);
                iv_gift_5 = (ImageView) itemView.findViewById(R.id.iv_gift_5);
                iv_gift_6 = (ImageView) itemView.findViewById(R.id.iv_gift_6);
                // rl distance
                rl_distance = (RelativeLayout) itemView.findViewById(R.id.rl_distance);
            }
        }

        /**
         * Holds the spinner of the load-more footer row.
         */
        public class RvLoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public RvLoadingViewHolder(View itemView) {
                super(itemView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            }
        }
    }
}
