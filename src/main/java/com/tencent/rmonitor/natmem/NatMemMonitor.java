package com.tencent.rmonitor.natmem;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.logging.Logger2;

/**
 * The native memory monitor's Java side: the plugin's state, the stacks the native hook leaves out
 * (the hook adds and removes them through NatMemBridge), and the debug broadcast's two actions, which
 * start and stop it. The native allocation hook itself cannot run on the JVM; nothing stands in for it.
 */
public class NatMemMonitor extends MonitorPlugin {
    private static final String TAG = "RMonitor_NatMem";
    private static final NatMemMonitor INSTANCE = new NatMemMonitor();

    public final Set<String> ignoredStacks = new CopyOnWriteArraySet<>();

    public static NatMemMonitor getInstance() {
        return INSTANCE;
    }

    /** The monitor, as the native hook's bridge reaches it. */
    public static NatMemMonitor h() {
        return INSTANCE;
    }

    /** Leave allocations from this stack out. */
    public void b(String stack) {
        if (stack != null) {
            ignoredStacks.add(stack);
        }
    }

    /** Report allocations from this stack again. */
    public void j(String stack) {
        ignoredStacks.remove(stack);
    }

    @Override
    public void start() {
        if (!isRunning()) {
            notifyStartResult(0, null);
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            notifyStopResult(0, null);
        }
    }

    public void handlePrimaryAction(String arg) {
        Logger2.INSTANCE.i(TAG, "start asked ", String.valueOf(arg));
        start();
    }

    public void handleSecondaryAction(String arg) {
        Logger2.INSTANCE.i(TAG, "stop asked ", String.valueOf(arg));
        stop();
    }
}
