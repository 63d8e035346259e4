/*
 * Points the report listener of both ListenerRegistry and HttpRequestTracker at the same value,
 * either none or a supplied ReportListener, and logs the change.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class CrashCleaner {

    /**
     * <p>使用该方法重置ReportListener</p>
     */
    public static void resetDefault() {
        // Passing null to both clears the listener, which resetWith(null) also does.
        ListenerRegistry.setListener(null);
        HttpRequestTracker.setListener(null);
        app.logging.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }


    /**
     * <p>使用该方法重置ReportListener</p>
     * @param remote 远程替代器
     */
    public static void resetWith(ReportListener remote) {
        ListenerRegistry.setListener(remote);
        HttpRequestTracker.setListener(remote);
        app.logging.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

}
