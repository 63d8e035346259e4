package com.tencent.bugly.proguard;

/** Receives the result of a store operation of h4_2 (a row id, a count, a cursor or a map). */
public interface g4_2 {
    void a(Object result);
}
