/*
 * Adds common headers to each outgoing OkHttp request. buildHeaders collects the user token, the
 * device model, a fixed value and three AppBootstrap values, and intercept copies the non-empty
 * ones onto a rebuilt request before passing it on.
 */
package app.net;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.H7d278fb7;

import app.bootstrap.AppBootstrap;

import com.chat.base.config.UserConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common request headers; empty values are skipped.
 */
public class HeaderInterceptor implements Interceptor {


    /**
     * A new map is built on every request, so token or bootstrap changes take effect on the next
     * call.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> params = new HashMap<>();
        String token = UserConfig.getInstance().getToken();
        params.put(H7d278fb7._se_v1("").intern(), token);
        params.put(H7d278fb7._se_v1("").intern(), Build.MODEL);
        params.put(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());
        params.put(H7d278fb7._se_v1("").intern(), AppBootstrap.getInstance().titleFormat);
        params.put(H7d278fb7._se_v1("").intern(), AppBootstrap.getInstance().channelId);
        params.put(H7d278fb7._se_v1("").intern(), AppBootstrap.getInstance().appKey);
        return params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> params : buildHeaders().entrySet()) {
            // TextUtils.isEmpty is true for both null and "", so a missing token adds no header
            // rather than an empty one.
            if (!TextUtils.isEmpty(params.getValue())) {
                // addHeader appends rather than replaces, so a header the request already had
                // under this name is kept alongside the new one.
                builder.addHeader(params.getKey(), params.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
