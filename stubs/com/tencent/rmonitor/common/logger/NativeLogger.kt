// Stand-in for the monitor's native logger (a native library that does not run on the JVM):
// it keeps the level it is given.
package com.tencent.rmonitor.common.logger

object NativeLogger {
    @Volatile
    var level: Int = 0
        private set

    @JvmStatic
    fun initLogLevel(level: Int) {
        this.level = level
    }
}
