/*
 * Fetches the remote configuration over HTTP. a(record) copies the user facts into b; a() then
 * clears the answer c and runs c(), which gzips b's JSON into the request, parses a 200 response
 * into c and reports the outcome to the SLA reporter. a() maps that outcome and c.code to the
 * result codes of RemoteConfigRequest, and b() hands out c itself. Both objects live as long as
 * the upload and are refilled in place, so b() always shows the latest fetch.
 */
package com.tencent.bugly.proguard;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.upload.QAPMUpload;
import com.tencent.rmonitor.common.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class RemoteConfigUpload extends QAPMUpload implements RemoteConfigRequest {

    /**
     * Answer code that a() turns into 2, the same result as a failed or refused request.
     */
    public static final int d = 1200;
    /**
     * Answer code that a() turns into 1 (new configuration); any other answered code leaves 3.
     */
    public static final int e = 1000;

    public final UserMetaRecord b = new UserMetaRecord();
    /**
     * The parsed answer, cleared at the start of each a() so a failed fetch leaves no stale
     * fields.
     */
    public final ControlConfig c = new ControlConfig();

    public RemoteConfigUpload(@NotNull URL baseUrl){
        super(baseUrl);
    }

    @Override
    public int a() {
        String TAG = StringDecoder._se_v1("").intern();
        int ret = 3;
        try {
            c.reset();

            // Example: a 200 response whose code is 1000 gives result c and ret 1, and code 1200
            // gives 2. A switched-off monitor, an empty body or a non-200 status gives result b
            // and ret 2. A throwable from c.reset() or c() leaves ret at 3.
            RemoteConfigRequest.a_2 result = c();
            if (result == RemoteConfigRequest.a_2.c) {
                if (c.code == d) {
                    ret = 2;
                } else if (c.code == e) {
                    ret = 1;
                }
            } else {
                ret = 2;
            }

        } catch (Throwable t) {
            app.logging.Logger2.INSTANCE.logThrowable(TAG, t);
        }

        if (app.logging.Logger2.verboseEnabled) {
            app.logging.Logger2.INSTANCE.v(TAG, new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(ret)
                    .append(StringDecoder._se_v1("").intern())
                    .append(c.code).toString());
        }

        return ret;
    }

    public final String a(HttpURLConnection conn) throws IOException {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(conn.getInputStream());
            // Reads the whole response body with an 8 KB buffer; the finally closes the stream
            // even when reading throws.
            return FileUtil.Companion.readStream(bis, 8 * 1024);
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
    }

    @Override
    public void a(UserMetaRecord record) {
        b.copyFrom(record);
    }

    public final void a(HttpURLConnection connection, JSONObject data) throws IOException {
        OutputStream outputStream = null;
        GZIPOutputStream dos = null;
        try {
            outputStream = new DataOutputStream(connection.getOutputStream());
            dos = new GZIPOutputStream(outputStream);
            byte[] buf = data.toString().getBytes(Charset.forName(StringDecoder._se_v1("").intern()));
            dos.write(buf);
            // finish() writes the gzip trailer into the connection; the finally closes the gzip
            // stream before the stream it wraps.
            dos.finish();
        } finally {
            if (dos != null) {
                dos.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    @Override
    public ControlConfig b() {
        return c;
    }

    public final RemoteConfigRequest.a_2 c() {
        String responsePrefix = StringDecoder._se_v1("").intern();
        String requestPrefix = StringDecoder._se_v1("").intern();

        String TAG = StringDecoder._se_v1("").intern();
        // The remote switch is read afresh on every request; when it is on, no connection is made
        // and the request counts as refused.
        if (RemoteConfigControl.g()) {
            app.logging.Logger2.INSTANCE.w(TAG, StringDecoder._se_v1("").intern());
            return RemoteConfigRequest.a_2.b;
        }

        JSONObject body = b.toJson();
        long start = SystemClock.uptimeMillis();

        HashMap<String, String> headers = new HashMap<>();
        headers.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        headers.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        RemoteConfigRequest.a_2 result = RemoteConfigRequest.a_2.b;
        int responseCode = 0;
        int succeed = 0;
        // The builder may give null, in which case nothing is sent and the SLA record gets succeed
        // 0 and code 0.
        HttpURLConnection connection = connectionBuilder(headers, 30000, 30000);
        if (connection != null) {
            try {
                if (app.logging.Logger2.verboseEnabled) {
                    app.logging.Logger2.INSTANCE.v(TAG, new StringBuilder(requestPrefix)
                            .append(body)
                            .toString());
                }
                a(connection, body);
                responseCode = connection.getResponseCode();
                // Only status 200 is read; any other status stays in responseCode for the SLA
                // record.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    succeed = 1;
                    String response = a(connection);
                    if (app.logging.Logger2.verboseEnabled) {
                        app.logging.Logger2.INSTANCE.v(TAG, new StringBuilder(responsePrefix)
                                .append(response)
                                .toString());
                    }
                    // An empty 200 body leaves result at b even though succeed is 1.
                    if (!TextUtils.isEmpty(response)) {
                        c.parseFrom(new JSONObject(response));
                        result = RemoteConfigRequest.a_2.c;
                    }
                    // A successful request is reported with code 0
                    responseCode = 0;
                }
            } catch (Throwable thr) {
                app.logging.Logger2.INSTANCE.logThrowable(TAG, thr);
                // A failure while writing, reading or parsing is reported with code 0, and result
                // stays b.
                responseCode = 0;
            } finally {
                connection.disconnect();
            }
        }

        long cost = SystemClock.uptimeMillis() - start;
        new com.tencent.rmonitor.sla.SlaReporter().onRecord(StringDecoder._se_v1("").intern(), succeed, responseCode, cost);
        if (app.logging.Logger2.verboseEnabled) {
            app.logging.Logger2.INSTANCE.v(TAG, String.format(
                    Locale.getDefault(),
                    StringDecoder._se_v1("").intern(),
                    responseCode, result));
        }
        return result;
    }

    @Override
    public void request() {
        // The upload's generic entry point runs the full fetch and drops the result code.
        a();
    }
}
