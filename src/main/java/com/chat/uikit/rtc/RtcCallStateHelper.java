package com.chat.uikit.rtc;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether a call is going on, for the parts that must not use the microphone meanwhile; listeners hear each change.
 */
public abstract class RtcCallStateHelper {
    public interface CallStateListener {
        void onCallStateChanged(boolean inCall);
    }

    private static final CopyOnWriteArrayList<CallStateListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile boolean inCall;

    public static boolean isInCall() {
        return inCall;
    }

    public static void addListener(CallStateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(CallStateListener listener) {
        listeners.remove(listener);
    }

    static void setInCall(boolean value) {
        if (inCall == value) {
            return;
        }
        inCall = value;
        for (CallStateListener l : listeners) {
            l.onCallStateChanged(value);
        }
    }
}
