/*
 * Each getter accepts a null context and returns an empty string when the value is missing. All
 * but getProcessName also turn any thrown exception into an empty string, so report fields never
 * get null.
 */
package com.tencent.rmonitor.common.util

import android.content.Context
import com.tencent.bugly.common.utils.ProcessUtil

/** The app's process name and version, as the monitor's reports carry them. */
object AppUtil {
    @JvmStatic
    fun getProcessName(context: Context?): String {
        return context?.let { ProcessUtil.getCurrentProcessName(it) } ?: ""
    }

    /** The app's label, as its package declares it. */
    @JvmStatic
    fun getAppName(context: Context?): String {
        return try {
            context?.let { it.applicationInfo.loadLabel(it.packageManager).toString() } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getAppVersion(context: Context?): String {
        return try {
            // Flags 0 fetches only the basic package info; a null versionName also gives an empty
            // string.
            context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getBuildNumber(context: Context?): String {
        return try {
            // The 64-bit version code becomes decimal text, so 1024 gives "1024".
            context?.packageManager?.getPackageInfo(context.packageName, 0)?.longVersionCode?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
