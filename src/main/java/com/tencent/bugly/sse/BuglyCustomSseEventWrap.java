package com.tencent.bugly.sse;

import androidx.annotation.Keep;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.proguard.EventSourceStats;
import com.tencent.bugly.proguard.StringJoinUtils;

import java.util.concurrent.ConcurrentHashMap;

import app.logging.Logger2;

/**
 * 通过整数 id 记录 EventSource 的 SSE 统计数据
 */
@Keep
public class BuglyCustomSseEventWrap {
    private static final String TAG = "";
    public static final ConcurrentHashMap<Integer, EventSourceStats> EVENT_SOURCE_META_MAP = new ConcurrentHashMap<>();

    // SPAN FUNC

    /**
     * Begin a LLM span by name.
     *
     * @param eventSource The unique identifier for the event source.
     * @param key The unique identifier for the span.
     */
    @Keep
    public static void beginLLMSpan(int eventSource, String key) {
        EventSourceStats meta = EVENT_SOURCE_META_MAP.get(eventSource);
        if (meta == null) {
            return;
        }

        meta.addEntry(key);
    }

    /**
     * End a LLM span by name.
     *
     * @param eventSource The unique identifier for the event source.
     * @param key The unique identifier for the span.
     */
    @Keep
    public static void endLLMSpan(int eventSource, String key) {
        EventSourceStats meta = EVENT_SOURCE_META_MAP.get(eventSource);
        if (meta == null) {
            return;
        }

        meta.disableEntry(key);
    }

    /**
     * Update the version of the LLM that is being used.
     *
     * @param eventSource The unique identifier for the event source.
     * @param version The version of the LLM being used.
     */
    @Keep
    public static void updateLLMVer(int eventSource, String version) {
        EventSourceStats meta = EVENT_SOURCE_META_MAP.get(eventSource);
        if (meta == null) {
            return;
        }

        meta.setTag(version);
    }


    /**
     * Initialize event source with given id and url.
     *
     * @param id The unique identifier for the event source.
     * @param url The URL of the event source.
     */
    @Keep
    public static void initEventSource(int id, String url) {
        if (EVENT_SOURCE_META_MAP.get(id) != null) {
            EVENT_SOURCE_META_MAP.remove(id);
        }
        EventSourceStats meta = new EventSourceStats(url, id);
        if (EventSourceStats.enabled) {
            EVENT_SOURCE_META_MAP.put(id, meta);
            Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), (StringDecoder._se_v1("").intern() + id + StringDecoder._se_v1("").intern() + url));
        }
    }

    /**
     * Event triggered when event source is opened.
     *
     * @param id The unique identifier for the event source.
     */
    @Keep
    public static void onOpen(int id) {
        EventSourceStats stats = EVENT_SOURCE_META_MAP.get(id);
        if (stats == null) {
            return;
        }
        Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringJoinUtils.concat(StringDecoder._se_v1("").intern(), String.valueOf(id)));
        stats.scheduleReport();
        stats.setTotalTime(System.currentTimeMillis());
    }

    /**
     * Event triggered when event source is closed.
     *
     * @param id The unique identifier for the event source.
     */
    @Keep
    public static void onClosed(int id) {
        EventSourceStats stats = EVENT_SOURCE_META_MAP.get(id);
        if (stats == null) {
            return;
        }
        Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringJoinUtils.concat(StringDecoder._se_v1("").intern(), String.valueOf(id)));
        stats.cancelScheduled();
        stats.report();
        EVENT_SOURCE_META_MAP.remove(id);
    }

    /**
     * Event triggered when an event is received from the event source.
     *
     * @param id The unique identifier for the event source.
     * @param data Event data.
     */
    @Keep
    public static void onEvent(int id, String data) {
        EventSourceStats meta = EVENT_SOURCE_META_MAP.get(id);
        if (meta == null) {
            return;
        }

        Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), (StringDecoder._se_v1("").intern() + id + StringDecoder._se_v1("").intern() + data));

        long currentTime = System.currentTimeMillis();
        if (meta.startTime == 0) {
            meta.setStartTime(currentTime);
        }
        meta.recordDuration(currentTime);
        long lastTime = meta.lastTime;
        long duration = currentTime - (lastTime == 0 ? meta.startTime : lastTime);
        meta.recordBucket(duration);
        meta.scheduleReport();

        meta.setLastTime(currentTime);

        meta.incrementCount();
        if (data != null) {
            meta.addBytesReceived(data.length());
        }
    }

    /**
     * Event triggered when an failure occurs with the event source.
     *
     * @param id The unique identifier for the event source.
     * @param t The throwable object representing the failure.
     */
    @Keep
    public static void onFailure(int id, Throwable t) {
        EventSourceStats meta = EVENT_SOURCE_META_MAP.get(id);
        if (meta == null) {
            return;
        }
        Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringJoinUtils.concat(StringDecoder._se_v1("").intern(), String.valueOf(id)));
        meta.recordError(t);
        meta.cancelScheduled();
        meta.report();
        EVENT_SOURCE_META_MAP.remove(id);
    }

    /**
     * Stops tracking the given event source without reporting.
     *
     * @param id The unique identifier for the event source.
     */
    @Keep
    public static void cancel(int id) {
        EventSourceStats meta = EVENT_SOURCE_META_MAP.get(id);
        if (meta == null) {
            return;
        }
        Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringJoinUtils.concat(StringDecoder._se_v1("").intern(), String.valueOf(id)));
        meta.cancelScheduled();
        EVENT_SOURCE_META_MAP.remove(id);
    }
}
