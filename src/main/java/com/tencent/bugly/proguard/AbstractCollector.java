package com.tencent.bugly.proguard;

import java.util.Map;

/** One kind of dump taken for a leak report (fds, heap, thread stacks): writes it to a path and says how it went. */
public abstract class AbstractCollector implements DumpStrategy {

    public abstract int getType();

    public boolean isEnabled() {
        return true;
    }

    public abstract TaggedRecord dump(String path);

    public TaggedRecord createResult(String path, Object data) {
        return new TaggedRecord(getType(), path, data);
    }

    public TaggedRecord createErrorResult(int code) {
        return createErrorResult(code, "");
    }

    public TaggedRecord createErrorResult(int code, String message) {
        return TaggedRecord.create(getType(), code, message);
    }
}
