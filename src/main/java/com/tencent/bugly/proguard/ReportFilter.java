/*
 * Predicate over a string, paired with an integer priority; implementations define both.
 */
package com.tencent.bugly.proguard;

public interface ReportFilter {
    public abstract boolean accepts(String paramString);

    public abstract int getPriority();
}
