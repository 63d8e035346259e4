/*
 * Single-method callback that receives one untyped object per call.
 */
package com.tencent.bugly.proguard;

/**
 * 回调接口
 */
public interface Callback2 {
    void accept(Object obj);
}
