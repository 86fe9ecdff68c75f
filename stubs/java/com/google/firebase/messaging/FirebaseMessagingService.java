// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging):
// FirebaseMessagingService. Nothing pushes here: whoever delivers a message (a test or the start
// command) creates the service and calls onMessageReceived with a RemoteMessage, or onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
