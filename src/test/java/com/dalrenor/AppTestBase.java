package com.dalrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalrenor.support.MemberProfile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** Runs the app under Robolectric against the backend stand-in, which each test class starts fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendStub.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive on background threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The member a sign-in left behind: member 1 of the seed data. */
    public static MemberProfile signedIn() {
        MemberProfile mp = new MemberProfile(RuntimeEnvironment.getApplication());
        mp.setIsLogin(true);
        mp.setIDN("1");
        return mp;
    }

    /**
     * Starts the activity the given one asked for, as Android would. Home opens Goodies by itself
     * once the ads arrive: a test that waits for another screen passes over it.
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i == null || expected == GoodiesActivity.class
                    || !i.getComponent().getClassName().equals(GoodiesActivity.class.getName())) return i != null;
            shadowOf(from).getNextStartedActivity();
            return false;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
