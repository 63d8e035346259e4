package app.net;

import apkmanager.stringen.v1.H7d278fb7;

import com.chat.base.config.HostResolver;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Host failover: for hosts managed by {@link HostResolver}, the request is sent to the current
 * candidate host and, on a host failure, retried once against the next candidate.
 */
public final class RetryInterceptor implements Interceptor {

    private final HostResolver hostResolver;

    public RetryInterceptor() {
        this(HostResolver.getInstance());
    }

    RetryInterceptor(HostResolver hostResolver) {
        this.hostResolver = hostResolver;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // Only rewrite hosts the resolver manages.
        String originalHost = original.url().host();
        if (!hostResolver.isManagedHost(originalHost)) {
            return chain.proceed(original);
        }

        Request firstAttempt = rewriteUrl(original);
        try {
            Response response = chain.proceed(firstAttempt);
            hostResolver.markSuccess();
            return response;
        } catch (IOException e) {
            if (shouldStopRetry(chain, e)) {
                throw e;
            }
            if (!hostResolver.switchToNextHost(e)) {
                throw e; // not a host failure → surface as normal
            }
            Request retried = rewriteUrl(original);
            try {
                Response response = chain.proceed(retried);
                hostResolver.markSuccess();
                return response;
            } catch (IOException second) {
                if (shouldStopRetry(chain, second)) {
                    throw second;
                }
                hostResolver.scheduleRefresh(); // both attempts failed
                throw e;          // surface the original failure
            }
        }
    }

    /** Rewrites the request onto the current candidate host; returns it unchanged when the URL stays the same. */
    private Request rewriteUrl(Request request) {
        HttpUrl url = request.url();
        String rewritten = hostResolver.rewriteUrl(url.toString());
        if (rewritten.equals(url.toString())) {
            return request;
        }
        return request.newBuilder().url(rewritten).build();
    }

    /** A canceled call or a matching error message stops the retry chain immediately. */
    private static boolean shouldStopRetry(Chain chain, IOException e) {
        if (chain.call().isCanceled()) {
            return true;
        }
        String message = e.getMessage();
        return message != null && message.contains(H7d278fb7._se_v1("").intern());
    }
}
