/*
 * Stores the FCM token in the push settings. registerPush fetches it asynchronously and saves it
 * on success, unregisterPush deletes it at FCM and blanks the stored value, and getToken reads it
 * back.
 */
package com.tencent.android.tpush.otherpush.fcm.impl;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.tencent.android.tpush.service.util.SharePrefsUtil;

/**
 * The FCM channel's implementation: asks FCM for the token and keeps it under
 * {@link #TPUSH_FCM_TOKEN}, or drops it.
 */
public class OtherPushImpl {
    public static final String TPUSH_FCM_TOKEN = "tpush_fcm_token";

    public static void registerPush(final Context context) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // A failed task or a null result keeps the token stored before, and until this
            // listener runs, getToken still returns the old value.
            if (task.isSuccessful() && task.getResult() != null) {
                SharePrefsUtil.setString(context, TPUSH_FCM_TOKEN, task.getResult());
            }
        });
    }

    public static void unregisterPush(Context context) {
        FirebaseMessaging.getInstance().deleteToken();
        SharePrefsUtil.setString(context, TPUSH_FCM_TOKEN, "");
    }

    public static String getToken(Context context) {
        return SharePrefsUtil.getString(context, TPUSH_FCM_TOKEN, "");
    }
}
