/*
 * A collector of type 4, enabled only when FdLeakConfig reports the Oreo fd check on. It asks
 * FdOpenStackManager to dump stacks for a scene and wraps the outcome in a result record.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.fd.hook.FdOpenStackManager;

public class FdStacksDumper extends AbstractCollector {
    public static final String FD_DUMPER_TAG = "RMonitor_FdLeak_FdStacksDumper";

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public boolean isEnabled() {
        return FdLeakConfig.isOreoFdCheckEnabled();
    }

    @Override
    public TaggedRecord dump(String scene) {
        boolean dumped = FdOpenStackManager.dumpStacks(scene);
        if (dumped) {
            return createResult(scene, null);
        }
        // A failed dump yields an error result with code 1 instead of a scene result.
        return createErrorResult(1);
    }
}
