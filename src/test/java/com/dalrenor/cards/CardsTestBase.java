package com.dalrenor.cards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrenor.AppTestBase;
import com.dalrenor.HomeActivity;
import com.dalrenor.MainActivity;
import com.sollebex.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;

/** Helpers shared by the card-list tests: the way in, rows, dialogs and gestures. */
public abstract class CardsTestBase extends AppTestBase {

    /** Member 1, signed in, from the launcher to Home, then the given bottom or side-menu button. */
    static Fragment home(int button) {
        signedIn();
        HomeActivity home = next(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeActivity.class);
        click(home, button);
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The list row titled name, scrolled into view once the list has it. */
    static View row(RecyclerView rv, String name) {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < rv.getAdapter().getItemCount() && found[0] == null; i++) {
                rv.scrollToPosition(i);
                settle();
                for (int c = 0; c < rv.getChildCount(); c++) {
                    TextView t = rv.getChildAt(c).findViewById(R.id.tv_title);
                    if (t != null && name.contentEquals(t.getText())) found[0] = rv.getChildAt(c);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static RecyclerView rv(View root) {
        return root.findViewById(R.id.rv);
    }

    /** Taps a row's collect button and confirms; waits for the reply. */
    static void collect(View row) {
        row.findViewById(R.id.btn_collect).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog calls its listener through a Handler
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    static boolean collected(View row) {
        return row.findViewById(R.id.ll_giftCollect).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.btn_collect).getVisibility() == View.GONE;
    }

    static int icon(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The member collects a merchant's card elsewhere (another device), straight at the backend. */
    static void collectedElsewhere(String merchantIdn) throws Exception {
        new URL(com.dalrenor.support.SolleBexAPI.getMemberCollectCardURL("1", merchantIdn)).openStream().close();
    }

    /** Drags a SuperSwipeRefreshLayout from y to y (down from its top refreshes, up from its end loads more). */
    static void drag(View srl, int from, int to) {
        long t = SystemClock.uptimeMillis();
        int step = from < to ? 20 : -20;
        for (int y = from; y != to; y += step)
            touch(srl, t, y == from ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y);
        touch(srl, t, MotionEvent.ACTION_UP, 100, to);
    }

    static void touch(View v, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(Dialog d) {
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }
}
