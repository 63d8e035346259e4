package com.tencent.rmonitor.base.meta;

import com.tencent.bugly.common.utils.RecyclablePool;

import java.lang.ref.WeakReference;

/** An object watched for a leak: a weak reference to it, its key, a tag and its class name. */
public class InspectUUID extends RecyclablePool.Recyclable {
    public WeakReference<Object> weakObj;
    public String uuid;
    public String digest;
    public String className;

    @Override
    public void reset() {
        weakObj = null;
        uuid = null;
        digest = null;
        className = null;
    }

    @Override
    public String toString() {
        return className + "@" + uuid + (digest == null || digest.isEmpty() ? "" : " " + digest);
    }
}
