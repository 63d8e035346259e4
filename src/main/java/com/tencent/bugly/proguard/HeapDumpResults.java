package com.tencent.bugly.proguard;

/** What a heap dump left behind. */
public class HeapDumpResults {

    public static class DumpResult {
        public boolean success;
        /** The heap dump file. */
        public String filePath;
        /** The dump's log: who asked, the dumper, the heap's size and the time taken. */
        public String logPath;
    }
}
