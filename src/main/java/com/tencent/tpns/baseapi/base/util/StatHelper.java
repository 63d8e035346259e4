package com.tencent.tpns.baseapi.base.util;

import android.content.Context;

import com.tencent.android.tpush.stat.ServiceStat;

/** The base layer's error report: handed to {@link ServiceStat}. */
public class StatHelper {
    public static void reportErrCode(Context context, int code, String msg, long requestId, String cmd) {
        ServiceStat.reportErrCode(context, code, msg, requestId, cmd);
    }
}
