/*
 * Turns a serialized list of stack samples into StackInfo objects, one per record whose fields
 * split into exactly five parts.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H7d278fb7;

import java.util.ArrayList;

public class StackInfoParser {
    public static final String TAG = "RMonitor_TStackInfoParser";

    public static ArrayList<StackInfo> parseStackInfo(String stackString) {
        // Null input gives null, while a non-null string with no usable records gives an empty
        // list.
        if (stackString != null) {
            final ArrayList<StackInfo> list = new ArrayList<>();
            for (final String line : stackString.split(H7d278fb7._se_v1("").intern())) {
                // each record holds four numbers followed by the stack text
                final String[] parts = line.split(H7d278fb7._se_v1("").intern());
                // Records with any other part count are dropped without logging. Both separators
                // go to String.split, so they are read as regular expressions.
                if (parts != null && parts.length == 5) {
                    try {
                        final StackInfo stackBean = new StackInfo();
                        stackBean.startTime = Long.parseLong(parts[0]);
                        stackBean.endTime = Long.parseLong(parts[1]);
                        stackBean.startThreadTime = Long.parseLong(parts[2]);
                        stackBean.endThreadTime = Long.parseLong(parts[3]);
                        stackBean.stack = parts[4];
                        list.add(stackBean);
                    } catch (final Throwable t) {
                        // A non-numeric time field throws NumberFormatException, which is logged
                        // and drops only that record.
                        app.logging.Logger2.INSTANCE.logThrowable(H7d278fb7._se_v1("").intern(), t);
                    }
                }
            }
            return list;
        }
        return null;
    }
}
