// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): a plain Service base that
// receives no token events.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
