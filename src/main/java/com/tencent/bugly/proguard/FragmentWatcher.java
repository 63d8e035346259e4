/*
 * Reports destroyed fragments and fragment views to a HeapLeakDetector for leak checking. isReady
 * depends on LeakConfigProvider being enabled. isActive registers this watcher with
 * ActivityLifecycleRegistry, and reset unregisters it. Resume and pre-attach events are ignored.
 */
package com.tencent.bugly.proguard;

/**
 * Fragment 生命周期监控。
 * <p>
 * Fragment 或其视图销毁时，交给检测器跟踪该对象。
 */
public class FragmentWatcher extends AbstractReportItem implements FragmentLifecycleListener
{

    public static final String TAG = "RMonitor_memory_FragmentWatcher";

    public FragmentWatcher(HeapLeakDetector detector)
    {
        super(detector);
    }

    @Override
    public boolean isReady()
    {
        LeakConfigProvider configProvider = LeakConfigProvider.getInstance();
        return configProvider.isEnabled();
    }

    @Override
    public boolean isActive()
    {
        // Registering here means every call to isActive adds this watcher to the registry again
        // before returning true.
        ActivityLifecycleRegistry.getInstance().register(this);
        return true;
    }

    @Override
    public void reset()
    {
        ActivityLifecycleRegistry.getInstance().unregister(this);
    }

    @Override
    public void onFragmentDestroyed(Object o)
    {
        if (o != null) {
            // Null objects are skipped; the check is made with an empty string as its second
            // argument.
            detector.check(o, "");
        }
    }

    @Override
    public void onFragmentResumed(Object o)
    {
    }

    @Override
    public void onFragmentPreAttached(Object o)
    {
    }

    @Override
    public void onFragmentViewDestroyed(Object o)
    {
        if (o != null) {
            detector.check(o, "");
        }
    }


}
