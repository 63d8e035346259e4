package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.rmonitor.natmem.NatMemMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeMemoryTest {

    private static final class Listener implements NatMemListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onLimit(int count) {
            calls.add("limit " + count);
        }

        @Override
        public void onClear() {
            calls.add("clear");
        }

        @Override
        public void onTagLimit(String tag, int count) {
            calls.add(tag + " " + count);
        }
    }

    @After
    public void reset() {
        ActivityMonitor.enabled = false;
        NatMemMonitor.getInstance().stop();
    }

    // The native hook's calls reach the host's native-memory listeners (and no other kind), and
    // its stack filters reach the monitor.
    @Test
    public void theHooksCallsReachTheListenersAndTheMonitor() {
        Listener listener = new Listener();
        PluginTypes.ConfigHolder.INSTANCE.register(listener);
        PluginTypes.ConfigHolder.INSTANCE.register(new DefaultLeakListener());

        NatMemBridge.notifyLimit(300);
        NatMemBridge.notifyTagLimit("decoder", 12);
        NatMemBridge.notifyClear();
        assertEquals(3, listener.calls.size());
        assertEquals("limit 300", listener.calls.get(0));
        assertEquals("decoder 12", listener.calls.get(1));
        assertEquals("clear", listener.calls.get(2));

        NatMemBridge.addFilter("libfoo.so!alloc");
        assertTrue(NatMemMonitor.getInstance().ignoredStacks.contains("libfoo.so!alloc"));
        NatMemBridge.removeFilter("libfoo.so!alloc");
        assertFalse(NatMemMonitor.getInstance().ignoredStacks.contains("libfoo.so!alloc"));
    }

    // The debug broadcast acts only while the debug switch is on; its actions are hidden (empty), so
    // an intent with an empty action matches the first and starts the monitor.
    @Test
    public void theDebugBroadcastActsOnlyWhileTheSwitchIsOn() {
        NatMemReceiver receiver = new NatMemReceiver();
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(""));
        assertFalse(NatMemMonitor.getInstance().isRunning());

        ActivityMonitor.enabled = true;
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(""));
        assertTrue(NatMemMonitor.getInstance().isRunning());
    }

    // The memory-guard plugin loads its two native libraries first; their names are hidden, so the
    // load fails and the plugin does not start (the guard is never installed).
    @Test
    public void theMemoryGuardStopsAtItsHiddenLibraries() {
        MemGuardPlugin plugin = MemGuardPlugin.getInstance();
        plugin.start();
        assertFalse(MemGuardPlugin.nativeLoaded);
        assertFalse(plugin.isRunning());
    }
}
