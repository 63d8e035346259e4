package com.tencent.bugly.proguard;

import java.util.Map;

/** The heap's file streams, each holding an fd, by class. */
public class FdSnapshotProbe extends TagCountingAdapter {

    @Override
    public String getName() {
        return "fd_file_streams";
    }

    @Override
    public Map<String, Integer> collectCounts(HprofIndex index) {
        return HprofProbes.count(index, getName(),
                "java.io.FileInputStream", "java.io.FileOutputStream", "java.io.RandomAccessFile");
    }
}
