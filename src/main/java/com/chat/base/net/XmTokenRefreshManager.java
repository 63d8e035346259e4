package com.chat.base.net;

import android.text.TextUtils;

import com.chat.base.base.WKBaseModel;
import com.chat.base.config.UserConfig;
import com.chat.base.config.WKSharedPreferencesUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.POST;

/**
 * Token refresh: asks the server for a new token for the signed-in user and keeps it. A network
 * failure is tried again, up to {@link #MAX_ATTEMPTS} times; the listeners hear each attempt's
 * result, and whether it was the last. While a refresh runs, a 401 does not sign the user out.
 */
public class XmTokenRefreshManager {
    private static final XmTokenRefreshManager INSTANCE = new XmTokenRefreshManager();
    private static final int MAX_ATTEMPTS = 3;

    public enum Result {
        /** A new token was kept. */
        SUCCESS,
        /** The server refused the user (or there is no token to refresh). */
        AUTH,
        /** The server was not reached or gave no token. */
        NETWORK
    }

    public interface RefreshListener {
        void onRefreshed(Result result, boolean isLast);
    }

    public static class TokenResult {
        public String token;
    }

    interface TokenService {
        @POST("user/token/refresh")
        Call<TokenResult> refresh();
    }

    private final AtomicBoolean refreshing = new AtomicBoolean(false);
    private final List<RefreshListener> listeners = new CopyOnWriteArrayList<>();

    private XmTokenRefreshManager() {
    }

    public static XmTokenRefreshManager getInstance() {
        return INSTANCE;
    }

    public boolean isRefreshing() {
        return refreshing.get();
    }

    public void addRefreshListener(RefreshListener listener) {
        if (listener != null) listeners.add(listener);
    }

    /** Refreshes the token on the calling thread (not the main one) and gives the last result. */
    public Result refresh() {
        refreshing.set(true);
        Result result = Result.NETWORK;
        try {
            for (int attempt = 1; attempt <= MAX_ATTEMPTS; attempt++) {
                result = refreshOnce();
                boolean isLast = result != Result.NETWORK || attempt == MAX_ATTEMPTS;
                for (RefreshListener listener : listeners) {
                    listener.onRefreshed(result, isLast);
                }
                if (isLast) break;
            }
        } finally {
            refreshing.set(false);
        }
        return result;
    }

    private Result refreshOnce() {
        if (TextUtils.isEmpty(UserConfig.getInstance().getToken())) return Result.AUTH;
        try {
            Response<TokenResult> response = WKBaseModel.createService(TokenService.class).refresh().execute();
            if (response.code() == 401) return Result.AUTH;
            TokenResult body = response.body();
            if (!response.isSuccessful() || body == null || TextUtils.isEmpty(body.token)) return Result.NETWORK;
            WKSharedPreferencesUtil.getInstance().putString(UserConfig.TOKEN_KEY, body.token);
            return Result.SUCCESS;
        } catch (Exception e) {
            return Result.NETWORK;
        }
    }
}
