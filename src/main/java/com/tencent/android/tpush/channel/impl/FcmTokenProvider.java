/*
 * Adapts an FCM push implementation to the PushChannel contract by calling methods of
 * OtherPushImpl through reflection, each looked up by name with a single Context parameter.
 * getToken asks that implementation for a token and keeps the latest non-empty one both in the
 * cachedToken field and in shared preferences, falling back to the stored value when the call
 * yields nothing. unregister clears both copies. Failures in register, unregister and getToken are
 * caught and logged, so callers get an empty token or no effect rather than an exception.
 */
package com.tencent.android.tpush.channel.impl;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.channel.ChannelManager;
import com.tencent.android.tpush.channel.PushChannel;
import com.tencent.android.tpush.channel.VendorChannelDetector;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.otherpush.fcm.impl.OtherPushImpl;
import com.tencent.android.tpush.service.util.SharePrefsUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FcmTokenProvider extends PushChannel {

    /**
     * In-memory copy of the token stored in preferences; null or empty means readToken must reload
     * it.
     */
    private String cachedToken;

    // Returns the cached token, loading it from shared preferences when empty.
    private String readToken(Context context) {
        // Preferences are read only while the cache is empty, so a stored empty value causes a
        // fresh read on every call.
        if (StringUtils.isEmpty(cachedToken)) {
            cachedToken = SharePrefsUtil.getString(context, StringDecoder._se_v1("").intern(), "");
        }

        return cachedToken;
    }

    @Override
    public String getChannelName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void register(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            // Reading the field loads the FCM implementation class.
            String fcmTokenKey = OtherPushImpl.TPUSH_FCM_TOKEN;
            // Context.class is the only parameter type in the lookup; invoke passes the class
            // object as receiver, which Method.invoke ignores when the method is static.
            Method registerMethod = OtherPushImpl.class.getMethod(StringDecoder._se_v1("").intern(), Context.class);
            registerMethod.invoke(OtherPushImpl.class, context);
        } catch (InvocationTargetException invocationException) {
            // getCause unwraps the exception thrown by the invoked method itself, so the log shows
            // its message rather than the reflection wrapper's.
            Throwable target = invocationException.getCause();
            TLogger.ee(tag, StringDecoder._se_v1("").intern() + target.getMessage());
            target.printStackTrace();
        } catch (Throwable throwable) {
            TLogger.ee(tag, StringDecoder._se_v1("").intern() + throwable);
        }
    }

    @Override
    public void setToken(String s) {
        // Not used by this channel.
    }

    @Override
    public void unregister(Context context) {
        // Calls the FCM implementation, then clears the local token cache.
        try {
            String fcmTokenKey = OtherPushImpl.TPUSH_FCM_TOKEN;
            Method unregisterMethod = OtherPushImpl.class.getMethod(StringDecoder._se_v1("").intern(), Context.class);
            unregisterMethod.invoke(OtherPushImpl.class, context);

            // Both copies are cleared only after the unregister call returns normally; if it
            // throws, the catch skips these lines and the old token survives.
            cachedToken = null;
            SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), "");
        } catch (Throwable throwable) {
            TLogger.ee(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + throwable);
        }
    }

    @Override
    public String getToken(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        String result = "";
        try {
            String fcmTokenKey = OtherPushImpl.TPUSH_FCM_TOKEN;
            Method getToken = OtherPushImpl.class.getMethod(StringDecoder._se_v1("").intern(), Context.class);
            Object object = getToken.invoke(OtherPushImpl.class, context);

            String saved = readToken(context);
            // Example: if the implementation returns "abc" and the saved value is "xyz", the
            // result is "abc" and the cache and preferences become "abc"; if it returns null or
            // "", the result is "xyz".
            if (object != null && !StringUtils.isEmpty(object.toString())) {
                result = object.toString();
                if (!object.toString().equals(saved)) {
                    // new token, update cache
                    cachedToken = object.toString();
                    SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), object.toString());
                }

                // Saved on every non-empty token, whether or not it changed.
                ChannelManager.saveSetting(context, tag, StringDecoder._se_v1("").intern());
            } else {
                result = saved;
            }
        } catch (InvocationTargetException invocationException) {
            Throwable target = invocationException.getCause();
            TLogger.ee(tag, StringDecoder._se_v1("").intern() + target.getMessage());
        } catch (Throwable throwable) {
            TLogger.ee(tag, StringDecoder._se_v1("").intern(), throwable);
        }

        return result;
    }

    @Override
    public String getExtra(Context context) {
        return "";
    }

    @Override
    public int getChannelType(Context context) {
        // Fixed type number for this channel; the context is not consulted.
        return 4;
    }

    @Override
    public boolean isAvailable(Context context) {
        try {
            // Availability rests only on this check; an exception from it counts as unavailable.
            boolean supported = VendorChannelDetector.checkChannel(context, StringDecoder._se_v1("").intern());
            if (!supported) {
                return false;
            }
        } catch (Throwable throwable) {
            TLogger.ee(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + throwable);
            return false;
        }

        return true;
    }
}
