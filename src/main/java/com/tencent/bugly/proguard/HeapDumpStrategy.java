/*
 * Runs a heap dump through the dumper that HeapDumpers.selectDumper picks once per instance. It
 * keeps a persisted count of dump errors in CrashCore's shared preferences. The instance registers
 * itself as the request's exception callback, so each reported error increments that count, and a
 * successful dump resets it to 0.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;

public class HeapDumpStrategy extends AbstractCollector implements ExceptionCallback {
    public static final String EMPTY_TAG = "";
    public static boolean forkEnabled;
    public final HeapDumper dumper = HeapDumpers.selectDumper();

    public static void setForkEnabled(boolean enabled) {
        forkEnabled = enabled;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public TaggedRecord dump(String outputPath) {
        if (dumper == null) {
            return createErrorResult(HeapDumper.NO_DUMPER);
        }
        // With forking switched on, only a ForkJvmHeapDumper may be used. Any other dumper makes
        // dump fail with FORK_REQUIRED without dumping.
        if ((forkEnabled) && !(dumper instanceof ForkJvmHeapDumper)) {
            return createErrorResult(HeapDumper.FORK_REQUIRED);
        }
        DumpRequest request = new DumpRequest(FdLeakConfig.isFdStackEnabled(), FdLeakConfig.getConfig().maxCount4, EMPTY_TAG);
        request.exceptionCallback = this;
        int result;
        // Any non-zero code from the dumper is returned unchanged as the error result.
        if ((result = dumper.dump(outputPath, request)) == HeapDumper.CODE_SUCCESS) {
            resetFailureCount();
            return createResult(outputPath, null);
        }
        return createErrorResult(result);
    }

    public final void resetFailureCount() {
        if (app.perf.stats.CrashCore.sharedPreferences != null) {
            app.perf.stats.CrashCore.sharedPreferences.edit().putInt(StringDecoder._se_v1("").intern(), 0).apply();
        }
    }

    @Override
    public void onError(Exception exc) {
        if (app.perf.stats.CrashCore.sharedPreferences != null) {
            SharedPreferences prefs = app.perf.stats.CrashCore.sharedPreferences;
            String str = StringDecoder._se_v1("").intern();
            // Reads, increments and writes back in separate steps: a stored 2 becomes 3, and 3 is
            // logged.
            int i = prefs.getInt(str, 0);
            prefs.edit().putInt(str, i + 1).apply();
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(i + 1).toString());
        }
    }
}
