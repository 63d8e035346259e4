package com.tencent.bugly.network;

import com.tencent.bugly.proguard.TraceHeaders;

import java.net.HttpURLConnection;

import app.logging.Logger2;

import okhttp3.Request;

/**
 * The network-quality monitor's client settings: the host's {@link NetQualityUserConfig} (none
 * by default: every request is monitored and no trace header is added) and the trace headers
 * added to OkHttp requests and to HttpURLConnections under it.
 */
public class ClientBuilder {
    public static volatile NetQualityUserConfig userConfig;

    public static NetQualityUserConfig getUserConfig() {
        return userConfig;
    }

    public static boolean isDebug() {
        return Logger2.INSTANCE.getDebug();
    }

    public static Request appendTraceContext(Request request) {
        return TraceHeaders.getInstance().injectHeaders(request, userConfig);
    }

    public static void appendTraceContext(HttpURLConnection connection) {
        TraceHeaders.getInstance().injectConnectionHeaders(connection, userConfig);
    }
}
