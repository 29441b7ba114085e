/*
 * Checks the merchant detail screen reached from Home's All cards list. open() scrolls that list
 * 100 px per check until a row's tag names the merchant, taps it, and started() drops other
 * starts, such as the goodies screen Home opens meanwhile, until the detail screen's own intent
 * appears and builds it. The screen's pager holds the album at page 0, the terms at 1, the outlets
 * at 2 and the bonus ladder at 4, each read through page(). loadings() counts the distinct loading
 * dialogs shown so far, so the difference between two counts measures how many loads a step
 * caused. answer() presses a button of the latest support AlertDialog and drains the main looper.
 */
package com.dalrenor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrenor.AppTestBase;
import com.dalrenor.HomeActivity;
import com.dalrenor.MainActivity;
import com.dalrenor.MerchantDetailActivity;
import com.dalrenor.ObjData.Data_AllCardUCard;
import com.dalrenor.util.UI_LoadingDialog;
import com.sollebex.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MerchantDetailTest extends AppTestBase {

    /** Launcher, Home, the All cards tab, then a tap on the merchant's row. */
    static MerchantDetailActivity open(String name) {
        signedIn();
        HomeActivity home = next(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeActivity.class);
        click(home, R.id.btn_allCard);
        View[] row = new View[1];
        waitFor(() -> {
            // The fragment and its list are looked up inside the check, so a list that appears
            // after the tab click is still found.
            RecyclerView rv = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.rv);
            for (int i = 0; i < rv.getChildCount(); i++)
                if (name.equals(((Data_AllCardUCard) rv.getChildAt(i).getTag()).Name)) row[0] = rv.getChildAt(i);
            // Each round scrolls 100 px further, since only laid-out rows can be searched.
            rv.scrollBy(0, 100);
            return row[0] != null;
        });
        row[0].performClick();
        return started(home, MerchantDetailActivity.class);
    }

    /** The screen the given one asked for, passing over the goodies screen that Home opens meanwhile. */
    static <T extends Activity> T started(Activity from, Class<T> c) {
        Intent[] it = new Intent[1];
        // Reading the next start also removes it from the shadow, so starts for other screens are
        // passed over and the check moves on to the next.
        waitFor(() -> (it[0] = shadowOf(from).getNextStartedActivity()) != null
                && it[0].getComponent().getClassName().equals(c.getName()));
        return Robolectric.buildActivity(c, it[0]).setup().get();
    }

    static View page(MerchantDetailActivity a, int i) {
        return a.getSupportFragmentManager().getFragments().get(i).getView();
    }

    static long loadings() {
        // distinct() makes a dialog instance that appears more than once in the shown list count
        // only once.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UI_LoadingDialog).distinct().count();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMemberCollectsTheCardOncePerConfirmation() {
        MerchantDetailActivity a = open("Dragon Noodle House");
        TextView name = a.findViewById(R.id.tv_merchantName);
        ImageView card = a.findViewById(R.id.iv_cardMerhant);
        waitFor(() -> card.getDrawable() != null);
        assertEquals("Dragon Noodle House", name.getText().toString());
        // The expiry date is shown as the raw timestamp text.
        assertEquals("2098-12-31T00:00:00", ((TextView) a.findViewById(R.id.tv_expired)).getText().toString());
        View ladder = page(a, 4).findViewById(R.id.ll_percent6);
        // Before collecting, the ladder page shows its not-collected view.
        waitFor(() -> page(a, 4).findViewById(R.id.ll_noCollecttView).getVisibility() == View.VISIBLE);
        ViewPager vp = a.findViewById(R.id.viewPager);
        click(a, R.id.btn_TnC);
        // The terms button moves the pager to page 1.
        assertEquals(1, vp.getCurrentItem());

        click(a, R.id.btn_gifGIft);
        // The first confirmation is declined; the count is taken only after that, so only the
        // accepted confirmation's loads are measured.
        answer(DialogInterface.BUTTON_NEGATIVE);
        click(a, R.id.btn_gifGIft);
        long before = loadings();
        answer(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the gift animation plays
        // Waiting for at least three and then asserting exactly three shows that no extra load
        // followed.
        waitFor(() -> ladder.getVisibility() == View.VISIBLE && loadings() - before >= 3);
        // one collect request, then the ladder's refresh and the detail reload that it brings
        assertEquals(3, loadings() - before);
        // After collecting, the pager rests on the ladder, where only the first step can be
        // tapped.
        assertEquals(4, vp.getCurrentItem());
        assertTrue(page(a, 4).findViewById(R.id.btn_percent1).isClickable());
        assertFalse(page(a, 4).findViewById(R.id.btn_percent2).isClickable());
    }

    @Test
    public void theAlbumOpensAPhotoInTheZoomablePager() {
        MerchantDetailActivity a = open("Aroma Kopitiam");
        ViewPager vp = a.findViewById(R.id.viewPager);
        waitFor(() -> vp.getCurrentItem() == 4); // a collected card opens on its bonus ladder
        click(a, R.id.btn_album);
        assertEquals(0, vp.getCurrentItem());
        RecyclerView grid = (RecyclerView) page(a, 0);
        // The album grid holds three photos; tapping the second opens the popup pager at index 1.
        waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(1).performClick();
        View pw = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        ViewPager photos = pw.findViewById(R.id.vp);
        assertEquals(1, photos.getCurrentItem());
        ViewGroup dots = pw.findViewById(R.id.ll_vp_indicator);
        assertEquals(3, dots.getChildCount());
        // Only the dot at the shown position is full; the other two are empty.
        for (int i = 0; i < 3; i++)
            assertEquals(i == 1 ? R.mipmap.img_full_dot : R.mipmap.img_empty_dot,
                    shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        waitFor(() -> photos.getChildCount() == 3);
        ImageView photo = photos.getChildAt(0).findViewById(R.id.iv);
        waitFor(() -> photo.getDrawable() != null);
        float[] before = new float[9], after = new float[9];
        photo.getImageMatrix().getValues(before);
        for (int t : new int[] {0, 100}) { // a double tap zooms in
            // Each tap is a down and an up at (50, 50), pressed at 0 and at 100 ms and each held
            // 50 ms, so the second tap falls close enough to count as a double tap.
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        photo.getImageMatrix().getValues(after);
        // A double tap triples the horizontal scale, compared within 0.01.
        assertEquals(3 * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void theTermsAndAnOutletsCallMapFacebookAndWebsite() {
        MerchantDetailActivity a = open("Aroma Kopitiam");
        ViewPager vp = a.findViewById(R.id.viewPager);
        waitFor(() -> vp.getCurrentItem() == 4);
        click(a, R.id.btn_TnC);
        // The terms page is a WebView filled through loadDataWithBaseURL, so the check waits until
        // the shadow has recorded such a load.
        waitFor(() -> shadowOf((WebView) page(a, 1)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) page(a, 1)).getLastLoadDataWithBaseURL().data.startsWith("<p>Show your member card"));
        click(a, R.id.btn_outlet);
        ListView outlets = (ListView) page(a, 2);
        // Two outlets are listed; the first one's popup shows KLCC and its address.
        waitFor(() -> outlets.getChildCount() == 2);
        assertEquals("SS2", ((TextView) outlets.getChildAt(1).findViewById(R.id.tv_outletName)).getText().toString());
        outlets.getChildAt(0).findViewById(R.id.btn_outletOnclick).performClick();
        View pw = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("KLCC", ((TextView) pw.findViewById(R.id.tv_shopName)).getText().toString());
        assertEquals("11, Jalan KLCC, Kuala Lumpur", ((TextView) pw.findViewById(R.id.tv_address)).getText().toString());

        pw.findViewById(R.id.btn_call).performClick();
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Calling first asks for confirmation, showing the number as the message.
        assertEquals("03-2200 0001", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(a).getNextStartedActivity() != null) ; // Home's goodies screen
        // With CALL_PHONE not yet granted, confirming asks for it with request code 1234 instead
        // of calling.
        assertEquals(1234, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a).grantPermissions(Manifest.permission.CALL_PHONE); // the member allows calls
        // Granting through the shadow does not call the screen back, so the permission result is
        // passed to it directly.
        a.onRequestPermissionsResult(1234, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:03-2200 0001", call.getData().toString());

        pw.findViewById(R.id.btn_location).performClick();
        // The location button's start wraps the map intent in EXTRA_INTENT, as a chooser does; its
        // geo URI names the outlet's point twice, as the centre and as the query.
        Intent map = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("geo:3.142,101.689?q=3.142,101.689", map.getData().toString());
        pw.findViewById(R.id.btn_fb).performClick();
        // The fb and website buttons each start a view of the outlet's own address.
        assertEquals("https://facebook.example/merchant1", shadowOf(a).getNextStartedActivity().getData().toString());
        pw.findViewById(R.id.btn_website).performClick();
        assertEquals("http://www.loyaltyapp.example/m/merchant1", shadowOf(a).getNextStartedActivity().getData().toString());
    }
}
