/*
 * Records push-client events as short strings in a bounded in-memory list. Each report method
 * formats its arguments into one string and appends it through record, which drops the oldest
 * entry once more than MAX are held. getEvents returns a copy, so callers can iterate without
 * holding the lock.
 */
package com.tencent.android.tpush.stat;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.logging.TLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The push client's event statistics. Events are kept in memory, most recent last (at most 100);
 * nothing uploads them.
 */
public class ServiceStat {
    private static final String TAG = "ServiceStat";
    private static final int MAX = 100;
    private static final List<String> events = new ArrayList<>();

    private static synchronized void record(String event) {
        events.add(event);
        // Adding one and removing at most one keeps the size at 100 or below after each call; for
        // example, the 101st event evicts the first.
        if (events.size() > MAX) events.remove(0);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public static void reportErrCode(Context context, int code, String msg, long requestId, String cmd) {
        TLogger.w(TAG, "error " + code + " " + msg);
        record("err:" + code + ":" + requestId + ":" + cmd);
    }

    public static void appReportServiceReceived(Context context, Intent intent) {
        record("received:" + intent);
    }

    public static void appReportRevokeMessageServiceReceived(Context context, Intent intent) {
        record("revoke:" + intent);
    }

    public static void reportCustomData4FirstLaunch(Context context) {
        record("firstLaunch");
    }

    public static void reportLaunchEvent(Context context, int kind, int report, long msgId) {
        record("launch:" + kind + ":" + report + ":" + msgId);
    }
}
