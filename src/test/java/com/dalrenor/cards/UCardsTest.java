/*
 * Opens Home's collected-cards tab and checks its six rows, the gift icons that mark one card's
 * progress, and that tapping a row starts the merchant detail screen with the merchant id and a
 * source code.
 */
package com.dalrenor.cards;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrenor.MerchantDetailActivity;
import com.sollebex.R;

import org.junit.Test;

public class UCardsTest extends CardsTestBase {

    @Test
    public void collectedCardsListAndOpen() {
        Fragment f = home(R.id.btn_uCard);
        RecyclerView rv = rv(f.getView());
        View sushi = row(rv, "Harbour Sushi"); // scanned three times
        assertEquals(6, rv.getAdapter().getItemCount());
        // After three scans, gift slot 3 is red and slot 4 is still gray.
        assertEquals(R.mipmap.icon_giftred, icon(sushi, R.id.iv_gift_3));
        assertEquals(R.mipmap.icon_giftgray, icon(sushi, R.id.iv_gift_4));
        sushi.performClick();
        Intent detail = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(MerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("8", detail.getStringExtra("IDN"));
        // getIntExtra falls back to 0, so reading 2 proves the extra was set.
        assertEquals(2, detail.getIntExtra("KEY_FROM_ALLCARD_UCARD_MESSAGE", 0));
    }
}
