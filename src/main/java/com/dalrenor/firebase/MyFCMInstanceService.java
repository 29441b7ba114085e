/*
 * Firebase token-refresh callback that, on each refresh, reads the current instance-ID token and
 * logs only whether one was received, never its value.
 */
package com.dalrenor.firebase;

import android.util.Log;

import com.androidquery.AQuery;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFCMInstanceService extends FirebaseInstanceIdService {

    private AQuery aq;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        aq = new AQuery(this);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FFCC", "Refreshed token: " + (refreshedToken != null ? "received" : "null"));

    }
}
