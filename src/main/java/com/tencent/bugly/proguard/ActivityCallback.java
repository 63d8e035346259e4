package com.tencent.bugly.proguard;

import android.app.Activity;

public interface ActivityCallback {
    void addListener(FragmentLifecycleListener listener);
    boolean shouldHandle(Activity activity);
    void onActivityPaused(Activity activity);
    void onActivityResumed(Activity activity);
    void removeListener(FragmentLifecycleListener listener);
}
