/*
 * Monitor plugin that, while running, forwards the current scene and the app's foreground and
 * background changes to a ReportScheduler, applying scene tag changes on the main thread. start
 * registers the activity watcher and scene listener, hands the plugin's StrategyConfig3 to the
 * dispatcher and replays the current scene as an enter. stop undoes these and replays the scene as
 * an exit before stopping the dispatcher. The main and scene flags count as enabled whenever no
 * StrategyConfig3 is configured.
 */
package com.tencent.bugly.proguard;

import android.annotation.TargetApi;
import android.os.Looper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

@TargetApi(16)
public class ScenePlugin extends MonitorPlugin implements AppStateListener, SceneListener {

    public static final String TAG = "";

    /**
     * Receives every scene tag and foreground change; the no-argument constructor builds it around
     * statisticsHelper.
     */
    public final ReportScheduler dispatcher;
    public boolean running = false;

    public final ActivityLifecycleWatcher scheduler = new ActivityLifecycleWatcher(this);

    /**
     * Stays null when an external dispatcher is passed in, which is why start and stop null-check
     * it.
     */
    public LooperReportManager statisticsHelper = null;

    /**
     * Cached after the first non-null lookup; while it is null, each getConfig call queries
     * ConfigManager again.
     */
    public StrategyConfig3 config = null;

    public ScenePlugin() {
        this.statisticsHelper = new LooperReportManager();
        this.dispatcher = new ReportScheduler(this.statisticsHelper);
    }

    public ScenePlugin(ReportScheduler dispatcher) {
        this.dispatcher = dispatcher;
    }

    // Re-dispatches the current scene on the main thread: enter while running, exit otherwise.
    public final void dispatchScene() {
        // Nothing is posted when no scene is known; the running check happens only when the posted
        // task runs, so a stop in between turns the replay into an exit.
        final String sceneName = SceneTracker.getInstance().getSceneName();
        if (TextUtils.isEmpty(sceneName)) {
            return;
        }
        ThreadManager.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (ScenePlugin.this.isRunning()) {
                    ScenePlugin.this.onEnterScene(sceneName);
                } else {
                    ScenePlugin.this.onExitScene(sceneName);
                }
            }
        }, 0);
    }

    public void dispatchEvent(FrameRateSample event) {
        this.dispatcher.setConfig(event);
    }

    @Override
    public void recordScene(String sceneName) {
        // Off the main thread the passed name is not used: the posted task reads the current
        // activity's simple name on the main thread instead.
        if (!isMainEnabled()) {
            return;
        }
        if (ThreadUtils.isOnThread(Looper.getMainLooper())) {
            this.dispatcher.setUserTag(sceneName);
        } else {
            ThreadManager.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    String current = SceneTracker.getCurrentActivitySimpleName();
                    ScenePlugin.this.dispatcher.setUserTag(current);
                }
            }, 0);
        }
    }

    public final boolean isMainEnabled() {
        StrategyConfig3 config2 = this.getConfig();
        if (config2 != null) {
            return config2.mainEnabled;
        } else {
            return true;
        }
    }

    public final boolean isSceneEnabled() {
        StrategyConfig3 config2 = this.getConfig();
        if (config2 != null) {
            return config2.sceneEnabled;
        } else {
            return true;
        }
    }

    public final StrategyConfig3 getConfig() {
        if (this.config == null) {
            // Only a StrategyConfig3 is kept; a missing plugin config or any other SamplingConfig
            // type leaves config null.
            PluginConfig pluginConfig = ConfigManager.INSTANCE.getConfig().getPluginConfig(this.getPluginName());
            SamplingConfig samplingConfig = pluginConfig == null ? null : pluginConfig.config;
            if (samplingConfig == null || !(samplingConfig instanceof StrategyConfig3)) {
                samplingConfig = null;
            }

            StrategyConfig3 plugConfig = (StrategyConfig3) samplingConfig;
            this.config = plugConfig;
        }
        return this.config;
    }

    @Override
    public String getPluginName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    /**
     * Forwarded whether or not the plugin is running; onForeground below behaves the same way.
     */
    @Override
    public void onBackground() {
        this.dispatcher.onBackground();
    }

    @Override
    public void onEnterScene(String spage1) {
        if (TextUtils.isEmpty(spage1)) {
            return;
        }
        // Entering needs both running and the scene flag, while onExitScene checks only the scene
        // flag, so the exit that stop replays still reaches the dispatcher.
        if (!isRunning()) {
            // not running, skip
        } else if (!isSceneEnabled()) {
            // scene disabled, skip
        } else if (ThreadUtils.isOnThread(Looper.getMainLooper())) {
            this.dispatcher.setOverrideTag(spage1);
        } else {
            ThreadManager.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    ScenePlugin.this.dispatcher.setOverrideTag(spage1);
                }
            }, 0);
        }
    }

    @Override
    public void onExitScene(String spage1) {
        // Unlike onEnterScene there is no empty-name check here; dispatchScene filters empty names
        // before calling.
        if (!isSceneEnabled()) {
            return;
        }
        if (ThreadUtils.isOnThread(Looper.getMainLooper())) {
            this.dispatcher.clearOverrideTag(spage1);
        } else {
            ThreadManager.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    ScenePlugin.this.dispatcher.clearOverrideTag(spage1);
                }
            }, 0);
        }
    }

    @Override
    public void onForeground() {
        this.dispatcher.onForeground();
    }

    @Override
    public void start() {
        // Unsupported versions report start result code 2 with a message and leave the plugin
        // stopped; success reports code 0.
        if (!AndroidVersion.isOverJellyBean()) {
            this.notifyStartResult(2, this.getPluginName() + StringDecoder._se_v1("").intern());
            return;
        }
        String tag = StringDecoder._se_v1("").intern();
        if (this.isRunning()) {
            app.logging.Logger2.INSTANCE.warn(tag, this.getPluginName() + StringDecoder._se_v1("").intern());
            return;
        }
        app.logging.Logger2.INSTANCE.debug(tag, this.getPluginName() + StringDecoder._se_v1("").intern());
        // Set before dispatchScene so its posted task takes the enter branch and onEnterScene
        // passes its running check.
        this.running = true;
        this.scheduler.register();
        SceneTracker.getInstance().addSceneListener(this);
        this.recordScene(SceneTracker.getCurrentActivitySimpleName());
        // getConfig may still return null here, and that null is passed on to both the dispatcher
        // and statisticsHelper.
        this.dispatcher.applyConfig(this.getConfig());
        this.dispatcher.start();
        this.dispatchScene();
        this.notifyStartResult(0, null);
        if (this.statisticsHelper != null) {
            this.statisticsHelper.applyConfig(this.getConfig());
        }
    }

    @Override
    public void stop() {
        String tag = StringDecoder._se_v1("").intern();
        if (!isRunning()) {
            app.logging.Logger2.INSTANCE.warn(tag, this.getPluginName() + StringDecoder._se_v1("").intern());
            return;
        }
        app.logging.Logger2.INSTANCE.debug(tag, this.getPluginName() + StringDecoder._se_v1("").intern());
        // Cleared before dispatchScene so its posted task takes the exit branch and clears the
        // override tag.
        this.running = false;
        this.scheduler.unregister();
        SceneTracker.getInstance().removeSceneListener(this);
        this.dispatchScene();
        this.dispatcher.stop();
        this.notifyStopResult(0, null);
        if (this.statisticsHelper != null) {
            this.statisticsHelper.logStatus();
        }
    }
}
