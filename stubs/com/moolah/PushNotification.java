/*
 * Stand-in for the push-ad library's PushNotification, which is not rebuilt here. It keeps only
 * what MainActivity calls, contacts nothing and shows no ads: it logs that notifications started
 * or stopped.
 */
package com.moolah;

import android.content.Context;
import android.util.Log;

public class PushNotification {

    private static final String TAG = "PushNotification";

    public PushNotification(Context context, String sigId) {
    }

    public void startNotifications() {
        Log.i(TAG, "notifications started");
    }

    public void stopNotifications() {
        Log.i(TAG, "notifications stopped");
    }
}
