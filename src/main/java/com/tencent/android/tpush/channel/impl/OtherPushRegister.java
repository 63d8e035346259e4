/*
 * Registers the app with an optional push SDK that is found only at runtime through reflection,
 * then passes the resulting token to the push manager. register, unregister and fetchDeviceToken
 * each probe lazily through initSdkClass, which sets the shared state and sdkClass fields. State 3
 * means an instance-based API whose return value is the token, state 2 a static callback API whose
 * results reach ReflectHandler, and -1 records an error. Tokens can also arrive later through the
 * broadcast receiver that register sets up. The token is cached in a field and in shared
 * preferences, and failures are appended to errorLog and persisted to preferences.
 */
package com.tencent.android.tpush.channel.impl;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.channel.ChannelManager;
import com.tencent.android.tpush.channel.PushChannel;
import com.tencent.android.tpush.common.StringUtil;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.SharePrefsUtil;
import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.TTask;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OtherPushRegister extends PushChannel {

    /**
     * Last known channel token. register, the receiver or getToken (reading from preferences) fill
     * it, and unregister clears it.
     */
    String token;
    /**
     * Context saved by register. unregister and the receiver's saveSetting call use this field
     * rather than their own argument, so register must run first for them to have one.
     */
    Context context;
    /**
     * Created once by registerReceiver. Because it stays non-null afterwards, later register calls
     * never add a second receiver, even when the earlier registration threw.
     */
    BroadcastReceiver receiver = null;
    /**
     * Running error text. Each failure appends to it and the whole accumulated text is written
     * back to preferences, so later entries include earlier ones. register replaces it with a
     * fresh buffer on every call.
     */
    StringBuffer errorLog;
    /**
     * Probe result: 0 means not yet probed, otherwise 3, 2 or -1 from initSdkClass. Only 0
     * triggers a probe, so a -1 result is never retried for the lifetime of this object.
     */
    private int state = 0;
    /**
     * Class found by the probe; null when state is -1.
     */
    private Class<?> sdkClass = null;

    /**
     * Dynamic-proxy handler that stands in for the callback interfaces of the state-2 SDK. It
     * reacts to two method names by reading an Integer result code from the first argument.
     */
    public class ReflectHandler implements InvocationHandler {

        /**
         * Every call returns null, whatever the method, and errors are caught here so none reach
         * the SDK that invoked the proxy.
         */
        @Override
        public Object invoke(Object o, Method method, Object[] args) {
            String prefsKey = StringDecoder._se_v1("").intern();
            if (method == null) {
                return null;
            }
            String LOG_TAG = StringDecoder._se_v1("").intern();
            TLogger.d(LOG_TAG, StringDecoder._se_v1("").intern() + method);
            try {
                if (method.getName().equals(StringDecoder._se_v1("").intern())) {
                    // A missing or empty argument array is ignored. Code 0 moves on to
                    // registerCallbackProxy, chaining the next reflective registration step. Any
                    // other code is appended to errorLog together with the code number and
                    // persisted.
                    if (args != null && args.length > 0) {
                        try {
                            // A non-Integer first argument throws ClassCastException, and a null
                            // one fails when the switch unboxes it; both land in the inner catch.
                            Integer result = (Integer) args[0];
                            TLogger.i(LOG_TAG, StringDecoder._se_v1("").intern() + result);
                            switch (result) {
                                case 0: {
                                    registerCallbackProxy();
                                    break;
                                }
                                default: {
                                    SharePrefsUtil.setString(context, prefsKey, errorLog.append(StringDecoder._se_v1("").intern() + result + StringDecoder._se_v1("").intern()).toString());
                                    break;
                                }
                            }
                        } catch (Throwable e) {
                            SharePrefsUtil.setString(context, prefsKey, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
                        }
                    }
                } else if (method.getName().equals(StringDecoder._se_v1("").intern())) {
                    // The second handled method only logs its code. Code 0 has an empty case, so
                    // this result never changes token or state.
                    if (args != null && args.length > 0) {
                        try {
                            Integer result = (Integer) args[0];
                            TLogger.i(LOG_TAG, StringDecoder._se_v1("").intern() + result);
                            switch (result) {
                                case 0: {
                                    break;
                                }
                            }
                        } catch (Throwable e) {
                            SharePrefsUtil.setString(context, prefsKey, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
                        }
                    }
                }
            } catch (Throwable e) {
                TLogger.e(LOG_TAG, StringDecoder._se_v1("").intern(), e);
                SharePrefsUtil.setString(context, prefsKey, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
            }
            return null;
        }
    }

    @Override
    public String getChannelName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public boolean isAvailable(Context context) {
        // Always reports available; whether a usable SDK exists is only found out during register
        // through initSdkClass.
        return true;
    }

    @Override
    public void register(final Context context) {
        // The context and a new errorLog are stored before anything else, because initSdkClass and
        // the error paths below write through both fields.
        String prefsKey = StringDecoder._se_v1("").intern();
        this.context = context;
        errorLog = new StringBuffer();
        String LOG_TAG = StringDecoder._se_v1("").intern();
        TLogger.i(LOG_TAG, StringDecoder._se_v1("").intern());
        // The receiver is set up before probing, so token broadcasts are caught even when the
        // state-3 call below returns nothing or the probe fails.
        registerReceiver(context);
        if (state == 0)
            state = initSdkClass();
        TLogger.ii(LOG_TAG, StringDecoder._se_v1("").intern() + state);
        try {
            switch (state) {
                case 3: {
                    // getInstance is static, so the class passed as receiver to invoke is ignored;
                    // the object it returns is the target of the register call.
                    Method getInstance = sdkClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[]{Context.class});
                    Object instance = getInstance.invoke((Object) sdkClass, new Object[]{context});
                    Method register = sdkClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[]{String.class, String.class});
                    // The device token is the first registration argument. fetchDeviceToken
                    // returns an empty string when it cannot get one, and the call still goes
                    // ahead.
                    String deviceToken = fetchDeviceToken(context);
                    TLogger.i(LOG_TAG, StringDecoder._se_v1("").intern() + deviceToken);
                    Object resultObj = register.invoke(instance, new Object[]{deviceToken, StringDecoder._se_v1("").intern()});
                    // A null or empty return ends here without reporting; the token can still
                    // arrive later through the broadcast receiver.
                    if (resultObj == null || TextUtils.isEmpty(resultObj.toString())) {
                        TLogger.i(LOG_TAG, StringDecoder._se_v1("").intern());
                        return;
                    }
                    TLogger.i(LOG_TAG, StringDecoder._se_v1("").intern() + resultObj.toString());
                    String result = resultObj.toString();
                    // The field and preferences are rewritten only when the token differs from
                    // getToken, which reloads from preferences if the field is empty.
                    // sendRegisterResult and saveSetting run on every non-empty result, even an
                    // unchanged one.
                    if (!result.equals(getToken(context))) {
                        token = result;
                        SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), result);
                    }
                    sendRegisterResult(result);
                    ChannelManager.saveSetting(context, LOG_TAG, StringDecoder._se_v1("").intern());
                    break;
                }
                case 2: {
                    // The state-2 API is static. Its init method declares an Application
                    // parameter, so Method.invoke throws IllegalArgumentException if the
                    // application context passed is not an Application instance.
                    Method initCallback = sdkClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), Application.class);
                    initCallback.invoke(sdkClass, context.getApplicationContext());
                    Class<?> callbackClass = Class.forName(StringDecoder._se_v1("").intern());
                    Method registerCallback = sdkClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), Activity.class, callbackClass);
                    InvocationHandler handler = new ReflectHandler();
                    Object proxy = Proxy.newProxyInstance(sdkClass.getClassLoader(), new Class[]{callbackClass}, handler);
                    // The Activity argument is null and the proxy receives results asynchronously
                    // in ReflectHandler, so this branch reports no token itself.
                    registerCallback.invoke(sdkClass, new Object[]{null, proxy});
                    break;
                }
                // No SDK class: the error is recorded, then the plain Exception jumps to the
                // shared catch below, which logs it and appends a second entry.
                case -1: {
                    SharePrefsUtil.setString(context, prefsKey, errorLog.append(StringDecoder._se_v1("").intern()).toString());
                    TLogger.ww(LOG_TAG, StringDecoder._se_v1("").intern());
                    throw new Exception();
                }
                default:
                    break;
            }
        } catch (Throwable e) {
            // For failures inside the reflective calls, Method.invoke wraps the SDK's exception in
            // InvocationTargetException, and its cause is what this message prints.
            TLogger.e(LOG_TAG, e.getCause() + "", e);
            SharePrefsUtil.setString(context, prefsKey, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        }
    }

    /**
     * Second step of the state-2 flow, run when ReflectHandler sees result code 0. It finds a
     * static setter whose parameter is a callback interface and installs a new ReflectHandler
     * proxy of that interface, so later results also come back through invoke.
     */
    public void registerCallbackProxy() {
        try {
            Class<?> callbackClass = Class.forName(StringDecoder._se_v1("").intern());
            Method setNetworkCallback = callbackClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[]{Class.forName(StringDecoder._se_v1("").intern())});
            InvocationHandler handler = new ReflectHandler();
            Object proxyCallback = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{Class.forName(StringDecoder._se_v1("").intern())}, handler);
            setNetworkCallback.invoke(callbackClass, new Object[]{proxyCallback});
        } catch (Throwable e) {
            TLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        }
    }

    @Override
    public void unregister(Context context) {
        String prefsKey = StringDecoder._se_v1("").intern();
        // Nothing is done unless the field holds a token; a token kept only in preferences does
        // not count, because getToken is not consulted here.
        if (StringUtil.isNullOrEmpty(token)) return;
        // errorLog can still be null here if register never ran on this object.
        if (errorLog == null) {
            errorLog = new StringBuffer();
        }
        String LOG_TAG = StringDecoder._se_v1("").intern();
        TLogger.i(LOG_TAG, StringDecoder._se_v1("").intern());
        if (state == 0)
            state = initSdkClass();
        try {
            String unregisterName = StringDecoder._se_v1("").intern();
            switch (state) {
                case 3: {
                    Method getInstance = sdkClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[]{Context.class});
                    // getInstance receives the saved this.context, not the argument, so this
                    // branch depends on an earlier register call.
                    Object instance = getInstance.invoke((Object) sdkClass, new Object[]{this.context});
                    Method unregister = sdkClass.getDeclaredMethod(unregisterName, new Class[]{String.class, String.class});
                    unregister.invoke(instance, new Object[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()});
                    // Preference entries and the cached token are cleared only when a context
                    // argument is given; otherwise the token stays and a later unregister runs the
                    // SDK call again.
                    if (context != null) {
                        SharePrefsUtil.setString(context.getApplicationContext(), prefsKey, "");
                        SharePrefsUtil.setString(context.getApplicationContext(), StringDecoder._se_v1("").intern(), "");
                        token = null;
                    }
                    break;
                }
                case 2: {
                    Class<?> callbackClass = Class.forName(StringDecoder._se_v1("").intern());
                    // The state-2 unregister is a static method that takes the token and a
                    // callback proxy. Its outcome arrives through ReflectHandler, and unlike state
                    // 3 the cached token and preferences are left unchanged.
                    Method unregisterWithCallback = callbackClass.getDeclaredMethod(unregisterName, new Class[]{String.class, Class.forName(StringDecoder._se_v1("").intern())});
                    InvocationHandler handler = new ReflectHandler();
                    Object proxy = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{Class.forName(StringDecoder._se_v1("").intern())}, handler);
                    unregisterWithCallback.invoke(callbackClass, new Object[]{token, proxy});
                    break;
                }
                case -1: {
                    TLogger.w(LOG_TAG, StringDecoder._se_v1("").intern());
                    SharePrefsUtil.setString(this.context, prefsKey, errorLog.append(StringDecoder._se_v1("").intern()).toString());
                    throw new Exception();
                }
                default:
                    break;
            }
        } catch (Throwable e) {
            TLogger.e(LOG_TAG, StringDecoder._se_v1("").intern(), e);
            SharePrefsUtil.setString(this.context, prefsKey, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        }
    }

    @Override
    public int getChannelType(Context context) {
        // Fixed type code for this channel, returned whatever the context.
        return 5;
    }

    @Override
    public String getToken(Context context) {
        // Reloads from preferences when the field is null or empty and keeps the loaded value in
        // the field, so later calls skip the lookup.
        if (StringUtil.isNullOrEmpty(token)) {
            token = SharePrefsUtil.getString(context, StringDecoder._se_v1("").intern(), "");
        }
        return token;
    }

    // Returns 3 if the primary SDK class is present, 2 for the fallback class, -1 if neither is found.
    private int initSdkClass() {
        // The primary class is tried first. Any Throwable from that lookup, not only
        // ClassNotFoundException, falls through to the fallback class.
        try {
            sdkClass = Class.forName(StringDecoder._se_v1("").intern());
            return 3;
        } catch (Throwable e1) {
            try {
                sdkClass = Class.forName(StringDecoder._se_v1("").intern());
                return 2;
            } catch (Throwable e2) {
                // With neither class present, the failure message is appended to errorLog and
                // persisted. errorLog and context must already be set, which register does by
                // assigning them first.
                sdkClass = null;
                String error = errorLog.append(StringDecoder._se_v1("").intern() + e2.getLocalizedMessage()).toString();
                SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), error);
            }
        }
        return -1;
    }

    /**
     * Reports a token to the push manager as an Intent. Nothing is sent when the manager has no
     * context, and any failure is swallowed without logging.
     */
    private void sendRegisterResult(String result) {
        try {
            if (XGPushManager.getContext() != null) {
                Intent message = new Intent(StringDecoder._se_v1("").intern());
                // The result code is 0 for a non-null token and -1 otherwise; both callers pass
                // only non-empty tokens, so in practice it is 0.
                message.putExtra(StringDecoder._se_v1("").intern(), result != null ? 0 : -1);
                message.putExtra(StringDecoder._se_v1("").intern(), result);
                message.putExtra(StringDecoder._se_v1("").intern(), 1);
                message.putExtra(StringDecoder._se_v1("").intern(), 102);
                // The Intent is limited to the app's own package.
                message.setPackage(XGPushManager.getContext().getPackageName());
                message.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                message.putExtra(StringDecoder._se_v1("").intern(), 1);
                XGPushManager.onOtherPushRegister(XGPushManager.getContext(), message);
            }
        } catch (Throwable e) {

        }

    }

    /**
     * Sets up the receiver once. receiver is assigned before the registration try, so a failed
     * registration is not retried.
     */
    private void registerReceiver(final Context appCtx) {

        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, final Intent intent) {

                    Context appCtx = context.getApplicationContext();
                    // onReceive hands the work to a shared worker thread, so preference writes and
                    // reporting happen off the thread that delivers the broadcast.
                    CommonWorkingThread.getInstance().execute(new TTask() {
                        @Override
                        public void TRun() {
                            String LOG_TAG = StringDecoder._se_v1("").intern();
                            try {
                                if (intent == null) return;
                                String action = intent.getAction();
                                if (StringUtil.isNullOrEmpty(action)) return;
                                TLogger.i(LOG_TAG, StringDecoder._se_v1("").intern() + action);
                                // The first action carries the token as a byte-array extra, turned
                                // into a String with a charset named through StringDecoder. An
                                // absent or empty token is dropped.
                                if (StringDecoder._se_v1("").intern().equals(action)) {
                                    byte[] bytes = intent.getByteArrayExtra(StringDecoder._se_v1("").intern());
                                    if (bytes != null) {
                                        String token = new String(bytes, StringDecoder._se_v1("").intern());
                                        TLogger.i(LOG_TAG, StringDecoder._se_v1("").intern() + token);
                                        if (!StringUtil.isNullOrEmpty(token)) {
                                            if (!token.equals(getToken(appCtx))) {
                                                // The outer class qualifier is needed because the
                                                // local token variable shadows the field.
                                                OtherPushRegister.this.token = token;
                                                SharePrefsUtil.setString(appCtx, StringDecoder._se_v1("").intern(), token);
                                            }
                                            sendRegisterResult(token);
                                            // saveSetting uses the outer context field, which
                                            // register sets before it registers the receiver.
                                            ChannelManager.saveSetting(OtherPushRegister.this.context, LOG_TAG, StringDecoder._se_v1("").intern());
                                        }
                                    }
                                } else if (StringDecoder._se_v1("").intern().equals(action)) {
                                    // The other two actions are only logged.
                                    TLogger.d(LOG_TAG, StringDecoder._se_v1("").intern());
                                } else if (StringDecoder._se_v1("").intern().equals(action)) {
                                    TLogger.d(LOG_TAG, StringDecoder._se_v1("").intern());
                                }
                            } catch (Throwable e) {
                                TLogger.e(LOG_TAG, StringDecoder._se_v1("").intern(), e);
                                String error = errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString();
                                SharePrefsUtil.setString(appCtx, StringDecoder._se_v1("").intern(), error);
                            }
                        }
                    });
                }

            };
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(StringDecoder._se_v1("").intern());
                filter.addAction(StringDecoder._se_v1("").intern());
                filter.addAction(StringDecoder._se_v1("").intern());
                // The registerReceiver overload that takes an export flag is used from API 33 on;
                // older versions use the two-argument overload, which has no flag.
                if (Build.VERSION.SDK_INT >= 33) {
                    appCtx.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    appCtx.registerReceiver(receiver, filter);
                }
            } catch (Throwable e) {
                // A registration failure is logged and persisted, and register still goes on with
                // the SDK call.
                TLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
                String error = errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString();
                SharePrefsUtil.setString(appCtx, StringDecoder._se_v1("").intern(), error);
            }
        }
    }

    @Override
    public String getExtra(Context context) {
        return "";
    }

    /**
     * Ignores its argument; the token is set only by registration results, the receiver and
     * getToken.
     */
    @Override
    public void setToken(String token) {
    }

    /**
     * Only the state-3 SDK supplies a device token. A non-empty value in the shared
     * ChannelManager.extra is returned at once, so the reflective lookup runs only until one call
     * succeeds.
     */
    public String fetchDeviceToken(Context context) {
        String deviceToken = "";
        if (state == 0)
            state = initSdkClass();
        if (state == 3) {
            try {
                if (!TextUtils.isEmpty(ChannelManager.extra)){
                    return ChannelManager.extra;
                }
                // A static method taking a Context returns an object, whose token getter is called
                // with a fixed String argument. A non-null result is cached in
                // ChannelManager.extra.
                Class<?> appClass = Class.forName(StringDecoder._se_v1("").intern());
                Method getApp = appClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[]{Context.class});
                Object appObj = getApp.invoke(appClass, context);
                if (appObj != null) {
                    Method getToken = appClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[]{String.class});
                    Object deviceTokenObj = getToken.invoke(appObj, new Object[]{StringDecoder._se_v1("").intern()});
                    if (deviceTokenObj != null) {
                        deviceToken = deviceTokenObj.toString();
                        ChannelManager.extra = deviceToken;
                        return deviceToken;
                    }
                }
            } catch (Throwable e1) {
                // Reflection failures only log a warning, and the empty default is returned.
                TLogger.ww(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }

        // Returns an empty string for states 2 and -1, when the lookup yielded null, or after a
        // failure.
        return deviceToken;
    }
}
