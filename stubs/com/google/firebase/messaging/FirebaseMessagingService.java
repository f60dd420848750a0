// Stand-in for Firebase Cloud Messaging's service base class, which is not served here:
// a plain Android service that a push message (c) and a new push token (d) are handed to.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.PushMessage;

public abstract class FirebaseMessagingService extends Service {
    /** A push message arrived. */
    public void c(PushMessage message) {
    }

    /** The device got a new push token. */
    public void d(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
