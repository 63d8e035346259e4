/*
 * OkHttp interceptor that adds trace context to each outgoing request and reports failed calls to
 * the Bugly listener factory. If adding the context throws, the original request goes out
 * unchanged. Any failure further down the chain is reported through onCallEnd and rethrown as an
 * IOException. Other throwables are wrapped first, so callers only ever see that type.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.network.BuglyListenerFactory;
import com.tencent.bugly.network.ClientBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Request;

public class TraceContextInterceptor implements Interceptor {

    /**
     * Holds no state, so one shared instance can serve every client.
     */
    public static final TraceContextInterceptor INSTANCE = new TraceContextInterceptor();

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Call apiCall = chain.call();

        okhttp3.Request targetApiRequest;
        try {
            targetApiRequest = ClientBuilder.appendTraceContext(request);
        } catch (Throwable e) {
            targetApiRequest = request;
        }

        try {
            return chain.proceed(targetApiRequest);
        } catch (IOException e) {
            notifyCallEnd(apiCall, e);
            throw e;
        } catch (Throwable e) {
            IOException ioException = new IOException(e);
            notifyCallEnd(apiCall, ioException);
            throw ioException;
        }
    }

    public void notifyCallEnd(okhttp3.Call call, IOException e) {
        BuglyListenerFactory.getInstance().onCallEnd(call, true, e);
    }

}
