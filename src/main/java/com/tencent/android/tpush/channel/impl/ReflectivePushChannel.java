/*
 * Adapts a push SDK that is reached only through reflection to the PushChannel contract, so no SDK
 * types appear in the code. The first call to obtainInstance probes the supported class layouts
 * through detectLoadMode, records the outcome in loadMode, and caches pushClass, callbackInterface
 * and pushInstance for later calls. register, unregister and isAvailable then look up SDK methods
 * by name on pushClass and invoke them on the cached instance. register also hands the SDK a
 * dynamic proxy of its callback interface, backed by CallbackProxyHandler, which stores the
 * returned token and broadcasts each result inside the app's own package. Failures along these
 * paths are appended to errorLog and written to shared preferences instead of being thrown.
 */
package com.tencent.android.tpush.channel.impl;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.channel.ChannelManager;
import com.tencent.android.tpush.channel.PushChannel;
import com.tencent.android.tpush.common.BroadcastAgent;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.SharePrefsUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ReflectivePushChannel extends PushChannel {
    /**
     * Created once in register and reused by later register calls, so the SDK keeps receiving the
     * same callback object.
     */
    private Object callbackProxy = null;
    /**
     * Stays null until obtainInstance succeeds, and is reset to null after a failed creation so
     * the next call tries again.
     */
    private Object pushInstance = null;
    /**
     * Package-private log that register replaces with a new buffer and unregister creates only if
     * absent. After each append, the whole buffer is written to preferences, so the stored value
     * always holds the full log so far.
     */
    StringBuffer errorLog;
    /**
     * Set only after createNotificationChannel has run, so a failed attempt is retried on the next
     * register.
     */
    private boolean channelCreated = false;

    private int loadMode = 0; // 0 = not detected yet, -1 = unavailable, otherwise 1, 2, 210 or 300

    /**
     * Both class fields are set by whichever loader succeeds and are cleared to null when every
     * loader fails.
     */
    private Class<?> pushClass = null;
    private Class<?> callbackInterface = null;
    /**
     * Token cache that getToken fills from preferences, the success callback overwrites, and
     * unregister clears.
     */
    private String token;

    // Try each supported SDK class layout in turn; -1 when none can be loaded
    private int detectLoadMode() {
        // The order is mode 2 first, then version detection, then mode 1, and the first loader
        // that loads both classes wins. Catching Throwable lets linkage errors fall through to the
        // next attempt as well. A loader that fails after setting pushClass is harmless, because
        // the next attempt overwrites both fields.
        try {
            return this.loadSecondaryClasses();
        } catch (Throwable e) {
            TLogger.ww(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
        }
        try {
            return this.detectVersion();
        } catch (Throwable e) {
            TLogger.ww(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
        }
        try {
            return this.loadPrimaryClasses();
        } catch (Throwable e) {
            TLogger.ww(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
        }

        // All failed
        this.pushClass = null;
        this.callbackInterface = null;
        TLogger.i(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
        // obtainInstance detects only while loadMode is 0, so -1 sticks and the classes are never
        // probed again for this object.
        return -1;
    }

    /**
     * Loads the SDK classes for load mode 1.
     */
    private int loadPrimaryClasses() throws ClassNotFoundException {
        // If either lookup throws, the method exits before returning 1, and detectLoadMode treats
        // that as a failed attempt.
        this.pushClass = Class.forName(StringDecoder.xorDecode("").intern());
        this.callbackInterface = Class.forName(StringDecoder.xorDecode("").intern());
        TLogger.i(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
        return 1;
    }

    /**
     * Loads the SDK classes for load mode 2.
     */
    private int loadSecondaryClasses() throws ClassNotFoundException {
        this.pushClass = Class.forName(StringDecoder.xorDecode("").intern());
        this.callbackInterface = Class.forName(StringDecoder.xorDecode("").intern());
        TLogger.i(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
        return 2;
    }


    /**
     * Loads the SDK classes and picks load mode 300 or 210 from the version the SDK reports.
     */
    private int detectVersion() throws ClassNotFoundException {
        String versionStr = null;
        int result = 210;
        // Class lookup failures propagate to detectLoadMode, while version lookup failures are
        // caught below. Once both classes load, the result is therefore 210 or 300, never a
        // failure.
        this.pushClass = Class.forName(StringDecoder.xorDecode("").intern());
        this.callbackInterface = Class.forName(StringDecoder.xorDecode("").intern());
        try {
            Method versionMethod = this.pushClass.getDeclaredMethod(StringDecoder.xorDecode("").intern(), new Class[0]);
            // The version method is static, so the pushClass receiver passed to invoke is ignored
            // by reflection.
            versionStr = (String)versionMethod.invoke(this.pushClass, new Object[0]);
            TLogger.i(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + versionStr);
            // The check is a text comparison of the lowercased version against a fixed threshold,
            // not a numeric one. As text, "10" sorts before "9", so the result depends on
            // character order. Any version at or above the threshold selects mode 300.
            if (versionStr != null && StringDecoder.xorDecode("").intern().compareTo(versionStr.toLowerCase()) <= 0) {
                result = 300;
            }
        } catch (Throwable tr) {
            // Any failure here, including a missing method, keeps the default of 210.
            TLogger.ww(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + tr.getMessage());
        }

        return result;
    }

    /**
     * Returns the SDK instance, creating it for the detected load mode.
     */
    private Object obtainInstance(Context context) {
        if (this.loadMode == 0) {
            this.loadMode = this.detectLoadMode();
        }

        if (this.loadMode == -1) {
            TLogger.ww(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
            return null;
        }

        if (this.pushInstance == null) {
            try {
                // Modes 1 and 2 get their instance from a static no-arg factory. Modes 210 and 300
                // construct the instance directly and then call a static init method.
                if (this.loadMode != 210 && this.loadMode != 300) {
                    // Static factory method
                    Method factoryMethod = this.pushClass.getDeclaredMethod(StringDecoder.xorDecode("").intern(), new Class[0]);
                    this.pushInstance = factoryMethod.invoke(this.pushClass, new Object[0]);
                } else {
                    // No-arg constructor, then a static init call with the context
                    this.pushInstance = this.pushClass.getConstructor(new Class[0]).newInstance(new Object[0]);
                    Method initMethod = this.pushClass.getDeclaredMethod(StringDecoder.xorDecode("").intern(), Context.class, Boolean.TYPE);
                    // Init is static, invoked with the context and true. If it throws,
                    // pushInstance is reset in the handler below even though construction
                    // succeeded.
                    initMethod.invoke(this.pushClass, context, true);
                }

                TLogger.i(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + this.pushInstance);
            } catch (InvocationTargetException tr) {
                // InvocationTargetException wraps an exception thrown inside the SDK method, so
                // its cause carries the real message.
                Throwable realCause = tr.getCause();
                TLogger.ee(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + realCause.getMessage());
                this.errorLog.append(StringDecoder.xorDecode("").intern() + tr.getLocalizedMessage());
                SharePrefsUtil.setString(context, StringDecoder.xorDecode("").intern(), this.errorLog.toString());
                this.pushInstance = null;
            } catch (Throwable tr) {
                TLogger.ee(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(), tr);
                this.pushInstance = null;
            }
        }

        return this.pushInstance;
    }

    @Override
    public String getChannelName() {
        return StringDecoder.xorDecode("").intern();
    }

    @Override
    public void register(Context context) {
        // Each register starts a new log, so the stored log covers only this registration and any
        // callbacks that follow it.
        this.errorLog = new StringBuffer();
        // Notification channels exist only from API 26 on, and this object creates one at most
        // once after a successful call.
        if (!this.channelCreated && Build.VERSION.SDK_INT >= 26) {
            try {
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(StringDecoder.xorDecode("").intern());
                NotificationChannel notificationChannel = new NotificationChannel(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(), NotificationManager.IMPORTANCE_HIGH);
                // channelCreated stays false when the service lookup returns null, so creation is
                // attempted again on the next register.
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                    this.channelCreated = true;
                    TLogger.ii(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
                }
            } catch (Throwable tr) {
                TLogger.ee(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(), tr);
                this.errorLog.append(StringDecoder.xorDecode("").intern() + tr.getLocalizedMessage());
                SharePrefsUtil.setString(context, StringDecoder.xorDecode("").intern(), this.errorLog.toString());
            }
        }

        // Both tag and ticket are required, and a missing one only logs an error, so registration
        // is skipped silently for callers.
        if (StringUtils.isEmpty(ChannelManager.tag)) {
            TLogger.ee(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
        } else if (StringUtils.isEmpty(ChannelManager.ticket)) {
            TLogger.ee(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
        } else {
            // Create push instance
            Object mPush = this.obtainInstance(context);
            // Null means the SDK could not be detected or created, and register then ends without
            // calling it.
            if (mPush != null) {
                try {
                    TLogger.ii(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + ChannelManager.tag + StringDecoder.xorDecode("").intern() + ChannelManager.ticket);
                    if (this.callbackProxy == null) {
                        CallbackProxyHandler handler = this.new CallbackProxyHandler(context);
                        // The proxy is defined in the callback interface's own class loader so it
                        // implements the SDK's interface type. Every callback call is routed to
                        // CallbackProxyHandler.invoke.
                        this.callbackProxy = Proxy.newProxyInstance(this.callbackInterface.getClassLoader(), new Class<?>[] { this.callbackInterface }, handler);
                    }
                    // Register with the tag, ticket and callback proxy
                    Class<?>[] parameterTypes = new Class<?>[] { Context.class, String.class, String.class, this.callbackInterface };
                    // getDeclaredMethod needs the exact parameter list, so an SDK with another
                    // register signature throws NoSuchMethodException, which is caught and logged
                    // below.
                    Method registerMethod = this.pushClass.getDeclaredMethod(StringDecoder.xorDecode("").intern(), parameterTypes);
                    registerMethod.invoke(mPush, context, ChannelManager.tag, ChannelManager.ticket, this.callbackProxy);
                    TLogger.ii(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());

                    // Only for load mode 2 and above, when push is enabled
                    if (this.loadMode >= 2 && ChannelManager.pushEnabled) {
                        // Of the four load modes, only 1 fails the check, because 2, 210 and 300
                        // are all at least 2.
                        Method enableMethod = this.pushClass.getDeclaredMethod(StringDecoder.xorDecode("").intern(), new Class[0]);
                        enableMethod.invoke(mPush, new Object[0]);
                    }
                } catch (Throwable tr) {
                    TLogger.ee(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + tr.getMessage());
                    this.errorLog.append(StringDecoder.xorDecode("").intern() + tr.getLocalizedMessage());
                    SharePrefsUtil.setString(context, StringDecoder.xorDecode("").intern(), this.errorLog.toString());
                }
            }
        }
    }

    /**
     * The token can only come from the SDK callback or from preferences, never from this setter.
     */
    @Override
    public void setToken(String value) {
        // No-op
    }

    @Override
    public void unregister(Context context) {
        // unregister may run without a prior register, so the log is created here if needed,
        // keeping earlier entries when it already exists.
        if (this.errorLog == null) {
            this.errorLog = new StringBuffer();
        }

        Object mPush = this.obtainInstance(context);
        if (mPush != null) {
            try {
                Method unregisterMethod = this.pushClass.getDeclaredMethod(StringDecoder.xorDecode("").intern(), new Class[0]);
                unregisterMethod.invoke(mPush, new Object[0]);
                TLogger.ii(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
                // Stored values and the cached token are cleared only after the SDK call succeeds
                // and a context is present.
                if (context != null) {
                    SharePrefsUtil.setString(context.getApplicationContext(), StringDecoder.xorDecode("").intern(), "");
                    SharePrefsUtil.setString(context.getApplicationContext(), StringDecoder.xorDecode("").intern(), "");
                    this.token = null;
                }
            } catch (Throwable tr) {
                TLogger.ee(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + tr.getMessage());
                this.errorLog.append(StringDecoder.xorDecode("").intern() + tr.getLocalizedMessage());
                SharePrefsUtil.setString(context, StringDecoder.xorDecode("").intern(), this.errorLog.toString());
            }
        }
    }

    @Override
    public String getToken(Context context) {
        // An empty cache is refilled from preferences, which also covers the empty strings that
        // unregister writes.
        if (StringUtils.isEmpty(this.token)) {
            this.token = SharePrefsUtil.getString(context, StringDecoder.xorDecode("").intern(), "");
        }
        return this.token;
    }

    @Override
    public boolean isAvailable(Context context) {
        // A missing tag or ticket is reported under channel type 6, the same value getChannelType
        // returns, before the separate checks below log it.
        if (StringUtils.isEmpty(ChannelManager.tag) || StringUtils.isEmpty(ChannelManager.ticket)) {
            StringUtils.reportMissingConfig(context, 6);
        }

        if (StringUtils.isEmpty(ChannelManager.tag)) {
            TLogger.ee(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
            return false;
        } else if (StringUtils.isEmpty(ChannelManager.ticket)) {
            TLogger.ee(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
            return false;
        } else {
            Object mPush = this.obtainInstance(context);
            if (mPush != null) {
                try {
                    // Load mode 210 checks without arguments, the others with the context
                    Method supportCheck = null;
                    Object checkResult;
                    // Mode 300, like modes 1 and 2, uses the variant that takes the context.
                    if (this.loadMode == 210) {
                        supportCheck = this.pushClass.getDeclaredMethod(StringDecoder.xorDecode("").intern(), new Class[0]);
                        checkResult = supportCheck.invoke(mPush, new Object[0]);
                    } else {
                        Class<?>[] parameterTypes = new Class<?>[] { Context.class };
                        supportCheck = this.pushClass.getDeclaredMethod(StringDecoder.xorDecode("").intern(), parameterTypes);
                        checkResult = supportCheck.invoke(mPush, context);
                    }
                    // Unboxing assumes the SDK returns a Boolean. A null or another type throws
                    // and is caught below, so the method returns false.
                    boolean isAvailable = (Boolean)checkResult;
                    if (!isAvailable) {
                        TLogger.ee(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
                    }
                    return isAvailable;
                } catch (InvocationTargetException tr) {
                    Throwable realCause = tr.getCause();
                    TLogger.ee(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + realCause.getMessage());
                } catch (Throwable tr) {
                    TLogger.ee(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(), tr);
                }
            }

            // Reached when no instance exists or the check threw, so every failure path reports
            // the channel as unavailable.
            return false;
        }
    }

    @Override
    public int getChannelType(Context context) {
        return 6;
    }

    @Override
    public String getExtra(Context context) {
        return "";
    }

    // Callback handler for push result
    public class CallbackProxyHandler implements InvocationHandler {
        /**
         * Captured at register time and used for preferences, settings and the result broadcast.
         */
        private Context context;

        public CallbackProxyHandler(Context ctx) {
            this.context = ctx;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method == null) {
                return null;
            }
            // Two callback names are handled: one carries a code and a message, the other only a
            // code. Any other method falls through without side effects.
            if (method.getName().equals(StringDecoder.xorDecode("").intern())) {
                // With fewer than two arguments, nothing is recorded or broadcast.
                if (args == null || args.length < 2) {
                    return method;
                }

                // Assumes the callback passes an Integer code first and a String message second.
                int code = (Integer)args[0];
                String msg = (String)args[1];
                // A code of 0 is success, and the message is then treated as the new token.
                if (code == 0) {
                    TLogger.ii(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + msg);
                    // The token is saved only when the message is non-empty and differs from the
                    // current token, which getToken may first load from preferences. A repeated
                    // callback with the same token writes nothing.
                    if (!StringUtils.isEmpty(msg) && !msg.equals(ReflectivePushChannel.this.getToken(this.context))) {
                        ReflectivePushChannel.this.token = msg;
                        SharePrefsUtil.setString(this.context, StringDecoder.xorDecode("").intern(), ReflectivePushChannel.this.token);
                    }

                    String successMsg = StringDecoder.xorDecode("").intern() + code + StringDecoder.xorDecode("").intern();
                    ChannelManager.saveSetting(this.context, StringDecoder.xorDecode("").intern(), successMsg);
                } else {
                    TLogger.ww(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + code + StringDecoder.xorDecode("").intern() + msg);
                    // A non-zero code is appended to the shared errorLog and persisted, just like
                    // failures in register.
                    ReflectivePushChannel.this.errorLog.append(StringDecoder.xorDecode("").intern() + code + StringDecoder.xorDecode("").intern());
                    SharePrefsUtil.setString(this.context, StringDecoder.xorDecode("").intern(), ReflectivePushChannel.this.errorLog.toString());
                }

                // The broadcast goes out for both success and failure, carrying the code and
                // message together with two fixed integer extras.
                String broadcastAction = StringDecoder.xorDecode("").intern();

                try {
                    Intent intent = new Intent(broadcastAction);
                    intent.putExtra(StringDecoder.xorDecode("").intern(), code);
                    intent.putExtra(StringDecoder.xorDecode("").intern(), msg);
                    intent.putExtra(StringDecoder.xorDecode("").intern(), 1);
                    intent.putExtra(StringDecoder.xorDecode("").intern(), 105);
                    // setPackage limits delivery to receivers in this app's own package.
                    intent.setPackage(this.context.getPackageName());
                    BroadcastAgent.sendBroadcast(this.context, intent);
                } catch (Throwable tr) {
                    // A broadcast failure is only logged and is not added to errorLog.
                    TLogger.w(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + tr.getMessage());
                }
            } else if (method.getName().equals(StringDecoder.xorDecode("").intern())) {
                // Callback carrying only a result code
                if (args != null && args.length >= 1) {
                    // In the code-only callback, success is just logged, while a non-zero code is
                    // appended and persisted like the failure branch above.
                    int code = (Integer)args[0];
                    if (code == 0) {
                        TLogger.ii(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
                    } else {
                        TLogger.ww(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + code);
                        ReflectivePushChannel.this.errorLog.append(StringDecoder.xorDecode("").intern() + code + StringDecoder.xorDecode("").intern());
                        SharePrefsUtil.setString(this.context, StringDecoder.xorDecode("").intern(), ReflectivePushChannel.this.errorLog.toString());
                    }
                }
            }

            return method;
        }
    }
}
