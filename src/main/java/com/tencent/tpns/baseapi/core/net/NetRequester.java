package com.tencent.tpns.baseapi.core.net;

import android.content.Context;

import com.tencent.tpns.baseapi.base.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The push client's HTTP POST: a JSON body to a URL, the reply body back. */
public class NetRequester {
    private static final String TAG = "NetRequester";
    private static volatile NetRequester instance;

    private NetRequester() {
    }

    public static NetRequester instance(Context context) {
        if (instance == null) {
            synchronized (NetRequester.class) {
                if (instance == null) instance = new NetRequester();
            }
        }
        return instance;
    }

    /** The host a URL names (kept to sign TLS when the URL is rewritten to an address). */
    public static String signature(String url) {
        try {
            return new URL(url).getHost();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Posts {@code body} to {@code url} (sent with {@code host} as its Host header when it differs).
     * Returns the reply body, or "" when the request fails; failures go to the callback.
     */
    public String send(String url, String originalUrl, String host, String body, HttpRequestCallback callback, boolean json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (json) conn.setRequestProperty("Content-Type", "application/json");
            if (host != null && host.length() > 0 && !host.equals(conn.getURL().getHost())) {
                conn.setRequestProperty("Host", host);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write((body == null ? "" : body).getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String reply = read(in);
            if (code != 200) {
                if (callback != null) callback.onFailure(code, reply);
                return "";
            }
            if (callback != null) callback.onSuccess(reply);
            return reply;
        } catch (Throwable t) {
            Logger.w(TAG, "request failed: " + url, t);
            if (callback != null) callback.onFailure(-506, String.valueOf(t));
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) return "";
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = is.read(b)) > 0) buf.write(b, 0, n);
            return buf.toString("UTF-8");
        }
    }
}
