/*
 * Gets a device token from a pluggable provider and reports it to PushManager together with the
 * current user id. start runs the provider once per registrar, guarded by a synchronized flag, and
 * passes it a single callback that sends every token into reportToken. The default provider waits
 * 500 ms on the main thread, then reuses a token saved in shared preferences or creates and saves
 * a new one. register and initPush only show a notification through NotificationDispatcher and do
 * not start any provider.
 */
package app.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.WKSharedPreferencesUtil;

import java.util.UUID;

import com.chat.base.config.UserConfig;

import pushapi.PushManager;

import notify.NotificationDispatcher;

/**
 * 设备推送注册
 */
public class PushRegistrar {

    private final TokenProvider provider;
    private final TokenCallback callback;
    /**
     * Set before the provider runs and cleared only when provide throws synchronously, so a failed
     * start can be retried; errors inside a delayed task leave it set.
     */
    private boolean started = false;

    public PushRegistrar() {
        this(new DefaultTokenProvider());
    }

    public PushRegistrar(TokenProvider provider) {
        this.provider = provider;
        // Built once per registrar, so every token a provider delivers ends up in reportToken.
        this.callback = new TokenCallback() {
            @Override
            public void onToken(String token) {
                reportToken(token);
            }
        };
    }

    /**
     * The registrar created here is discarded after showing the notification; its provider is
     * never started.
     */
    public static void register(Context context, PushInfo pushInfo) {
        PushRegistrar registrar = new PushRegistrar();
        registrar.initPush(context, pushInfo);
    }

    /**
     * 初始化推送
     */
    public void initPush(Context context, PushInfo pushInfo) {
        NotificationDispatcher.showNotification(context, pushInfo);
    }

    /**
     * 上报token
     */
    public void reportToken(String token) {
        // Null or empty tokens are dropped, so nothing is registered with a blank value.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Log.d( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern());
        // The uid is read when the token arrives, not when start was called, so the token is tied
        // to whichever user is current at that moment.
        String uid = UserConfig.getInstance().getUid();
        PushManager.getInstance().registerToken(token, uid,  StringDecoder._se_v1("").intern());
    }

    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        try {
            // The application context is passed, so a provider that keeps the context for a later
            // callback never holds a shorter-lived one.
            provider.provide(context.getApplicationContext(), callback);
        } catch (Exception e) {
            started = false;
            Log.w( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern(), e);
        }
    }

    public interface TokenCallback {
        void onToken(String token);
    }

    public interface TokenProvider {
        void provide(Context context, TokenCallback callback);
    }

    public static class DefaultTokenProvider implements TokenProvider {
        /**
         * Bound to the main looper, so the preference lookup and the callback always run on the
         * main thread, whatever thread called start.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void provide(Context context, TokenCallback callback) {
            handler.postDelayed(() -> {
                String key =  StringDecoder._se_v1("").intern();
                try {

                    String token = WKSharedPreferencesUtil.getInstance().getString(key);
                    // The saved token survives restarts. On first use, a decoded prefix plus a
                    // random UUID, with replaceAll matches stripped, is stored so that later calls
                    // return the same value.
                    if (TextUtils.isEmpty(token)) {
                        token =  StringDecoder._se_v1("").intern() + UUID.randomUUID().toString().replaceAll( StringDecoder._se_v1("").intern(), "");
                        WKSharedPreferencesUtil.getInstance().putString(key, token);
                    }
                    callback.onToken(token);
                } catch (Exception e) {
                    Log.w( StringDecoder._se_v1("").intern(),  StringDecoder._se_v1("").intern(), e);
                }
            }, 500);
        }
    }
}
