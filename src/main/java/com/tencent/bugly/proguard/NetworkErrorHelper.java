/*
 * A lazily created singleton that classifies exceptions. isSocketError returns true only for a
 * SocketException whose message contains a fixed substring, and false for null or any other
 * exception.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.net.SocketException;

public class NetworkErrorHelper {
    public static final String EMPTY_STRING = "";
    public static final int CODE_900 = 900;
    public static final int CODE_901 = 901;
    public static final int CODE_902 = 902;
    public static final int CODE_903 = 903;
    public static final int CODE_904 = 904;
    public static final int CODE_907 = 907;
    public static final int CODE_908 = 908;
    public static final int CODE_911 = 911;
    public static final int CODE_917 = 917;
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile NetworkErrorHelper instance;

    public static NetworkErrorHelper getInstance() {
        if (instance == null) {
            synchronized (NetworkErrorHelper.class) {
                if (instance == null) {
                    instance = new NetworkErrorHelper();
                }
            }
        }
        return instance;
    }

    public boolean isSocketError(Exception exc) {
        try {
            if (exc != null) {
                if ((exc instanceof SocketException) && exc.getMessage().contains(StringDecoder._se_v1("").intern())) {
                    return true;
                }
            }
        } catch (Exception e) {
            app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        return false;
    }
}
