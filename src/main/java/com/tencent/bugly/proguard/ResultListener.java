/*
 * A callback that receives either a cancellation code or an integer together with a finished
 * record.
 */
package com.tencent.bugly.proguard;

public interface ResultListener {
    void onCancel(int i);

    void onResult(int i, TaggedRecord record);
}
