/*
 * Decides whether plugins may start. checkPermissions needs a known application that holds both
 * entries of permissions. filterPlugins narrows a requested list to the plugins PluginCombination
 * reports as enabled.
 */
package com.tencent.rmonitor.manager

import apkmanager.stringen.v1.H7d278fb7
import com.tencent.bugly.proguard.DeviceUtil
import com.tencent.rmonitor.base.config.PluginCombination
import app.perf.stats.CrashCore

/**
 * 插件初始化检测
 */
open class PluginChecker {
    /**
     * Both names are passed together to DeviceUtil.hasPermissions.
     */
    private val permissions = arrayOf(
        H7d278fb7._se_v1("").intern(),
        H7d278fb7._se_v1("").intern()
    )

    open fun filterPlugins(plugins: List<String>): List<String>? {
        return PluginCombination.instance.filterEnabled(plugins)
    }

    /**
     * 检测权限
     * @return true:权限都已获得，可以继续初始化
     */
    open fun checkPermissions(): Boolean {
        val app = CrashCore.application
        if (app != null) {
            return DeviceUtil.hasPermissions(app, permissions)
        }
        return false
    }
}
