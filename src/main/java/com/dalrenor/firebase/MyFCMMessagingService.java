/*
 * Turns each incoming Firebase message into a system notification that opens MainActivity, then
 * raises the launcher badge count. onMessageReceived logs the payload, then hands the data-payload
 * fields title, body, click_action and id to genarateNotification. That method packs any routing
 * extras into the intent, posts the notification, and calls showNotificationBadge, which keeps the
 * running count in MemberProfile.
 */
package com.dalrenor.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sollebex.R;
import com.dalrenor.MainActivity;
import com.dalrenor.support.MemberProfile;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFCMMessagingService extends FirebaseMessagingService {

    /**
     * Extra key and its value: when click_action reads "member privileges", the launch intent
     * carries KEY_OPEN_WAT_PAGE = KEY_OPEN_MEMBER_PRIVILEGES.
     */
    public final static String KEY_OPEN_WAT_PAGE = "KEY_OPEN_WAT_PAGE";
    public final static String KEY_OPEN_MEMBER_PRIVILEGES = "KEY_OPEN_MEMBER_PRIVILEGES";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Logging only. getNotification() returns null for data-only messages, so the later lines
        // throw and the catch ends logging early; this block is kept apart from the next so that
        // failure never stops the notification.
        try {
            Log.d("FFCCm","remoteMessage: "+remoteMessage.getData());
            Log.d("FFCCm","remoteMessage: "+remoteMessage.getData().get("body"));
            Log.d("FFCCm","remoteMessage: "+remoteMessage.getData().get("title"));
            Log.d("FFCCm","remoteMessage: "+remoteMessage.getData().get("click_action"));
            Log.d("FFCCm","remoteMessage: "+remoteMessage.getData().get("id"));
            Log.d("FFCCm", "From: " + remoteMessage.getFrom());
            Log.d("FFCCm", "From: " + remoteMessage.getNotification().getClickAction());
            Log.d("FFCCm", "From: " + remoteMessage.getNotification().getTitle());
            Log.d("", "From: " + remoteMessage.getNotification().getTag());
            Log.d("FFCCm", "From: " + remoteMessage.getNotification().getBody());
        } catch (Exception ee){
            Log.v("FFCCm", "FFCCm=ee11=>>"+ee);
        }

        // All four values come from the data payload, not the notification payload; a missing key
        // passes null through.
        try {
            genarateNotification(MyFCMMessagingService.this,
                    remoteMessage.getData().get("title"),
                    remoteMessage.getData().get("body"),
                    remoteMessage.getData().get("click_action"),
                    remoteMessage.getData().get("id"));
        }catch (Exception ee){
            Log.v("FFCCm", "FFCCm=ee11=>>"+ee);
        }

    }

    private void genarateNotification(Context context, String title, String messageBody, String click_action, String IDN) {

        Intent intent = new Intent(context, MainActivity.class);
        // Extras are added only when click_action is present, so an id sent without click_action
        // never reaches MainActivity; any other click_action value yields a bundle holding just
        // IDN, if given.
        if (click_action != null){
            Bundle bundle = new Bundle();
            if (click_action.equalsIgnoreCase("member privileges")){
                bundle.putString(KEY_OPEN_WAT_PAGE, KEY_OPEN_MEMBER_PRIVILEGES);
            }
            if (IDN != null){
                bundle.putString("IDN", IDN);
            }
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_ONE_SHOT: this pending intent can be sent only once.
        // FLAG_UPDATE_CURRENT puts this message's extras (IDN) on a pending one left unsent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed ID 0: each new message replaces the notification still shown instead of adding
        // another, though the badge count below keeps rising.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        //show Badge of new notification
        showNotificationBadge();
    }

    /**
     * Read-increment-write on the stored count: for example, 2 becomes 3, and both MemberProfile
     * and the launcher badge then show 3.
     */
    private void showNotificationBadge() {
        MemberProfile mp = new MemberProfile(this);
        int notiCount = mp.getNotificationBadge();
        notiCount++;
        mp.setNotificationBadge(notiCount);
        ShortcutBadger.applyCount(this, notiCount);
    }

}
