/*
 * Holds the event names and error keys of a quick-trace facility, together with its static entry
 * points for controlling and logging traces.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;

public class QuickTraceEvents {

    public static final String CREATE_ERROR = "create_error";
    public static final String ERROR_EVENT = "QuickTraceErrorEvent";
    public static final String INIT_ERROR = "init_error";
    public static final String PRETTY_METHOD_ERROR = "pretty_method_error";
    public static final String START_EVENT = "QuickTraceStartEvent";
    public static final String THREAD_ID_ERROR = "thread_id_error";
    public static final String TIME_EVENT = "QuickTraceTimeEvent";

    /**
     * Every entry point in this class has an empty body, so calls return at once and the arguments
     * are never read.
     */
    public static void reportTraceEvents(ArrayList<TraceEvent> events, long time) {
    }

    public static void resetTrace() {
    }

    public static void setTraceLevel(int level) {
    }

    public static void startTrace() {
    }

    public static void stopTrace() {
    }

    public static void logTraceWithArgs(String event, String... args) {
    }

    public static void logTrace(String event) {
    }
}
