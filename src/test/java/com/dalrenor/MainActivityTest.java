/*
 * Checks how the launch screen routes a member: with no sign-in it starts SignInActivity, and
 * after one it starts HomeActivity, finishing itself either way. Home's bell badge must then show
 * the backend's unread count.
 */
package com.dalrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalrenor.support.SolleBexAPI;
import com.sollebex.R;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void aNewMemberIsSentToSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        next(main, SignInActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSignedInMemberIsSentHomeWithTheRedDotCounts() throws Exception {
        signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeActivity home = next(main, HomeActivity.class);
        assertTrue(main.isFinishing());
        // The expected count is read from the same red-dot endpoint for member 1, so the badge is
        // checked against what the backend serves rather than a fixed number.
        String unread = new Scanner(new URL(SolleBexAPI.getRedDotMessageCount("1")).openStream()).next();
        assertTrue(Integer.parseInt(unread) > 0);
        TextView bell = home.findViewById(R.id.tv_number);
        assertEquals(View.VISIBLE, bell.getVisibility());
        assertEquals(unread, bell.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_numberNearbyVoucher).getVisibility());
    }
}
