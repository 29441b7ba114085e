/*
 * Checks the list's fast scroller. Pressing its handle and dragging to half the scroller's height
 * must show the bubble with the adapter's text for row 20 and leave the list's first visible row
 * at 20. Releasing must hide the bubble. The list and scroller sit side by side in a horizontal
 * layout, are laid out by idling the main looper, and receive synthetic touches sent straight to
 * the scroller.
 */
package com.dalrenor.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollebex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UI_RecyclerViewFastScrollerTest {

    /**
     * Forty rows of 100 px, with bubble text "#" followed by the row position.
     */
    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements UI_RecyclerViewFastScroller.BubbleTextGetter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setHeight(100);
            return new RecyclerView.ViewHolder(tv) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

        @Override
        public int getItemCount() {
            return 40;
        }

        @Override
        public String getTextToShowInBubble(int pos) {
            return "#" + pos;
        }
    }

    @Test
    public void draggingTheHandleScrollsTheListAndShowsItsBubbleText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        RecyclerView rv = new RecyclerView(activity);
        // Kept in a local so the test can read the first visible row after the drag.
        LinearLayoutManager lm = new LinearLayoutManager(activity);
        rv.setLayoutManager(lm);
        UI_RecyclerViewFastScroller fs = new UI_RecyclerViewFastScroller(activity, null);
        fs.setRecyclerView(rv);
        fs.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
        rv.setAdapter(new Adapter());
        // A zero width with weight 1 gives the list all the width the scroller's wrap-content
        // width leaves; both fill the height.
        root.addView(rv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(fs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        // Lays out the views so the handle has a position and the scroller a height.
        shadowOf(Looper.getMainLooper()).idle();
        TextView bubble = (TextView) fs.findViewById(R.id.fastscroller_bubble);
        View handle = fs.findViewById(R.id.fastscroller_handle);

        long t = SystemClock.uptimeMillis();
        // Two pixels right of the handle's left edge, so the touch lands on the handle.
        float x = handle.getX() + 2;
        fs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 0, 0));
        // Half the scroller's height is expected to select row 20, half of the 40 rows, as both
        // the bubble text and the first visible row assert below.
        fs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, fs.getHeight() / 2f, 0));
        // Lets the scroll and bubble update posted by the move take effect.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("#20", bubble.getText().toString());
        assertEquals(20, lm.findFirstVisibleItemPosition());

        fs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, fs.getHeight() / 2f, 0));
        // Checked without idling, so the bubble is hidden as the UP is handled.
        assertEquals(View.INVISIBLE, bubble.getVisibility());
    }
}
