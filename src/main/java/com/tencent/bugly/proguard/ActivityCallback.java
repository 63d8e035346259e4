/*
 * Per-activity hooks: a filter for which activities to handle, create and destroy callbacks, and
 * fragment lifecycle listener registration.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

public interface ActivityCallback {
    void addListener(FragmentLifecycleListener listener);
    boolean shouldHandle(Activity activity);
    void onActivityCreated(Activity activity);
    void onActivityDestroyed(Activity activity);
    void removeListener(FragmentLifecycleListener listener);
}
