package com.tencent.rmonitor.fd.hook;

/**
 * Stands in for the monitor's native fd hook, which records the Java stack of each fd opened and dumps
 * them to a file. No hook runs on the JVM, so there are no stacks to dump.
 */
public class FdOpenStackManager {

    public static boolean dumpStacks(String path) {
        return false;
    }
}
