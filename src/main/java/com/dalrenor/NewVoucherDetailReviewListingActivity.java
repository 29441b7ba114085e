/*
 * Shows a screen with a back button and a vertically scrolling list of review rows, and reports a
 * screen view to Google Analytics when it is created. onCreate sets the layout, sends the hit,
 * stores the context and helper objects, then calls init, which wires the button clicks and builds
 * the RecyclerView with a divider decoration and an adapter. The adapter inflates one row layout
 * per item and tags each row view with its map, so one shared click handler can pass that map to
 * an item-click listener. A static reference to the live activity is held from onCreate until
 * onDestroy.
 */
package com.dalrenor;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sollebex.R;
import com.dalrenor.application.MyApplication;
import com.dalrenor.impl.OnRecyclerViewItemClickListener;
import com.dalrenor.support.MemberProfile;
import com.dalrenor.util.Obj_InternetConnection;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewVoucherDetailReviewListingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to the current instance in onCreate and reset to null in onDestroy, so it does not hold
     * the screen after it is destroyed.
     */
    public static NewVoucherDetailReviewListingActivity activity;
    private Context context;
    private Obj_InternetConnection ic;
    private AQuery aq;
    private MemberProfile mp;

    /**
     * RecyclerView
     */
    private RecyclerView rv;
    private RvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_voucher_detail_review_listing);

        /**
         * Google Analytic Tracker
         */
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen name is set on the tracker before the hit is sent, so the view is reported
        // under this name.
        mTracker.setScreenName("Version 2 : Voucher Review page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        activity = this;
        // Must be assigned before init, because the layout manager, the divider builder and the
        // adapter's inflater all use this context.
        context = this;
        aq = new AQuery(context);
        ic = new Obj_InternetConnection(context);
        mp = new MemberProfile(context);
        init();
    }

    private void init() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // A divider is drawn below every row, including the last one, and is inset by margin_10 on
        // both sides.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(getResources().getColor(R.color.color_gray_8)).sizeResId(R.dimen.margin_1).showLastDivider().marginResId(R.dimen.margin_10, R.dimen.margin_10).build());

        List<Map<String, String>> list = new ArrayList<>();
        for (int xx = 0 ; xx < 10 ; xx++) {
        }

        adapter = new RvAdapter(list);
        rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here, and it closes the activity.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    private class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> implements View.OnClickListener {

        /**
         * Stays null until setOnItemClickListener is called; until then, row clicks do nothing.
         */
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        private List<Map<String, String>> list;

        public RvAdapter(List<Map<String, String>> list) {
            this.list = list;
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        /**
         * Replaces the whole list and redraws every row.
         */
        public void setList(List<Map<String, String>> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.rv_item_new_voucher_review_listing, parent, false);
            RvViewHolder rvViewHolder = new RvViewHolder(view);
            // All rows share the adapter as their click listener; each row is told apart by the
            // tag set at bind time.
            view.setOnClickListener(this);
            return rvViewHolder;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The tag holds the map from the most recent bind, so a recycled view reports the
                // item it shows now.
                mOnItemClickListener.onItemClick(v, (Map) v.getTag());
            }
        }

        @Override
        public void onBindViewHolder(RvViewHolder holder, int position) {
            Map<String, String> map = list.get(position);
            // Set again on every bind because a recycled view may show a different position than
            // before.
            holder.itemView.setTag(map);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of throwing.
            return list == null ? 0 : list.size();
        }

        public class RvViewHolder extends RecyclerView.ViewHolder {

            public RvViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
