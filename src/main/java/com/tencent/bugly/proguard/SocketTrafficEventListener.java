/*
 * Records timing, size, address and error data for each OkHttp call and hands each finished record
 * to CustomTrafficStatistic. Every event callback first runs the base listener, then, if enabled,
 * looks up the call's SocketInfo in the shared callInfoMap and stamps times or byte counts, and
 * also forwards the event to an optional delegate. callStart is the only place that reads the
 * plugin config into enabled and creates a record; every other event only updates an existing one.
 * callEnd or callFailed completes the record, queues it and removes it from the map, while connect
 * events fill hostIpCache so later records can recover an IP from a host.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.network.NetworkWatcher;
import com.tencent.bugly.network.BuglyEventListener;
import com.tencent.bugly.traffic.custom.CustomTrafficStatistic;
import com.tencent.bugly.traffic.custom.SocketInfo;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Instance state is limited to enabled and delegate; the two maps and urlFilter are static, so
 * every instance reads and writes the same records.
 */
public class SocketTrafficEventListener extends BuglyEventListener {
    public static final String EMPTY = "";
    /**
     * Written only by callStart from the plugin config and shared by every call this instance
     * sees, so the most recent callStart decides whether later events of all its calls are
     * recorded.
     */
    public boolean enabled;

    /**
     * Receives each event after this listener has handled it (before, in requestHeadersEnd); null
     * means events are not forwarded.
     */
    @Nullable
    public EventListener delegate;

    /**
     * host -> ip
     */
    public static final ConcurrentHashMap<String, String> hostIpCache = new ConcurrentHashMap<>();

    /**
     * call -> socketInfo
     */
    public static final ConcurrentHashMap<Call, SocketInfo> callInfoMap = new ConcurrentHashMap<>();
    /**
     * only capture requests whose header value contains the string, or that lack the header
     */
    public static String urlFilter = null;


    /**
     * Recording stays off until callStart reads the config.
     */
    public SocketTrafficEventListener() {
        this.delegate = null;
        this.enabled = false;
    }

    /**
     * The wrapped listener keeps receiving every event.
     */
    public SocketTrafficEventListener(EventListener eventListener) {
        this.enabled = false;
        this.delegate = eventListener;
    }


    // Copies the headers into dest and sets the call's gzip/chunked flags from them.
    public static void applyEncodingHeaders(Headers headers, Map<String, String> dest, SocketInfo socketInfo) {
        // headers.get yields the last value of a repeated name, so dest holds one value per name
        // and overwrites any entry already stored under the same key.
        for (String name : headers.names()) {
            dest.put(name, headers.get(name));
        }
        // With a null socketInfo only the copy happens. Each flag is set when its header is
        // present in dest and the value matches ignoring case; flags are only ever set to true, so
        // request headers can set them and response headers cannot clear them.
        if (socketInfo != null) {
            if (dest.containsKey(StringDecoder._se_v1("").intern())) {
                String e = dest.get(StringDecoder._se_v1("").intern());
                if (StringDecoder._se_v1("").intern().equalsIgnoreCase(e)) {
                    socketInfo.gzip = true;
                }
            }
            if (dest.containsKey(StringDecoder._se_v1("").intern())) {
                String e = dest.get(StringDecoder._se_v1("").intern());
                if (StringDecoder._se_v1("").intern().equalsIgnoreCase(e)) {
                    socketInfo.chunked = true;
                }
            }
        }
    }

    /**
     * Only callStart passes create=true, so events for a call that got no record at start receive
     * null and are skipped.
     */
    public final SocketInfo getSocketInfo(Call call, boolean create) {
        SocketInfo info = callInfoMap.get(call);
        if (info == null && create) {
            info = new SocketInfo();
            callInfoMap.put(call, info);
        }
        return info;
    }

    /**
     * Called only from reportAndRemove, so thread id and end time come from the thread running
     * callEnd or callFailed.
     */
    public final void completeSocketInfo(SocketInfo info) {
        info.threadId = Thread.currentThread().getId();
        info.endTimeStamp = System.currentTimeMillis();
        // When no connect event filled host, as with a reused pooled connection, host is parsed
        // from the URL and ip is taken from hostIpCache, which stays null unless an earlier
        // connect to that host stored it.
        if (TextUtils.isEmpty(info.host) && !TextUtils.isEmpty(info.url)) {
            try {
                URL url = new URL(info.url);
                info.host = url.getHost();
                info.ip = hostIpCache.get(info.host);
            } catch (Throwable e) {
                app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e.getMessage());
            }
        }
    }

    /**
     * Writes one code to both errorCode and statusCode; the first matching test wins.
     */
    public final void setErrorCode(Exception e, SocketInfo info) {
        // These tests run first and cover every subclass tested below, so a ConnectException (a
        // SocketException) whose message contains the first marker gets 911, not 902; if neither
        // marker matches, control falls through to the type tests.
        if (e instanceof IOException) {
            if (isMatchingSocketException(e)) {
                info.errorCode = 911;
                info.statusCode = 911;
                return;
            }
            String message = e.getMessage();
            if (message != null) {
                if (message.contains(StringDecoder._se_v1("").intern())) {
                    info.errorCode = 917;
                    info.statusCode = 917;
                    return;
                }
            }

        }

        // None of these five types extends another, so their order does not matter; an
        // UnknownHostException without a marker message gets 901.
        if (e instanceof UnknownHostException) {
            info.errorCode = 901; // DNS解析失败
            info.statusCode = 901; // DNS解析失败
            return;
        }
        if (e instanceof SocketTimeoutException) {
            info.errorCode = 903; // 连接超时
            info.statusCode = 903; // 连接超时
            return;
        }
        if (e instanceof ConnectException) {
            info.errorCode = 902; // 连接失败
            info.statusCode = 902; // 连接失败
            return;
        }
        if (e instanceof MalformedURLException) {
            info.errorCode = 900; // URL错误
            info.statusCode = 900; // URL错误
            return;
        }
        if (e instanceof SSLException) {
            info.errorCode = 908; // SSL错误
            info.statusCode = 908; // SSL错误
            return;
        }
        // Any exception not matched above gets -1.
        info.errorCode = -1; // 其他
        info.statusCode = -1; // 其他
    }

    /**
     * While enabled is false nothing is queued or removed.
     */
    public final void reportAndRemove(Call call) {
        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            if (info != null) {
                completeSocketInfo(info);
                CustomTrafficStatistic.getInstance().addHttpToQueue(info);
            }
            // The entry is removed even when no record was found, so after the first end or
            // failure event a later event for the same call finds nothing.
            callInfoMap.remove(call);
        }
    }

    /**
     * True only for a SocketException whose message contains the marker; a null message throws
     * inside the try, is logged and yields false, and null input yields false.
     */
    public final boolean isMatchingSocketException(Exception e) {
        try {
            if (e != null && e instanceof SocketException) {
                String message = e.getMessage();
                if (message.contains(StringDecoder._se_v1("").intern())) {
                    return true;
                }

            }
        } catch (Exception reportE) {
            app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), reportE);
        }
        return false;
    }

    @Override
    public void callEnd(@NotNull Call call) {
        super.callEnd(call);

        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            if (info != null) {
                // Marks the record finished and saved before reportAndRemove queues it.
                info.isEnd = true;
                info.hasSaved = true;
                reportAndRemove(call);
            }
        }
        if (delegate != null) {
            delegate.callEnd(call);
        }
    }

    @Override
    public void callFailed(@NotNull Call call, @NotNull IOException e) {
        super.callFailed(call, e);

        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            if (info != null) {
                // A statusCode already set from the response is overwritten by the error code
                // before the record is queued.
                setErrorCode(e, info);
                reportAndRemove(call);
            }
        }
        if (delegate != null) {
            delegate.callFailed(call, e);
        }
    }

    @Override
    public void callStart(@NotNull Call call) {
        super.callStart(call);

        // The config is read at every call start, so a change applies from the next call; a
        // missing entry turns recording off.
        PluginConfig entry = ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder._se_v1("").intern());
        enabled = entry != null && entry.config.enabled;

        if (enabled) {
            try {

                // A second callStart for the same call reuses the existing record.
                SocketInfo info = getSocketInfo(call, true);
                NetworkWatcher watcher = NetworkWatcher.INSTANCE;
                // networkType is 1 when Wi-Fi is available, 2 when some other network is, 3 when
                // none is.
                if (watcher.isWifiAvailable()) {
                    info.networkType = 1;
                } else if (watcher.isNetAvailable()) {
                    info.networkType = 2;
                } else {
                    info.networkType = 3;
                }

                // frontState is 1 in the foreground and 2 in the background.
                if (Monitor.AppStateHolder.Companion.isForeground(AppContextHolder.getContext())) {
                    info.frontState = 1;
                } else {
                    info.frontState = 2;
                }

                info.type = StringDecoder._se_v1("").intern();
                info.pageId = SceneTracker.getCurrentSceneOrActivityName();
                info.startTimeStamp = System.currentTimeMillis();
                info.method = call.request().method();
                info.url = call.request().url().toString();
                info.protocol = call.request().url().url().getProtocol();
                info.ssl = call.request().isHttps();
            } catch (Throwable e) {
                // A failure leaves a partly filled record in the map and is only logged; the
                // delegate is still told.
                String detail = ExceptionFormatter.appendMessage(e, new StringBuilder(StringDecoder._se_v1("").intern()));
                app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), detail);
            }
        }
        if (delegate != null) {
            delegate.callStart(call);
        }
    }


    @Override
    public void connectEnd(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);

        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);

            if (info != null) {
                info.connEnd = System.currentTimeMillis();
                // Proxy.NO_PROXY has a null address, so isProxy is false for direct connections.
                info.isProxy = proxy.address() != null;
                try {
                    // An unresolved address has no InetAddress, so port, ip and host keep their
                    // earlier values. Each resolved connect stores host to ip in hostIpCache,
                    // where completeSocketInfo finds it for later calls to that host.
                    if (inetSocketAddress.getAddress() != null) {
                        info.port = inetSocketAddress.getPort();
                        info.ip = inetSocketAddress.getAddress().getHostAddress();
                        info.host = inetSocketAddress.getHostString();
                        hostIpCache.put(info.host, info.ip);
                    }
                } catch (Throwable e) {
                    app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
            }
        }
        if (delegate != null) {
            delegate.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol, @NotNull IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);

        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            if (info != null) {
                // Closes any interval still open when the attempt failed, so that duration ends at
                // the failure time.
                if (info.sslConnStart != 0 && info.sslConnEnd == 0) {
                    info.sslConnEnd = System.currentTimeMillis();
                }
                if (info.connStart != 0 && info.connEnd == 0) {
                    info.connEnd = System.currentTimeMillis();
                }
                try {
                    if (inetSocketAddress.getAddress() != null) {
                        info.port = inetSocketAddress.getPort();
                        info.ip = inetSocketAddress.getAddress().getHostAddress();
                        info.host = inetSocketAddress.getHostString();
                        hostIpCache.put(info.host, info.ip);
                    }
                } catch (Throwable e) {
                    app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
                // The code is only stored here; the record is queued later by callFailed or
                // callEnd, and if OkHttp tries another route, its connect events overwrite the
                // times and address.
                setErrorCode(ioe, info);
            }
        }
        if (delegate != null) {
            delegate.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectStart(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);

        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            if (info != null) {
                // Overwritten by each attempt, so connStart holds the start of the last attempt.
                info.connStart = System.currentTimeMillis();
            }
        }
        if (delegate != null) {
            delegate.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void connectionAcquired(@NotNull Call call, @NotNull Connection connection) {
        super.connectionAcquired(call, connection);
        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            if (info != null) {
                // A dnsStart still at 0 means no lookup was reported for this call before a
                // connection was acquired, which is recorded as a cached result.
                if (info.dnsStart == 0) {
                    info.isDnsCache = true;
                } else {
                    info.isDnsCache = false;
                }
            }
        }

        if (delegate != null) {
            delegate.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(@NotNull Call call, @NotNull Connection connection) {
        super.connectionReleased(call, connection);

        // Nothing is recorded on release; the event is only forwarded.
        if (delegate != null) {
            delegate.connectionReleased(call, connection);
        }
    }

    @Override
    public void dnsEnd(@NotNull Call call, @NotNull String domainName, @NotNull List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);

        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            if (info != null) {
                info.dnsEnd = System.currentTimeMillis();
            }
        }
        if (delegate != null) {
            delegate.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void dnsStart(@NotNull Call call, @NotNull String domainName) {
        super.dnsStart(call, domainName);

        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            if (info != null) {
                // Stays 0 when no lookup occurs, which connectionAcquired reads.
                info.dnsStart = System.currentTimeMillis();
            }
        }
        if (delegate != null) {
            delegate.dnsStart(call, domainName);
        }
    }

    @Override
    public void requestBodyEnd(@NotNull Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);

        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            if (info != null) {
                // Replaces the time set in requestHeadersEnd, so when a body is sent reqEnd marks
                // the end of the whole request.
                info.reqEnd = System.currentTimeMillis();
                // Body bytes add to the header bytes counted in requestHeadersEnd.
                info.sendBytes += byteCount;
            }
        }
        if (delegate != null) {
            delegate.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void requestBodyStart(@NotNull Call call) {
        super.requestBodyStart(call);

        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            // Keeps the time from requestHeadersStart when already set, so reqStart stays at the
            // start of the headers.
            if (info != null && info.reqStart == 0) {
                info.reqStart = System.currentTimeMillis();
            }
        }
        if (delegate != null) {
            delegate.requestBodyStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(@NotNull Call call, @NotNull Request request) {
        super.requestHeadersEnd(call, request);
        // Unlike the other callbacks, the delegate is told before this listener records anything.
        if (delegate != null) {
            delegate.requestHeadersEnd(call, request);
        }

        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            if (info != null) {
                info.reqEnd = System.currentTimeMillis();
                // A null urlFilter or a missing header means capture; otherwise the header value
                // must contain urlFilter. With urlFilter abc, a value xabcy is captured and xyz is
                // not, though reqEnd is set in both cases.
                String str = request.header(StringDecoder._se_v1("").intern());
                if ( urlFilter == null || str == null || str.contains(urlFilter) ) {
                    try {
                        info.sendBytes += request.headers().byteCount();
                        info.url = request.url().toString();
                        // Request headers can also set the gzip and chunked flags.
                        applyEncodingHeaders(request.headers(), info.requestHeaders, info);
                    } catch (Exception e) {
                        app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
                    }
                }
            }
        }
    }

    @Override
    public void requestHeadersStart(@NotNull Call call) {
        super.requestHeadersStart(call);

        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            if (info != null) {
                // Set on every headers start, so a retried request on the same call moves reqStart
                // forward.
                info.reqStart = System.currentTimeMillis();
            }
        }
        if(delegate != null){
            delegate.requestHeadersStart(call);
        }
    }

    @Override
    public void responseBodyEnd(@NotNull Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);

        if (enabled){
            SocketInfo info = getSocketInfo(call, false);
            if (info!=null){
                // Body bytes add to the header bytes counted in responseHeadersEnd.
                info.receivedBytes += byteCount;
                info.respEnd = System.currentTimeMillis();
            }
        }
        if(delegate != null){
            delegate.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseBodyStart(@NotNull Call call) {
        super.responseBodyStart(call);
        // Nothing is recorded here; the event is only forwarded.
        if(delegate != null){
            delegate.responseBodyStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(@NotNull Call call, @NotNull Response response) {
        super.responseHeadersEnd(call, response);
        if (enabled) {
            try {
                SocketInfo info = getSocketInfo(call, false);
                if (info != null) {
                    // The HTTP status code; callFailed replaces it with an error code if the call
                    // later fails.
                    info.statusCode = response.code();
                    info.receivedBytes += response.headers().byteCount();
                    applyEncodingHeaders(response.headers(), info.responseHeaders, info);
                }
            } catch (Exception e) {
                app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
            }
        }
        if(delegate != null){
            delegate.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseHeadersStart(@NotNull Call call) {
        super.responseHeadersStart(call);
        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            if (info != null) {
                info.respStart = System.currentTimeMillis();
                // Time to first response byte: reqEnd 1000 and respStart 1250 give 250 ms. reqEnd
                // comes from requestBodyEnd when a body was sent, otherwise from
                // requestHeadersEnd.
                info.firstPacketPeriod = info.respStart - info.reqEnd;
            }
        }
        if(delegate != null){
            delegate.responseHeadersStart(call);
        }
    }

    @Override
    public void secureConnectEnd(@NotNull Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            if (info != null) {
                // Pairs with sslConnStart; connectFailed fills this in instead when a handshake
                // fails before finishing.
                info.sslConnEnd = System.currentTimeMillis();
            }
        }
        if(delegate != null){
            delegate.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void secureConnectStart(@NotNull Call call) {
        super.secureConnectStart(call);
        if (enabled) {
            SocketInfo info = getSocketInfo(call, false);
            if (info != null) {
                info.sslConnStart = System.currentTimeMillis();
            }
        }
        if(delegate != null){
            delegate.secureConnectStart(call);
        }
    }
}
