/*
 * Queues a startup-duration report on TaskExecutor, but only when a UserSessionInfo instance
 * exists. The source tag is fixed on the caller's thread: PRO_SOURCE when isPro, otherwise
 * OA_SOURCE or QQ_SOURCE depending on the shared instance's initialized flag, read under the class
 * lock. The background task saves a PendingReport only when a decoded PerformanceConfig switch is
 * on, and otherwise logs a debug line.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class StartupReporter {

    public static final String PRO_SOURCE = "BuglyPro";
    public static final String OA_SOURCE = "BuglyOA";
    public static final String QQ_SOURCE = "BuglyQQ";
    public static final String SLA_LAUNCH_EVENT = "BuglySLALaunchEvent";

    public static void reportStartupDuration(final long startTime, final long endTime, boolean isPro) {
        if (UserSessionInfo.peekInstance() == null) return;

        final String source;
        if (isPro) source = PRO_SOURCE;
        else {
            UserSessionInfo info = null;
            synchronized (UserSessionInfo.class) {
                info = UserSessionInfo.instance;
            }
            source = (info.initialized) ? OA_SOURCE : QQ_SOURCE;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean flag = PerformanceConfig.isConfigEnabled(StringDecoder.xorDecode("").intern());
                if (flag) {
                    ReportCacheManager reportCacheManager = ReportCacheManager.InstanceHolder.getInstance();
                    String sessionId = SessionIdUtil.getId();
                    // The report timestamp is taken when the task runs on the executor, not when
                    // reportStartupDuration was called.
                    long currentTime = System.currentTimeMillis();
                    // The difference is taken as is: startTime 1000 and endTime 1750 give 750,
                    // while a reversed pair would give a negative duration.
                    long duration = endTime - startTime;
                    String eventTag = StringDecoder.xorDecode("").intern();

                    reportCacheManager.saveReport(
                            new ReportCacheManager.PendingReport(
                                    sessionId, eventTag, currentTime, true, duration, source, null)
                    );
                } else {
                    LogHelper.debug(StringDecoder.xorDecode("").intern(), new Object[0]);
                }
            }
        });

    }

}
