/*
 * Drives an external push manager class, loaded by name through reflection, to register,
 * unregister, fetch a token, read extra data and subscribe tags. register and getToken first
 * require both ChannelManager.token and ChannelManager.account to be non-empty. isAvailable also
 * checks these two values and records and reports a config error when either is missing. getToken
 * compares the fetched token with the cached one, held in the field or else in shared preferences,
 * saves any change and passes the token to XGPushManager.onOtherPushRegister at most once per
 * three seconds. Failures in register, unregister and getToken are appended to errorLog and
 * written to shared preferences rather than thrown. subscribeTags wraps the caller's callback in a
 * dynamic proxy that turns a JSON result into a map.
 */
package com.tencent.android.tpush.channel.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.XGMiPushSubscribeCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.channel.ChannelManager;
import com.tencent.android.tpush.channel.PushChannel;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.SharePrefsUtil;
import com.tencent.tpns.baseapi.base.util.Util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPartyPushRegister extends PushChannel {
    /**
     * Last known push token: filled lazily from preferences by getCachedToken, replaced by
     * getToken and setToken, and cleared by a successful unregister.
     */
    String            token;
    /**
     * Static, so the three-second gate in sendRegisterBroadcast is shared by every instance;
     * starting at 0 lets the first call pass.
     */
    private static long              lastSendTime = 0;
    /**
     * register replaces this buffer on each call, while the other methods create it only when
     * null, so messages pile up until the next register and the whole buffer is saved each time.
     */
    StringBuffer errorLog;
    
    /**
     * 解析返回结果
     */
    private Map<String, Integer> parseResult(int errorCode, Bundle resultData) {
        String interest = StringDecoder._se_v1("").intern();
        String tpush = StringDecoder._se_v1("").intern();
        // A null bundle or an empty JSON string gives null, not an empty map, so the callback then
        // receives a null result.
        if (resultData == null) {
            TLogger.ww(tpush, StringDecoder._se_v1("").intern() + errorCode);
            return null;
        }
        String jsonStr = resultData.getString(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(jsonStr)) {
            TLogger.ww(tpush, StringDecoder._se_v1("").intern() + errorCode);
            return null;
        }
        Map<String, Integer> map = new HashMap<String, Integer>();
        try {
            // Expects an array of objects, each with a name field and a code field; for example,
            // two entries where the second lacks the code field give a map with the first name
            // mapped to its code and the second mapped to -100.
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                String t = obj.optString(StringDecoder._se_v1("").intern(), "");
                // Entries without a name are skipped and logged with their index.
                if (TextUtils.isEmpty(t)) {
                    TLogger.ww(tpush, StringDecoder._se_v1("").intern() + i);
                    continue;
                }
                if (!obj.has(interest)) {
                    TLogger.ww(tpush, StringDecoder._se_v1("").intern() + t
                            + StringDecoder._se_v1("").intern());
                }
                // -100 marks a missing code; the entry is kept even though a warning was logged
                // above.
                int code = obj.optInt(interest, -100);
                // A repeated name overwrites the earlier entry's code.
                map.put(t, code);
            }
        } catch (Throwable e) {
            TLogger.ee(tpush, StringDecoder._se_v1("").intern() + errorCode, e);
            return null;
        }
        return map;
    }
    
    private void sendRegisterBroadcast(String fetchToken) {
        try {
            Context context = XGPushManager.getContext();
            if (context != null) {
                long currentTime = System.currentTimeMillis();
                // Strictly greater than 3000 ms: with a last send at 10000, a call at 12500 or at
                // 13000 is dropped and one at 13001 goes through.
                if (currentTime - lastSendTime > 3000) {
                    // The time is recorded before the intent is built, so a failure below still
                    // uses up the three-second window.
                    lastSendTime = currentTime;
                    Intent intent = new Intent(StringDecoder._se_v1("").intern());
                    // Status extra is 0 for a non-null token and -1 otherwise; getToken only calls
                    // this with a non-empty token.
                    intent.putExtra(StringDecoder._se_v1("").intern(), (fetchToken != null) ? 0 : -1);
                    intent.putExtra(StringDecoder._se_v1("").intern(), fetchToken);
                    intent.putExtra(StringDecoder._se_v1("").intern(), 1);
                    intent.putExtra(StringDecoder._se_v1("").intern(), 103);
                    // Limits the intent to this app's own package.
                    intent.setPackage(context.getPackageName());
                    intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    intent.putExtra(StringDecoder._se_v1("").intern(), 1);
                    XGPushManager.onOtherPushRegister(context, intent);
                }
            }
        } catch (Throwable localThrowable) {
        }
    }
    
    /**
     * Preferences are read only while the field is empty, so later calls use the in-memory value.
     */
    private String getCachedToken(Context context) {
        if (StringUtils.isEmpty(token)) {
            token = SharePrefsUtil.getString(context, StringDecoder._se_v1("").intern(), "");
        }
        return (token);
    }
    
    @Override
    public String getChannelName() {
        return (StringDecoder._se_v1("").intern());
    }
    
    @Override
    public void register(Context context) {
        String interest = StringDecoder._se_v1("").intern();
        String tpush = StringDecoder._se_v1("").intern();
        // Missing configuration returns early without touching errorLog or preferences.
        if (StringUtils.isEmpty(ChannelManager.token)) {
            TLogger
                    .ee(tpush, StringDecoder._se_v1("").intern());
            return;
        }
        if (StringUtils.isEmpty(ChannelManager.account)) {
            TLogger.ee(tpush, StringDecoder._se_v1("").intern());
            return;
        }
        // A fresh buffer means errors saved from earlier calls are replaced by this call's
        // messages.
        errorLog = new StringBuffer();
        // Only the main process does the registration; other processes stop after the config
        // checks.
        if (Util.isMainProcess(context) == false)
            return;
        try {
            
            Class<?> cls_thirdparty_mgr = Class.forName(StringDecoder._se_v1("").intern());
            Class<?>[] parameterTypes = { Context.class, String.class, String.class };
            
            Method method_register = cls_thirdparty_mgr.getMethod(StringDecoder._se_v1("").intern(), parameterTypes);
            TLogger.i(tpush, StringDecoder._se_v1("").intern() + ChannelManager.token + StringDecoder._se_v1("").intern() + ChannelManager.account);
            
            // The Class object is passed as the receiver, which Method.invoke ignores for a static
            // method.
            method_register.invoke(cls_thirdparty_mgr, context, ChannelManager.token, ChannelManager.account);
            TLogger
            .ii(tpush, StringDecoder._se_v1("").intern());
        } 
         catch (InvocationTargetException e) { 
            // The logged text comes from the exception thrown inside the target, while the saved
            // text uses the wrapper's localized message.
            Throwable targetEx = e.getCause();
            TLogger.ee(tpush, StringDecoder._se_v1("").intern() + targetEx.getMessage());
            // The whole accumulated buffer overwrites the value under the key held in interest.
            SharePrefsUtil.setString(context, interest, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        } 
         catch (Throwable e) { 
            TLogger.ee(tpush, StringDecoder._se_v1("").intern(), e);
            SharePrefsUtil.setString(context, interest, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        }
        return;
    }
    
    @Override
    public void setToken(String token) {
        // Only the in-memory field changes; preferences keep the old token until getToken saves a
        // new one.
        this.token = token;
    }
    
    @Override
    public void unregister(Context context) {
        String key = StringDecoder._se_v1("").intern();
        String tpush = StringDecoder._se_v1("").intern();
        // unregister runs without the config checks that register and getToken do.
        if (errorLog == null) {
            errorLog = new StringBuffer();
        }
        try {
            Class<?> cls_thirdparty_mgr = Class.forName(StringDecoder._se_v1("").intern());
            Class<?>[] parameterTypes = { Context.class };
            Method method_unregister = cls_thirdparty_mgr.getMethod(StringDecoder._se_v1("").intern(), parameterTypes); 
            method_unregister.invoke(cls_thirdparty_mgr, context);
            
            TLogger.ii(tpush, StringDecoder._se_v1("").intern()); 
            // Local state is cleared only after the reflective call succeeds; on failure the token
            // and saved values stay.
            if (context != null) {
                
                // Clears the error key and a second decoded key through the application context,
                // then drops the cached token.
                SharePrefsUtil.setString(context.getApplicationContext(), key, ""); 
                SharePrefsUtil.setString(context.getApplicationContext(), StringDecoder._se_v1("").intern(), ""); 
                token = null;
            }
        } catch (InvocationTargetException e) { 
            Throwable targetEx = e.getCause();
            TLogger.ee(tpush, StringDecoder._se_v1("").intern() + targetEx.getMessage());
            SharePrefsUtil.setString(context, key, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        } catch (Throwable e) { 
            TLogger.ee(tpush, StringDecoder._se_v1("").intern() + e);
            SharePrefsUtil.setString(context, key, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        }
    }
    
    @Override
    public boolean isAvailable(Context context) {
        // The error is recorded and then reported, in that order, before the result is decided.
        if (StringUtils.isEmpty(ChannelManager.token) || StringUtils.isEmpty(ChannelManager.account)) {
            StringUtils.recordConfigError(context, 1);
        }
        if (StringUtils.isEmpty(ChannelManager.token) || StringUtils.isEmpty(ChannelManager.account)) {
            StringUtils.reportConfigError(context);
        }
        // true only when both ChannelManager.token and ChannelManager.account are non-empty.
        if (StringUtils.isEmpty(ChannelManager.token)) {
            return false;
        }
        
        if (StringUtils.isEmpty(ChannelManager.account)) {
            return (false);
        }
        return (true);
    }
    
    @Override
    public String getToken(Context context) {
        String key = StringDecoder._se_v1("").intern();
        String tpush = StringDecoder._se_v1("").intern();
        // Returns an empty string, not null, when configuration is missing.
        if (StringUtils.isEmpty(ChannelManager.token)) {
            TLogger
                    .ee(tpush, StringDecoder._se_v1("").intern());
            return ("");
        }
        if (StringUtils.isEmpty(ChannelManager.account)) { 
            TLogger.ee(tpush, StringDecoder._se_v1("").intern());
            return ("");
        }
        if (errorLog == null) {
            errorLog = new StringBuffer();
        }
        String newToken = "";
        try {
            Class<?> cls_thirdparty_mgr = Class.forName(StringDecoder._se_v1("").intern());
            Class<?>[] parameterTypes = { Context.class };
            Method method_fetchToken = cls_thirdparty_mgr.getMethod(StringDecoder._se_v1("").intern(), parameterTypes); 
            // The returned object may be of any type; only its toString form is used below.
            Object returnToken = method_fetchToken.invoke(cls_thirdparty_mgr, context);
            String curToken = getCachedToken(context);
            // Only a non-empty token that differs from the cache replaces it; for example, cache
            // "A" with fetch "B" saves and returns "B", while fetch "A", "" or null returns "A"
            // without writing.
            if ((returnToken != null) && !(StringUtils.isEmpty(returnToken.toString())) && !returnToken.toString().equals(curToken)) {
                token = returnToken.toString();
                SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), returnToken.toString());
                newToken = token;
            } else {
                newToken = curToken;
            }
            // Any non-empty fetched token is passed on, even if unchanged, subject to the
            // three-second gate.
            if (returnToken != null && !StringUtils.isEmpty(returnToken.toString())) {
                sendRegisterBroadcast(returnToken.toString());
            }
        } catch (InvocationTargetException e) { 
            Throwable targetEx = e.getCause();
            TLogger.ee(tpush, StringDecoder._se_v1("").intern() + targetEx.getMessage());
            SharePrefsUtil.setString(context, key, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        } catch (Throwable e) { 
            TLogger.ee(tpush, StringDecoder._se_v1("").intern(), e);
            SharePrefsUtil.setString(context, key, errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
        }
        // After an exception this is still "", even when a cached token exists.
        return newToken;
    }
    
    @Override
    public int getChannelType(Context context) {
        // Always 1, whatever the context.
        return (1);
    }
    
    @Override
    public String getExtra(Context context) {
        // Returns the non-empty string form of a reflective one-argument call, or "" on null,
        // empty or any failure; it neither checks configuration nor writes errorLog.
        try {
            Class<?> cls_thirdparty_mgr = Class.forName(StringDecoder._se_v1("").intern());
            Class<?>[] parameterTypes = { Context.class };
            Method method_fetchToken = cls_thirdparty_mgr.getMethod(StringDecoder._se_v1("").intern(), parameterTypes);
            Object returnToken = method_fetchToken.invoke(cls_thirdparty_mgr, context);
            if (returnToken != null) {
                String r = returnToken.toString();
                if (!TextUtils.isEmpty(r)) {
                    return r;
                }
            }
        } catch (Throwable e) {
            String msg = StringDecoder._se_v1("").intern() + e;
            TLogger.e(StringDecoder._se_v1("").intern(), msg);
        }
        return "";
    }
    
    public void subscribeTags(Context context, ArrayList<String> tags, XGMiPushSubscribeCallback callback) {
        String tpush=StringDecoder._se_v1("").intern();
        // With no callback there is nowhere to report a result, so the call is only logged.
        if (callback == null) {
            TLogger.ee(tpush, StringDecoder._se_v1("").intern());
            return;
        }
        if (context == null) {
            TLogger.ee(tpush, StringDecoder._se_v1("").intern());
            // -600 means invalid arguments: a null context or a null or empty tag list.
            callback.onResult(-600, null);
            return;
        }
        if (tags == null || tags.isEmpty()) {
            TLogger.ee(tpush, StringDecoder._se_v1("").intern());
            callback.onResult(-600, null);
            return;
        }
        try {
            Class<?> klass = Class.forName(StringDecoder._se_v1("").intern());
            // The target takes a Context, an ArrayList and a third parameter type that is also
            // loaded by name.
            Method method = klass.getMethod(StringDecoder._se_v1("").intern(),
                                                         new Class<?>[] { Context.class, ArrayList.class,
                    Class.forName(StringDecoder._se_v1("").intern()) });
            // The proxy implements an interface loaded by name, using that interface's own class
            // loader, and forwards results to the caller's callback.
            Object cb = Proxy.newProxyInstance(Class.forName(StringDecoder._se_v1("").intern()).getClassLoader(),
                                               new Class<?>[] { Class.forName(StringDecoder._se_v1("").intern()) },
                                               new InvocationHandler() {
                // 代理调用接口中方法实现
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // Only calls to one method name are handled; any other method on the proxy
                    // does nothing and returns null.
                    if (StringDecoder._se_v1("").intern().equals(method.getName())) { 
                        String tpush = StringDecoder._se_v1("").intern();
                        // Fewer than two arguments cannot carry both the code and the bundle.
                        if (args == null || args.length < 2) {
                            TLogger.ee(tpush, StringDecoder._se_v1("").intern() + (args == null ? StringDecoder._se_v1("").intern() : String.valueOf(args.length)) + StringDecoder._se_v1("").intern());
                            return null;
                        }
                        // Assumes an Integer code and a Bundle; other types throw
                        // ClassCastException out of the proxy call.
                        int errorCode = (Integer)args[0];
                        Bundle resultData = (Bundle)args[1];
                        
                        Map<String, Integer> result = parseResult(errorCode, resultData);
                        TLogger.ii(tpush, StringDecoder._se_v1("").intern() + errorCode + StringDecoder._se_v1("").intern() + result);
                        // result is null whenever parseResult could not build a map.
                        callback.onResult(errorCode, result);
                    }
                    return null;
                }
            });
            // A null receiver requires the target method to be static.
            method.invoke(null, new Object[] { context, tags, cb }); 
            TLogger.ii(tpush, StringDecoder._se_v1("").intern() + tags);
        } catch (ClassNotFoundException e) { 
            TLogger.ee(tpush, StringDecoder._se_v1("").intern() + e.getMessage());
            callback.onResult(-10001, null);
        } catch (NoSuchMethodException e) { 
            TLogger.ee(tpush, StringDecoder._se_v1("").intern() + e.getMessage());
            callback.onResult(-10001, null);
        }catch (InvocationTargetException e) { 
            Throwable targetEx = e.getCause();
            // The cause may be null, so the wrapper's own message is used instead.
            TLogger.ee(tpush, StringDecoder._se_v1("").intern() + (targetEx != null ? targetEx.getMessage() : e.getMessage()));
            callback.onResult(-900, null);
        }
        catch (Throwable e) { 
            TLogger.ee(tpush, StringDecoder._se_v1("").intern(), e);
            callback.onResult(-900, null);
        }
    }
    
}
