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
    public int getDumpType() {
        return 3;
    }

    @Override
    public ReportItem2 dump(String outputPath) {
        if (dumper == null) {
            return buildResult(HeapDumper.NO_DUMPER);
        }
        if ((forkEnabled) && !(dumper instanceof ForkJvmHeapDumper)) {
            return buildResult(HeapDumper.FORK_REQUIRED);
        }
        DumpRequest request = new DumpRequest(FdLeakConfig.isFdStackEnabled(), FdLeakConfig.getConfig().dumpOption, EMPTY_TAG);
        request.exceptionCallback = this;
        int result;
        if ((result = dumper.dump(outputPath, request)) == HeapDumper.CODE_SUCCESS) {
            resetFailureCount();
            return buildResult(outputPath, null);
        }
        return buildResult(result);
    }

    public final void resetFailureCount() {
        if (CrashCore.Global.sharedPreferences != null) {
            CrashCore.Global.sharedPreferences.edit().putInt(StringDecoder._se_v1("").intern(), 0).apply();
        }
    }

    @Override
    public void onError(Exception exc) {
        if (CrashCore.Global.sharedPreferences != null) {
            SharedPreferences prefs = CrashCore.Global.sharedPreferences;
            String str = StringDecoder._se_v1("").intern();
            int i = prefs.getInt(str, 0);
            prefs.edit().putInt(str, i + 1).apply();
            ErrorLogger.warn(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(i + 1).toString());
        }
    }
}
