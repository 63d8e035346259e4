/*
 * Logs the outcome of a report and forwards it to a reporter callback. dispatchCallback first
 * calls logResult, then compares the key against four strings from StringDecoder in turn and calls
 * onSuccess, onFailure, onBlocked or onCached. A key that matches none of them reaches no
 * callback. Every log and callback call sits in a catch-all, so a failure in string decoding,
 * formatting or the callback never reaches the caller, and only callback failures are logged as
 * errors.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.IReporter;
import com.tencent.bugly.common.reporter.data.ReportData;

import java.util.Locale;

public class ReportHelper {
    public static final String LOG_TAG          = "";
    public static final String KEY_BLOCKED      = "";
    public static final String KEY_FAILURE      = "";
    public static final String KEY_CACHED       = "";
    public static final String KEY_SUCCESS      = "";

    public static void logReport(String logTag, String message, ReportData data){
        try {
            app.logging.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), String.format(Locale.getDefault(), StringDecoder._se_v1("").intern(), logTag, message, data));
        }catch(Throwable e){}
    }

    /**
     * Picks one of three message formats by key and fills in code, message, retryCount and data.
     * If computing the first comparison throws, it returns without logging.
     */
    public static void logResult(String key, ReportData data, int code, String message, int retryCount){
        boolean matchesFirst;
        try {
            matchesFirst = StringDecoder._se_v1("").intern().equals(key);
        } catch (Throwable e) {
            return;
        }
        String tag = StringDecoder._se_v1("").intern();
        try {
            if (matchesFirst) {
                app.logging.Logger2.INSTANCE.info(tag, String.format(Locale.getDefault(), StringDecoder._se_v1("").intern(), code, message, retryCount, data));
            }else if(StringDecoder._se_v1("").intern().equals(key)) {
                app.logging.Logger2.INSTANCE.info(tag, String.format(Locale.getDefault(), StringDecoder._se_v1("").intern(), code, message, retryCount, data));
            }else if(StringDecoder._se_v1("").intern().equals(key)) {
                app.logging.Logger2.INSTANCE.info(tag, String.format(Locale.getDefault(), StringDecoder._se_v1("").intern(), code, message, retryCount, data));
            }
        }catch (Throwable e){}
    }

    public static void dispatchCallback(IReporter.ReportCallback callback, String key, ReportData data, int statusCode, String errorMessage, int retryCount){
        logResult(key, data, statusCode, errorMessage, retryCount);
        // With a null callback the result is only logged.
        if(callback != null){
            try {
                // data.getDbId() is read only in the success, failure and blocked branches, so a
                // null data with those keys throws inside the try and is logged as an error rather
                // than propagated.
                if (StringDecoder._se_v1("").intern().equals(key))
                    callback.onSuccess(data.getDbId(), retryCount);
                else if (StringDecoder._se_v1("").intern().equals(key))
                    callback.onFailure(statusCode, errorMessage, data.getDbId(), retryCount);
                else if (StringDecoder._se_v1("").intern().equals(key))
                    callback.onBlocked(data.getDbId());
                else if (StringDecoder._se_v1("").intern().equals(key))
                    callback.onCached();
            }catch (Throwable e){
                app.logging.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            }
        }
    }
}
