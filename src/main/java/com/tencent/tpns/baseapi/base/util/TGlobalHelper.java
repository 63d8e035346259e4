package com.tencent.tpns.baseapi.base.util;

import android.content.Context;

/** The application context behind any context handed in. */
public class TGlobalHelper {
    public static Context getContext(Context context) {
        if (context == null) return null;
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
