/*
 * Connects the app to whichever of two optional push client libraries is on the classpath, using
 * reflection and dynamic proxies so that neither library is needed at compile time. Detection
 * fills the shared statics pushClass and implMode once, lazily, on the first call to register,
 * unregister or isAvailable. Tokens arrive either through RegisterHandler, a proxy callback in the
 * modern mode, or as the return value of a reflective call in the legacy mode. Each token is kept
 * in cachedToken, persisted to shared preferences and forwarded to XGPushManager by
 * sendTokenIntent.
 */
package com.tencent.android.tpush.channel.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.channel.ChannelManager;
import com.tencent.android.tpush.channel.PushChannel;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.SharePrefsUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OtherPushRegistrar extends PushChannel {
    /**
     * Holds 0 before detection has run, because that is the static default, then MODERN_MODE,
     * LEGACY_MODE or -1 when neither class loads; since -1 is not 0, a failed detection is not
     * retried by the lazy checks.
     */
    private static int implMode;

    private static int LEGACY_MODE = 6;
    private static int MODERN_MODE = 7;

    /**
     * In-memory copy of the token: getToken reloads it from preferences when it is empty, and
     * unregister sets it to null.
     */
    private String cachedToken;
    /**
     * Each proxy is built on its first use and then reused, so registerProxy keeps the handler
     * bound to the Context from the first register call.
     */
    private Object registerProxy;
    private Object unregisterProxy;

    /**
     * Set only by detectImplementation when a class loads, so it is non-null whenever implMode is
     * MODERN_MODE or LEGACY_MODE.
     */
    private static Class<?> pushClass;

    // Looks for the newer push client class first, then falls back to the older one.
    public static int detectImplementation() {
        // Only ClassNotFoundException is caught, so any other error from loading or initialising a
        // class leaves this method. The result is also stored in the static, which lets callers
        // ignore the return value.
        final String LOG = StringDecoder._se_v1("").intern();
        try {
            pushClass = Class.forName(StringDecoder._se_v1("").intern());
            implMode = MODERN_MODE;
            TLogger.i(LOG, StringDecoder._se_v1("").intern());
        } catch (ClassNotFoundException notFound) {
            TLogger.ww(LOG, StringDecoder._se_v1("").intern());
            try {
                pushClass = Class.forName(StringDecoder._se_v1("").intern());
                implMode = LEGACY_MODE;
                TLogger.i(LOG, StringDecoder._se_v1("").intern());
            } catch (ClassNotFoundException fallbackNotFound) {
                TLogger.ww(LOG, StringDecoder._se_v1("").intern());
                implMode = -1;
            }
        }
        return implMode;
    }

    /**
     * Left empty: the token is written only by the registration paths and read through getToken.
     */
    @Override
    public void setToken(String token) { }

    /**
     * Invoked by the library through registerProxy and dispatched on the method name. One name
     * carries the token in args[0], another carries an Integer code and a String message in
     * args[0] and args[1]. Returns the Method itself, or null only when m is null.
     */
    private class RegisterHandler implements InvocationHandler {
        private Context context;
        public RegisterHandler(Context context) {
            this.context = context;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) {
            if (m == null) {
                return null;
            }
            if (m.getName().equals(StringDecoder._se_v1("").intern())) {
                // Too few arguments: return without touching any state.
                if (args == null || args.length < 1) {
                    return m;
                }
                final String token = (String)args[0];
                final String LOG = StringDecoder._se_v1("").intern();
                // An empty token sends no intent; a fixed marker is written to preferences in
                // place of a token.
                if (TextUtils.isEmpty(token)) {
                    TLogger.ww(LOG, StringDecoder._se_v1("").intern());
                    SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    return m;
                }
                TLogger.ii(LOG, StringDecoder._se_v1("").intern() + token);

                // Writes only when the token differs from the stored one, and getToken may first
                // load the stored value from preferences. For example, if "abc" is stored and
                // "abc" arrives, nothing is written, but the intent below is still sent.
                if (!StringUtils.isEmpty(token) && !token.equals(getToken(context))) {
                    cachedToken = token;
                    SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), cachedToken);
                }
                sendTokenIntent(token);
                ChannelManager.saveSetting(context, LOG, StringDecoder._se_v1("").intern());
            } else if (m.getName().equals(StringDecoder._se_v1("").intern())) {
                if (args == null || args.length < 2) {
                    return m;
                }
                // The casts need exactly an Integer and a String, otherwise a ClassCastException
                // leaves invoke.
                final int errorCode = (Integer)args[0];
                final String error = (String)args[1];
                final String LOG = StringDecoder._se_v1("").intern();
                TLogger.ww(LOG, StringDecoder._se_v1("").intern() + errorCode + StringDecoder._se_v1("").intern() + error);
                // The failure is kept in preferences as the code and the message joined around
                // fixed separators.
                SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + errorCode + StringDecoder._se_v1("").intern() + error);
                return m;
            }
            return m;
        }
    }

    /**
     * The success branch clears two preference keys and cachedToken, but only when XGPushManager
     * has a context. The failure branch only logs.
     */
    private class UnregisterHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method m, Object[] args) {
            if (m == null) {
                return null;
            }
            final String LOG = StringDecoder._se_v1("").intern();
            if (m.getName().equals(StringDecoder._se_v1("").intern())) {
                TLogger.ii(LOG, StringDecoder._se_v1("").intern());
                if (XGPushManager.getContext() != null) {
                    SharePrefsUtil.setString(XGPushManager.getContext(), StringDecoder._se_v1("").intern(), "");
                    SharePrefsUtil.setString(XGPushManager.getContext(), StringDecoder._se_v1("").intern(), "");
                    cachedToken = null;
                }
            } else if (m.getName().equals(StringDecoder._se_v1("").intern())) {
                if (args == null || args.length < 2) {
                    return m;
                }
                final int errorCode = (Integer)args[0];
                final String error = (String)args[1];
                TLogger.ww(LOG, StringDecoder._se_v1("").intern() + errorCode + StringDecoder._se_v1("").intern() + error);
            }
            return m;
        }
    }

    /**
     * Builds an intent restricted to the app's own package, carrying the token and fixed extras,
     * and passes it directly to XGPushManager.onOtherPushRegister. The status extra is 0 for a
     * non-null token and -1 otherwise. Without a context nothing happens, and any Throwable is
     * swallowed.
     */
    private void sendTokenIntent(final String token) {
        try {
            if (XGPushManager.getContext() != null) {
                Intent intent = new Intent(StringDecoder._se_v1("").intern());
                intent.putExtra(StringDecoder._se_v1("").intern(), null != token ? 0 : -1);
                intent.putExtra(StringDecoder._se_v1("").intern(), token);
                intent.putExtra(StringDecoder._se_v1("").intern(), 1);
                intent.putExtra(StringDecoder._se_v1("").intern(), 107);
                intent.setPackage(XGPushManager.getContext().getPackageName());
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                intent.putExtra(StringDecoder._se_v1("").intern(), 1);
                XGPushManager.onOtherPushRegister(XGPushManager.getContext(), intent);
            }
        } catch (Throwable e) { }
    }

    @Override
    public String getChannelName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void register(Context context) {
        // Lazy detection, shared with unregister and isAvailable.
        if (implMode == 0) {
            detectImplementation();
        }
        final String LOG = StringDecoder._se_v1("").intern();
        TLogger.i(LOG, StringDecoder._se_v1("").intern());
        if (implMode == MODERN_MODE) {
            try {
                // The static factory takes no arguments, and passing pushClass as the receiver has
                // no effect on a static call. The (Context, boolean) method is called with false
                // before registering, and the token comes back later through RegisterHandler
                // rather than as a return value.
                final Object pushHelper = pushClass.getDeclaredMethod(StringDecoder._se_v1("").intern()).invoke(pushClass);
                final Method checkMethod = pushClass.getDeclaredMethod(StringDecoder._se_v1("").intern(),
                        new Class[] {Context.class, boolean.class});
                checkMethod.invoke(pushHelper, context, false);

                final Class<?> callbackClass = Class.forName(StringDecoder._se_v1("").intern());
                if (registerProxy == null) {
                    registerProxy = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass},
                            new RegisterHandler(context));
                }
                final Method regMethod = pushClass.getDeclaredMethod(StringDecoder._se_v1("").intern(),
                        new Class[] {callbackClass});
                regMethod.invoke(pushHelper, registerProxy);
            } catch (Throwable e) {
                TLogger.ww(LOG, StringDecoder._se_v1("").intern() + e, e);
            }
        } else if (implMode == LEGACY_MODE) {
            try {
                // Legacy path: the factory takes the Context, and the registration call returns
                // the token at once. The store, send and save steps of RegisterHandler therefore
                // run inline here; a null or empty result only logs a warning.
                final Object pushHelper = pushClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class).invoke(pushClass, context);
                final Method regMethod = pushClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[] {});
                final Object token = regMethod.invoke(pushHelper);
                if (token != null && !TextUtils.isEmpty(token.toString())) {
                    TLogger.i(LOG, StringDecoder._se_v1("").intern() + token.toString());
                    if (!token.toString().equals(getToken(context))) {
                        cachedToken = token.toString();
                        SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), cachedToken);
                    }
                    sendTokenIntent(token.toString());
                    String extra = StringDecoder._se_v1("").intern();
                    ChannelManager.saveSetting(context, LOG, extra);
                } else {
                    TLogger.ww(LOG, StringDecoder._se_v1("").intern());
                }
            } catch (Throwable e) {
                TLogger.ww(LOG, StringDecoder._se_v1("").intern() + e.toString(), e);
            }
        } else {
            TLogger.ee(LOG, StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void unregister(Context context) {
        if (implMode == 0) {
            detectImplementation();
        }
        final String LOG = StringDecoder._se_v1("").intern();
        TLogger.i(LOG, StringDecoder._se_v1("").intern());
        // Same setup as the modern register path, but with UnregisterHandler as the callback.
        if (implMode == MODERN_MODE) {
            try {
                Object pushHelper = pushClass.getDeclaredMethod(StringDecoder._se_v1("").intern()).invoke(pushClass);
                Method checkMethod = pushClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[]{Context.class, boolean.class});
                checkMethod.invoke(pushHelper, context, false);

                final Class<?> callbackClass = Class.forName(StringDecoder._se_v1("").intern());
                if (unregisterProxy == null) {
                    unregisterProxy = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass},
                            new UnregisterHandler());
                }
                final Method unregMethod = pushClass.getDeclaredMethod(StringDecoder._se_v1("").intern(),
                        new Class[] {callbackClass});
                unregMethod.invoke(pushHelper, unregisterProxy);

                // Local state is cleared right after the call, without waiting for the callback,
                // which may clear it again.
                cachedToken = null;
                SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), "");
            } catch (Throwable e) {
                TLogger.ww(LOG, StringDecoder._se_v1("").intern() + e, e);
            }
        } else if (implMode == LEGACY_MODE) {
            try {
                // Legacy unregistering is synchronous, with no callback, so clearing state right
                // after the call is the only cleanup.
                Object pushHelper = pushClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class).invoke(pushClass, context);
                final Method unregMethod = pushClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[] {});
                unregMethod.invoke(pushHelper);

                cachedToken = null;
                SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), "");
            } catch (Throwable e) {
                TLogger.ww(LOG, StringDecoder._se_v1("").intern() + e.toString());
            }
        } else {
            TLogger.ee(LOG, StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public String getToken(Context context) {
        // Falls back to preferences with "" as the default when the cache is null or empty, so the
        // first call after an unregister reloads whatever is persisted.
        if (StringUtils.isEmpty(cachedToken)) {
            cachedToken = SharePrefsUtil.getString(context, StringDecoder._se_v1("").intern(), "");
        }
        return cachedToken;
    }

    @Override
    public boolean isAvailable(Context context) {
        if (implMode == 0) {
            detectImplementation();
        }
        final String LOG = StringDecoder._se_v1("").intern();
        // Modern check: the one-argument method's Boolean result decides availability; a null
        // result or any Throwable gives false.
        if (implMode == MODERN_MODE) {
            try {
                Object pushHelper = pushClass.getDeclaredMethod(StringDecoder._se_v1("").intern()).invoke(pushClass);
                Method checkMethod = pushClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class);
                Object available = checkMethod.invoke(pushHelper, context);
                return available != null ? (Boolean) available : false;
            } catch (Throwable e) {
                TLogger.ww(LOG, StringDecoder._se_v1("").intern() + e);
                return false;
            }
        } else if (implMode == LEGACY_MODE) {
            try {
                // Legacy check uses a separate helper class loaded by name. Its static method
                // returns an int, and only 0 counts as available; any other code is logged and the
                // method falls through to false.
                Class<?> helperClass = Class.forName(StringDecoder._se_v1("").intern());
                Method checkMethod = helperClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class);
                Object errorCode = checkMethod.invoke(helperClass, context);
                if (errorCode != null) {
                    int code = (Integer) errorCode;
                    if (code == 0) {
                        return true;
                    } else {
                        TLogger.ee(LOG, StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern());
                    }
                }
            } catch (Throwable e) {
                TLogger.ww(LOG, StringDecoder._se_v1("").intern() + e.toString());
            }
        } else {
            TLogger.ee(LOG, StringDecoder._se_v1("").intern());
        }
        return false;
    }

    @Override
    public int getChannelType(Context context) {
        // A fixed constant, independent of the context.
        return 9;
    }

    @Override
    public String getExtra(Context context) {
        // Supplies no extra data for this channel.
        return "";
    }
}
