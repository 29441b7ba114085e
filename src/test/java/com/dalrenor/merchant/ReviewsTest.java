/*
 * Robolectric tests of a merchant's reviews tab. They read the newest review's name, comment and
 * star count. They then post a review through the popup form, or are turned away by it.
 * writeReview drives the detail screen to the reviews page and opens the form popup. The stars
 * helper counts lit rating icons by the resource they were created from.
 */
package com.dalrenor.merchant;

import static com.dalrenor.merchant.MerchantDetailTest.loadings;
import static com.dalrenor.merchant.MerchantDetailTest.open;
import static com.dalrenor.merchant.MerchantDetailTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrenor.AppTestBase;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.support.MemberProfile;
import com.sollebex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ReviewsTest extends AppTestBase {

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Counts the ImageView children of the rating row whose drawable came from icon_rating_on; for
     * example, a row with four lit and one unlit icon gives 4.
     */
    static int stars(View row) {
        ViewGroup g = row.findViewById(R.id.ll_ratingView);
        int n = 0;
        for (int i = 0; i < g.getChildCount(); i++)
            if (shadowOf(((ImageView) g.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.mipmap.icon_rating_on) n++;
        return n;
    }

    /** The reviews tab of a collected card, then its "Write a review" button. */
    static PopupWindow writeReview(MerchantDetailActivity a, RecyclerView[] list) {
        waitFor(() -> ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem() == 4);
        click(a, R.id.btn_review);
        list[0] = page(a, 3).findViewById(R.id.rv);
        // At least four reviews must be bound before the form opens, so the list's first child is
        // a loaded review.
        waitFor(() -> list[0].getAdapter().getItemCount() >= 4);
        page(a, 3).findViewById(R.id.btn_sendComment).performClick();
        PopupWindow pw = shadowOf(a.getApplication()).getLatestPopupWindow();
        waitFor(() -> pw.getContentView().getWidth() > 0);
        return pw;
    }

    @Test
    public void aMemberReadsTheReviewsAndAddsOne() {
        MerchantDetailActivity a = open("Aroma Kopitiam");
        // The posted review takes its author name from the member profile, so the name is stored
        // before posting.
        new MemberProfile(a).setName("Alex"); // saved by the member's sign-in
        RecyclerView[] list = new RecyclerView[1];
        PopupWindow pw = writeReview(a, list);
        // Child 0 is the newest review.
        View newest = list[0].getChildAt(0);
        assertEquals("Mei", text(newest, R.id.tv_name));
        assertEquals("Café style breakfast.", text(newest, R.id.tv_comment));
        assertEquals(5, stars(newest));

        View form = pw.getContentView(), rb = form.findViewById(R.id.rb);
        // With five stars over the bar's width, 0.7 of it falls in the 0.6–0.8 band, which is the
        // fourth star.
        float x = rb.getWidth() * 0.7f; // the fourth star
        rb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        rb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("Very Good", text(form, R.id.tv_ratingStatus));
        ((TextView) form.findViewById(R.id.et_comment)).setText("Lovely kaya toast");
        // The counter shows the comment's length against the 200 limit; the comment has 17
        // characters.
        assertEquals("17 / 200", text(form, R.id.tv_lengthInput));
        form.findViewById(R.id.btn_post).performClick();
        // Posting is asynchronous: the popup closes and the list grows from 4 to 5 items.
        waitFor(() -> !pw.isShowing() && list[0].getAdapter().getItemCount() == 5);
        newest = list[0].getChildAt(0);
        assertEquals("Alex", text(newest, R.id.tv_name));
        assertEquals("Lovely kaya toast", text(newest, R.id.tv_comment));
        assertEquals(4, stars(newest));
    }

    @Test
    public void aBlankCommentSendsNothingAndARefusedOneShowsTheServersMessage() {
        MerchantDetailActivity a = open("Aroma Kopitiam");
        PopupWindow pw = writeReview(a, new RecyclerView[1]);
        View form = pw.getContentView();
        TextView comment = form.findViewById(R.id.et_comment);
        // An unchanged loadings() count shows that a whitespace-only comment starts no loading and
        // leaves the form open.
        long before = loadings();
        comment.setText("   ");
        form.findViewById(R.id.btn_post).performClick();
        assertEquals(before, loadings());
        assertTrue(pw.isShowing());

        // A new char[200] is all '\0', so replacing them gives 200 'a's; reaching the limit turns
        // the counter red.
        comment.setText(new String(new char[200]).replace('\0', 'a'));
        assertEquals(Color.RED, ((TextView) form.findViewById(R.id.tv_lengthInput)).getCurrentTextColor());
        form.findViewById(R.id.btn_post).performClick(); // no star chosen
        // The refusal message arrives asynchronously, so the test waits for the alert dialog; the
        // form popup stays open behind it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog msg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please rate from 1 to 5 stars.", shadowOf(msg).getMessage().toString());
        assertTrue(pw.isShowing());
    }
}
