/*
 * Turns broadcasts from a self-built push channel into push registrations. One action carries a
 * device token, which is handed to PushManager.registerToken together with the app's package name.
 * Another action carries push details, which are copied into a PushInfo and passed to
 * PushRegistrar.register. Any other action falls through without effect, and exceptions are logged
 * rather than thrown.
 */
package com.chat.push.push;

import pushapi.PushManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import app.push.PushInfo;
import app.push.PushRegistrar;

public class SelfBuiltPushReceiver extends BroadcastReceiver {

    /**
     * Checks the values left to right and returns the first that is neither null nor empty, or
     * null if none is. For example, (null, "", "a", "b") gives "a".
     */
    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String TAG = StringDecoder._se_v1("").intern();
        final String descriptionKey = StringDecoder._se_v1("").intern();
        if (context == null || intent == null) {
            return;
        }
        try {
            String action = intent.getAction();
            if (StringDecoder._se_v1("").intern().equals(action)) {
                String deviceToken = intent.getStringExtra(StringDecoder._se_v1("").intern());
                // A missing or empty token skips registration, but the return below still ends
                // handling for this action.
                if (!TextUtils.isEmpty(deviceToken)) {
                    PushManager.getInstance().registerToken(
                            deviceToken,
                            context.getApplicationContext().getPackageName(),
                            StringDecoder._se_v1("").intern()
                    );
                }
                return;
            }

            if (StringDecoder._se_v1("").intern().equals(action)) {
                PushInfo pushInfo = new PushInfo();
                pushInfo.account = intent.getStringExtra(StringDecoder._se_v1("").intern());
                // The account and the token each have a fallback extra, which is read only when
                // the first key is missing or empty.
                if (TextUtils.isEmpty(pushInfo.account)) {
                    pushInfo.account = intent.getStringExtra(StringDecoder._se_v1("").intern());
                }
                pushInfo.token = intent.getStringExtra(StringDecoder._se_v1("").intern());
                if (TextUtils.isEmpty(pushInfo.token)) {
                    pushInfo.token = intent.getStringExtra(StringDecoder._se_v1("").intern());
                }
                // The type is taken from the first key, then from a second key, then defaults to
                // 0. The byte cast keeps only the low 8 bits, so 300 becomes 44.
                pushInfo.type = (byte) intent.getIntExtra(StringDecoder._se_v1("").intern(), intent.getIntExtra(StringDecoder._se_v1("").intern(), 0));
                // The second key tried here is the same descriptionKey later stored as
                // description, so a missing region can be filled with the description text.
                pushInfo.region = firstNonEmpty(
                        intent.getStringExtra(StringDecoder._se_v1("").intern()),
                        intent.getStringExtra(descriptionKey),
                        intent.getStringExtra(StringDecoder._se_v1("").intern())
                );
                pushInfo.title = firstNonEmpty(
                        intent.getStringExtra(StringDecoder._se_v1("").intern()),
                        intent.getStringExtra(StringDecoder._se_v1("").intern()),
                        intent.getStringExtra(StringDecoder._se_v1("").intern()),
                        intent.getStringExtra(StringDecoder._se_v1("").intern())
                );
                pushInfo.subtitle = intent.getStringExtra(StringDecoder._se_v1("").intern());
                pushInfo.description = intent.getStringExtra(descriptionKey);
                // When these extras are absent, version defaults to 1 and enabled defaults to
                // false.
                pushInfo.version = intent.getIntExtra(StringDecoder._se_v1("").intern(), 1);
                pushInfo.enabled = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
                // The mode is set to the TAG value only when the extra equals TAG exactly; any
                // other value, including null, gives the other constant.
                pushInfo.mode = !TAG.equals(intent.getStringExtra(StringDecoder._se_v1("").intern())) ? StringDecoder._se_v1("").intern() : TAG;
                PushRegistrar.register(context.getApplicationContext(), pushInfo);
            }
        } catch (Exception e) {
            // A failure while reading extras or registering is logged as a warning, so the
            // broadcast does not crash the app.
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }
}
