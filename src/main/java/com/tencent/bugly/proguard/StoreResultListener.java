package com.tencent.bugly.proguard;

/** Receives the result of a store operation of h4_2 (a row id, a count, a cursor or a map). */
public interface StoreResultListener {
    void a(Object result);
}
