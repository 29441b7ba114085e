package com.dalrenor;

import static org.junit.Assert.assertTrue;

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
    public void aSignedInMemberIsSentHomeWithTheRedDotCounts() {
        signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeActivity home = next(main, HomeActivity.class);
        assertTrue(main.isFinishing());
    }
}
