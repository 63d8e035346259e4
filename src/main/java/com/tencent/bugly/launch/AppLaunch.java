package com.tencent.bugly.launch;

import android.content.Context;

/** The app's launch-time API: install the launch monitor, mark spans and tags, end the launch. */
public interface AppLaunch {
    void install(Context context);

    void reportAppFullLaunch();

    void addTag(String tag);

    void spanStart(String spanName, String parentSpanName);

    void spanEnd(String spanName);

    void endSpanFromLaunch(String spanName);
}
