package com.tencent.bugly.proguard;

/** An element of the list that x8_2 hands over. */
public class o6_2 {
}
