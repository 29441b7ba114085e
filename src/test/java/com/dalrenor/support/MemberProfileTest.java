/*
 * One Robolectric test: values set through one MemberProfile must read back cleared after
 * clearAllMemaory is called on a second instance over the same application.
 */
package com.dalrenor.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberProfileTest {

    @Test
    public void clearingTheMemoryLeavesNoMemberSignedIn() {
        MemberProfile mp = new MemberProfile(RuntimeEnvironment.getApplication());
        mp.setIsLogin(true);
        mp.setIDN("42");
        mp.setNotificationBadge(3);

        // Clearing through a separate instance checks that mp sees the cleared values rather than
        // copies of its own: signed out, an empty IDN and a badge of 0.
        new MemberProfile(RuntimeEnvironment.getApplication()).clearAllMemaory();

        assertFalse(mp.isLogin());
        assertEquals("", mp.getIDN());
        assertEquals(0, mp.getNotificationBadge());
    }
}
