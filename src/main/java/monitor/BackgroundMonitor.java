package monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Follows whether the app is in the foreground, from its activities' starts and stops (registered once). */
public class BackgroundMonitor implements Application.ActivityLifecycleCallbacks {
    private static BackgroundMonitor instance;
    private int startedActivities;
    private volatile boolean foreground;

    public static synchronized void register(Application application) {
        if (instance == null && application != null) {
            instance = new BackgroundMonitor();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        foreground = ++startedActivities > 0;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        foreground = startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
