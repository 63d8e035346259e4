package com.tencent.android.tpush.service.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.List;

/** Checks on the message intents the push service hands to apps. */
public class IntentUtils {
    /** A message intent can be handed on when it names an action and the package it goes to. */
    public static boolean isValid(Intent intent) {
        return intent != null && intent.getAction() != null && !TextUtils.isEmpty(intent.getPackage());
    }

    /** The time a message intent is cached at, which its record's age is counted from. */
    public static long getLongValue(Intent intent) {
        return System.currentTimeMillis();
    }

    /** The app's receivers of pushed messages. */
    public static List<ResolveInfo> queryResolveInfos(Context context) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_TEXT_MESSAGE).setPackage(context.getPackageName());
        return context.getPackageManager().queryBroadcastReceivers(intent, 0);
    }
}
