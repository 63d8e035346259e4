/*
 * Times each OkHttp call stage into one NetworkMetrics per listener, and at the call's end sends
 * the metrics on as a report. Every callback goes through stage, which records nothing once
 * disableRecord has run; some callbacks also pass their arguments to the metrics. The end may
 * arrive from OkHttp's callEnd or callFailed or from BuglyListenerFactory.onCallEnd, and the ended
 * flag lets only the first one through.
 */
package com.tencent.bugly.network;

import com.tencent.bugly.proguard.CallEndListener;
import com.tencent.bugly.proguard.ListenerRegistry;
import com.tencent.bugly.proguard.NetworkMetrics;
import com.tencent.bugly.proguard.ReportBuilder;
import com.tencent.bugly.proguard.ReportListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The monitor's OkHttp listener: each stage of a call is timed into its {@link NetworkMetrics}
 * (stages are named after the listener's callbacks), and when the call ends its report goes to
 * the {@link ReportListener} registered in {@link ListenerRegistry}. A listener nested in another
 * monitor listener has its recording disabled, so a call is counted once.
 */
public abstract class BuglyEventListener extends EventListener implements CallEndListener {
    /**
     * One metrics object per listener, so a listener must serve a single call.
     */
    public final NetworkMetrics metrics = NetworkMetrics.create();
    /**
     * Volatile so a disableRecord from another thread is seen by the thread running the callbacks.
     */
    private volatile boolean recordEnabled = true;
    /**
     * Read and set only inside the synchronized block of onCallEnd.
     */
    private boolean ended = false;

    public void disableRecord() {
        recordEnabled = false;
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    /**
     * Returns whether recording is on, so callers add their extra data only when the stage start
     * was also recorded.
     */
    private boolean stage(String name) {
        if (!recordEnabled) {
            return false;
        }
        metrics.recordStart(name);
        return true;
    }

    @Override
    public void callStart(Call call) {
        // callStart also records the request under the same stage name.
        if (stage("callStart")) {
            metrics.recordRequest("callStart", call.request());
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        stage("dnsStart");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if (stage("dnsEnd")) {
            metrics.recordRetry(domainName);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        stage("connectStart");
    }

    @Override
    public void secureConnectStart(Call call) {
        stage("secureConnectStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if (stage("secureConnectEnd")) {
            metrics.recordReceive();
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if (stage("connectEnd")) {
            metrics.recordConnect(false, inetSocketAddress, protocol, null);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        if (stage("connectFailed")) {
            metrics.recordConnect(true, inetSocketAddress, protocol, ioe);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if (stage("connectionAcquired")) {
            metrics.recordConnection(connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        stage("connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        stage("requestHeadersStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if (stage("requestHeadersEnd")) {
            metrics.recordRequest("requestHeadersEnd", request);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        stage("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (stage("requestBodyEnd")) {
            metrics.recordRequestBody(byteCount);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        stage("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (stage("responseHeadersEnd")) {
            metrics.recordResponse(response);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        stage("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (stage("responseBodyEnd")) {
            metrics.recordWrite(byteCount);
        }
    }

    /**
     * Both OkHttp endings go through onCallEnd, so they share its once-only guard.
     */
    @Override
    public void callEnd(Call call) {
        onCallEnd(call, true, null);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        onCallEnd(call, false, ioe);
    }

    /** Ends the call once (OkHttp's end or an interceptor's failure) and hands its report on. */
    @Override
    public void onCallEnd(Call call, boolean isSuccess, IOException e) {
        // Checking and setting the flag under one lock means that if OkHttp and an interceptor
        // report the end at once, exactly one proceeds; later calls return here.
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
        }
        // Drops the call from the factory's map so the factory cannot route a second end to this
        // listener; this runs even when recording is off.
        BuglyListenerFactory.getInstance().remove(call);
        // Named from the exception, not from isSuccess: callFailed with an IOException records
        // "callFailed", and callEnd with null records "callEnd".
        String stageName = e == null ? "callEnd" : "callFailed";
        if (!stage(stageName)) {
            return;
        }
        metrics.recordEnd(stageName, e);
        ReportListener listener = ListenerRegistry.getListener();
        // A report is queued only when a ReportListener is registered and
        // ReportBuilder.shouldMonitorRecord accepts the metrics; otherwise the timings are
        // dropped.
        if (listener != null && ReportBuilder.shouldMonitorRecord(metrics)) {
            listener.enqueue(metrics.toReport());
        }
    }
}
