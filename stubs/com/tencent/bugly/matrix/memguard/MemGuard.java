package com.tencent.bugly.matrix.memguard;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the native memory guard (a native library that watches heap allocations for
 * corruption and dumps the issues it finds). No native code runs on the JVM: the guard keeps the
 * options it was installed with and its installed state, and finds no issue.
 */
public class MemGuard {
    private static volatile Options installed;

    /** Told an issue the guard found (none here). */
    public interface IssueCallback {
        void onIssue(String issue);
    }

    /** Installs the guard with these options. */
    public static boolean a(Options options, IssueCallback callback) {
        installed = options;
        return options != null;
    }

    public static void stopDumpIssue() {
        installed = null;
    }

    /** What the guard watches and how much it keeps. */
    public static class Options {
        public final int maxCacheSize;
        public final int maxItemSize;
        public final int maxRetries;
        public final int sampleRatePercent;
        public final boolean filterEnabled;
        public final boolean reportEnabled;
        public final List<String> allowList;
        public final List<String> denyList;

        Options(a_2 builder) {
            maxCacheSize = builder.b;
            maxItemSize = builder.c;
            maxRetries = builder.d;
            sampleRatePercent = builder.e;
            filterEnabled = builder.f;
            reportEnabled = builder.g;
            allowList = new ArrayList<>(builder.allow);
            denyList = new ArrayList<>(builder.deny);
        }

        /** Builds the options. */
        public static class a_2 {
            public final Context context;
            public int b;
            public int c;
            public int d;
            public int e;
            public boolean f;
            public boolean g;
            final List<String> allow = new ArrayList<>();
            final List<String> deny = new ArrayList<>();

            public a_2(Context context) {
                this.context = context;
            }

            /** Names left out. */
            public a_2 a(String first, String... rest) {
                deny.add(first);
                deny.addAll(Arrays.asList(rest));
                return this;
            }

            /** Names watched. */
            public a_2 b(String first, String... rest) {
                allow.add(first);
                allow.addAll(Arrays.asList(rest));
                return this;
            }

            public Options a() {
                return new Options(this);
            }
        }
    }
}
