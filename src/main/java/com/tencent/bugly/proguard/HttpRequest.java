package com.tencent.bugly.proguard;

import android.util.Pair;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * One JSON request of the log and heap-dump uploader (ReportCounter): posts its parameters to the
 * address through the monitor's poster and keeps the answer as JSON (null when it fails or is
 * not JSON).
 */
public class HttpRequest {
    public final URL url;
    public final JSONObject params;
    public JSONObject response;

    public HttpRequest(URL url, JSONObject params) {
        this.url = url;
        this.params = params;
    }

    public void request() {
        response = null;
        Pair<Integer, String> answer = new HttpPoster().post(url.toString(), params.toString(), null);
        if (answer.first == null || answer.first != HttpURLConnection.HTTP_OK || answer.second == null) {
            return;
        }
        try {
            response = new JSONObject(answer.second);
        } catch (Throwable t) {
            LogHelper.error(t);
        }
    }
}
