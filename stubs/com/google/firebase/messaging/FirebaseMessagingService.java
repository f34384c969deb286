// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): a plain Service
// base that receives no messages.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
