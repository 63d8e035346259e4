/*
 * Keeps one monitor plugin per config name, creating each on first demand and tracking which ones
 * are running. A lookup with init allowed asks PluginCombination for the config of the switch code
 * and builds the plugin once through the current factory, which is a DefaultPluginFactory unless
 * one was set. It then caches the plugin in a concurrent map. start and stop resolve a plugin by
 * switch code, then go through startPlugin and stopPlugin, which guard a separate started list
 * with its own lock. stopAll walks a snapshot of the map rather than the live map.
 */
package com.tencent.rmonitor.manager

import android.text.TextUtils
import apkmanager.stringen.v1.StringDecoder
import com.tencent.bugly.common.utils.AndroidVersion
import com.tencent.bugly.proguard.PluginFactory
import com.tencent.bugly.proguard.StringAppender
import com.tencent.bugly.proguard.MessageJoiner
import com.tencent.bugly.proguard.PluginManager as PluginRegistry
import com.tencent.rmonitor.base.config.PluginCombination
import com.tencent.rmonitor.base.config.PluginConfig
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin
import app.logging.Logger2
import java.util.concurrent.ConcurrentHashMap

open class PluginManagerImpl : PluginRegistry {
  private var factory: PluginFactory? = null
  /**
   * Entries are added only in initPlugin and are never removed, so a stopped plugin is the same
   * instance that a later start reuses.
   */
  private val plugins: ConcurrentHashMap<String?, MonitorPlugin?> = ConcurrentHashMap()
  /**
   * Holds plugins whose start() has run and whose stop() has not; startPlugin and stopPlugin
   * change it only while holding its lock.
   */
  private val startedPlugins: MutableList<MonitorPlugin?> = ArrayList<MonitorPlugin?>()

  /**
   * Copies the non-null values, so stopAll can stop plugins while iterating without walking the
   * live map.
   */
  private fun snapshotPlugins(): MutableList<MonitorPlugin> {
    val snapshot: MutableList<MonitorPlugin> = mutableListOf<MonitorPlugin>()

    for (entry in this.plugins.entries) {
      val plugin = entry.value
      if (plugin != null) {
        snapshot.add(plugin)
      }
    }
    return snapshot
  }

  /**
   * A factory given to setPluginFactory before the first call is used; otherwise
   * DefaultPluginFactory is created once and kept until replaced.
   */
  private fun getPluginFactory(): PluginFactory? {
    if (this.factory == null) {
      this.factory = DefaultPluginFactory()
    }

    return this.factory
  }

  private fun initPlugin(config: PluginConfig) {
    // Only the first config seen for a name creates a plugin, and later calls keep the cached
    // instance with its original config.
    if (!this.plugins.containsKey(config.name)) {
      val factory = this.getPluginFactory()
      val plugin = factory?.createPlugin(config)

      // When the factory returns null, nothing is cached, so the next lookup with allowInit tries
      // to create the plugin again.
      if (plugin != null) {
        this.plugins.put(config.name, plugin)
        plugin.pluginConfig = config

        Logger2.i(
          StringDecoder._se_v1("")
            .intern(),
          StringAppender.appendPair(
            StringBuilder(
              StringDecoder._se_v1("")
                .intern()
            ), config.name, StringDecoder._se_v1("")
              .intern()
          )
        )
      }
    }
  }

  /**
   * An unknown combination id gives a null config and leaves the registry unchanged.
   */
  private fun initPluginFromCombination(combinationId: String) {
    val config = PluginCombination.instance.getPluginConfig(combinationId)
    if (config != null) {
      this.initPlugin(config)
    }
  }

  private fun startPlugin(plugin: MonitorPlugin) {
    // The check and the start() call run under one lock, so two concurrent start requests for the
    // same plugin run start() only once.
    synchronized(this.startedPlugins) {
      if (!this.startedPlugins.contains(plugin)) {
        plugin.start()
        this.startedPlugins.add(plugin)

        Logger2.i(
          StringDecoder._se_v1("")
            .intern(),
          StringDecoder._se_v1("")
            .intern() + plugin.pluginConfig?.name
        )
      }
    }
  }

  private fun stopPlugin(plugin: MonitorPlugin) {
    synchronized(this.startedPlugins) {
      if (this.startedPlugins.contains(plugin)) {
        plugin.stop()
        this.startedPlugins.remove(plugin)

        Logger2.i(
          StringDecoder._se_v1("")
            .intern(),
          StringDecoder._se_v1("")
            .intern() + plugin.pluginConfig?.name
        )
      }
    }
  }

  /**
   * Returns null for a null or empty code and when AndroidVersion.isOverJellyBean is false, so no
   * plugin is ever created in those cases; with allowInit false it is a plain map lookup.
   */
  override fun getPlugin(allowInit: Boolean, switchCode: String?): MonitorPlugin? {
    if (TextUtils.isEmpty(switchCode)) {
      return null
    }

    if (!AndroidVersion.isOverJellyBean()) {
      return null
    }

    if (allowInit) {
      this.initPluginFromCombination(switchCode!!)
    }

    val plugin = this.plugins.get(switchCode)
    // Logs only when creation was attempted and still produced nothing, for example for an unknown
    // combination id or a null result from the factory.
    if (allowInit && plugin == null) {
      Logger2.i(
        StringDecoder._se_v1("")
          .intern(),
        switchCode + StringDecoder._se_v1("")
          .intern()
      )
    }

    return plugin
  }

  /**
   * Uses a lookup without init, so a code that never went through start reports false rather than
   * creating a plugin.
   */
  override fun isPluginStart(switchCode: String?): Boolean {
    val plugin = this.getPlugin(false, switchCode)
    if ((plugin == null) || (!this.startedPlugins.contains(plugin))) {
      return false
    }

    return true
  }

  override fun setPluginFactory(factory: PluginFactory?) {
    if (factory != null) {
      this.factory = factory
    }
  }

  override fun start(switchCode: String?) {
    val tag1 = StringDecoder._se_v1("")
      .intern()

    val plugin: MonitorPlugin? = this.getPlugin(true, switchCode)

    if (plugin == null) {
      Logger2.i(
        tag1,
        MessageJoiner.a(
          StringDecoder._se_v1("")
            .intern(),
          switchCode,
          StringDecoder._se_v1("")
            .intern()
        )
      )
      return
    }

    // An already running plugin is not started again; the request is only logged at debug level.
    if (!this.isPluginStart(switchCode)) {
      this.startPlugin(plugin)
    } else {
      Logger2.d(
        tag1,
        MessageJoiner.a(
          StringDecoder._se_v1("")
            .intern(),
          switchCode,
          StringDecoder._se_v1("")
            .intern()
        )
      )
    }
  }

  /**
   * Never creates a plugin; a missing or idle plugin is only logged, and that message is built
   * only when verbose logging is on.
   */
  override fun stop(switchCode: String?) {
    val prefix = StringDecoder._se_v1("")
      .intern()

    val tag = StringDecoder._se_v1("")
      .intern()

    val plugin = this.getPlugin(
      false,
      switchCode
    )

    if (plugin == null) {
      if (Logger2.verboseEnabled) {
        Logger2.v(
          tag,
          MessageJoiner.a(
            prefix,
            switchCode,
            StringDecoder._se_v1("")
              .intern()
          )
        )
      }
    } else {
      if (this.isPluginStart(switchCode)) {
        this.stopPlugin(plugin)
      } else if (Logger2.verboseEnabled) {
        Logger2.v(
          tag,
          MessageJoiner.a(
            prefix,
            switchCode,
            StringDecoder._se_v1("")
              .intern()
          )
        )
      }
    }
  }

  /**
   * Plugins that are not in the started list are skipped by stopPlugin, and all plugins stay
   * cached for a later start.
   */
  override fun stopAll() {
    val plugins: MutableList<MonitorPlugin> = this.snapshotPlugins()

    for (plugin in plugins) {
      this.stopPlugin(plugin)
    }
  }

  companion object {
  }
}
