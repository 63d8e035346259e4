package com.tencent.bugly.proguard;

/** One event of the quick trace, as {@link QuickTraceEvents#reportTraceEvents} takes a list of them. */
public class TraceEvent {
}
