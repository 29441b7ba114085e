/*
 * Covers the merchant search screen opened from the All cards tab. One test searches by a keyword
 * submitted from the keyboard and by a tapped suggested place, then collects a result and opens
 * its detail; the other shows that a blank keyword sends nothing. titles() joins the visible
 * result titles into one semicolon-terminated string, so a whole result list is compared in one
 * assertion.
 */
package com.dalrenor.cards;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.SearchMerchantActivity;
import com.sollebex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SearchMerchantTest extends CardsTestBase {

    static SearchMerchantActivity open() {
        Activity home = home(R.id.btn_allCard).getActivity();
        click(home, R.id.btn_search);
        return next(home, SearchMerchantActivity.class);
    }

    static String titles(ListView lv) {
        // Settling first lets the ListView lay out its latest rows; only laid-out children are
        // read, not the adapter's full count.
        settle();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++)
            sb.append(((TextView) lv.getChildAt(i).findViewById(R.id.tv_title)).getText()).append(';');
        return sb.toString();
    }

    @Test
    public void searchByKeywordOrSuggestionThenCollectAndOpen() {
        SearchMerchantActivity s = open();
        ListView lv = s.findViewById(R.id.lv);
        EditText et = s.findViewById(R.id.et_search);
        et.setText("sushi");
        // IME_ACTION_SEARCH imitates the keyboard's search key.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> lv.getCount() == 1);
        assertEquals("Harbour Sushi;", titles(lv));

        click(s, R.id.btn_clear);
        assertEquals(View.VISIBLE, s.findViewById(R.id.sv_suggested).getVisibility());
        ViewGroup places = s.findViewById(R.id.ll_suggestedPlace);
        places.getChildAt(1).performClick(); // Klang
        waitFor(() -> lv.getCount() == 2);
        // Tapping a suggestion copies its text into the search box before searching.
        assertEquals("Klang", et.getText().toString());
        assertEquals("Saffron Curry House;Xpress Laundry;", titles(lv));

        View saffron = lv.getChildAt(0);
        collect(saffron);
        // The check reads the list's current first child, so it holds whichever view now shows
        // that row.
        assertTrue(collected(lv.getChildAt(0)));
        saffron.performClick();
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals(MerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the merchant's id, here "19", under the extra IDN.
        assertEquals("19", detail.getStringExtra("IDN"));
    }

    @Test
    public void blankKeywordSendsNothing() {
        SearchMerchantActivity s = open();
        ((EditText) s.findViewById(R.id.et_search)).setText("   ");
        // The dialog count taken before the click must be unchanged after it, so a keyword of only
        // spaces shows no dialog and leaves the list empty.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(s, R.id.btn_search);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(0, ((ListView) s.findViewById(R.id.lv)).getCount());
    }
}
