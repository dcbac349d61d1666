// Stand-in for Firebase Cloud Messaging (old API): the service that is handed messages and new
// tokens. No server is reached; a host (or a test) creates the service and calls these methods.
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
