/*
 * Callback contract for four fragment lifecycle events, each passing the fragment as an untyped
 * Object.
 */
package com.tencent.bugly.proguard;

public interface FragmentLifecycleListener {

    void onFragmentPreAttached(Object fragment);

    void onFragmentResumed(Object fragment);

    void onFragmentViewDestroyed(Object fragment);

    void onFragmentDestroyed(Object fragment);

}
