/*
 * Checks the score board opened from Home's side menu, where a points page and a cycles page are
 * child fragments inside a ViewPager. page() finds a page's view by fragment class. The test waits
 * for the points total, checks the rows, one row's fields and the icon for each kind of entry,
 * then taps the cycles button and checks that page's total and rows.
 */
package com.dalrenor.cards;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrenor.fragment.scoreboardFragment.FragmentScoreBoardUcycle;
import com.dalrenor.fragment.scoreboardFragment.FragmentScoreBoardUpoint;
import com.sollebex.R;

import org.junit.Test;

public class ScoreBoardTest extends CardsTestBase {

    static View page(Fragment board, Class<?> type) {
        // get() throws if no child fragment of that class exists, which fails the test at once.
        return board.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void pointsAndCyclesWithTheirTotals() {
        Fragment board = home(R.id.btn_lm_soreBoard);
        View points = page(board, FragmentScoreBoardUpoint.class);
        // Waiting on the total text lets the asynchronous load finish before the rows are counted.
        waitFor(() -> text(points, R.id.tv_upoint).equals("90 Points"));
        RecyclerView rv = rv(points);
        assertEquals(8, rv.getAdapter().getItemCount());
        View newest = row(rv, "Harbour Sushi");
        assertEquals("15", text(newest, R.id.tv_upointUcycle));
        assertEquals("2026-12-05", text(newest, R.id.tv_date));
        assertEquals("19:00", text(newest, R.id.tv_time));
        // Each kind of entry has its own icon: a membership card, a voucher or a birthday.
        assertEquals(R.mipmap.icon_membership_card, icon(newest, R.id.iv_img));
        assertEquals(R.mipmap.icon_voucher, icon(row(rv, "Kopi Buy 1 Free 1"), R.id.iv_img));
        assertEquals(R.mipmap.icon_birthday, icon(row(rv, "Free birthday dessert"), R.id.iv_img));

        board.getView().findViewById(R.id.btn_uCycle).performClick();
        // The cycles button moves the pager to its second page, index 1.
        assertEquals(1, ((ViewPager) board.getView().findViewById(R.id.vp)).getCurrentItem());
        View cycles = page(board, FragmentScoreBoardUcycle.class);
        waitFor(() -> text(cycles, R.id.tv_cycle).equals("2 Cycles"));
        assertEquals(2, rv(cycles).getAdapter().getItemCount());
        assertNotNull(row(rv(cycles), "Cafe Lumiere"));
    }
}
