/*
 * Drives the pull-to-refresh layout with synthetic finger drags over a long list and records each
 * listener call as a string in one shared log. A short pull at the top must report distance
 * without arming or refreshing. A long pull must arm and refresh exactly once. A push at the top
 * must do nothing, and a push after scrolling to the last row must arm and load more exactly once.
 * The log is cleared before each drag so every check sees only that drag's calls.
 */
package com.dalrenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuperSwipeRefreshLayoutTest {

    /**
     * Shared by both listeners, in call order; a boolean call is stored with its value, e.g.
     * "pullEnable true".
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void pullAtTopRefreshesAndPushAtEndLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperSwipeRefreshLayout srl = new SuperSwipeRefreshLayout(activity, null);
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // Thirty rows of 100 px make the list taller than the screen, so it has a top and an end
        // that differ.
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView tv = new TextView(parent.getContext());
                tv.setHeight(100);
                return new RecyclerView.ViewHolder(tv) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        srl.addView(rv);
        View header = new View(activity), footer = new View(activity);
        // Header and footer get a 120 px minimum height, against which the 100 px and 400 px drags
        // below are measured.
        header.setMinimumHeight(120);
        footer.setMinimumHeight(120);
        srl.setHeaderView(header);
        srl.setFooterView(footer);
        srl.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            public void onRefresh() { calls.add("refresh"); }
            public void onPullDistance(int distance) { calls.add("pull"); }
            public void onPullEnable(boolean enable) { calls.add("pullEnable " + enable); }
        });
        srl.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            public void onLoadMore() { calls.add("loadMore"); }
            public void onPushDistance(int distance) { calls.add("push"); }
            public void onPushEnable(boolean enable) { calls.add("pushEnable " + enable); }
        });
        activity.setContentView(srl);
        // Runs layout and any posted work so the list has children before the first touch.
        shadowOf(Looper.getMainLooper()).idle();

        // A short pull at the top shows part of the header but refreshes nothing.
        drag(srl, 50, 150);
        assertTrue(calls.contains("pull"));
        assertFalse(calls.contains("pullEnable true") || calls.contains("refresh"));

        // Pulled past the header's height, it refreshes once released.
        calls.clear();
        // From 50 to 450 moves the finger 400 px, well past the 120 px header.
        drag(srl, 50, 450);
        assertTrue(calls.contains("pullEnable true"));
        assertEquals(1, calls.stream().filter("refresh"::equals).count());
        assertFalse(calls.contains("loadMore"));
        // Ends the refresh so the following drags start from an idle layout.
        srl.setRefreshing(false);

        // At the top, pushing up scrolls the list instead of loading more.
        calls.clear();
        drag(srl, 450, 50);
        assertFalse(calls.contains("push") || calls.contains("loadMore"));

        // Jumps to the last of the 30 rows so the list is at its end for the push.
        rv.scrollToPosition(29);
        shadowOf(Looper.getMainLooper()).idle();
        calls.clear();
        drag(srl, 450, 50);
        assertTrue(calls.contains("pushEnable true"));
        assertEquals(1, calls.stream().filter("loadMore"::equals).count());
        assertFalse(calls.contains("refresh"));
    }

    /** DOWN at fromY, MOVEs in 20 px steps, UP at toY. */
    private static void drag(View v, int fromY, int toY) {
        // Every event of one drag shares this down time, so they read as one gesture.
        long t = SystemClock.uptimeMillis();
        // The step's sign follows the direction; for example 50 to 150 sends MOVEs at 70, 90, 110,
        // 130 and 150, and 450 to 50 sends twenty MOVEs from 430 down to 50.
        int step = toY > fromY ? 20 : -20;
        send(v, t, MotionEvent.ACTION_DOWN, fromY);
        // When the span is not a multiple of 20, the last MOVE stops short and only the UP reaches
        // toY.
        for (int y = fromY + step; step > 0 ? y <= toY : y >= toY; y += step)
            send(v, t, MotionEvent.ACTION_MOVE, y);
        send(v, t, MotionEvent.ACTION_UP, toY);
        // Lets listener work posted during the drag run before the caller checks the log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(View v, long downTime, int action, int y) {
        // x stays at 100 and the meta state at 0; only y changes between events.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 100, y, 0);
        v.dispatchTouchEvent(e);
        // The event goes back to MotionEvent's pool once dispatched.
        e.recycle();
    }
}
