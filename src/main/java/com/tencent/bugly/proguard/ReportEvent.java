package com.tencent.bugly.proguard;

import org.json.JSONObject;

/** An event on the monitor's event queue ({@link ReportDispatcher}): made ready, perhaps skipped, sent as JSON. */
public interface ReportEvent {
    void prepare();

    /** True: the event may be left out while the queue is set to skip such events. */
    boolean isSkippable();

    JSONObject toJson();
}
