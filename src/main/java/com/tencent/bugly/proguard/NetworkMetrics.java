/*
 * Records the timing and outcome of one OkHttp call and turns them into a MetricRecord report.
 * Each recordStart call stores a SystemClock.elapsedRealtime reading under a stage key in the
 * timestamps map. The other record methods read pairs of those readings, check the order with
 * isNotBefore, and fill in durations, counts and sums. recordRequest, recordConnection and
 * recordResponse copy request, socket and response details into public fields, and setError keeps
 * only the first nonzero error. toReport writes everything into JSON and adds the timeline from
 * buildTimings, so the recordStart calls for a stage must come before the record methods that read
 * that stage, or its duration stays zero.
 */
package com.tencent.bugly.proguard;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.network.ClientBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

import okhttp3.Connection;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkMetrics {
    public static final boolean DEFAULT_FLAG = false;
    /**
     * Codes passed to setError. Once errorCode is nonzero, later errors are ignored. ERROR_UNKNOWN
     * is zero, so setting it does not lock the field.
     */
    public static final int ERROR_CONNECT_FAILED = -2;
    public static final int ERROR_RESPONSE_MISSING = -1;
    public static final int ERROR_UNKNOWN = 0;
    public static final String EMPTY_TEXT = "";

    public String host;
    /**
     * Set to true by the constructor. toReport writes the remote IP and port only while this is
     * true.
     */
    public boolean includeRemote;
    public boolean isHttps;
    public String method;
    public String path;
    public String protocol;
    public String query;
    public String remoteIp;
    public int remotePort;
    public String url;

    /**
     * startWallTime and startElapsed are read together in the constructor, so addTiming can map
     * any elapsedRealtime stamp onto wall-clock time.
     */
    public long startWallTime = 0;
    public long startElapsed = 0;
    /**
     * Moved forward by each recordStart. exceedsThreshold and recordEnd use it as "the time of the
     * latest stage".
     */
    public long lastElapsed = 0;
    public String currentKey = null;
    /**
     * Maps a stage key to the elapsedRealtime milliseconds of the latest recordStart with that
     * key. Repeating a key overwrites the old stamp.
     */
    public final HashMap<String, Long> timestamps = new HashMap<>();
    public Exception exception = null;

    /**
     * Each count/time pair is a sample count and a summed duration, averaged with safeDivide when
     * reported.
     */
    public int sendCount = 0;
    public long sendTime = 0;
    public int connectCount = 0;
    public int connectTime = 0;
    public int receiveCount = 0;
    public long receiveTime = 0;
    public int connectionCount = 0;
    public long requestWriteTime = 0;
    public long responseHeaderTime = 0;
    public long responseBodyTime = 0;
    public long requestBodyTime = 0;

    /**
     * When true, recordEnd on a non-failure key calls setError with ERROR_UNKNOWN.
     */
    public boolean needsRetry = false;
    public boolean isRedirect = false;

    public int statusCode = 0;
    public int errorCode = 0;
    public String errorMessage = null;
    public long elapsed = 0;

    public long totalBytes = 0;
    public long bodyBytes = 0;
    public boolean isSuccessful = false;

    public String firstHeader = null;
    public String secondHeader = null;
    public String statusMessage;

    /**
     * Clears all fields and then reads the clocks. lastElapsed and startElapsed share one reading,
     * so the first stage offset is measured from construction.
     */
    public NetworkMetrics() {
        this.statusCode = 0;
        this.statusMessage = null;
        this.url = null;
        this.method = null;
        this.host = null;
        this.path = null;
        this.query = null;
        this.protocol = null;
        this.isHttps = false;
        this.isSuccessful = false;
        this.totalBytes = 0;
        this.bodyBytes = 0;
        this.needsRetry = false;
        this.isRedirect = false;
        this.includeRemote = true;
        this.remoteIp = null;
        this.remotePort = 0;
        this.firstHeader = null;
        this.secondHeader = null;
        this.connectionCount = 0;
        this.sendTime = 0;
        this.sendCount = 0;
        this.requestWriteTime = 0;
        this.requestBodyTime = 0;
        this.responseHeaderTime = 0;
        this.responseBodyTime = 0;
        this.connectTime = 0;
        this.connectCount = 0;
        this.receiveCount = 0;
        this.receiveTime = 0;
        this.elapsed = 0;
        this.errorCode = 0;
        this.errorMessage = null;
        this.exception = null;
        this.startWallTime = System.currentTimeMillis();
        this.lastElapsed = SystemClock.elapsedRealtime();
        this.startElapsed = this.lastElapsed;
        this.currentKey = StringDecoder._se_v1("").intern();
    }

    /**
     * Returns EMPTY_TEXT instead of null so callers can store the result straight into report
     * fields.
     */
    public final String addressString(InetAddress address) {
        return address != null ? address.getHostAddress() : EMPTY_TEXT;
    }

    /**
     * Adds one {name, start, duration} entry, or nothing if stageName has no stamp or duration is
     * not positive. For example, startWallTime 1,000,000, startElapsed 5,000 and a stage stamp of
     * 5,300 give a start of 1,000,300. JSON errors are swallowed, so one bad entry drops only
     * itself.
     */
    public final void addTiming(JSONArray array, String name, String stageName, long duration) {
        Long timestamp = getTimestamp(stageName);
        if (timestamp == null || duration <= 0) {
            return;
        }
        try {
            // Convert the monotonic stage timestamp to wall-clock time
            long startTime = startWallTime;
            long monotonicOffset = startElapsed;
            long calculatedStart = startTime + (timestamp - monotonicOffset);
            JSONObject obj = new JSONObject();
            obj.put(StringDecoder._se_v1("").intern(), name);
            obj.put(StringDecoder._se_v1("").intern(), calculatedStart);
            obj.put(StringDecoder._se_v1("").intern(), duration);
            array.put(obj);
        } catch (Throwable t) {
        }
    }

    /**
     * Entries are added in a fixed order, and any stage without a stamp or with a zero duration is
     * left out. Send, connect and receive use averages, not totals.
     */
    public final JSONArray buildTimings() {
        JSONArray timings = new JSONArray();
        // elapsed is filled by recordEnd. It stays 0, and so adds no entry, until recordEnd has
        // found both stamps.
        long endTimestamp = this.elapsed;
        addTiming(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), endTimestamp);

        long averageSendTime = safeDivide(sendTime, sendCount);
        addTiming(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), averageSendTime);

        long averageConnectTime = safeDivide(connectTime, connectCount);
        addTiming(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), averageConnectTime);

        long averageReceiveTime = safeDivide(receiveTime, receiveCount);
        addTiming(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), averageReceiveTime);

        long writeTime = requestWriteTime;
        addTiming(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), writeTime);

        // The stage key used for the header entry depends on whether a stamp exists for the probed
        // key.
        if (getTimestamp(StringDecoder._se_v1("").intern()) == null) {
            long headerTime = responseHeaderTime;
            addTiming(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), headerTime);
        } else {
            long headerTime = responseHeaderTime;
            addTiming(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), headerTime);
        }

        long reqBodyTime = this.requestBodyTime;
        addTiming(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), reqBodyTime);

        long respBodyTime = responseBodyTime;
        addTiming(timings, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), respBodyTime);

        // Logging happens only in debug builds. The array is returned whether or not it is logged.
        if (ClientBuilder.isDebug()) {
            app.logging.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + timings);
        }
        return timings;
    }

    public static NetworkMetrics create() {
        return new NetworkMetrics();
    }

    /**
     * True only when no send, connect or receive duration has been counted but at least one
     * connection was seen through recordConnection.
     */
    public final boolean isFirstAttempt() {
        return sendCount <= 0 && connectCount <= 0 && receiveCount <= 0 && connectionCount > 0;
    }

    /**
     * False if either stamp is null or the end comes before the start, so callers compute a
     * duration only from two stored, ordered stamps. Equal stamps pass and give a duration of 0.
     */
    public boolean isNotBefore(Long endNode, Long startNode) {
        return startNode != null && endNode != null && endNode >= startNode;
    }

    /**
     * Integer division truncates. For example, 250 ms over 3 samples gives 83, and a count of 0
     * gives 0 rather than throwing.
     */
    public final long safeDivide(long value, long count) {
        return count == 0 ? 0 : value / count;
    }

    public final Long getTimestamp(String key) {
        return timestamps.get(key);
    }

    public final String nullToEmpty(String str) {
        return str == null ? EMPTY_TEXT : str;
    }

    // Picks the allowed idle time by response status
    public boolean exceedsThreshold(long targetElapsed, @NonNull NetConfig config) {
        // A target earlier than the latest stage is replaced by the current clock, so timeDiff
        // cannot be negative here.
        if (targetElapsed < lastElapsed) {
            targetElapsed = SystemClock.elapsedRealtime();
        }
        long timeDiff = targetElapsed - lastElapsed;
        
        // Status 0 (no response yet) and any 1xx or 3xx code use defaultTimeout. For example, with
        // lastElapsed 10,000, a target of 12,500, status 200 and successTimeout 2,000, the
        // difference is 2,500, so this returns true.
        if (statusCode == 0) {
            return timeDiff >= config.defaultTimeout;
        } else if (statusCode >= 400) {
            return timeDiff >= config.errorTimeout;
        } else if (statusCode == 204) {
            return timeDiff >= config.errorTimeout;
        } else if (statusCode >= 200 && statusCode < 300) {
            return timeDiff >= config.successTimeout;
        }
        return timeDiff >= config.defaultTimeout;
    }

    /**
     * requestWriteTime is replaced, not summed, while writeStamp is added to totalBytes on every
     * call.
     */
    public void recordWrite(long writeStamp) {
        Long startWrite = getTimestamp(StringDecoder._se_v1("").intern());
        Long endWrite = getTimestamp(StringDecoder._se_v1("").intern());
        if (isNotBefore(endWrite, startWrite)) {
            requestWriteTime = endWrite - startWrite;
        }
        totalBytes += writeStamp;
    }

    /**
     * On failure the end stamp is read from the failure key, so a failed connect still counts
     * toward the average if its stamps exist.
     */
    public void recordConnect(boolean isFailed, InetSocketAddress addr, Protocol proto, IOException exception) {
        Long startConnect = getTimestamp(StringDecoder._se_v1("").intern());
        String failKey = StringDecoder._se_v1("").intern();
        Long endConnect = getTimestamp(isFailed ? failKey : StringDecoder._se_v1("").intern());
        
        if (isNotBefore(endConnect, startConnect)) {
            long connectDuration = endConnect - startConnect;
            connectCount++;
            // connectTime is an int, so the long sum is cast back on every add.
            connectTime = (int) (connectTime + connectDuration);
        }
        if (proto != null) {
            protocol = proto.toString();
        }
        if (addr != null) {
            remoteIp = addressString(addr.getAddress());
            remotePort = addr.getPort();
        }
        // With a null exception, the failure key string becomes the error message.
        if (isFailed) {
            setError(ERROR_CONNECT_FAILED, failKey, exception);
        }
    }

    /**
     * A null or empty key is ignored, with no clock read. Otherwise lastElapsed and the map entry
     * get the same reading.
     */
    public void recordStart(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        currentKey = key;
        lastElapsed = SystemClock.elapsedRealtime();
        timestamps.put(currentKey, Long.valueOf(lastElapsed));
    }

    /**
     * recordEnd sets the total elapsed time and the final success flag.
     */
    public void recordEnd(String key, IOException exception) {
        Long startTime = getTimestamp(StringDecoder._se_v1("").intern());
        String successKey = StringDecoder._se_v1("").intern();
        String failKey = StringDecoder._se_v1("").intern();
        Long endTime = null;
        
        // For any key other than the two known end keys, the end time is the latest recordStart
        // reading, not a stamp stored under the key.
        if (!successKey.equals(key) && !failKey.equals(key)) {
            endTime = lastElapsed;
        } else {
            endTime = getTimestamp(key);
        }
        
        if (isNotBefore(endTime, startTime)) {
            elapsed = endTime - startTime;
        }
        
        // The failure key forces isSuccessful to false and records ERROR_RESPONSE_MISSING.
        // Otherwise success is worked out again from the 2xx range of statusCode, replacing the
        // value set in recordResponse.
        if (failKey.equals(key)) {
            isSuccessful = false;
            setError(ERROR_RESPONSE_MISSING, failKey, exception);
        } else {
            isSuccessful = statusCode >= 200 && statusCode < 300;
            if (needsRetry) {
                setError(ERROR_UNKNOWN, EMPTY_TEXT, exception);
            }
        }
    }

    /**
     * An empty host, or the same host again, leaves the field unchanged.
     */
    public void setHost(String key, String host) {
        if (!TextUtils.isEmpty(host) && !TextUtils.equals(this.host, host)) {
            this.host = host;
        }
    }

    /**
     * First error wins: the code, exception and message are set once. When an exception is given,
     * its getMessage result is used even if it is null.
     */
    public void setError(int errorCode, String message, IOException exception) {
        if (this.errorCode != 0) {
            return;
        }
        this.errorCode = errorCode;
        this.exception = exception;
        if (exception != null) {
            this.errorMessage = exception.getMessage();
        } else {
            this.errorMessage = message;
        }
    }

    /**
     * Fields are overwritten on every call, but url only for the success key. Any throw in the try
     * leaves whatever was already assigned and is swallowed.
     */
    public void recordRequest(String key, Request request) {
        if (request == null) return;
        HttpUrl url = request.url();
        if (url == null) return;
        
        try {
            method = request.method();
            isHttps = url.isHttps();
            host = url.host();
            path = url.encodedPath();
            query = url.encodedQuery();
            String successKey = StringDecoder._se_v1("").intern();
            if (successKey.equals(key)) {
                this.url = url.toString();
            }
            String firstHeaderKey = StringDecoder._se_v1("").intern();
            firstHeader = request.header(firstHeaderKey);
            String secondHeaderKey = StringDecoder._se_v1("").intern();
            secondHeader = request.header(secondHeaderKey);
        } catch (Throwable t) {
        }
    }

    /**
     * Each ordered pair of stamps adds one send sample. The key argument is then passed to setHost
     * as the host value.
     */
    public void recordRetry(String key) {
        Long startRetry = getTimestamp(StringDecoder._se_v1("").intern());
        String successKey = StringDecoder._se_v1("").intern();
        Long endRetry = getTimestamp(successKey);
        
        if (isNotBefore(endRetry, startRetry)) {
            long retryDuration = endRetry - startRetry;
            sendCount++;
            sendTime += retryDuration;
        }
        setHost(successKey, key);
    }

    /**
     * Adds one receive sample only when both stamps exist in order.
     */
    public void recordReceive() {
        Long startTime = getTimestamp(StringDecoder._se_v1("").intern());
        Long endTime = getTimestamp(StringDecoder._se_v1("").intern());
        if (isNotBefore(endTime, startTime)) {
            long receiveDuration = endTime - startTime;
            receiveCount++;
            receiveTime += receiveDuration;
        }
    }

    public void recordConnection(Connection connection) {
        // The count rises before the null check, so a null connection still counts toward
        // isFirstAttempt.
        connectionCount++;
        if (connection == null) return;
        
        Socket socket = connection.socket();
        if (socket != null) {
            remoteIp = addressString(socket.getInetAddress());
            remotePort = socket.getPort();
        }
    }

    /**
     * Copies the status, success flag and message. isRedirect only ever changes from false to
     * true, so one redirect marks the whole record.
     */
    public void recordResponse(Response response) {
        if (response == null) return;
        
        statusCode = response.code();
        isSuccessful = response.isSuccessful();
        statusMessage = response.message();
        
        if (response.isRedirect()) {
            isRedirect = true;
        }
        
        Long endHeader = getTimestamp(StringDecoder._se_v1("").intern());
        Long startHeader = getTimestamp(StringDecoder._se_v1("").intern());
        // If the first start key has no stamp, a second key is tried as the header start.
        if (startHeader == null) {
            startHeader = getTimestamp(StringDecoder._se_v1("").intern());
        }
        
        if (isNotBefore(endHeader, startHeader)) {
            responseHeaderTime = endHeader - startHeader;
        }
        
        Long startBody = getTimestamp(StringDecoder._se_v1("").intern());
        // The body time uses the same end stamp as the header time, measured from a different
        // start key.
        if (isNotBefore(endHeader, startBody)) {
            responseBodyTime = endHeader - startBody;
        }
    }

    public void recordRequestBody(long bytes) {
        Long startBody = getTimestamp(StringDecoder._se_v1("").intern());
        Long endBody = getTimestamp(StringDecoder._se_v1("").intern());
        if (isNotBefore(endBody, startBody)) {
            requestBodyTime = endBody - startBody;
        }
        // bodyBytes is replaced on each call, unlike totalBytes, which accumulates.
        this.bodyBytes = bytes;
    }

    /**
     * The report is returned even if filling it throws. In that case content holds only the keys
     * put before the failure, and the error is logged.
     */
    public MetricRecord toReport() {
        String logTag = StringDecoder._se_v1("").intern();
        MetricRecord report = ReportBuilder.buildReportInfo();
        
        try {
            report.timestamp = startWallTime;
            report.hasError = exception != null;
            report.content = new JSONObject();
            
            report.content.put(StringDecoder._se_v1("").intern(), report.timestamp);
            report.content.put(StringDecoder._se_v1("").intern(), nullToEmpty(protocol));
            report.content.put(StringDecoder._se_v1("").intern(), isHttps);
            report.content.put(StringDecoder._se_v1("").intern(), nullToEmpty(host));
            report.content.put(StringDecoder._se_v1("").intern(), nullToEmpty(path));
            report.content.put(StringDecoder._se_v1("").intern(), nullToEmpty(query));
            // url is not passed through nullToEmpty. org.json's put removes a key whose value is
            // null, so a missing url leaves that key out.
            report.content.put(StringDecoder._se_v1("").intern(), url);
            report.content.put(StringDecoder._se_v1("").intern(), nullToEmpty(method));
            report.content.put(StringDecoder._se_v1("").intern(), nullToEmpty(report.reportType));
            report.content.put(StringDecoder._se_v1("").intern(), isFirstAttempt());
            report.content.put(StringDecoder._se_v1("").intern(), needsRetry);
            report.content.put(StringDecoder._se_v1("").intern(), isRedirect);
            report.content.put(StringDecoder._se_v1("").intern(), statusCode);
            report.content.put(StringDecoder._se_v1("").intern(), errorCode);
            report.content.put(StringDecoder._se_v1("").intern(), elapsed);
            
            long averageSendTime = safeDivide(sendTime, sendCount);
            report.content.put(StringDecoder._se_v1("").intern(), averageSendTime);
            
            long averageConnectTime = safeDivide(connectTime, connectCount);
            report.content.put(StringDecoder._se_v1("").intern(), averageConnectTime);
            
            long averageReceiveTime = safeDivide(receiveTime, receiveCount);
            report.content.put(StringDecoder._se_v1("").intern(), averageReceiveTime);
            
            report.content.put(StringDecoder._se_v1("").intern(), requestWriteTime);
            report.content.put(StringDecoder._se_v1("").intern(), responseHeaderTime);
            report.content.put(StringDecoder._se_v1("").intern(), requestBodyTime);
            report.content.put(StringDecoder._se_v1("").intern(), responseBodyTime);
            report.content.put(StringDecoder._se_v1("").intern(), totalBytes);
            report.content.put(StringDecoder._se_v1("").intern(), bodyBytes);
            
            // Remote address keys are written only while includeRemote is true.
            if (includeRemote) {
                report.content.put(StringDecoder._se_v1("").intern(), nullToEmpty(remoteIp));
                report.content.put(StringDecoder._se_v1("").intern(), remotePort);
            }
            
            // Shared base fields and error details are merged into the same content object after
            // the metric keys.
            ReportBuilder.putBaseInfo(report.content);
            ReportBuilder.putErrorInfo(report.content, errorMessage, exception);
            String versionKeyStr = StringDecoder._se_v1("").intern();
            String version = AppInfoProvider.getInstance().getVersion();
            report.content.put(versionKeyStr, version);
            
            JSONObject headers = new JSONObject();
            String requestIdKey = StringDecoder._se_v1("").intern();
            // A header that was absent from the request is null here, so its key is left out of
            // the headers object.
            headers.put(requestIdKey, firstHeader);
            String traceIdKey = StringDecoder._se_v1("").intern();
            headers.put(traceIdKey, secondHeader);
            
            String headersKeyStr = StringDecoder._se_v1("").intern();
            report.content.put(headersKeyStr, headers);
            if (ClientBuilder.isDebug()) {
                app.logging.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), logTag + headers);
            }
            
            // The timeline is built last, from the same durations already written as flat keys
            // above.
            JSONArray timelineArray = buildTimings();
            String timelineKeyStr = StringDecoder._se_v1("").intern();
            report.content.put(timelineKeyStr, timelineArray);
        } catch (Throwable t) {
            String errorPrefix = StringDecoder._se_v1("").intern();
            String errorMessage = ExceptionFormatter2.appendThrowable(errorPrefix, t);
            app.logging.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), errorMessage);
        }
        
        return report;
    }

    public void reset() {
    }

    @Override
    public String toString() {
        String prefix = StringDecoder._se_v1("").intern();
        String suffix1 = StringDecoder._se_v1("").intern();
        String suffix2 = StringDecoder._se_v1("").intern();
        String splitStr = StringDecoder._se_v1("").intern();
        String suffix3 = StringDecoder._se_v1("").intern();
        return prefix + url + suffix1 + host + suffix2 + statusCode + splitStr + elapsed + suffix3;
    }
}
