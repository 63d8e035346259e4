/*
 * Narrows AutoCloseable.close to throw no checked exception, so try-with-resources needs no catch.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.RequiresApi;

@RequiresApi(api = 19)
public interface Releasable extends AutoCloseable {

    /**
     * 释放资源
     */
    @Override
    public void close();
}
