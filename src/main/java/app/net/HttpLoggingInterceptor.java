/*
 * Logs every exchange in debug builds when AppConfig.isDebug is true, and in other builds only
 * passes the request on. It first logs the URL, method, headers and request body, then sends the
 * request. After the response arrives it logs the URL, elapsed milliseconds, response headers and
 * body. The request body is copied by writing it into a Buffer. The response body is read with
 * peekBody, so the caller can still read the real body. The helpers return an empty string when
 * input is null, unrecognised or cannot be read, so a failed formatting step does not stop the
 * call.
 */
package app.net;

import android.text.TextUtils;

import apkmanager.stringen.v1.H7d278fb7;

import app.util3.AppLogger;

import com.chat.base.config.AppConfig;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpLoggingInterceptor implements Interceptor {

  /**
   * Used for the request-body Buffer; any IOException from close is dropped.
   */
  private void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * A body is treated as a JSON object or array only if its first and last characters match fixed
   * markers. It is then re-indented by 2 spaces. Any other input gives an empty string.
   */
  private String formatJsonBody(String input) {
    if (input != null && input.startsWith(H7d278fb7._se_v1("").intern()) && input.endsWith(
      H7d278fb7._se_v1("").intern())) {
      try {
        return new JSONObject(input).toString(2);
      } catch (Exception e) {

        // An object that fails to parse still returns a message with the raw input and the parser
        // error; a bad array gives an empty string.
        return H7d278fb7._se_v1("").intern() + input + H7d278fb7._se_v1("").intern()
            + e.getMessage();
      }
    }
    if (input != null && input.startsWith(H7d278fb7._se_v1("").intern())
      && input.endsWith(H7d278fb7._se_v1("").intern())) {
      try {
        return new JSONArray(input).toString(2);
      } catch (JSONException e) {
        e.printStackTrace();
        return "";
      }
    }

    return "";
  }

  /**
   * Checks the start of the body against three fixed byte sequences. On a match it skips 3 or 2
   * bytes and returns UTF-8, UTF-16BE or UTF-16LE. With no match, or on any exception, it returns
   * the given default, or UTF-8 if that is null.
   */
  private Charset detectCharset(BufferedSource source, Charset defaultCharset) {
    try {

      if (source.rangeEquals(0, ByteString.decodeHex(H7d278fb7._se_v1("").intern()))) {
        source.skip(3);
        return StandardCharsets.UTF_8;
      } else if (source.rangeEquals(0,
        ByteString.decodeHex(H7d278fb7._se_v1("").intern()))) {
        source.skip(2);
        return StandardCharsets.UTF_16BE;
      } else if (source.rangeEquals(0,
        ByteString.decodeHex(H7d278fb7._se_v1("").intern()))) {
        source.skip(2);
        return StandardCharsets.UTF_16LE;
      }
    } catch (Exception ignored) {
    }
    return defaultCharset != null ? defaultCharset : StandardCharsets.UTF_8;
  }

  private String getRequestBody(Request request) throws IOException {
    RequestBody requestBody = request.body();
    // One-shot bodies are skipped because writeTo here would use up the single write the network
    // layer needs.
    if (requestBody == null || requestBody.isOneShot()) {
      return "";
    }

    boolean oneShot = requestBody.isOneShot();
    AppLogger.debug(H7d278fb7._se_v1("").intern() + oneShot);
    MediaType contentType = requestBody.contentType();
    Buffer buffer = new Buffer();
    requestBody.writeTo(buffer);
    try {

      // Uses the charset parameter of the content type if there is one, otherwise the platform
      // default.
      Charset charset = (contentType == null ? Charset.defaultCharset()
        : contentType.charset(Charset.defaultCharset()));

      // Only skips a leading byte-order mark; the body is read with the declared charset
      detectCharset(buffer, charset);

      // Reading starts after any skipped marker bytes, so those bytes do not appear in the logged
      // text.
      return buffer.readString(charset);
    } catch (Exception e) {
      e.printStackTrace();

      return "";
    } finally {
      closeQuietly(buffer);
    }
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    if (AppConfig.isDebug) {

      Request request = chain.request();
      // The body is read before proceeding. Only bodies that are not one-shot get here, so writeTo
      // can be called again when the request is sent.
      String requestBody = getRequestBody(request);

      StringBuilder urlBuilder = new StringBuilder();
      urlBuilder.append(
        String.format(Locale.getDefault(), H7d278fb7._se_v1("").intern(),
          request.url())).append(
        H7d278fb7._se_v1("").intern());
      urlBuilder.append(H7d278fb7._se_v1("").intern())
        .append(H7d278fb7._se_v1("").intern()).append(request.method())
        .append(H7d278fb7._se_v1("").intern());
      urlBuilder.append(H7d278fb7._se_v1("").intern())
        .append(request.headers());

      if (!TextUtils.isEmpty(requestBody)) {
        urlBuilder.append(H7d278fb7._se_v1("").intern());
        urlBuilder.append(formatJsonBody(requestBody)).append(H7d278fb7._se_v1("").intern());
      }

      urlBuilder.append(H7d278fb7._se_v1("").intern())
        .append(H7d278fb7._se_v1("").intern());
      String subtitle = urlBuilder.toString();
      AppLogger.log(H7d278fb7._se_v1("").intern(), subtitle);
      // The timing covers everything after this interceptor in the chain: network, cache and the
      // other interceptors.
      long startNs = System.nanoTime();
      Response response = chain.proceed(request);
      long endNs = System.nanoTime();

      urlBuilder = new StringBuilder();
      if (!TextUtils.isEmpty(requestBody)) {
        urlBuilder.append(H7d278fb7._se_v1("").intern());
        urlBuilder.append(H7d278fb7._se_v1("").intern());
        urlBuilder.append(formatJsonBody(requestBody)).append(H7d278fb7._se_v1("").intern());
      }
      urlBuilder.append(H7d278fb7._se_v1("").intern())
        .append(response.request().url())
        .append(H7d278fb7._se_v1("").intern());
      // Dividing by 1e6 turns nanoseconds into milliseconds as a double; for example, 2,500,000 ns
      // becomes 2.5.
      urlBuilder.append(String.format(Locale.getDefault(), H7d278fb7._se_v1("").intern(),
        (endNs - startNs) / 1e6)).append(H7d278fb7._se_v1("").intern());
      urlBuilder.append(H7d278fb7._se_v1("").intern())
        .append(response.headers())
        .append(H7d278fb7._se_v1("").intern());
      // peekBody(Long.MAX_VALUE) puts the whole body in memory without using up the response's own
      // body.
      String string = response.peekBody(Long.MAX_VALUE).string();
      urlBuilder.append(H7d278fb7._se_v1("").intern());
      // Failed responses log networkResponse instead of the body; it is null when the response
      // came from the cache.
      if (response.isSuccessful()) {
        urlBuilder.append(formatJsonBody(string)).append(H7d278fb7._se_v1("").intern());
      } else {
        urlBuilder.append(H7d278fb7._se_v1("").intern()).append(response.networkResponse())
          .append(H7d278fb7._se_v1("").intern());
      }

      urlBuilder.append(H7d278fb7._se_v1("").intern());
      String content = urlBuilder.toString();

      AppLogger.log(H7d278fb7._se_v1("").intern(),
        H7d278fb7._se_v1("").intern() + content);

      // The response is returned unchanged, with its body still unread.
      return response;
    } else {
      return chain.proceed(chain.request());
    }
  }
}
