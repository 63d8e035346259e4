package com.tencent.bugly.proguard;

import android.app.Activity;

/** The monitor's debug switches as a screen sets them. */
public interface ActivityListener {
    void reset(Activity activity);

    void setConfig(Activity activity, ReportCallback callback);

    void setEnabled(Activity activity, boolean isEnabled);

    void removeConfig(Activity activity, ReportCallback callback);
}
