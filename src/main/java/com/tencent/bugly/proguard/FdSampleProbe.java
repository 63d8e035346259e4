package com.tencent.bugly.proguard;

import java.util.Map;

/** The heap's threads by name: a thread with a looper holds an event fd and an epoll fd. */
public class FdSampleProbe extends TagCountingAdapter {

    @Override
    public String getName() {
        return "fd_threads";
    }

    @Override
    public Map<String, Integer> collectCounts(HprofIndex index) {
        return HprofProbes.count(index, getName(), "java.lang.Thread");
    }
}
