/*
 * Base class for the API models. One Retrofit instance, rebuilt when the configured base URL
 * changes, creates the service interfaces. request runs a call on the IO scheduler and hands the
 * outcome to a SimpleCallback on the main thread through a SessionAwareObserver. All models share
 * two static pieces: a session generation counter and a set of in-flight disposables. The static
 * helpers read, raise, track and cancel these.
 */
package com.chat.base.base;

import android.os.Handler;
import android.os.Looper;

import app.net.HttpClientProvider;
import app.net.SessionAwareObserver;
import app.net.SimpleCallback;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.chat.base.config.UrlHelper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

/**
 * Base of the API models: Retrofit services on the shared HTTP client, and requests whose results
 * reach the callback on the main thread, dropped when the session changed meanwhile.
 */
public class WKBaseModel {

    /**
     * Only ever incremented here. currentSessionGeneration exposes its value for comparison.
     */
    private static final AtomicLong sessionGeneration = new AtomicLong();
    /**
     * A concurrent set, so tracking and untracking from different threads need no lock.
     */
    private static final Set<Disposable> inFlight = ConcurrentHashMap.newKeySet();
    /**
     * Each task is posted to the main looper through a new Handler.
     */
    private static final Scheduler mainThread =
            Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /**
     * Synchronized so two threads never build at once. It rebuilds whenever the base URL differs
     * from the last one used. Example: when the URL changes from A to B, the next call builds a
     * new Retrofit for B. Services created earlier keep using A.
     */
    private static synchronized Retrofit retrofit() {
        String baseUrl = UrlHelper.getBaseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            // The synchronous call adapter runs the call on whatever thread subscribes, which is
            // why request adds subscribeOn(io).
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(HttpClientProvider.getInstance().getClient())
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }

    public static <S> S createService(Class<S> service) {
        return retrofit().create(service);
    }

    /** Runs the call off the main thread; the callback gets the result or the mapped failure on it. */
    public <T> void request(Observable<T> observable, final SimpleCallback<T> callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe(new SessionAwareObserver() {
                    @Override
                    @SuppressWarnings("unchecked")
                    protected void onSuccess(Object result) {
                        // An unchecked cast: the observer hands over Object, taken to be the
                        // observable's item type.
                        callback.onSuccess((T) result);
                    }

                    @Override
                    protected void onFail(int code, String message, String errorJson) {
                        // The error JSON is not passed on; the callback gets only the code and
                        // message.
                        callback.onFailure(code, message);
                    }
                });
    }

    public static long currentSessionGeneration() {
        return sessionGeneration.get();
    }

    public static void bumpSessionGeneration() {
        sessionGeneration.incrementAndGet();
    }

    public static void trackInFlight(Disposable d) {
        if (d != null) {
            inFlight.add(d);
        }
    }

    public static void untrackInFlight(Disposable d) {
        if (d != null) {
            inFlight.remove(d);
        }
    }

    /**
     * Disposes every tracked request, then empties the set.
     */
    public static void cancelInFlightRequests() {
        for (Disposable d : inFlight) {
            d.dispose();
        }
        inFlight.clear();
    }
}
