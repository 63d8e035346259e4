/*
 * Gates plugin reports by a per-day count limit and by random sampling, and keeps the counts in
 * shared preferences. The counts live on each plugin config from ConfigManager: countReport raises
 * and saves them, and canReport compares them with the config's maxCount. resetReportNum must run
 * before these checks; it clears the counts when the day has changed and otherwise loads the saved
 * ones. A plugin with no config is never reported and is treated as disabled.
 */
package com.tencent.rmonitor.base.plugin.monitor

import apkmanager.stringen.v1.StringDecoder
import app.perf.stats.CrashCore
import com.tencent.rmonitor.base.config.ConfigManager
import com.tencent.rmonitor.base.config.PluginCombination

object PluginController {

    /**
     * 当前日期（自1970年起的天数）
     */
    private val epochDay =
        Math.rint((System.currentTimeMillis() / 86400000L).toFloat().toDouble()).toFloat().toLong()

    /**
     * 判断插件是否可以采样上报
     *
     * @param pluginName 插件名称
     * @param rate 采样率
     */
    @JvmStatic
    fun shouldReport(pluginName: String, rate: Float): Boolean {
        return canReport(pluginName) && (Math.random() < rate)
    }

    /**
     * 记录当天上报数
     *
     * @param pluginName 插件名称
     */
    fun countReport(pluginName: String) {
        // Plugin日上报量加1
        ConfigManager.INSTANCE.getConfig()
            .getPluginConfig(pluginName)?.let {
            // The count rises in memory first, so with no preference editor it is not saved and is
            // gone after a restart.
            it.reportCount++
            CrashCore.sharedPrefEditor?.putInt(StringDecoder.xorDecode("").intern() + it.name,
                it.reportCount)
            CrashCore.sharedPrefEditor?.apply()
        }
    }

    /**
     * 判断当天上报数是否小于日限制
     */
    fun canReport(pluginName: String): Boolean = ConfigManager.INSTANCE.getConfig()
        .getPluginConfig(pluginName)?.let {
        it.reportCount < it.config.maxCount
    } ?: false

    /**
     * 重置各插件当天上报数
     */
    fun resetReportNum() {
        // With no preference store this gives the current day, so the branch below only tries to
        // load counts; a store with no saved day gives 0, which forces a reset.
        val preRecordDay =
            CrashCore.sharedPreferences?.getLong(StringDecoder.xorDecode("").intern(), 0L)
                ?: epochDay
        // The current day is whole days since 1970, fixed when this object first loads; for
        // example, a saved day of 19674 and a current day of 19675 give 1, so every count goes to
        // zero. A saved day later than the current one takes the load branch.
        if (epochDay - preRecordDay > 0) {
            // 现在历史记录的日期更新为当前日期
            CrashCore.sharedPrefEditor?.putLong(StringDecoder.xorDecode(
                "").intern(), epochDay)

            // 并重置各个插件已上报数量
            PluginCombination.instance.forEachConfig {
                CrashCore.sharedPrefEditor?.putInt(StringDecoder.xorDecode("").intern() + it.name,
                    0)
                it.reportCount = 0
            }
            CrashCore.sharedPrefEditor?.apply()
        } else {
            CrashCore.sharedPreferences?.apply {
                // 否则读取已有的上报数
                PluginCombination.instance.forEachConfig {
                    it.reportCount = getInt(StringDecoder.xorDecode("").intern() + it.name, 0)
                }
            }
        }
    }

    fun shouldReportSampled(pluginName: String): Boolean {
        return if (canReport(pluginName)) {
            // 无配置时采样率为0
            val sampleRate = ConfigManager.INSTANCE.getConfig()
                .getPluginConfig(pluginName)?.config?.maxRate ?: 0f
            // Math.random returns values in [0, 1), so a rate of 0 never reports and a rate of 1
            // always reports while under the daily limit.
            Math.random() < sampleRate
        } else {
            false
        }
    }

    fun shouldReportSampledExtra(pluginName: String): Boolean {
        return if (canReport(pluginName)) {
            // 无配置时采样率为0
            val extraSampleRate = ConfigManager.INSTANCE.getConfig()
                .getPluginConfig(pluginName)?.config?.minRate ?: 0f
            // Same as shouldReportSampled, but with minRate in place of maxRate.
            Math.random() < extraSampleRate
        } else {
            false
        }
    }

    /**
     * 根据下发开关来判断插件是否使能
     */
    fun isEnabled(pluginName: String): Boolean =
        // 无配置时直接返回false
        ConfigManager.INSTANCE.getConfig()
            .getPluginConfig(pluginName)?.config?.enabled ?: false

}
