/*
 * Singleton that coordinates monitoring plugins. init does one-time setup: heartbeat session, core
 * init, saving the SDK version, the config listener and default scheduler names. startPlugins and
 * startPluginsFrom then check that the application exists and permissions are granted, filter by
 * enabled config, and start each plugin through the PluginRegistry controller. Each config update
 * restarts the requested plugin set through this same path, while stopDisabledPlugins, stopPlugins
 * and stopMonitor shut plugins down. Status queries ask the controller whether given ids are
 * started.
 */
package com.tencent.rmonitor.manager

import android.content.SharedPreferences
import apkmanager.stringen.v1.H7d278fb7
import com.tencent.bugly.common.network.NetworkWatcher
import com.tencent.bugly.common.utils.AndroidVersion
import com.tencent.bugly.proguard.PluginFactory
import com.tencent.bugly.proguard.bb_2
import com.tencent.bugly.proguard.d0
import com.tencent.bugly.proguard.RequestedPlugins
import com.tencent.bugly.proguard.CrashTaskScheduler
import com.tencent.bugly.proguard.PluginManager as PluginRegistry
import com.tencent.rmonitor.base.config.ConfigLoader
import com.tencent.rmonitor.base.config.MonitorConfig
import com.tencent.rmonitor.base.config.PluginCombination
import com.tencent.rmonitor.sla.SlaHeartbeat
import app.perf.stats.CrashCore
import app.logging.Logger2 as Logger
import com.tencent.bugly.proguard.Monitor
import report.dispatch.ReportDispatcher

/**
 * 插件管理类
 */
object PluginManager {
    /**
     * Set only near the end of init, so a call that throws partway leaves it false and a later
     * call runs init again; volatile makes the value visible across threads.
     */
    @Volatile
    private var initialized: Boolean = false

    /**
     * Every start, stop and lookup in this object is delegated to this controller.
     */
    private var pluginController: PluginRegistry = PluginManagerImpl()

    private var pluginChecker: PluginChecker = PluginChecker()

    private var configListener: ConfigLoader.Listener? = null


    /**
     * Collects every configured plugin whose config is disabled and stops each one; for example,
     * with A enabled and B disabled only B is stopped.
     */
    fun stopDisabledPlugins() {
        val disablePlugins = arrayListOf<String>()
        PluginCombination.instance.pluginConfigs.values.forEach {
            if (!it.config.enabled) {
                disablePlugins.add(it.name)
            }
        }
        Logger.i(
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern() + disablePlugins + "}"
        )
        for (pluginId in disablePlugins) {
            pluginController.stop(pluginId)
        }
    }

    @Synchronized
    fun init() {
        if (initialized) {
            return
        }

        Logger.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
        // The heartbeat session starts before the other steps, and its tasks are scheduled only
        // after initialized is set.
        SlaHeartbeat.InstanceHolder.getInstance().startSession()

        initCompatibility()

        CrashCore.appendAppId()
        CrashCore.init()

        saveSdkVersion()

        d0.b().a()

        // Registration is guarded by configListener, so repeated calls add the listener at most
        // once.
        registerConfigListener()

        bb_2.a(CrashCore.application, CrashCore.userMeta.appId)

        registerDefaultKeys()

        initialized = true

        SlaHeartbeat.InstanceHolder.getInstance().scheduleTasks()
    }

    /**
     * 注册配置更新回调
     */
    private fun registerConfigListener() {
        if (configListener == null) {
            configListener = ConfigLoader.Listener { config -> onConfigChanged(config) }
            MonitorConfig.ConfigManager.getInstance().addListener(configListener)
        }
    }

    /**
     * bugly配置变更回调
     */
    private fun onConfigChanged(config: MonitorConfig?) {
        // Only the debug log depends on config; the requested plugins are restarted even when
        // config is null.
        if (Logger.DEBUG && config != null) {
            Logger.d(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + PluginCombination.instance.pluginConfigs.keys)
        }
        startPluginsFrom(
            RequestedPlugins.c().b(),
            H7d278fb7._se_v1("").intern()
        )
    }

    fun setPluginFactory(pluginFactory: PluginFactory) {
        pluginController.setPluginFactory(pluginFactory)
    }

    /**
     * 保存版本号
     *
     */
    private fun saveSdkVersion() {
        // Skipped silently when no application is set; commit writes the value synchronously.
        val app = CrashCore.application
        if (app != null) {
            val sharedPreferences: SharedPreferences =
                app.getSharedPreferences(H7d278fb7._se_v1("").intern(), 0)
            val editor = sharedPreferences.edit()
            val sdkVersion = CrashCore.userMeta.sdkVersion
            editor.putString(H7d278fb7._se_v1("").intern(), sdkVersion)
            editor.commit()
        }
    }

    private fun initCompatibility() {
        // App-state tracking is set up only when the version check passes and an application
        // exists.
        if (AndroidVersion.isOverIceScreamSandwich()) {
            val app = CrashCore.application
            if (app != null) {
                Monitor.AppStateHolder.init(app)
            }
        }
    }

    fun stopMonitor() {
        // Closes the core cache's database manager, then stops all plugins and the network
        // watcher; initialized is not reset, so init will not run again.
        Logger.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
        // 停止db操作
        val dbHelper = CrashCore.cacheManager
        if (dbHelper != null) {
            val m = dbHelper.manager
            m?.close()
        }

        pluginController.stopAll()
        NetworkWatcher.INSTANCE.unInit()
    }

    /**
     * 开始监控（通过配置启动对应的插件）
     */
    fun startPlugins(plugins: List<String>?) {
        startPluginsFrom(
            plugins,
            H7d278fb7._se_v1("").intern())
    }

    /**
     * 开始监控（插件集合，fromParent）
     */
    fun startPluginsFrom(plugins: List<String>?, fromParent: String) {
        // Checks run in order: a non-empty list, then a present application, then granted
        // permissions. Any failed check logs and returns before network watching or the report
        // dispatcher start.
        Logger.i(
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern() + plugins + H7d278fb7._se_v1("").intern() + fromParent
        )
        if (plugins.isNullOrEmpty()) {
            Logger.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
            return
        }

        if (CrashCore.application == null) {
            Logger.w(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
            return
        }

        if(!pluginChecker.checkPermissions()){
            Logger.e(
                H7d278fb7._se_v1("").intern(),
                H7d278fb7._se_v1("").intern()
            )
            return
        }

        NetworkWatcher.INSTANCE.init()

        // If filtering leaves nothing, for example when every requested plugin is disabled, the
        // whole requested list is stopped instead; ReportDispatcher starts in both cases.
        var enablePlugins = pluginChecker.filterPlugins(plugins)
        if (enablePlugins != null && !enablePlugins.isEmpty()) {
            for (i in enablePlugins) {
                pluginController.start(i)
            }
        } else {
            stopPlugins(plugins)
        }

        ReportDispatcher.start()

    }


    /**
     * 停止插件（插件集合）
     */
    fun stopPlugins(plugins: List<String>?) {
        // A null or empty list only logs an error.
        if (plugins.isNullOrEmpty()) {
            Logger.e(
                H7d278fb7._se_v1("").intern(),
                H7d278fb7._se_v1("").intern()
            )
            return
        }
        for (i in plugins) {
            pluginController.stop(i)
        }
    }


    /**
     * 注册默认Key
     */
    private fun registerDefaultKeys() {
        // These ten names are registered with the task scheduler as monitored names.
        val names = arrayOf(
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern()
        )

        val listNames = names.toList()

        val scheduler = CrashTaskScheduler.getInstance()
        for (name in listNames) {
            scheduler.addMonitoredName(name)
        }
    }

    /**
     * A null or empty list counts as true; otherwise the result is true if at least one id reports
     * started, and every id is still queried.
     */
    fun isAnyPluginStarted(ids: List<String>?): Boolean {
        if (ids.isNullOrEmpty()) {
            return true
        }

        var started = false
        ids.forEach {
            if (pluginController.isPluginStart(it)) {
                started = true
            }
        }
        return started
    }

    /**
     * A null or empty list also counts as true; for example, with a started and b not, this
     * returns false while isAnyPluginStarted returns true.
     */
    fun areAllPluginsStarted(ids: List<String>?): Boolean {
        if (ids.isNullOrEmpty()) {
            return true
        }

        var started = true
        ids.forEach {
            if (!pluginController.isPluginStart(it)) {
                started = false
            }
        }
        return started
    }

    /**
     * The controller takes its arguments in the reverse order: init first, then id.
     */
    fun getPlugin(id: String?, init: Boolean): com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin? {
        return pluginController.getPlugin(init, id)
    }
}
