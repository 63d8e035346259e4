/*
 * Counts the heap's socket instances through HprofProbes, where subclasses match too and are
 * counted under their own class name, and stores their ids under fd_sockets.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

/** The heap's sockets, each holding an fd, by class. */
public class FdRatioProbe extends TagCountingAdapter {

    @Override
    public String getName() {
        return "fd_sockets";
    }

    @Override
    public Map<String, Integer> collectCounts(HprofIndex index) {
        return HprofProbes.count(index, getName(), "java.net.Socket", "java.net.ServerSocket",
                "java.net.DatagramSocket", "android.net.LocalSocket");
    }
}
