/*
 * Tracks statistics for OkHttp server-sent event streams, keyed by each EventSource's hashCode in
 * a static concurrent map. initEventSource must run before a stream's callbacks, since every
 * callback looks up the entry and returns silently when it is absent. onOpen schedules a report
 * and stores the open time; onEvent passes data through the shared parser, then records timing,
 * gap bucket, count and length. onClosed and onFailure cancel the scheduled report, report, and
 * drop the entry; the span helpers add or disable named entries and set a tag on a tracked stream.
 */
package com.tencent.bugly.sse;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.proguard.EventSourceStats;

import java.util.concurrent.ConcurrentHashMap;

import app.logging.Logger2;

import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

import org.jetbrains.annotations.Nullable;

/**
 * 帮助检测SSE接口的问题
 */
public class BuglyEventSourceListener extends EventSourceListener {
    public static final String TAG = "";
    /**
     * An entry exists only from initEventSource, when stats are enabled, until onClosed or
     * onFailure removes it.
     */
    public static final ConcurrentHashMap<Integer, EventSourceStats> EVENT_SOURCE_META_MAP = new ConcurrentHashMap<>();
    /**
     * Shared by all listener instances; setSseContentParser cannot reset it to null.
     */
    public static ISseContentParser contentParser = null;

    // SPAN FUNC
    public static void beginLLMSpan(EventSource eventSource, String key) {
        // Spans on a stream that was never initialized, or has already finished, are ignored.
        EventSourceStats meta = EVENT_SOURCE_META_MAP.get(eventSource.hashCode());
        if (meta == null) {
            return;
        }

        meta.addEntry(key);
    }

    public static void endLLMSpan(EventSource eventSource, String key) {
        EventSourceStats meta = EVENT_SOURCE_META_MAP.get(eventSource.hashCode());
        if (meta == null) {
            return;
        }

        meta.disableEntry(key);
    }

    public static void updateLLMVer(EventSource eventSource, String version) {
        EventSourceStats meta = EVENT_SOURCE_META_MAP.get(eventSource.hashCode());
        if (meta == null) {
            return;
        }

        meta.setTag(version);
    }


    /**
     * 设置消息解析器，在统计前转换事件数据；传入 null 时忽略
     * @param contentParser 消息解析器接口
     */
    @Keep
    public static void setSseContentParser(ISseContentParser contentParser) {
        if (contentParser != null) {
            BuglyEventSourceListener.contentParser = contentParser;
        }
    }

    @Keep
    public static void initEventSource(EventSource eventSource) {
        // Re-initializing the same source drops its earlier stats without reporting them.
        if (EVENT_SOURCE_META_MAP.get(eventSource.hashCode()) != null) {
            EVENT_SOURCE_META_MAP.remove(eventSource.hashCode());
        }
        EventSourceStats meta = new EventSourceStats(eventSource.request().url().toString(), eventSource.hashCode());
        // When stats are disabled nothing is stored, so every later callback for this source does
        // nothing, even if stats are enabled afterwards.
        if (EventSourceStats.enabled) {
            EVENT_SOURCE_META_MAP.put(eventSource.hashCode(), meta);
        }
    }

    @Override
    public void onOpen(@NonNull EventSource eventSource, @NonNull Response response) {
        super.onOpen(eventSource, response);
        EventSourceStats stats = EVENT_SOURCE_META_MAP.get(eventSource.hashCode());
        if (stats == null) {
            return;
        }
        Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        stats.scheduleReport();
        stats.setTotalTime(System.currentTimeMillis());
    }

    @Override
    public void onClosed(@NonNull EventSource eventSource) {
        super.onClosed(eventSource);
        EventSourceStats stats = EVENT_SOURCE_META_MAP.get(eventSource.hashCode());
        if (stats == null) {
            return;
        }
        Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // The pending scheduled report is cancelled before the final report is sent.
        stats.cancelScheduled();
        stats.report();
        EVENT_SOURCE_META_MAP.remove(eventSource.hashCode());
    }

    @Override
    public void onEvent(@NonNull EventSource eventSource, @Nullable String id, @Nullable String type, @NonNull String data) {
        super.onEvent(eventSource, id, type, data);
        // Reads the static field once, so a concurrent setSseContentParser cannot change the
        // parser between the null check and the call.
        ISseContentParser parser = contentParser;
        if (parser != null) {
            data = parser.parser(type, data);
        }
        String llmLog = StringDecoder._se_v1("").intern();
        // The parser may return null; such an event is only logged and is neither timed nor
        // counted.
        if (data != null) {
            EventSourceStats meta = EVENT_SOURCE_META_MAP.get(eventSource.hashCode());
            if (meta == null) {
                return;
            }

            Logger2.INSTANCE.d(llmLog, StringDecoder._se_v1("").intern().concat(data));

            long currentTime = System.currentTimeMillis();
            // The first counted event sets the start time.
            if (meta.startTime == 0) {
                meta.setStartTime(currentTime);
            }
            meta.recordDuration(currentTime);
            long lastTime = meta.lastTime;
            // Gap since the previous event, or since startTime while lastTime is still 0; e.g.
            // lastTime 1000 and currentTime 1250 give 250.
            long duration = currentTime - (lastTime == 0 ? meta.startTime : lastTime);
            meta.recordBucket(duration);
            meta.scheduleReport();

            // Must stay after the gap computation, which needs the previous lastTime.
            meta.setLastTime(currentTime);

            meta.incrementCount();
            // Counts the string length in chars after parsing, not the raw payload size.
            meta.addBytesReceived(data.length());
        } else {
            Logger2.INSTANCE.d(llmLog, StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void onFailure(@NonNull EventSource eventSource, @Nullable Throwable t, @Nullable Response response) {
        super.onFailure(eventSource, t, response);

        EventSourceStats meta = EVENT_SOURCE_META_MAP.get(eventSource.hashCode());
        if (meta == null) {
            return;
        }
        Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // t may be null and is passed on as is; the response is not used.
        meta.recordError(t);
        meta.cancelScheduled();
        meta.report();
        EVENT_SOURCE_META_MAP.remove(eventSource.hashCode());
    }
}
