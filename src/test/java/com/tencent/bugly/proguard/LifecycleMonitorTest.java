/*
 * Tests, under Robolectric, how fragment and activity lifecycle events reach listeners. In the
 * first test a listener registered with the shared registry hears the fragments of the activities
 * that are created. The second test drives the support-library fragment monitor's created and
 * destroyed hooks by hand. The third test has a watcher turn activity callbacks into foreground,
 * background and scene calls. Each test unregisters or removes what it added in a finally block,
 * because the registry and the monitors are singletons kept across tests.
 */
package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleMonitorTest {

    public static class PlainActivity extends Activity {
    }

    public static class PlainFragment extends Fragment {
    }

    public static class SupportFragment extends androidx.fragment.app.Fragment {
    }

    /** Writes down each fragment event it is told of. */
    static class RecordingListener implements FragmentLifecycleListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onFragmentPreAttached(Object fragment) {
            events.add("attach " + fragment.getClass().getSimpleName());
        }

        @Override
        public void onFragmentResumed(Object fragment) {
            events.add("resume " + fragment.getClass().getSimpleName());
        }

        @Override
        public void onFragmentViewDestroyed(Object fragment) {
            // Records no class name, so a view teardown could not be told apart from one fragment
            // to the next.
            events.add("view destroyed");
        }

        @Override
        public void onFragmentDestroyed(Object fragment) {
            events.add("destroy " + fragment.getClass().getSimpleName());
        }
    }

    @Before
    public void watchTheApplication() {
        // Runs before each test so the holder follows this test's application; the watcher test
        // reads its foreground state afterwards.
        Monitor.AppStateHolder.init((Application) RuntimeEnvironment.getApplication());
    }

    // A listener registered with the registry (as the fragment leak watcher does) hears of the
    // fragments of each activity created afterwards, once each, until it unregisters. The
    // support-library monitors skip every activity: the class name they test for is hidden.
    @Test
    public void registryReportsFragmentsOfNewActivities() {
        RecordingListener listener = new RecordingListener();
        ActivityLifecycleRegistry registry = ActivityLifecycleRegistry.getInstance();
        registry.register(listener);
        try {
            ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class).setup();
            // commitNow attaches and resumes the fragment at once, so both events arrive before
            // the pause and destroy that follow.
            controller.get().getFragmentManager().beginTransaction().add(new PlainFragment(), "f").commitNow();
            controller.pause().stop().destroy();

            assertEquals(List.of("attach PlainFragment", "resume PlainFragment", "destroy PlainFragment"), listener.events);
            assertFalse(FragmentLifecycleMonitor.getInstance().shouldHandle(controller.get()));
        } finally {
            registry.unregister(listener);
        }
        // With its only listener gone, the registry has stopped.
        assertFalse(registry.started.get());

        ActivityController<PlainActivity> later = Robolectric.buildActivity(PlainActivity.class).setup();
        later.get().getFragmentManager().beginTransaction().add(new PlainFragment(), "g").commitNow();
        later.pause().stop().destroy();
        // The later activity's fragment left the list at three entries, so the unregistered
        // listener heard nothing more.
        assertEquals(3, listener.events.size());
    }

    // The support-library fragment monitor keeps the listeners added to it (and drops removed
    // ones), registers its callbacks when an activity is created and stops at its destruction.
    @Test
    public void fragmentMonitorAddsAndRegistersTheRightWayRound() {
        FragmentLifecycleMonitor monitor = FragmentLifecycleMonitor.getInstance();
        RecordingListener kept = new RecordingListener();
        RecordingListener removed = new RecordingListener();
        monitor.addListener(kept);
        monitor.addListener(removed);
        monitor.removeListener(removed);
        try {
            ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
            // Called by hand while the activity is only created, so the callbacks are in place
            // before the fragment is added.
            monitor.onActivityCreated(controller.get());
            controller.start().resume();
            controller.get().getSupportFragmentManager().beginTransaction().add(new SupportFragment(), "s").commitNow();
            // The monitor is told of the destruction before the controller tears the activity
            // down, so the fragment's destroy never reaches the listener; the expected list at the
            // assertion below therefore ends at resume.
            monitor.onActivityDestroyed(controller.get());
            controller.pause().stop().destroy();

            assertEquals(List.of("attach SupportFragment", "resume SupportFragment"), kept.events);
            assertTrue(removed.events.isEmpty());
        } finally {
            // Removes the listener from the singleton so it hears nothing in later tests.
            monitor.removeListener(kept);
        }
    }

    // The visible-activity watcher (the scene plugin's) names the resumed activity, clears it when
    // that activity is destroyed, and passes on the app's going to the background and back.
    @Test
    public void watcherFollowsTheVisibleActivity() {
        List<String> seen = new ArrayList<>();
        ActivityLifecycleWatcher watcher = new ActivityLifecycleWatcher(new AppStateListener() {
            @Override
            public void recordScene(String sceneName) {
                seen.add("scene " + sceneName);
            }

            @Override
            public void onForeground() {
                seen.add("foreground");
            }

            @Override
            public void onBackground() {
                seen.add("background");
            }
        });
        watcher.register();
        try {
            ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class).setup();
            assertTrue(Monitor.AppStateHolder.instance.isForeground());
            controller.pause().stop().destroy();
            // Runs any messages still queued on the paused main looper, so notifications posted
            // during the teardown arrive before the checks.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } finally {
            watcher.unregister();
        }
        // Foreground is reported before the scene is named, and the scene is reset to null after
        // the background call.
        assertEquals(List.of("foreground", "scene PlainActivity", "background", "scene null"), seen);
        assertFalse(Monitor.AppStateHolder.instance.isForeground());
    }
}
