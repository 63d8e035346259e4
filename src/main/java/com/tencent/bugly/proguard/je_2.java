package com.tencent.bugly.proguard;

/** Marker interface that zg extends. */
public interface je_2 {
}
