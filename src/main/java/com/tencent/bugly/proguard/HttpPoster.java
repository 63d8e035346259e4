/*
 * Sends a request body over HttpURLConnection and returns the status code and response text as a
 * Pair, and URL-encodes single strings. reportIds builds a JSON payload from a list of ids and
 * hands it to post, unless one of two configuration checks returns a fixed success pair first.
 * post calls applyHeaders to add caller headers before connecting and closeQuietly to release
 * streams in its finally block. Failures are logged through LogHelper and turned into returned
 * values rather than thrown.
 */
package com.tencent.bugly.proguard;

import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpPoster {
    public static final String EMPTY_A = "";
    public static final String EMPTY_B = "";
    public static final String EMPTY_C = "";
    public final static int CONNECT_TIMEOUT_MS = 5000;
    public final static int READ_TIMEOUT_MS = 5000;
    public static final String EMPTY_F = "";
    /**
     * Status that post returns when no response code was read, and that reportIds returns when
     * building the request throws.
     */
    public static final int FAILED_CODE = -1;

    /**
     * Returns an empty string for null or empty input, and also when decoding or encoding throws,
     * because encoded starts out empty and the error is only logged. Otherwise the input's
     * default-charset bytes are re-read with the charset name from StringDecoder and URL-encoded
     * with that same charset.
     */
    public static String urlEncode(String input) {
        String charsetName = StringDecoder._se_v1("").intern();
        if (input != null && !input.equals(EMPTY_A)) {
            String encoded = EMPTY_A;
            try {
                String decoded = new String(input.getBytes(), charsetName);
                encoded = URLEncoder.encode(decoded, charsetName);
            } catch (Throwable err) {
                LogHelper.error(err);
            }
            return encoded;
        }
        return EMPTY_A;
    }

    /**
     * Returns the pair (status, body). If a failure comes after getResponseCode, such as a null
     * error stream reaching the reader, the real status is kept and the body becomes the exception
     * message, which may be null. A failure before that point leaves FAILED_CODE.
     */
    public final Pair<Integer, String> post(String urlString, String payloadString, Map<String, String> headerMap) {
        String charsetName = StringDecoder._se_v1("").intern();
        InputStream inputStream = null;
        DataOutputStream outputStream = null;
        HttpURLConnection connection = null;
        int statusCode = FAILED_CODE;
        String responseContent = EMPTY_B;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // Set before applyHeaders, so a caller header with the same name replaces this value.
            connection.setRequestProperty(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern()
            );
            // Headers must be set before connect(), because HttpURLConnection rejects request
            // properties once it is connected.
            applyHeaders(connection, headerMap);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.connect();
            byte[] bytes = payloadString.getBytes(charsetName);
            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();
            // already closed; only a failed write leaves it for the finally block
            outputStream = null;
            // Codes of 400 and above are read from the error stream, so an error body is still
            // returned instead of getInputStream throwing.
            statusCode = connection.getResponseCode();
            if (statusCode >= 400) {
                inputStream = connection.getErrorStream();
            } else {
                inputStream = connection.getInputStream();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charsetName));
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
                // readLine strips line terminators, and a separator from StringDecoder is appended
                // after every line, the last one included.
                builder.append(StringDecoder._se_v1("").intern());
            }
            reader.close();
            responseContent = builder.toString();
        } catch (Throwable err) {
            LogHelper.error(err);
            responseContent = err.getMessage();
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return new Pair<>(statusCode, responseContent);
    }

    /**
     * Returns a fixed HTTP_OK pair without any network call when the custom flag is on or the
     * config type is disabled. Otherwise it posts a JSON object with four fixed fields plus the
     * ids as an array. An empty list still posts an empty array, and a null list throws inside the
     * try and yields FAILED_CODE with the exception message.
     */
    public Pair<Integer, String> reportIds(List<String> ids) {
        try {
            if (AppInfoConfig.isCustomEnabled()) {
                LogHelper.warn(
                        StringDecoder._se_v1("").intern()
                );
                return new Pair<>(
                        HttpURLConnection.HTTP_OK,
                        StringDecoder._se_v1("").intern()
                );
            }
            String configType = StringDecoder._se_v1("").intern();
            if (!PerformanceConfig.isConfigEnabled(configType)) {
                return new Pair<>(
                        HttpURLConnection.HTTP_OK,
                        StringDecoder._se_v1("").intern()
                );
            }
            String url = StringDecoder._se_v1("").intern();
            Map<String, String> headers = new HashMap<>();
            headers.put(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern()
            );
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern()
            ).put(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern()
            ).put(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern()
            ).put(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern()
            );
            JSONArray jsonArray = new JSONArray();
            for (String id : ids) {
                jsonArray.put(id);
            }
            jsonObj.put(StringDecoder._se_v1("").intern(), jsonArray);
            return post(url, jsonObj.toString(), headers);
        } catch (Throwable err) {
            LogHelper.error(err);
            return new Pair<>(FAILED_CODE, err.getMessage());
        }
    }

    /**
     * Close that accepts null and logs errors instead of throwing, so the cleanup in post's
     * finally block cannot replace its result.
     */
    public final void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception err) {
                LogHelper.error(err);
            }
        }
    }

    /**
     * Does nothing for a null connection or a null or empty map, and setRequestProperty replaces
     * any earlier value under the same key.
     */
    public final void applyHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (connection != null && headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }
}
