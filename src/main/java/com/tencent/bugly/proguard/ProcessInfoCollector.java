/*
 * Builds the current process's label as its name, a colon and its pid; a process named main with
 * pid 1234 gives main:1234.
 */
package com.tencent.bugly.proguard;

import android.os.Process;

import com.tencent.bugly.common.utils.ProcessUtil;

/** The current process as reports name it: its name and id. */
public class ProcessInfoCollector {
    private static final ProcessInfoCollector INSTANCE = new ProcessInfoCollector();

    public static ProcessInfoCollector getInstance() {
        return INSTANCE;
    }

    public String getProcessInfo() {
        return ProcessUtil.getCurrentProcessName(AppContextHolder.getContext()) + ":" + Process.myPid();
    }

    public String collectProcessInfo() {
        // Returns the same string as getProcessInfo, built anew on each call.
        return getProcessInfo();
    }
}
