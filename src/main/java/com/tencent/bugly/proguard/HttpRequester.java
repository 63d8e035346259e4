/*
 * Sends a byte payload as an HTTP request and returns the response body, or null when every
 * attempt fails. postWithRetry drives the loop: for each attempt it reads the network type,
 * reports progress to the UploadTask, calls sendRequest (which uses openConnection to pick a
 * proxy), and then reads the status code. A 200 response stores the headers in responseHeaders and
 * returns the body from readResponseBytes. A redirect code switches the target URL, and any other
 * outcome adds the response length to the task's received bytes. Every connection opened in the
 * loop is disconnected before the next attempt.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;

/**
 * 上传请求类，负责上传时的网络交互（发送请求、处理重定向与重试）<br>
 */
public class HttpRequester {

    public static final int readTimeout = 10000;

    public static final int connectTimeout = 30000;

    /**
     * Only postWithRetry reads this, to ask RomInfoProvider for the current network name.
     */
    public Context context;

    /**
     * With maxAttempts and maxRedirects both 1, the loop in postWithRetry makes one request, and
     * the retry delay branch is never reached.
     */
    public static final int maxAttempts = 1;

    public static final int maxRedirects = 1;

    public static final int retryBaseDelay = 10000;

    /**
     * Overwritten only after a 200 response in postWithRetry, and shared by every caller of the
     * single instance.
     */
    public Map<String, String> responseHeaders = null;

    public HttpRequester(Context context) {
        this.context = context;
    }

    public static HttpRequester instance = null;

    /**
     * The first call creates the instance and keeps its Context; the contexts passed on later
     * calls are ignored.
     */
    public static HttpRequester getInstance(Context context) {
        if (HttpRequester.instance == null) {
            HttpRequester.instance = new HttpRequester(context);
        }
        return HttpRequester.instance;
    }

    /**
     * Chooses the proxy in this order: NetworkHelper.proxy if set, then an HTTP proxy from system
     * properties if netType contains the helper string, otherwise a direct connection. If a
     * property is missing or the port is not a number, parseInt throws and the method returns
     * null.
     */
    public HttpURLConnection openConnection(String netType, String urlStr) {
        URL url;
        try {
            url = new URL(urlStr);
            Proxy proxy = NetworkHelper.proxy;
            HttpURLConnection conn;
            if (proxy != null) {
                conn = (HttpURLConnection) url.openConnection(proxy);
            } else if (netType != null && netType.toLowerCase(Locale.US).contains(H7d278fb7._se_v1("").intern())) {
                String proxyHost = System.getProperty(H7d278fb7._se_v1("").intern());
                String proxyPort = System.getProperty(H7d278fb7._se_v1("").intern());
                int port = Integer.parseInt(proxyPort);
                InetSocketAddress sa = new InetSocketAddress(proxyHost, port);
                proxy = new Proxy(java.net.Proxy.Type.HTTP, sa);
                conn = (HttpURLConnection) url.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod(H7d278fb7._se_v1("").intern());
            conn.setUseCaches(false);
            // Redirects are not followed automatically, so postWithRetry can see redirect codes
            // and rewrite the URL itself.
            conn.setInstanceFollowRedirects(false);
            return conn;
        } catch (Throwable e) {
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 声明一个HttpURLConnection并发送数据，使用后切记调用disconnect方法关闭<br>
     */

    public HttpURLConnection sendRequest(String urlStr, byte[] b, String netType,
                                         Map<String, String> headers) {
        if (urlStr == null) {
            LogHelper.error(H7d278fb7._se_v1("").intern(), new Object[0]);
            return null;
        }
        // Returns the connection with the body already written, so the caller is responsible for
        // disconnecting it.
        HttpURLConnection conn = this.openConnection(netType, urlStr);
        if (conn == null) {
            LogHelper.error(H7d278fb7._se_v1("").intern(), new Object[0]);
            return null;
        }
        try {
            // 2.prepare the headers
            conn.setRequestProperty(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());

            if (headers != null && headers.size() > 0) {
                Iterator<Entry<String, String>> it = headers.entrySet().iterator();
                Entry<String, String> entry;
                while (it.hasNext()) {
                    entry = it.next();
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            conn.setRequestProperty(H7d278fb7._se_v1("").intern(), netType);
            conn.setRequestProperty(H7d278fb7._se_v1("").intern(), netType);
            // 3.sending the datas
            OutputStream out = conn.getOutputStream();
            // A null payload still sends one zero byte, so the request always has a body.
            if (b == null) {
                out.write(0);
            } else {
                out.write(b);
            }
        } catch (Throwable th) {
            if (!LogHelper.warnThrowable(th)) {
                th.printStackTrace();
            }
            LogHelper.log(LogState.ERROR, H7d278fb7._se_v1("").intern(), new Object[0]);
            return null;
        }

        return conn;
    }

    /**
     * 获取Http响应头
     */
    public final Map<String, String> getResponseHeaders(HttpURLConnection conn) {
        // Keeps only the first value of each header name and skips names with no values. It
        // returns null, not an empty map, when the connection reports no headers.
        HashMap<String, String> headers = new HashMap<String, String>();
        Map<String, List<String>> headerMap = conn.getHeaderFields();
        if (headerMap == null || headerMap.size() == 0) {
            return null;
        }
        Set<Entry<String, List<String>>> entrySet = headerMap.entrySet();
        List<String> list;
        for (Entry<String, List<String>> e : entrySet) {
            list = e.getValue();
            if (list.size() < 1) {
                continue;
            }
            headers.put(e.getKey(), list.get(0));
        }
        return headers;
    }

    /**
     * 判断请求结果
     *
     * @param code 需要判断的请求结果
     * @return true：跳转 false：其它请求结果
     */
    public boolean isRedirectCode(int code) {
        return (code == HttpURLConnection.HTTP_MOVED_PERM || code == 302
                || code == HttpURLConnection.HTTP_SEE_OTHER
                || code == 307);
    }

    public byte[] postWithRetry(String urlStr, byte[] data, UploadTask task, Map<String, String> headers) {
        if (urlStr == null) {
            LogHelper.error(H7d278fb7._se_v1("").intern(), new Object[0]);
            return null;
        }
        // A null payload is counted as 0 bytes, which matches the single zero byte that
        // sendRequest writes in its place.
        long uploadBytes = (data == null ? 0 : data.length);
        LogHelper.debug(H7d278fb7._se_v1("").intern(), new Object[]{urlStr, uploadBytes,
                android.os.Process.myPid(), android.os.Process.myTid()});
        HttpURLConnection conn = null;
        byte[] response = null;
        String currentUrl = urlStr;
        int attemptNum = 0;
        int redirectNum = 0;
        boolean shouldRetry = false;
        // Both counters must stay below their limits. After a redirect, redirectNum becomes 1, so
        // with the current constants the loop ends before the new URL is requested.
        while (attemptNum < maxAttempts && redirectNum < maxRedirects) {
            // A redirect sets shouldRetry, which skips the attempt increment and the delay so the
            // new URL is tried immediately. Otherwise the second and later attempts sleep 10000 ms
            // plus a random 0–9999 ms, giving a delay of 10 to 20 seconds.
            if (shouldRetry) {
                shouldRetry = false;
            } else if ((++attemptNum) > 1) {
                LogHelper.log(LogState.DEBUG,
                        ConcatUtil.appendInt(H7d278fb7._se_v1("").intern(), attemptNum),
                        new Object[0]);
                SystemClock.sleep(retryBaseDelay
                        + new Random(System.currentTimeMillis()).nextInt(10000));
            }
            // 获取当前链接类型
            String netType = RomInfoProvider.getNetworkName(this.context);
            // A missing network still uses up the attempt counted above, because continue goes
            // straight back to the loop check.
            if (netType == null) {
                // 网络不可用，跳过本次请求
                LogHelper.log(LogState.WARN, H7d278fb7._se_v1("").intern(), new Object[0]);
                continue;
            }
            // 发送请求并处理响应
            try {
                // 更新任务状态
                task.onProgress(currentUrl, uploadBytes, netType);
                // 发送请求
                conn = this.sendRequest(currentUrl, data, netType, headers);
                if (conn == null) {
                    LogHelper.log(LogState.DEBUG,
                            H7d278fb7._se_v1("").intern(), new Object[0]);
                    // 链接建立失败时接收流量记为0
                    task.addReceivedBytes(0);
                    continue;
                }

                // 获取响应码
                int responseCode = conn.getResponseCode();
                LogHelper.log(LogState.DEBUG,
                        H7d278fb7._se_v1("").intern() + responseCode, new Object[0]);
                // 统计接收流量
                long receivedBytes = 0;
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // 获取头域
                    this.responseHeaders = getResponseHeaders(conn);
                    // 获取响应信息
                    response = readResponseBytes(conn);
                    receivedBytes = (long) (response == null ? 0 : response.length);
                    task.addReceivedBytes(receivedBytes);
                    // 返回请求结果
                    return response;
                }

                // 301, 302, 303 and 307 are handled here. A redirect without the target header
                // ends the loop, and null is returned.
                if (this.isRedirectCode(responseCode)) {
                    String newUrl = conn.getHeaderField(H7d278fb7._se_v1("")
                            .intern());
                    if (newUrl == null) {
                        LogHelper.log(LogState.ERROR,
                                H7d278fb7._se_v1("").intern() + responseCode, new Object[0]);
                        break;
                    }
                    currentUrl = newUrl;
                    shouldRetry = true;
                    redirectNum++;
                    // Resetting attemptNum gives the redirected URL a fresh set of attempts.
                    attemptNum = 0;
                    LogHelper.log(LogState.DEBUG,
                            H7d278fb7._se_v1("")
                                    .intern(), responseCode, newUrl);
                }

                // 尝试获取流量信息
                receivedBytes = conn.getContentLength();
                if (receivedBytes < 0) {
                    receivedBytes = 0;
                }
                task.addReceivedBytes(receivedBytes);
            } catch (IOException e) {
                if (LogHelper.logThrowable(LogState.WARN, e)) {
                    continue;
                }
                e.printStackTrace();
            } finally {
                // 释放链接
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Throwable disconnectError) {
                        if (!LogHelper.logThrowable(LogState.WARN, disconnectError)) {
                            disconnectError.printStackTrace();
                        }
                    }
                    // Clearing conn keeps the next iteration's finally block from disconnecting a
                    // stale connection.
                    conn = null;
                }
            }
        }

        return null;
    }

    /**
     * 从HttpURLConnection中读取响应数据<br>
     */
    public byte[] readResponseBytes(HttpURLConnection conn) {
        // Reads the whole input stream into memory in 1024-byte chunks. It returns null on a null
        // connection or on any read error, and the stream is closed in every case.
        if (conn == null) {
            return null;
        }
        BufferedInputStream in = null;
        byte[] response = null;
        try {
            in = new BufferedInputStream(conn.getInputStream());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bufferByte = new byte[1024];
            int len;
            // read returns -1 at end of stream; because the buffer is non-empty, a positive length
            // is the only case that needs writing.
            while ((len = in.read(bufferByte)) > 0) {
                buffer.write(bufferByte, 0, len);
            }
            buffer.flush();
            response = buffer.toByteArray();
            return response;
        } catch (Throwable th) {
            if (!LogHelper.warnThrowable(th)) {
                th.printStackTrace();
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable closeError) {
                    closeError.printStackTrace();
                }
            }
        }
        return null;
    }
}
