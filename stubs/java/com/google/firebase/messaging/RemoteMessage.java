// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here): a message as the host delivers
// it, the Bundle of its extras. "from" is the sender; "gcm.notification.*" keys, when any is there, make
// the notification payload (else getNotification() is null); the other keys, less the host's own
// "google.*", "gcm.*" and "collapse_key", are the data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String NOTIFICATION = "gcm.notification.";
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public synchronized Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.equals("from") && !key.equals("collapse_key")
                        && !key.startsWith("google.") && !key.startsWith("gcm.")) data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith(NOTIFICATION)) return new Notification();
        }
        return null;
    }

    public class Notification {

        public String getTitle() {
            return bundle.getString(NOTIFICATION + "title");
        }

        public String getBody() {
            return bundle.getString(NOTIFICATION + "body");
        }

        public String getClickAction() {
            return bundle.getString(NOTIFICATION + "click_action");
        }

        public String getTag() {
            return bundle.getString(NOTIFICATION + "tag");
        }
    }
}
