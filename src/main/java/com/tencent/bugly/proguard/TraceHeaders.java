/*
 * Adds tracing headers to outgoing HTTP calls, for both OkHttp Request objects and
 * HttpURLConnection. Each inject method first reads any trace-parent and sw8 headers that are
 * already set. It reuses the trace and span ids parsed from an existing trace parent, or generates
 * new ones. It then adds only the headers that the config enables and the request lacks. The two
 * header builders share the same pair of strip passes. A shared instance is reached through
 * getInstance, and it caches the encoded service and instance names after their first use.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.network.NetQualityUserConfig;

import java.net.HttpURLConnection;

import okhttp3.Request;

public class TraceHeaders
{
    public static final String EMPTY_VALUE_C = "";
    public static final String EMPTY_VALUE_D = "";
    public static final String EMPTY_VALUE_E = "";
    public static final String EMPTY_VALUE_F = "";
    /**
     * Filled lazily by buildTraceHeader and reused for every later header.
     */
    public String encodedServiceName = null;
    public String encodedInstanceName = null;

    public static TraceHeaders getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Encodes the string's bytes in a named charset and retries with the platform default if that
     * throws. A null value throws again from the fallback call, so the exception reaches the
     * caller.
     */
    public final String encodeBase64(String value) {
        try
        {
            // Flag 2 is Base64.NO_WRAP, so the output has no line breaks and fits inside a single
            // header value.
            return Base64.encodeToString(value.getBytes(StringDecoder.xorDecode("").intern()), 2);
        }
        catch (Throwable ignored) {}
        // Falls back to the platform charset if the named one is unavailable
        return Base64.encodeToString(value.getBytes(), 2);
    }

    /**
     * Puts eight Base64 fields behind a fixed prefix, all joined by one separator, in this order:
     * trace id, a fixed flag, parent span id, cached service name, cached instance name, endpoint,
     * peer, and a sample flag. The sample flag takes a different value when sampled is true, and
     * otherwise reuses the fixed flag string.
     */
    public final String buildTraceHeader(String traceId, String parentSpanId, String endpoint, String peer, boolean sampled) {
        String encodedTraceId = encodeBase64(traceId);
        String encodedSpanId = encodeBase64(parentSpanId);
        if (this.encodedServiceName == null) {
            this.encodedServiceName = encodeBase64(StringDecoder.xorDecode("").intern());
        }
        if (this.encodedInstanceName == null) {
            this.encodedInstanceName = encodeBase64(StringDecoder.xorDecode("").intern());
        }
        String encodedEndpoint = encodeBase64(endpoint);
        String encodedPeer = encodeBase64(peer);

        String defaultFlag = StringDecoder.xorDecode("").intern();
        String encodedSampleFlag = encodeBase64(sampled ? StringDecoder.xorDecode("").intern() : defaultFlag);
        String encodedDefaultFlag = encodeBase64(defaultFlag);
        StringBuilder builder = new StringBuilder(StringDecoder.xorDecode("").intern()).append(encodedTraceId);
        String separator = StringDecoder.xorDecode("").intern();
        String header = builder.append(separator).append(encodedDefaultFlag).append(separator).append(encodedSpanId).append(separator).append(this.encodedServiceName)
                .append(separator).append(this.encodedInstanceName)
                .append(separator).append(encodedEndpoint)
                .append(separator).append(encodedPeer)
                .append(separator).append(encodedSampleFlag)
                .toString();
        // Each strip pass removes every match of a fixed pattern. replaceAll treats the pattern as
        // a regular expression, while the contains check that guards it compares literal text.
        String stripPattern = StringDecoder.xorDecode("").intern();
        if (header.contains(stripPattern)) {
            header = header.replaceAll(stripPattern, "");
        }
        String secondStripPattern = StringDecoder.xorDecode("").intern();
        if (header.contains(secondStripPattern)) {
            header = header.replaceAll(secondStripPattern, "");
        }
        return header;
    }

    /**
     * Builds prefix, trace id, span id and a sampling flag joined by one separator, then applies
     * the same two strip passes as buildTraceHeader.
     */
    public final String buildTraceParentValue(String traceId, String spanId, boolean sampled)
    {
        String flags = sampled ? StringDecoder.xorDecode("").intern() : StringDecoder.xorDecode("").intern();
        
        StringBuilder builder = new StringBuilder(StringDecoder.xorDecode("").intern()).append(traceId);
        String separator = StringDecoder.xorDecode("").intern();
        String value = builder.append(separator).append(spanId).append(separator).append(flags).toString();
        String stripPattern = StringDecoder.xorDecode("").intern();
        if (value.contains(stripPattern)) {
            value = value.replaceAll(stripPattern, "");
        }
        String secondStripPattern = StringDecoder.xorDecode("").intern();
        if (value.contains(secondStripPattern)) {
            value = value.replaceAll(secondStripPattern, "");
        }
        return value;
    }

    /**
     * Returns the request unchanged when config is null. Otherwise it builds a new Request
     * carrying the added headers and leaves the original as it was.
     */
    public Request injectHeaders(Request request, NetQualityUserConfig config) {
        if (config == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder();
        
        String traceParentKey = StringDecoder.xorDecode("").intern();
        String traceParent = request.header(traceParentKey);
        
        String sw8Key = StringDecoder.xorDecode("").intern();
        String sw8 = request.header(sw8Key);
        
        // A header is added only when the request lacks it and the config enables it, so
        // trace-parent and sw8 headers set by the caller are kept as they are.
        boolean appendTraceParent = TextUtils.isEmpty(traceParent) && config.enableAppendTraceParent;
        boolean appendSW8 = TextUtils.isEmpty(sw8) && config.enableAppendSW8;
        
        // Ids are reused only when the trace parent splits into at least four parts, with a
        // 32-character second part and a 16-character third part; otherwise each extraction gives
        // null.
        String traceId = extractTraceId(traceParent);
        String spanId = extractSpanId(traceParent);
        // New ids are generated only when a header will be added and no valid trace id was parsed.
        // The sw8 header then uses the same ids as the trace parent.
        if ((appendTraceParent || appendSW8) && TextUtils.isEmpty(traceId)) {
            traceId = SessionIdUtil.newLongId();
            spanId = SessionIdUtil.randomHexString(8);
        }
        
        if (appendTraceParent) {
            builder.addHeader(traceParentKey, buildTraceParentValue(traceId, spanId, config.isTraceSample));
        }

        String traceStateKey = StringDecoder.xorDecode("").intern();
        String traceState = request.header(traceStateKey);
        // Trace state is written whenever the config enables it, even if the request already has
        // one. OkHttp's addHeader adds another value beside the existing one, whereas
        // setRequestProperty in the connection variant replaces it.
        if (config.enableAppendTraceState) {
            builder.addHeader(traceStateKey, appendTraceState(traceState));
        }
        
        if (appendSW8) {
            // The sw8 header carries the full URL as the endpoint and the host as the peer.
            builder.addHeader(sw8Key, buildTraceHeader(traceId, spanId, request.url().toString(), request.url().host(), config.isTraceSample));
        }
        
        return builder.build();
    }
    
    /**
     * Follows the same decisions as injectHeaders but changes the connection in place. It must run
     * before the connection connects, because HttpURLConnection refuses request properties after
     * that.
     */
    public void injectConnectionHeaders(HttpURLConnection conn, NetQualityUserConfig config)
    {
        if (config == null) {
            return;
        }
        
        String traceParentKey = StringDecoder.xorDecode("").intern();
        String traceParent = conn.getRequestProperty(traceParentKey);
        
        String sw8Key = StringDecoder.xorDecode("").intern();
        String sw8 = conn.getRequestProperty(sw8Key);
        
        boolean appendTraceParent = TextUtils.isEmpty(traceParent) && config.enableAppendTraceParent;
        boolean appendSW8 = TextUtils.isEmpty(sw8) && config.enableAppendSW8;
        String traceId = extractTraceId(traceParent);
        String spanId = extractSpanId(traceParent);
        
        if ((appendTraceParent || appendSW8) && TextUtils.isEmpty(traceId)) {
            traceId = SessionIdUtil.newLongId();
            spanId = SessionIdUtil.randomHexString(8);
        }
        if (appendTraceParent) {
            conn.setRequestProperty(traceParentKey, buildTraceParentValue(traceId, spanId, config.isTraceSample));
        }
        String traceStateKey = StringDecoder.xorDecode("").intern();
        String traceState = conn.getRequestProperty(traceStateKey);
        if (config.enableAppendTraceState) {
            conn.setRequestProperty(traceStateKey, appendTraceState(traceState));
        }
        if (appendSW8) {
            conn.setRequestProperty(sw8Key, buildTraceHeader(traceId, spanId, conn.getURL().toString(), conn.getURL().getHost(), config.isTraceSample));
        }
    }

    /**
     * With no existing trace state, returns just the fixed entry. If the state already contains
     * that entry, it is returned unchanged, so repeated calls do not stack entries. Otherwise a
     * fixed string is prepended to it.
     */
    public final String appendTraceState(String traceState) {
        boolean empty = TextUtils.isEmpty(traceState);
        String entry = StringDecoder.xorDecode("").intern();
        if (empty) {
            return entry;
        }
        return !traceState.contains(entry)
                ? StringDecoder.xorDecode("").intern().concat(traceState) : traceState;
    }

    public final String extractTraceId(String traceParent) {
        if (TextUtils.isEmpty(traceParent)) {
            return null;
        }
        try {
            String[] parts = traceParent.split(StringDecoder.xorDecode("").intern());
            // Example: a value that splits into four parts with a 32-character second part returns
            // that part; three parts, or a 31-character second part, returns null.
            if ((parts.length >= 4) && (parts[1] != null) && (parts[1].length() == 32)) {
                return parts[1];
            }
        } catch (Throwable ignored) {
            return null;
        }
        return null;
    }

    public final String extractSpanId(String traceParent) {
        if (TextUtils.isEmpty(traceParent)) {
            return null;
        }
        try {
            String[] parts = traceParent.split(StringDecoder.xorDecode("").intern());
            // Uses the same split as extractTraceId but takes the third part and requires exactly
            // 16 characters.
            if ((parts.length >= 4) && (parts[2] != null) && (parts[2].length() == 16)) {
                return parts[2];
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, the first time InstanceHolder is
     * initialized, which normally happens on the first getInstance call.
     */
    public static class InstanceHolder {
        public static final TraceHeaders INSTANCE = new TraceHeaders();

        public static TraceHeaders getInstance() {
            return INSTANCE;
        }
    }
}
