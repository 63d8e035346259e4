/*
 * Declares the contract for heap dumpers: dump writes to the given path and returns an int status,
 * where CODE_SUCCESS (0) means success. HeapDumpStrategy also uses FORK_REQUIRED and NO_DUMPER for
 * its own checks.
 */
package com.tencent.bugly.proguard;

import org.jetbrains.annotations.NotNull;

public interface HeapDumper {

    public static final int FORK_REQUIRED = 102;
    public static final int NO_DUMPER = 109;
    public static final int CODE_103 = 103;
    public static final int CODE_101 = 101;
    public static final int CODE_104 = 104;
    public static final int CODE_108 = 108;
    public static final int CODE_107 = 107;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_SUCCESS = 0;

    boolean isAvailable();

    int dump(String str, @NotNull DumpRequest stackTraceCallback);
}
