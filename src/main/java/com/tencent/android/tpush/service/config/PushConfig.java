/*
 * Holds push-service settings as one process-wide instance with public mutable fields, which other
 * code reads and sets directly. getInstance creates that instance lazily with double-checked
 * locking and keeps only the application context of the first caller. Later calls ignore their
 * context argument. toString joins every field, each after a label, into one diagnostic string.
 */
package com.tencent.android.tpush.service.config;

import android.content.Context;

import apkmanager.stringen.v1.H7d278fb7;

import java.util.Map;

import org.json.JSONArray;

public class PushConfig {

    /**
     * volatile is needed for double-checked locking, so other threads never see a partly
     * constructed instance.
     */
    private static volatile PushConfig instance;

    private Context appContext = null;
    public long lastUpdateTime;

    public int reportInterval;
    public int connectTimeout;
    public int retryCount;
    public int retryDelay;
    public int maxPayloadSize;
    public int heartbeatInterval;
    public int keepAliveInterval;
    public int sendBufferSize;
    public int recvBufferSize;
    public int maxConnections;
    public int pingTimeout;
    public int pollInterval;

    public int networkType;
    public int errorCount;
    public int loginRetries;
    public int statReportLevel;
    public int logLevel;
    public int sessionState;
    public int cacheSize;
    public int appVersion;
    public String accessToken;
    public int sdkVersion;
    public String deviceId = null;
    /**
     * These flags default to 1 until other code changes them.
     */
    public int enabledFlag = 1;
    public int debugFlag = 1;
    public int sendTimeout = 60 * 1000;
    public int autoConnectFlag = 1;
    public int compressFlag = 1;
    public int encryptFlag = 1;
    /**
     * The last*Code fields start at -1 until other code assigns them.
     */
    public int lastErrorCode = -1;
    public int lastStatusCode = -1;
    public int lastAckCode = -1;
    public int lastSeqCode = -1;
    /**
     * Stays null until assigned, and toString then prints it as "null".
     */
    public JSONArray serverList = null;
    public Map<String, String> extras;

    public String channelName = H7d278fb7._se_v1("").intern();

    /**
     * 构造函数
     */
    private PushConfig() {
    }

    /**
     * 构造函数
     */
    private PushConfig(Context context) {
        // The application context is kept rather than the one passed in. A null context throws a
        // NullPointerException here.
        appContext = context.getApplicationContext();
    }

    /**
     * 返回单实例
     */
    public static PushConfig getInstance(Context context) {
        // The unlocked first check keeps calls lock-free once the instance exists. The second
        // check inside the lock stops two racing threads from both creating one.
        if (instance == null) {
            synchronized (PushConfig.class) {
                if (instance == null) {
                    instance = new PushConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * 返回配置的内部信息
     */
    @Override
    public String toString() {
        // String concatenation prints null fields as "null", so this never fails on unset values.
        // appVersion and accessToken appear in a different order than they are declared.
        return H7d278fb7._se_v1("").intern()
                + appContext
                + H7d278fb7._se_v1("").intern() + lastUpdateTime
                + H7d278fb7._se_v1("").intern() + reportInterval
                + H7d278fb7._se_v1("").intern() + connectTimeout
                + H7d278fb7._se_v1("").intern() + retryCount
                + H7d278fb7._se_v1("").intern() + retryDelay
                + H7d278fb7._se_v1("").intern() + maxPayloadSize
                + H7d278fb7._se_v1("").intern() + heartbeatInterval
                + H7d278fb7._se_v1("").intern() + keepAliveInterval
                + H7d278fb7._se_v1("").intern() + sendBufferSize
                + H7d278fb7._se_v1("").intern() + recvBufferSize
                + H7d278fb7._se_v1("").intern() + maxConnections
                + H7d278fb7._se_v1("").intern() + pingTimeout
                + H7d278fb7._se_v1("").intern() + pollInterval
                + H7d278fb7._se_v1("").intern() + networkType
                + H7d278fb7._se_v1("").intern() + errorCount
                + H7d278fb7._se_v1("").intern() + loginRetries
                + H7d278fb7._se_v1("").intern() + statReportLevel
                + H7d278fb7._se_v1("").intern() + logLevel
                + H7d278fb7._se_v1("").intern() + sessionState
                + H7d278fb7._se_v1("").intern() + cacheSize
                + H7d278fb7._se_v1("").intern() + accessToken
                + H7d278fb7._se_v1("").intern() + appVersion
                + H7d278fb7._se_v1("").intern() + sdkVersion
                + H7d278fb7._se_v1("").intern() + deviceId
                + H7d278fb7._se_v1("").intern() + enabledFlag
                + H7d278fb7._se_v1("").intern() + debugFlag
                + H7d278fb7._se_v1("").intern() + sendTimeout
                + H7d278fb7._se_v1("").intern() + autoConnectFlag
                + H7d278fb7._se_v1("").intern() + compressFlag
                + H7d278fb7._se_v1("").intern() + encryptFlag
                + H7d278fb7._se_v1("").intern() + lastErrorCode
                + H7d278fb7._se_v1("").intern() + lastStatusCode
                + H7d278fb7._se_v1("").intern() + lastAckCode
                + H7d278fb7._se_v1("").intern() + lastSeqCode
                + H7d278fb7._se_v1("").intern() + serverList
                + H7d278fb7._se_v1("").intern() + extras
                + H7d278fb7._se_v1("").intern() + channelName + H7d278fb7._se_v1("").intern();
    }
}
