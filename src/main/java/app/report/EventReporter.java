package app.report;

import android.util.Log;

/**
 * Reports an event with its error: written to the error log under the event's name.
 */
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(String event, Throwable error) {
        Log.e(event, Log.getStackTraceString(error));
    }
}
