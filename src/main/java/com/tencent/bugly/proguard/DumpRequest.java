package com.tencent.bugly.proguard;

/** What a heap dumper is asked for: the whole heap or live objects only, the dump mode, and a tag. */
public class DumpRequest {
    public final boolean fullHeap;
    public final int dumpOption;
    public final String tag;
    /** Told when the dump fails with an exception. */
    public ExceptionCallback exceptionCallback;

    public DumpRequest(boolean fullHeap, int dumpOption, String tag) {
        this.fullHeap = fullHeap;
        this.dumpOption = dumpOption;
        this.tag = tag;
    }
}
