package com.tencent.rmonitor.common.util

import android.app.Application
import android.content.pm.ApplicationInfo

/** Whether the app is a debuggable build (the monitor then collects sooner). */
class AttaEvent private constructor() {
    fun isDebuggable(app: Application?): Boolean {
        return app != null && (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    companion object {
        val instance = AttaEvent()
    }
}
