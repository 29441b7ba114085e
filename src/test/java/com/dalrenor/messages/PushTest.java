/*
 * Robolectric tests of push messages. push feeds a RemoteMessage built from a bundle into the
 * messaging service and returns the notification it posted with id 0. tap fires the notification's
 * PendingIntent, launches MainActivity with the captured intent and follows through HomeActivity
 * to the message detail. Each push raises the member's notification badge by one. The message
 * shown depends on the pushed id.
 */
package com.dalrenor.messages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalrenor.AppTestBase;
import com.dalrenor.HomeActivity;
import com.dalrenor.MainActivity;
import com.dalrenor.MessageDetailActivity;
import com.dalrenor.firebase.MyFCMMessagingService;
import com.dalrenor.support.MemberProfile;
import com.google.firebase.messaging.RemoteMessage;
import com.sollebex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

    /** Firebase hands the service a message; returns the notification it posted. */
    static Notification push(String id) {
        // RemoteMessage reads its fields from this bundle; "id" selects the message that tapping
        // will open.
        Bundle b = new Bundle();
        b.putString("from", "sender");
        b.putString("title", "New offer");
        b.putString("body", "A message for you");
        b.putString("click_action", "Member Privileges");
        b.putString("id", id);
        // The service is created and given the message directly, as Firebase would deliver it.
        Robolectric.buildService(MyFCMMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
        Context app = RuntimeEnvironment.getApplication();
        // Reads the notification posted with id 0 and no tag; a later push with the same id is
        // returned in its place.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /** Taps the notification, as Android would, and follows the launcher to the message it opens. */
    static MessageDetailActivity tap(Notification n) throws Exception {
        // Sending the PendingIntent only records the started intent in the shadow application;
        // building MainActivity with it plays the launch.
        n.contentIntent.send();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HomeActivity home = next(Robolectric.buildActivity(MainActivity.class, i).setup().get(), HomeActivity.class);
        MessageDetailActivity d = next(home, MessageDetailActivity.class);
        // The title is loaded asynchronously, so tap returns only once it is non-empty.
        waitFor(() -> ((TextView) d.findViewById(R.id.tv_imageTitle)).getText().length() > 0);
        return d;
    }

    @Test
    public void aPushPostsANotificationThatOpensItsMessage() throws Exception {
        signedIn();
        Notification n = push("3");
        assertEquals("New offer", shadowOf(n).getContentTitle());
        assertEquals(1, new MemberProfile(RuntimeEnvironment.getApplication()).getNotificationBadge());
        MessageDetailActivity d = tap(n);
        assertEquals("Free miso soup with any set", ((TextView) d.findViewById(R.id.tv_imageTitle)).getText().toString());
    }

    @Test
    public void aSecondPushOpensItsOwnMessageAndCountsTwo() throws Exception {
        signedIn();
        push("3");
        Notification n = push("4");
        // The second notification is the one fetched as n, and the badge counts both pushes.
        assertEquals(2, new MemberProfile(RuntimeEnvironment.getApplication()).getNotificationBadge());
        assertEquals("Noodle night special", ((TextView) tap(n).findViewById(R.id.tv_imageTitle)).getText().toString());
    }
}
