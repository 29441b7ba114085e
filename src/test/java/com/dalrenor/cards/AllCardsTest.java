/*
 * Checks the all-cards list under Home's first tab for member 1, using the CardsTestBase helpers
 * for rows, collecting and gestures. The first test reads a collected card's gift icons, drags the
 * fast scroller, collects a card in the app, then collects another straight at the backend and
 * expects the list to show it only after a pull to refresh. The second test checks how two
 * different collect replies show on the row.
 */
package com.dalrenor.cards;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sollebex.R;

import org.junit.Test;

public class AllCardsTest extends CardsTestBase {

    @Test
    public void listShowsGiftsBubbleRefreshesAndCollects() throws Exception {
        View root = home(R.id.btn_allCard).getView();
        RecyclerView rv = rv(root);
        // Aroma Kopitiam: collected, scanned twice, so two red gifts and four gray.
        View aroma = row(rv, "Aroma Kopitiam");
        assertTrue(collected(aroma));
        assertEquals(R.mipmap.icon_giftred, icon(aroma, R.id.iv_gift_2));
        assertEquals(R.mipmap.icon_giftgray, icon(aroma, R.id.iv_gift_3));

        // Dragging the fast scroller to the bottom shows the last card's initial.
        View scroller = root.findViewById(R.id.fastscroller);
        View bubble = root.findViewById(R.id.fastscroller_bubble);
        // Pressing at the scroller's right edge and bottom jumps to the list's end, so the bubble
        // shows the last card's initial, Y.
        touch(scroller, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, scroller.getWidth() - 1, scroller.getHeight());
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("Y", ((TextView) bubble).getText().toString());
        touch(scroller, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, scroller.getWidth() - 1, scroller.getHeight());

        View dragon = row(rv, "Dragon Noodle House");
        assertFalse(collected(dragon));
        collect(dragon);
        assertTrue(collected(row(rv, "Dragon Noodle House")));

        // Merchant 6 is collected behind the app's back, so its row stays uncollected until the
        // list reloads.
        collectedElsewhere("6");
        assertFalse(collected(row(rv, "Fern & Leaf")));
        // The pull-down refreshes only from the list's top, so the list is scrolled to position 0
        // and settled before the 600-pixel drag.
        rv.scrollToPosition(0);
        settle();
        drag(root.findViewById(R.id.srl), 10, 610);
        waitFor(() -> collected(row(rv, "Fern & Leaf")));
    }

    @Test
    public void alreadyCollectedCountsAndOtherCodesLeaveTheButton() throws Exception {
        RecyclerView rv = rv(home(R.id.btn_allCard).getView());
        collectedElsewhere("7");
        collect(row(rv, "Golden Wok")); // code 36
        assertTrue(collected(row(rv, "Golden Wok")));
        collect(row(rv, "Xpress Laundry")); // code 35: no member card
        assertFalse(collected(row(rv, "Xpress Laundry")));
    }
}
