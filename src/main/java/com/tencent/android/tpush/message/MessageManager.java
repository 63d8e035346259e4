package com.tencent.android.tpush.message;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.storage.IntentStore;

import java.util.ArrayList;

/** The message intents that could not be handed to their app yet, kept in the {@link IntentStore}. */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public boolean addCachedMsgIntentByPkgName(Context context, String pkgName, Intent intent) {
        if (context == null || intent == null) return false;
        intent.setPackage(pkgName);
        return IntentStore.saveIntent(context, intent);
    }

    public ArrayList<Intent> getCachedMsgIntentByPkgName(Context context, String pkgName) {
        ArrayList<Intent> result = new ArrayList<>();
        ArrayList<Intent> all = IntentStore.getAllIntents(context);
        if (all == null) return result;
        for (Intent intent : all) {
            if (pkgName != null && pkgName.equals(intent.getPackage())) result.add(intent);
        }
        return result;
    }

    /** Drops the cached intents; the store holds this app's alone. */
    public void deleteAllCachedMsgIntentByPkgName(Context context, String pkgName) {
        if (context != null && context.getPackageName().equals(pkgName)) {
            IntentStore.deleteAll(context);
        }
    }
}
