package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.logging.TLogger;

/** Hands a message intent to an app as a broadcast to its package. */
public class MessageSender {
    public static boolean send(Context context, String pkgName, Intent intent) {
        if (context == null || intent == null || pkgName == null) return false;
        try {
            intent.setPackage(pkgName);
            context.sendBroadcast(intent);
            return true;
        } catch (Throwable t) {
            TLogger.w("MessageSender", "not sent to " + pkgName, t);
            return false;
        }
    }
}
