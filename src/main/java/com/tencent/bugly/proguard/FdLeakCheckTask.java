/*
 * Decides whether to run a file-descriptor leak check, and reports on the dump thread when a
 * collected snapshot clusters into a result. shouldDetect is the entry point: it stops after a run
 * of failed collections or when the plugin is disabled, and otherwise calls tryDetect. tryDetect
 * clears the storage directory, collects a record, updates the failure streak, clusters the data,
 * applies a rate gate, and schedules reportFdLeak. reportFdLeak analyzes the record, zips the
 * items together with cluster info, and sends the result through the reporter. getTaskList lazily
 * builds one composite of every registered FdClusterProvider plugin and then reuses it.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;
import com.tencent.rmonitor.fd.FdLeakMonitor;
import com.tencent.rmonitor.fd.cluser.FdCluster;

import java.util.ArrayList;
import java.util.Map;

public class FdLeakCheckTask {
    public static final String EMPTY_TEXT = "";

    /**
     * Once failCount reaches 3, shouldDetect returns before tryDetect. Since only tryDetect resets
     * the count, checks stay off for the life of this object.
     */
    public static final int MAX_RETRY_COUNT = 3;

    public final FdLeakAnalyzer recordCache = new FdLeakAnalyzer();

    public CompositeSink taskList;

    /**
     * Counts consecutive collection results with code 11.
     */
    public int failCount = 0;

    public final ReportSender reporter;

    public FdLeakCheckTask(ReportSender reporter) {
        this.reporter = reporter;
    }

    public boolean shouldDetect() {
        String tag = StringDecoder._se_v1("").intern();
        if (failCount >= MAX_RETRY_COUNT) {
            BuglyLog.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        if (!PluginController.INSTANCE.isEnabled(StringDecoder._se_v1("").intern())) {
            BuglyLog.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        return tryDetect();
    }

    public final boolean tryDetect() {
        // before detect
        FileCollector.deleteStorageDir();

        TaggedRecord record = FileCollector.collectByType(1, getTaskList());

        // Updated before the validity check, so an invalid record still extends or resets the
        // failure streak.
        updateFailCount(record);

        if (!record.isValid()) {
            return false;
        }

        RankedCounter counter = FdCluster.b((Map) record.getData());

        String message = StringDecoder._se_v1("").intern() + counter;
        String tag = StringDecoder._se_v1("").intern();
        BuglyLog.info(tag, message);

        // Checked after logging, so a null clustering result still shows up in the log.
        if (counter == null) {
            return false;
        }

        float maxRate = FdLeakConfig.getConfig().maxRate;
        // If the rate gate refuses, the refusal is logged and the run counts as no detection.
        if (!PluginController.shouldReport(StringDecoder._se_v1("").intern(), maxRate)) {
            BuglyLog.info(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        // Read on the calling thread before scheduling, and passed as the "to" argument of
        // reportFdLeak.
        int openFds = x6_2.d();

        // Runs on the dump thread with zero delay. tryDetect returns true once the task is
        // scheduled, not when the report finishes.
        ThreadManager.runInDumpThread(new Runnable() {
            @Override
            public void run() {
                reportFdLeak(counter.getIndex(), openFds, record);

                if (FdLeakConfig.isFdLeakEnabled()) {
                    FdLeakMonitor.nEnableLeakDetectThisTime(true);
                }

            }
        }, 0L);

        return true;
    }

    public final void updateFailCount(TaggedRecord record) {
        // Example: codes 11, 11, 0 leave failCount at 0, while 11, 11, 11 leave it at 3 and turn
        // shouldDetect off.
        if (record.getResultCode() == 11) {
            failCount++;
        } else {
            failCount = 0;
        }
    }

    public final void reportFdLeak(final int from, final int to, final TaggedRecord record) {
        recordCache.analyze(from, to, record, new DelegatingCallback(getTaskList()) {
            @Override
            public void handleEvent(EventPayload event) {
                FdClusterProvider provider = FdLeakCheckTask.this.getTaskList();
                ArrayList fds = new ArrayList<>();

                // Without a provider, the zip is still built, with an empty cluster list.
                if (provider != null) {
                    fds = provider.getClusters(from, to);
                }

                String zip = FileCollector.zipReports(event.getItems(), fds);

                if (TextUtils.isEmpty(zip)) {
                    // zipping the reports failed
                    event.setKind(4);
                    BuglyLog.error(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                } else {
                    FdLeakCheckTask.this.reporter.sendReport(event, zip);
                }

                // Reached in both branches, so the delegate sees the event whether or not it was
                // sent.
                super.handleEvent(event);
            }
        });
    }

    public FdClusterProvider getTaskList() {
        // Built once, on the first call; plugins registered after that are not included.
        if (taskList == null) {
            ArrayList<FdClusterProvider> providers = new ArrayList<>();
            for (PluginTypes.Plugin p : PluginTypes.ConfigHolder.INSTANCE.getPlugins()) {
                if (p instanceof FdClusterProvider) {
                    providers.add((FdClusterProvider) p);
                }
            }

            taskList = new CompositeSink(providers);
        }

        return taskList;
    }
}
