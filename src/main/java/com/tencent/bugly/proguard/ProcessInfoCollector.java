package com.tencent.bugly.proguard;

import android.os.Process;

import com.tencent.bugly.common.utils.ProcessUtil;

/** The process a usage report comes from: its name and id. */
public class ProcessInfoCollector {
    private static final ProcessInfoCollector INSTANCE = new ProcessInfoCollector();

    public static ProcessInfoCollector getInstance() {
        return INSTANCE;
    }

    public String collectProcessInfo() {
        return ProcessUtil.getCurrentProcessName(AppContextHolder.getContext()) + ":" + Process.myPid();
    }
}
