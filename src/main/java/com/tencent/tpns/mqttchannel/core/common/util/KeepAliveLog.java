/*
 * Forwards log calls to TBaseLogger at debug, info, warning and error levels, plus its ii method,
 * prefixing each tag with a decoded string so keep-alive messages carry a common marker in their
 * tag.
 */
package com.tencent.tpns.mqttchannel.core.common.util;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.logger.TBaseLogger;

public class KeepAliveLog {

    public static void logDebug(String str, String str2) {
        TBaseLogger.d(StringDecoder._se_v1("").intern() + str, str2);
    }

    public static void logErrorWithThrowable(String str, String str2, Throwable th) {
        TBaseLogger.e(StringDecoder._se_v1("").intern() + str, str2, th);
    }

    public static void logInfo(String str, String str2) {
        TBaseLogger.i(StringDecoder._se_v1("").intern() + str, str2);
    }

    public static void logInternal(String str, String str2) {
        TBaseLogger.ii(StringDecoder._se_v1("").intern() + str, str2);
    }

    public static void logWarn(String str, String str2) {
        TBaseLogger.w(StringDecoder._se_v1("").intern() + str, str2);
    }

    public static void logError(String str, String str2) {
        TBaseLogger.e(StringDecoder._se_v1("").intern() + str, str2);
    }
}
