/*
 * Lazy singleton that appends each handled push message to a list and hands out copies. Both
 * methods lock the instance, so an add and a read never interleave.
 */
package com.tencent.android.tpush.inappmessage;

import android.content.Context;

import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.protocol.PushMessage;

import java.util.ArrayList;
import java.util.List;

/** In-app messages (type 6): kept, newest last, for the app's screens to show. */
public class InAppMessageManager {
    private static volatile InAppMessageManager instance;
    private final List<PushMessage> messages = new ArrayList<>();

    public static InAppMessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InAppMessageManager.class) {
                // The context is not used. The single list lives as long as the process and
                // nothing here removes entries, so it grows with every message.
                if (instance == null) instance = new InAppMessageManager();
            }
        }
        return instance;
    }

    public synchronized void handleMessage(PushMessage message) {
        TLogger.d("InAppMessageManager", "in-app message " + message);
        messages.add(message);
    }

    public synchronized List<PushMessage> getMessages() {
        // Returns a copy, so a caller iterating it is not affected by later adds.
        return new ArrayList<>(messages);
    }
}
