/*
 * Decides whether to take a heap dump for the current scene and, when it does, passes a successful
 * dump result to the FileReportTask. shouldReport checks three things in order: the plugin's
 * report permission, the sampling config and the list of already reported scenes. currentScene is
 * assigned only inside shouldReport, and report logs and records whatever value it holds. report
 * adds the scene to reportedScenes before dumping.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.plugin.monitor.PluginController;

import java.util.ArrayList;

public class SceneReporter {

    public static final String TAG = "";
    public final FileReportTask listener;
    public String currentScene = "";
    public static final int MAX_SCENES = 20;
    @NonNull
    public final ArrayList<String> reportedScenes = new ArrayList<>(MAX_SCENES);
    public PluginTypes.SamplingConfig samplingConfig;

    public SceneReporter(FileReportTask listener) {
        this.listener = listener;
    }

    public final boolean shouldReport(long apiCallTimeStamp) {
        boolean pluginEnabled = PluginController.INSTANCE.canReport(StringDecoder._se_v1("").intern());
        String tag = StringDecoder._se_v1("").intern();
        if (!pluginEnabled) {
            app.logging.Logger2.INSTANCE.i(
                    tag,
                    StringDecoder._se_v1("").intern()
            );
            return false;
        }
        // A missing sampling config does not block reporting. Only a config that is present and
        // rejects the timestamp does.
        PluginTypes.SamplingConfig config = (PluginTypes.SamplingConfig) PluginTypes.ConfigHolder.INSTANCE.get();
        if (config != null && !config.isAllowed(apiCallTimeStamp)) {
            app.logging.Logger2.INSTANCE.i(
                    tag,
                    StringDecoder._se_v1("").intern()
            );
            return false;
        }
        // Side effect: stores the scene that report later logs and adds to reportedScenes.
        currentScene = SceneTracker.getCurrentSceneOrActivityName();
        if (reportedScenes.contains(currentScene)) {
            app.logging.Logger2.INSTANCE.i(
                    tag,
                    StringDecoder._se_v1("").intern()
            );
            return false;
        }
        return true;
    }

    public void report(long apiCallTimeStamp) {
        // Because of short-circuit evaluation, shouldReport runs only when
        // GlobalConfig.sInitialized is false.
        if(!GlobalConfig.sInitialized && !shouldReport(apiCallTimeStamp)) {
            return;
        }

        app.logging.Logger2.INSTANCE.d(new String[] {
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                currentScene
        });
        // The scene is recorded before the dump, so it counts as reported even if the dump does
        // not succeed.
        reportedScenes.add(currentScene);
        boolean leakMonitorEnabled = LeakConfigProvider.getInstance().isEnabled();
        int leakMonitorMaxCount = LeakConfigProvider.getInstance().maxCount;
        HeapDumpResults.DumpResult result = HeapDumpTasks.dumpHeap(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                true,
                false,
                null,
                leakMonitorEnabled,
                leakMonitorMaxCount
        );
        // Only a successful dump result reaches the listener.
        if (result.success) {
            listener.reportRecord(result, StringDecoder._se_v1("").intern());
        }
    }
}
