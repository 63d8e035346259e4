/*
 * Implements a push channel that gets its token through a class and static methods looked up by
 * reflection, using the alias and topic held in ChannelManager. register() hands the alias and
 * topic to the reflected registration method, and only does so in the main process. getToken()
 * fetches the token, reconciles it with a copy cached in memory and in shared preferences, and
 * reports any fetched token to XGPushManager as a broadcast Intent. unregister() undoes
 * registration and clears the stored token and error text. Failures are appended to the errorLog
 * buffer, and the whole accumulated text is written to preferences after each failure.
 */
package com.tencent.android.tpush.channel.impl;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.channel.ChannelManager;
import com.tencent.android.tpush.channel.PushChannel;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.SharePrefsUtil;
import com.tencent.tpns.baseapi.base.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PushRegistrar extends PushChannel {

    /**
     * In-memory copy of the last known token; null or empty means it must be reloaded from
     * preferences.
     */
    String cachedToken;

    /**
     * Accumulates error text across failures; register() replaces it with a fresh buffer, while
     * getToken() and unregister() create one only if none exists yet.
     */
    StringBuffer errorLog;

    /**
     * Static, so the throttle is shared by every instance; it starts at 0, so the first call
     * always passes.
     */
    private static long lastBroadcastTime;

    /**
     * Any exception, including a missing XGPushManager context, is swallowed, so a failed report
     * never disturbs getToken().
     */
    private void sendResultBroadcast(String token) {
        long curTime = System.currentTimeMillis();
        try {
            // Broadcast the result at most once every five seconds
            if (XGPushManager.getContext() != null && curTime - lastBroadcastTime > 5000L) {
                // Updated before the Intent is built. A broadcast at 10000 ms blocks calls at
                // 14000 and at 15000 (not more than 5000 ms later), and the next one is allowed at
                // 15001.
                lastBroadcastTime = curTime;
                Intent tokenIntent = new Intent(StringDecoder._se_v1("").intern());
                // The status extra is -1 for a null token and 200 otherwise.
                if (token == null) {
                    tokenIntent.putExtra(StringDecoder._se_v1("").intern(), -1);
                } else {
                    tokenIntent.putExtra(StringDecoder._se_v1("").intern(), 200);
                }
                tokenIntent.putExtra(StringDecoder._se_v1("").intern(), token);
                tokenIntent.putExtra(StringDecoder._se_v1("").intern(), 1);
                tokenIntent.putExtra(StringDecoder._se_v1("").intern(), 106);
                // Limits delivery to the host app's own package.
                tokenIntent.setPackage(XGPushManager.getContext().getPackageName());
                tokenIntent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                tokenIntent.putExtra(StringDecoder._se_v1("").intern(), 1);
                XGPushManager.onOtherPushRegister(XGPushManager.getContext(), tokenIntent);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Reads preferences only when the memory copy is empty, and falls back to "" when nothing is
     * stored.
     */
    private String loadCachedToken(Context ctx) {
        if (StringUtils.isEmpty(this.cachedToken)) {
            this.cachedToken = SharePrefsUtil.getString(ctx, StringDecoder._se_v1("").intern(), "");
        }
        String tmp = this.cachedToken;
        return tmp;
    }

    /**
     * This channel supplies no extra data.
     */
    @Override
    public String getExtra(Context ctx) {
        String alias = "";
        return alias;
    }

    @Override
    public void register(Context ctx) {

        // Both alias and topic must be set, otherwise registration is skipped after logging;
        // isAvailable() uses the same test.
        String errorLogKey = StringDecoder._se_v1("").intern();
        boolean aliasMissing = StringUtils.isEmpty(ChannelManager.alias);
        String tag = StringDecoder._se_v1("").intern();
        if (aliasMissing) {
            TLogger.ee(tag, StringDecoder._se_v1("").intern());
            return;

        }
        if (StringUtils.isEmpty(ChannelManager.topic)) {
            TLogger.ee(tag, StringDecoder._se_v1("").intern());
            return;

        }
        this.errorLog = new StringBuffer();

        // In other processes the method returns silently after only resetting the error buffer.
        if (Util.isMainProcess(ctx)) {
            TLogger.ii(tag, StringDecoder._se_v1("").intern() + ChannelManager.alias + StringDecoder._se_v1("").intern() + ChannelManager.topic);
            try {
                Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
                // Passing the class as the receiver works for a static method, because invoke
                // ignores the receiver in that case.
                cls.getMethod(StringDecoder._se_v1("").intern(), new Class[]{Context.class, String.class, String.class}).invoke(cls, new Object[]{ctx, ChannelManager.alias, ChannelManager.topic});
                TLogger.ii(tag, StringDecoder._se_v1("").intern());
            } catch (InvocationTargetException e) {
                // InvocationTargetException wraps an exception thrown inside the reflected method,
                // so the cause is logged.
                Throwable cause = e.getCause();
                TLogger.ee(tag, StringDecoder._se_v1("").intern() + cause.getMessage());
                SharePrefsUtil.setString(ctx, errorLogKey, this.errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
            } catch (Throwable ex) {
                TLogger.ee(tag, StringDecoder._se_v1("").intern(), ex);
                SharePrefsUtil.setString(ctx, errorLogKey, this.errorLog.append(StringDecoder._se_v1("").intern() + ex.getLocalizedMessage()).toString());
            }
        }

    }

    @Override
    public String getToken(Context ctx) {

        String errorLogKey = StringDecoder._se_v1("").intern();
        boolean aliasMissing = StringUtils.isEmpty(ChannelManager.alias);
        String token = "";
        String tag = StringDecoder._se_v1("").intern();
        if (aliasMissing) {
            TLogger.ee(tag, StringDecoder._se_v1("").intern());
            return "";
        }
        if (StringUtils.isEmpty(ChannelManager.topic)) {
            TLogger.ee(tag, StringDecoder._se_v1("").intern());
            return "";
        }
        // Created lazily so that a call made before register() can still record errors.
        if (this.errorLog == null) {
            this.errorLog = new StringBuffer();
        }
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Object tokenObj = cls.getMethod(StringDecoder._se_v1("").intern(), new Class[]{Context.class}).invoke(cls, new Object[]{ctx});

            // Example: with "A" cached and "B" fetched, "B" is stored and returned; with "A"
            // fetched, the cached "A" is returned; with null or empty fetched, the cached value,
            // or "", is returned.
            String tmpToken = loadCachedToken(ctx);
            // Store the new token only when it differs from the cached one
            if (tokenObj == null || StringUtils.isEmpty(tokenObj.toString()) || tokenObj.toString().equals(tmpToken)) {
                token = tmpToken;
            } else {
                this.cachedToken = tokenObj.toString();
                SharePrefsUtil.setString(ctx, StringDecoder._se_v1("").intern(), tokenObj.toString());
                token = this.cachedToken;
            }
            // Only a non-empty fetched token is broadcast, even when it matches the cache; the
            // broadcast itself is throttled in sendResultBroadcast().
            if (tokenObj == null || StringUtils.isEmpty(tokenObj.toString())) {
                return token;
            }
            sendResultBroadcast(tokenObj.toString());
            return token;
        } catch (InvocationTargetException e) {
            // The fallback value returned here is "", because token is assigned only inside the
            // try block.
            Throwable cause = e.getCause();
            TLogger.ee(tag, StringDecoder._se_v1("").intern() + cause.getMessage());
            SharePrefsUtil.setString(ctx, errorLogKey, this.errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
            return token;
        } catch (Throwable ex) {
            TLogger.ee(tag, StringDecoder._se_v1("").intern(), ex);
            SharePrefsUtil.setString(ctx, errorLogKey, this.errorLog.append(StringDecoder._se_v1("").intern() + ex.getLocalizedMessage()).toString());
            return token;
        }

    }

    /**
     * Unlike register(), this does not check alias or topic before calling the reflected method.
     */
    @Override
    public void unregister(Context ctx) {
        String errorLogKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (this.errorLog == null) {
            this.errorLog = new StringBuffer();
        }
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method getAliasMethod = cls.getMethod(StringDecoder._se_v1("").intern(), new Class[]{Context.class, String.class, String.class});
            TLogger.i(tag, StringDecoder._se_v1("").intern() + ChannelManager.alias + StringDecoder._se_v1("").intern() + ChannelManager.topic);
            getAliasMethod.invoke(cls, new Object[]{ctx, ChannelManager.alias, ChannelManager.topic});
            TLogger.ii(tag, StringDecoder._se_v1("").intern());
            // The stored error text and token are cleared only after the reflected call succeeds
            // and a context is present, and the memory copy is reset so the next read goes back to
            // preferences.
            if (ctx != null) {
                SharePrefsUtil.setString(ctx.getApplicationContext(), errorLogKey, "");
                SharePrefsUtil.setString(ctx.getApplicationContext(), StringDecoder._se_v1("").intern(), "");
                this.cachedToken = null;
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            TLogger.ee(tag, StringDecoder._se_v1("").intern() + cause.getMessage());
            SharePrefsUtil.setString(ctx, errorLogKey, this.errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        } catch (Throwable ex) {
            TLogger.ee(tag, StringDecoder._se_v1("").intern() + ex);
            SharePrefsUtil.setString(ctx, errorLogKey, this.errorLog.append(StringDecoder._se_v1("").intern() + ex.getLocalizedMessage()).toString());
        }
    }

    /**
     * Fixed type code identifying this channel.
     */
    @Override
    public int getChannelType(Context ctx) {
        return 2;
    }

    /**
     * No-op; the token is owned by the reflected class and the cache maintained in getToken().
     */
    @Override
    public void setToken(String token) {
    }

    @Override
    public String getChannelName() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * When the alias or topic is missing, sets the channel state to 2, requests the channel
     * config, and returns false; it returns true only when both are present.
     */
    @Override
    public boolean isAvailable(Context ctx) {
        if (StringUtils.isEmpty(ChannelManager.alias) || StringUtils.isEmpty(ChannelManager.topic)) {
            StringUtils.setChannelState(ctx, 2);
        }
        if (StringUtils.isEmpty(ChannelManager.alias) || StringUtils.isEmpty(ChannelManager.topic)) {
            StringUtils.requestChannelConfig(ctx);
        }
        if (StringUtils.isEmpty(ChannelManager.alias)) {
            return false;
        }
        if (StringUtils.isEmpty(ChannelManager.topic)) {
            return false;
        }
        return true;
    }

}
