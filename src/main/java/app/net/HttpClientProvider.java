/*
 * Holds one shared, lazily built OkHttpClient with a 100 MiB disk cache in the app cache
 * directory, long timeouts, a small connection pool, a chain of interceptors and a crash-report
 * event listener, plus a second client with shorter timeouts. Both clients are created on first
 * request using double-checked locking on the class object. The short-timeout client is derived
 * from the main one, so building it also builds the main client. The retry interceptor re-sends
 * requests of one method on gateway errors or I/O failures, and the cache interceptor falls back
 * to the cache when the device reports no network.
 */
package app.net;

import android.util.Log;

import apkmanager.stringen.v1.H7d278fb7;

import app.crashreport.BuglyReporter;
import app.bootstrap.AppBootstrap;
import app.util3.NetworkCheck;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientProvider {

  /**
   * Built on the first getClient call and returned to every later caller.
   */
  private OkHttpClient client;
  private OkHttpClient shortTimeoutClient;

  private HttpClientProvider() {}

  /**
   * SingletonHolder is loaded, and INSTANCE created, only on the first call here; class loading
   * makes that creation happen once.
   */
  public static HttpClientProvider getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public OkHttpClient getClient() {
    if (client == null) {
      synchronized (HttpClientProvider.class) {

        // 100 * 1024 * 1024 = 104,857,600 bytes is the upper size limit of the disk cache.
        Cache cache = new Cache(
          new File(AppBootstrap.getInstance().getContext().getCacheDir(),
            H7d278fb7._se_v1("").intern()),
          100 * 1024 * 1024
        );

        if (client == null) {

          // Application interceptors run in the order added. Because retryInterceptor follows the
          // header interceptors, retried attempts reuse the request they already modified, while
          // the logging interceptor after it sees each attempt. The pool keeps up to 5 idle
          // connections for 5 seconds each.
          OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(cache)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .connectionPool(new ConnectionPool(5, 5, TimeUnit.SECONDS))
            .addInterceptor(new RetryInterceptor())
            .addInterceptor(cacheInterceptor)
            .addInterceptor(new HeaderInterceptor())
            .addInterceptor(new com.chat.base.net.HeaderInterceptor())
            .addInterceptor(retryInterceptor)
            .addNetworkInterceptor(cacheInterceptor)

            .addInterceptor(new HttpLoggingInterceptor())
            .eventListenerFactory(BuglyReporter::createEventListener);
          client = builder.build();
        }
      }
    }
    return client;
  }

  /**
   * newBuilder keeps the main client's cache, connection pool, interceptors and listener factory
   * and changes only the timeouts: 10 s connect and 30 s read and write.
   */
  public OkHttpClient getShortTimeoutClient() {
    if (shortTimeoutClient == null) {
      synchronized (HttpClientProvider.class) {
        if (shortTimeoutClient == null) {
          shortTimeoutClient = getClient().newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
        }
      }
    }
    return shortTimeoutClient;
  }

  private final Interceptor retryInterceptor = chain -> {
    String TAG = H7d278fb7._se_v1("").intern();
    final String LOG_TAG = H7d278fb7._se_v1("").intern();
    Request request = chain.request();
    // Only requests whose method equals one fixed name, ignoring case, are retried; every other
    // request is sent once.
    if (!H7d278fb7._se_v1("").intern().equalsIgnoreCase(request.method())) {
      return chain.proceed(request);
    }

    final int maxRetry = 2;
    IOException lastException = null;
    Response lastResponse = null;
    // With maxRetry = 2, i takes the values 0, 1 and 2, so a request is tried at most three times.
    for (int i = 0; i <= maxRetry; i++) {
      try {
        Response response = chain.proceed(request);
        lastResponse = response;
        int code = response.code();
        // A 502, 503 or 504 triggers another attempt only while i < maxRetry; on the third attempt
        // that response is returned to the caller as it is.
        if ((code == 502 || code == 503 || code == 504) && i < maxRetry) {

          Log.e(LOG_TAG, TAG + request.url() + H7d278fb7._se_v1("").intern() + code
            + H7d278fb7._se_v1("").intern() + i);
          // The rejected response is closed before the next attempt so its connection is released.
          response.close();
        } else {
          return response;
        }
      } catch (IOException e) {
        lastException = e;
        if (i == maxRetry) {
          throw e;
        }

        Log.e(LOG_TAG,
          TAG + request.url() + H7d278fb7._se_v1("").intern() + i
            + H7d278fb7._se_v1("").intern() + e.getMessage());
      }

      try {
        // The wait doubles each time: 500 ms after i = 0 and 1000 ms after i = 1. At i = 2 the
        // loop has already returned or thrown, so the 2000 ms cap is never reached.
        long backoff = 500L * (1L << i);
        Thread.sleep(Math.min(backoff, 2000L));
      } catch (InterruptedException ie) {
        // The interrupt flag is set again before giving up, so code higher up can still see the
        // interrupt.
        Thread.currentThread().interrupt();
        if (lastException != null) {
          throw lastException;
        }
        throw new IOException(H7d278fb7._se_v1("").intern(), ie);
      }
    }

    if (lastResponse != null) {
      return lastResponse;
    }
    if (lastException != null) {
      throw lastException;
    }
    throw new IOException("");
  };

  private final Interceptor cacheInterceptor = chain -> {
    Request request = chain.request();
    // Offline, FORCE_CACHE makes OkHttp answer from the cache only; it answers with a 504 when
    // nothing is cached.
    if (!NetworkCheck.isNetworkAvailable(AppBootstrap.getInstance().getContext())) {
      request = request.newBuilder()
        .cacheControl(CacheControl.FORCE_CACHE)
        .build();
      Log.e(H7d278fb7._se_v1("").intern(),
        H7d278fb7._se_v1("").intern());
    }

    Response response = chain.proceed(request);

    // The network check runs again after the call, so this branch can differ from the one taken
    // above.
    if (NetworkCheck.isNetworkAvailable(AppBootstrap.getInstance().getContext())) {

      // Online, the request's own cache-control value is copied into a response header and one
      // header is removed. Offline, a fixed header value is set instead.
      String cacheControl = request.cacheControl().toString();
      return response.newBuilder()
        .header(H7d278fb7._se_v1("").intern(), cacheControl)
        .removeHeader(H7d278fb7._se_v1("").intern())
        .build();
    } else {
      return response.newBuilder()
        .header(H7d278fb7._se_v1("").intern(),
          H7d278fb7._se_v1("").intern())

        .removeHeader(H7d278fb7._se_v1("").intern())
        .build();
    }
  };

  /**
   * Never instantiated; it only holds INSTANCE.
   */
  private static abstract class SingletonHolder {

    static final HttpClientProvider INSTANCE = new HttpClientProvider();
  }
}
