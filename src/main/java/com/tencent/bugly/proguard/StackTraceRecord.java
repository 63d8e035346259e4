/*
 * Captures the current thread's stack, the time, the thread name and the current scene name when a
 * subclass instance is created, and can serialize them to JSON. Because the stack is taken during
 * construction, it includes the capturing frames. getStackTraceText drops frames up to a pair of
 * marker frames before building text. endTimestamp, once set above zero, fixes the duration; until
 * then the duration grows with the time passed in.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

public abstract class StackTraceRecord {
    public static final String EMPTY = "";

    public StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

    public long timestamp = System.currentTimeMillis();

    public long endTimestamp = 0L;

    public String threadName = Thread.currentThread().getName();

    public String processName = SceneTracker.getCurrentSceneOrActivityName();

    public boolean handled = false;

    public boolean uploaded = false;

    public boolean ignored = false;

    public long getDuration(long current) {
        // Example: timestamp 1000 and end 0 give 500 for current 1500; once end is 1200, the
        // result is 200 whatever current is.
        if (endTimestamp > 0) {
            return endTimestamp - timestamp;
        }
        return current - timestamp;
    }

    public final String getStackTraceText() {
        StringBuilder text = new StringBuilder();
        if (stackTrace != null) {

            boolean foundFirst = false;
            boolean foundSecond = false;

            // Frames are kept only once both marker frames have been passed.
            for (StackTraceElement element : stackTrace) {
                // Skip is computed before the flags update, so the frame that completes the pair
                // is itself dropped. The markers may appear in either order; if either never
                // appears, the text is empty.
                boolean skip = !foundFirst || !foundSecond;

                if (element.toString().startsWith(StringDecoder._se_v1("").intern())) {
                    foundSecond = true;
                }

                if (element.toString().startsWith(StringDecoder._se_v1("").intern())) {
                    foundFirst = true;
                }

                if (!skip) {
                    text.append(element).append(StringDecoder._se_v1("").intern());
                }
            }

        }
        return text.toString();
    }

    public JSONObject toJson(long now) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder._se_v1("").intern(), processName);
            json.put(StringDecoder._se_v1("").intern(), timestamp);
            json.put(StringDecoder._se_v1("").intern(), getStackTraceText());
            json.put(StringDecoder._se_v1("").intern(), getDuration(now));
            json.put("", threadName);
            return json;
        } catch (Throwable throwable) {
            app.logging.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), throwable);
            return new JSONObject();
        }
    }

}
