/*
 * Android service that stores the application context in onCreate so static callers can reach a
 * context. getContext falls back to XGPushManager's context until the service has been created,
 * and getUniqueId reads the identity through whichever context is available.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.tpns.baseapi.core.PushIdentityStore;

/** The push client's service: it keeps the client's context while the app runs. */
public class PushService extends Service {
    private static volatile Context context;

    public static Context getContext() {
        Context c = context;
        return c != null ? c : XGPushManager.getContext();
    }

    public static String getUniqueId() {
        Context c = getContext();
        return c == null ? null : PushIdentityStore.getUniqueId(c);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
