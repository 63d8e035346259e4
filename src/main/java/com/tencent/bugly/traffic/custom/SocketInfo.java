/*
 * Plain record of one HTTP call with public fields and no logic; the traffic statistic reads its
 * host or ip, type, app state, network type, byte counts and end time.
 */
package com.tencent.bugly.traffic.custom;

import java.util.HashMap;
import java.util.Map;

/** One HTTP call as the traffic monitor sees it: where it went, its stages, bytes and outcome. */
public class SocketInfo {
    public final Map<String, String> requestHeaders = new HashMap<>();
    public final Map<String, String> responseHeaders = new HashMap<>();
    public boolean gzip;
    public boolean chunked;
    public long threadId;
    public long startTimeStamp;
    public long endTimeStamp;

    /**
     * The traffic statistic keys a call by host and falls back to ip only when host is empty.
     */
    public String host;
    public String url;
    public String ip;
    public int port;
    public String method;
    public String protocol;
    public boolean ssl;
    public String type;
    public String pageId;
    /** 1 Wi-Fi, 2 other network, 3 none. */
    public int networkType;
    /** 1 foreground, 2 background. */
    public int frontState;

    public int errorCode;
    public int statusCode;
    public boolean isEnd;
    public boolean hasSaved;
    public boolean isProxy;
    public boolean isDnsCache;

    public long dnsStart;
    public long dnsEnd;
    public long connStart;
    public long connEnd;
    public long sslConnStart;
    public long sslConnEnd;
    public long reqStart;
    public long reqEnd;
    public long respStart;
    public long respEnd;
    public long firstPacketPeriod;

    /**
     * Summed per host, app state and network type by the traffic statistic; endTimeStamp becomes
     * the message time.
     */
    public long sendBytes;
    public long receivedBytes;
}
