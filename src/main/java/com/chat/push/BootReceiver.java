/*
 * Restarts push delivery when a matching system broadcast arrives. It ignores null input and any
 * action other than the two accepted ones, and stops early when PushConfigChecker reports push as
 * disabled. Otherwise it starts the keep-alive foreground service and then resumes PushManager.
 * Any exception is logged as a warning instead of escaping onReceive.
 */
package com.chat.push;

import pushapi.PushManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.PushConfigChecker;
import com.chat.push.service.KeepAliveForegroundService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String TAG = StringDecoder._se_v1("").intern();
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        // Only two action values pass this check; a null action fails both equals calls and
        // returns here.
        if (!StringDecoder._se_v1("").intern().equals(action) && !StringDecoder._se_v1("").intern().equals(action)) {
            return;
        }
        try {
            if (!PushConfigChecker.isEnabled()) {
                Log.d(TAG, StringDecoder._se_v1("").intern());
                return;
            }
            Log.i(TAG, StringDecoder._se_v1("").intern() + action);
            // The application context is passed because the receiver's own context is only valid
            // while onReceive runs.
            KeepAliveForegroundService.start(context.getApplicationContext());
            PushManager.getInstance().resume();
        } catch (Exception e) {
            Log.w(TAG, StringDecoder._se_v1("").intern(), e);
        }
    }
}
