package com.tencent.bugly.common.reporter.upload;

import com.tencent.bugly.proguard.LogHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** One upload to the monitor's server: its address, a POST connection with the given headers, and the request. */
public abstract class QAPMUpload {
    public final URL url;

    public QAPMUpload(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

    public HttpURLConnection connectionBuilder(Map<String, String> headers) {
        return connectionBuilder(headers, 30000, 30000);
    }

    /** A POST connection to {@link #url} carrying the headers, or null when it cannot be opened. */
    public HttpURLConnection connectionBuilder(Map<String, String> headers, int connectTimeout, int readTimeout) {
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            return connection;
        } catch (Throwable e) {
            LogHelper.error(e);
            return null;
        }
    }

    public abstract void request();
}
